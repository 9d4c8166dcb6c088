/*
 * A UI-thread task that holds an ActivityFinisher and, when run, refreshes the icon of that
 * holder's activity.
 */
package playback;

import com.rallenex.telrorex.playback.activities.LyricsViewActivity;

import app.callbacks2.ActivityFinisher;

/**
 * Run on the lyrics screen's UI thread when the player starts or stops playing: updates its
 * play/pause icon.
 */
public final class PlayPauseIconRunnable implements Runnable {
    public final ActivityFinisher target;

    public PlayPauseIconRunnable(ActivityFinisher target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // The cast assumes the holder belongs to the lyrics screen; any other activity throws
        // ClassCastException here.
        LyricsViewActivity lyricsViewActivity = (LyricsViewActivity) this.target.activity;
        lyricsViewActivity.updatePlayPauseIcon();
    }
}
