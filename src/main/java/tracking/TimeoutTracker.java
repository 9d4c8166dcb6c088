/*
 * Counts play time as spans measured with elapsedRealtime. resume opens a span, flush closes it
 * into both playedTime and the server total, and update flushes, checks the threshold and re-arms
 * a single tick on the main-looper Handler. Every path that stops or changes counting
 * (onIsPlayingChanged(false), onMediaItemTransition, release) flushes first and only then changes
 * playing or the per-item fields. This order ensures time is neither lost nor counted twice. The
 * fields are public and unsynchronized, and they are shared by the player callbacks and the tick.
 */
package tracking;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import app.telrorex.misc.ApiRequest;

/**
 * Play-time accounting for MusicService's player. While the player plays, the time played is
 * added to the "g_p_t" total (ApiRequest.addPlayedTime, which the ad gate
 * AppUtils.hasElapsedPlayTime reads) at least every TICK_MS and whenever playing stops or the
 * item changes. Once an item has played THRESHOLD_MS in all, it is recorded as played
 * (ApiRequest.saveLastPlayed: recently played), once per item.
 */
public final class TimeoutTracker implements Player.Listener {

    /** Play time after which the current item counts as played. */
    public static final long THRESHOLD_MS = 31000;
    /** Longest time between two additions to the play-time total while playing. */
    public static final long TICK_MS = 5000;

    public final Player owner;
    public final ApiRequest listener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Time the current item has played, without the running span. */
    public long playedTime;
    /** True while the player plays. */
    public boolean playing;
    /** elapsedRealtime at which the running span started; read only while playing. */
    public long resumedAt;
    /** True once the current item has been recorded as played. */
    public boolean thresholdReached;

    /**
     * Only update posts this runnable, and update first removes any pending copy, so at most one
     * tick is queued at a time.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A released player reports nothing more, so a tick that finds it stopped ends the span.
            if (owner.isPlaying()) {
                update();
            } else {
                onIsPlayingChanged(false);
            }
        }
    };

    public TimeoutTracker(Player player, ApiRequest listener) {
        this.owner = player;
        this.listener = listener;
        // The listener is registered before isPlaying is checked. Playback already running is
        // picked up by resume here, and later changes arrive through onIsPlayingChanged.
        player.addListener(this);
        if (player.isPlaying()) {
            resume();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            resume();
        } else {
            flush();
            // flush runs before playing is cleared, because flush ignores the running span once
            // playing is false.
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    /** The time played so far belongs to the old item; the new one starts from zero. */
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        flush();
        // The reset comes after the flush, so the span up to the transition is added to the server
        // total and to the old item's count. The new item then starts at zero, and update re-arms
        // its threshold countdown if playback continues.
        playedTime = 0;
        thresholdReached = false;
        if (playing) {
            update();
        }
    }

    /** Stops tracking, keeping the time played so far. */
    public void release() {
        flush();
        playing = false;
        handler.removeCallbacks(tick);
        owner.removeListener(this);
    }

    private void resume() {
        // A repeated call while already playing keeps the current span's start. Restarting it here
        // without a flush would drop the time since the last flush.
        if (!playing) {
            playing = true;
            resumedAt = SystemClock.elapsedRealtime();
        }
        update();
    }

    // Adds the running span to the totals and restarts it.
    private void flush() {
        if (!playing) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Example: with resumedAt 10000 and now 15000, the span is 5000, which is added to
        // playedTime and sent to addPlayedTime. resumedAt becomes 15000, so the next flush counts
        // only from here. A span of 0 adds nothing.
        long span = now - resumedAt;
        resumedAt = now;
        if (span > 0) {
            playedTime += span;
            listener.addPlayedTime(span);
        }
    }

    // Flushes, records the item once it has played long enough, and schedules the next tick.
    private void update() {
        handler.removeCallbacks(tick);
        flush();
        // thresholdReached is cleared only by onMediaItemTransition, so saveLastPlayed fires at
        // most once per item even across pauses.
        if (!thresholdReached && playedTime >= THRESHOLD_MS) {
            thresholdReached = true;
            listener.saveLastPlayed();
        }
        if (playing) {
            long delay = TICK_MS;
            if (!thresholdReached) {
                // Before the threshold, the tick is shortened to land when the item reaches
                // THRESHOLD_MS. For example, with playedTime at 28000 the delay is min(5000, 3000)
                // = 3000. max(0, …) keeps the delay from going negative. After the threshold,
                // every tick waits TICK_MS.
                delay = Math.max(0, Math.min(delay, THRESHOLD_MS - playedTime));
            }
            handler.postDelayed(tick, delay);
        }
    }
}
