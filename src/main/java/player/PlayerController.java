/*
 * The single object every screen goes through to play audio. play stores a copy of the list and
 * its type, connects a MediaController to MusicService on first use, then loads the items, starts
 * playback and opens the given screen. play, stop and release change state on the main thread,
 * where the controller's callbacks also arrive through mainHandler. Screens register
 * ActivityFinisher listeners, and refresh, startQueue and stop send updates to them according to
 * listener.type, on each activity's UI thread. stop clears state but keeps the connection; release
 * also drops the controller.
 */
package player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callbacks2.ActivityFinisher;
import app.callbacks2.MinimizeRunnable;
import app.tasks.ArtistRadioRunnable;
import app.tasks.PlaybackViewTask;
import app.tasks.SongPlayerRunnable;
import app.tasks.StationRadioRunnable;
import app.ui.CountdownTimer;
import app.util.AppUtils;

import playback.PlayableItem;

/**
 * Process-wide player facade. Holds the queue, its type and index, plays it through a
 * MediaController connected to MusicService, owns the sleep timer and keeps the screens'
 * listeners.
 */
public final class PlayerController {

    // Named by class name: the service class is not referenced directly.
    private static final String SERVICE_CLASS = "com.rallenex.telrorex.playback.MusicService";
    private static final String TAG = "PlayerController";

    /**
     * Created lazily under the class lock, and lives for the whole process.
     */
    private static PlayerController instance;

    /**
     * The queue being played. stop() gives it a new, empty list: the open screens' lists keep
     * their rows until those screens close.
     */
    public static final class Queue {
        public ArrayList<PlayableItem> items = new ArrayList<>();
    }

    public final Queue queue = new Queue();
    /**
     * Copy-on-write, so the loops over listeners work on a snapshot and never fail when a screen
     * adds or removes itself during an update.
     */
    public final CopyOnWriteArrayList<ActivityFinisher> listeners = new CopyOnWriteArrayList<>();

    /** The connected MediaController, or null before connecting and after release. */
    public Player player;
    /**
     * Index into queue.items; refresh copies it from the player, and getCurrentItem checks its
     * range.
     */
    public int currentIndex;
    /** What the queue holds: 0 nothing, 1 tracks, 2 stations, 3 artist radio, 4 local songs. */
    public int playerType;
    /** True once a queue is playing; cleared by stop, release and MusicService.onDestroy. */
    public boolean ready;
    /** True from a play request until playback starts. */
    public boolean isLoading;
    /** Written by PlaybackEventDispatcher on player events. */
    public long duration;
    /** The player screen given to the last play(); the mini player opens it when tapped. */
    public Class<?> activityClass;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ListenableFuture<MediaController> connecting;
    private Runnable afterConnect;
    private CountdownTimer sleepTimer;

    private PlayerController(Context context) {
        // Prefers the application context so the long-lived singleton does not hold an activity;
        // the given context is used only if that is null.
        Context app = context.getApplicationContext();
        this.appContext = app != null ? app : context;
    }

    /** Called once from MTApp.onCreate. */
    public static void initialize(Context context) {
        getInstance(context);
    }

    /**
     * synchronized so that two threads arriving first at the same time still share one instance;
     * only the first caller's context is kept.
     */
    public static synchronized PlayerController getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerController(context);
        }
        return instance;
    }

    /** Replaces the queue with list (of the given playerType), plays it from index, then opens screen. */
    public void play(Context context, int type, List<PlayableItem> list, int index, Class<?> screen) {
        // Copied on the calling thread, so later changes to the caller's list never reach the
        // queue.
        ArrayList<PlayableItem> items = new ArrayList<>(list);
        // Everything below runs on the main thread, like connect's callbacks, so these fields need
        // no locking.
        onMain(() -> {
            // A new list, as in stop(): an open queue sheet keeps its rows until it is told.
            queue.items = items;
            playerType = type;
            currentIndex = index;
            activityClass = screen;
            isLoading = true;
            // If a connection is still pending, only the latest request survives in afterConnect;
            // earlier ones are dropped.
            connect(() -> startQueue(context, screen));
        });
    }

    // Sets the media items, plays, then opens the screen (whose onResume needs a player).
    private void startQueue(Context context, Class<?> screen) {
        // Cleared first, so a null player or an empty queue does not leave the loading flag set.
        isLoading = false;
        if (player == null || queue.items.isEmpty()) {
            return;
        }
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        for (int i = 0; i < queue.items.size(); i++) {
            mediaItems.add(toMediaItem(queue.items.get(i), i));
        }
        // Clamps the start into range: with 3 items, an index of 7 becomes 2 and -1 becomes 0. The
        // empty case has already returned, so size minus 1 is never negative.
        int start = Math.max(0, Math.min(currentIndex, mediaItems.size() - 1));
        currentIndex = start;
        // Start position 0 ms plays the chosen item from its beginning.
        player.setMediaItems(mediaItems, start, 0L);
        player.prepare();
        player.play();
        ready = true;
        // Reads the index back from the player and redraws every screen before the new screen is
        // launched.
        refresh();
        // An open track player's queue sheet swaps in the new queue (PlaybackViewTask kind 1).
        for (ActivityFinisher listener : listeners) {
            // Type 5 listeners also fall into refresh's default branch, so they get a kind 0
            // update from refresh and then this kind 1 update.
            if (listener.type == 5) {
                listener.activity.runOnUiThread(new PlaybackViewTask(listener, currentIndex, 1));
            }
        }
        // Shows the mini player on the main screen.
        for (ActivityFinisher listener : listeners) {
            listener.finishIfHidden(true);
        }

        Intent intent = new Intent(context, screen);
        // A finishing activity, or a context that is not an activity, is not used to launch;
        // starting from the application context then requires FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            context.startActivity(intent);
        } else {
            intent = new Intent(appContext, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * The media id is the queue index. The stream URI is set on the item and also carried in its
     * request metadata, because a MediaController sends items to the session without their URI;
     * MusicService's session callback (playback.MusicSessionCallback) puts it back from there.
     */
    private static MediaItem toMediaItem(PlayableItem item, int index) {
        MediaMetadata metadata = new MediaMetadata.Builder()
                .setTitle(item.title)
                .setArtist(item.subtitle)
                .setArtworkUri(item.artwork)
                .build();
        // Example: the third queue entry gets media id "2", so the id and the queue position match
        // until entries are removed.
        return new MediaItem.Builder()
                .setMediaId(String.valueOf(index))
                .setUri(item.uri)
                .setRequestMetadata(new MediaItem.RequestMetadata.Builder().setMediaUri(item.uri).build())
                .setMediaMetadata(metadata)
                .build();
    }

    // Connects the MediaController to MusicService once; the latest then runs on the main thread.
    private void connect(Runnable then) {
        // Already connected: the request runs at once, on the calling thread, which is the main
        // thread when it comes from play.
        if (player != null) {
            then.run();
            return;
        }
        // Stored before the pending check, so a newer request replaces an older one that is
        // waiting on the same connection.
        afterConnect = then;
        // A connection is already under way, and its listener will run afterConnect.
        if (connecting != null) {
            return;
        }
        // The token targets the service by a component name built from SERVICE_CLASS, using the
        // application context.
        SessionToken token = new SessionToken(appContext, new ComponentName(appContext, SERVICE_CLASS));
        ListenableFuture<MediaController> future = new MediaController.Builder(appContext, token)
                .setListener(new MediaController.Listener() {
                    @Override
                    public void onDisconnected(MediaController controller) {
                        // Only the current controller clears state, so an older controller that
                        // disconnects late leaves a newer one alone.
                        if (player == controller) {
                            player = null;
                            ready = false;
                        }
                    }
                })
                .buildAsync();
        connecting = future;
        // The listener is posted through mainHandler, so every field below is touched on the main
        // thread only.
        future.addListener(() -> {
            // Released while connecting.
            if (connecting != future) {
                return;
            }
            connecting = null;
            MediaController controller;
            try {
                controller = future.get();
            } catch (Exception e) {
                Log.e(TAG, "MediaController connection failed", e);
                isLoading = false;
                afterConnect = null;
                return;
            }
            // Keeps currentIndex in step when the player moves to another item.
            controller.addListener(new Player.Listener() {
                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                    refresh();
                }
            });
            // player is set before the waiting request runs, because startQueue returns early
            // while it is null.
            player = controller;
            Runnable next = afterConnect;
            afterConnect = null;
            if (next != null) {
                next.run();
            }
        }, mainHandler::post);
    }

    /**
     * Runs inline on the main thread, so callers there see the change before the call returns;
     * from any other thread it runs later.
     */
    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public void play() {
        if (player == null) {
            return;
        }
        // A stopped player sits in STATE_IDLE and needs prepare before play can produce sound.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        }
        player.play();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void next() {
        if (player != null) {
            // Moves in the player's own order; currentIndex catches up through
            // onMediaItemTransition and refresh.
            player.seekToNextMediaItem();
        }
    }

    public void previous() {
        if (player != null) {
            player.seekToPreviousMediaItem();
        }
    }

    /** Player repeat mode: 0 off, 1 one, 2 all. */
    public void setRepeatMode(int mode) {
        if (player != null) {
            player.setRepeatMode(mode);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** Player state 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int getPlaybackState() {
        // With no controller it reports idle instead of failing.
        return player == null ? Player.STATE_IDLE : player.getPlaybackState();
    }

    public PlayableItem getCurrentItem() {
        // Guards against an index left over from a longer queue: after stop, index 0 on an empty
        // list returns null.
        if (currentIndex < 0 || currentIndex >= queue.items.size()) {
            return null;
        }
        return queue.items.get(currentIndex);
    }

    /** Removes one queue entry from the queue and the player. */
    public void removeSong(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= queue.items.size()) {
            return;
        }
        queue.items.remove(position);
        // The queue and the player's items share indexes because both come from the same list.
        // When the player has fewer items, only the index is adjusted: removing entry 1 while at
        // entry 3 moves currentIndex to 2.
        if (player != null && position < player.getMediaItemCount()) {
            player.removeMediaItem(position);
            // Read back from the player, which shifts its own current item when an entry before it
            // is removed.
            currentIndex = player.getCurrentMediaItemIndex();
        } else if (position < currentIndex) {
            currentIndex--;
        }
    }

    public void addListener(ActivityFinisher listener) {
        // addIfAbsent stops a screen that registers twice from getting every update twice.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ActivityFinisher listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the current index from the player and has every screen redraw its current item.
     * The lyrics screen (type 2) has no such update.
     */
    public void refresh() {
        // With no items (after stop), the index is left as it was set, so a cleared queue keeps 0.
        if (player != null && player.getMediaItemCount() > 0) {
            currentIndex = player.getCurrentMediaItemIndex();
        }
        for (ActivityFinisher listener : listeners) {
            Runnable update;
            // Each type gets its own screen task with kind 0; only the default branch also
            // receives the current index.
            switch (listener.type) {
                case 0:
                    update = new MinimizeRunnable(listener, 0);
                    break;
                case 1:
                    update = new ArtistRadioRunnable(listener, 0);
                    break;
                case 2:
                    continue;
                case 3:
                    update = new SongPlayerRunnable(listener, 0);
                    break;
                case 4:
                    update = new StationRadioRunnable(listener, 0);
                    break;
                default:
                    update = new PlaybackViewTask(listener, currentIndex, 0);
                    break;
            }
            // Each update runs on its screen's UI thread, and refresh does not wait for any of
            // them.
            listener.activity.runOnUiThread(update);
        }
    }

    /** Stops playback, empties the queue, cancels the sleep timer and closes the player screens. */
    public void stop() {
        onMain(() -> {
            // The sleep timer is cancelled on every stop, including the stop it triggers itself.
            cancelSleepTimer();
            // State first, so updates the player sends back see an empty queue.
            queue.items = new ArrayList<>();
            currentIndex = 0;
            playerType = 0;
            ready = false;
            isLoading = false;
            // With no controller yet, the state is still reset and the screens below are still
            // closed.
            if (player != null) {
                player.stop();
                player.clearMediaItems();
            }
            for (ActivityFinisher listener : listeners) {
                // Every registered screen gets finishPlayer, whatever its type.
                listener.finishPlayer();
            }
        });
    }

    /** stop() and disconnect from MusicService, so the service can end. */
    public void release() {
        // Both steps go through onMain in this order, so the state reset and the screen closing
        // happen before the controller is dropped.
        stop();
        onMain(() -> {
            // Drops a waiting request, so a play that was still connecting never starts after
            // release.
            afterConnect = null;
            if (connecting != null) {
                // releaseFuture releases the controller if the connection later succeeds; nulling
                // connecting makes the pending listener ignore the result.
                MediaController.releaseFuture(connecting);
                connecting = null;
            }
            if (player != null) {
                // player is nulled before release, so onDisconnected finds no match and changes
                // nothing.
                Player old = player;
                player = null;
                old.release();
            }
        });
    }

    public boolean isSleepTimerActive() {
        return sleepTimer != null;
    }

    /**
     * Starts (true) or cancels (false) the sleep timer. Its length is the "sleep_timer_value"
     * setting; when it runs out, stop() is called.
     */
    public void setEnabled(boolean enabled) {
        // Always cancels first, so enabling twice restarts the timer instead of running two
        // timers.
        cancelSleepTimer();
        if (enabled) {
            // Example: setting code 3 gives 30 minutes, and 30 × 60,000 = 1,800,000 ms.
            sleepTimer = new CountdownTimer(this, sleepTimerMinutes() * 60_000L);
            sleepTimer.start();
        }
    }

    // Setting codes as SleepTimerDialog shows them: 1 10, 2 15, 3 30, 4 45, 5 60, else 5 minutes.
    private static long sleepTimerMinutes() {
        // Read on each start, so a changed setting applies the next time the timer is enabled; 0
        // and unknown codes give 5 minutes.
        switch (AppUtils.getIntSetting("sleep_timer_value", 0)) {
            case 1:
                return 10;
            case 2:
                return 15;
            case 3:
                return 30;
            case 4:
                return 45;
            case 5:
                return 60;
            default:
                return 5;
        }
    }

    private void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }
}
