/*
 * Both methods set target.songs on the calling thread, then post a ViewUpdateRunnable to the main
 * looper. The runnable is built with this callback and 0 after a failure, or 1 after a load.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Receives the result of the recently played load: onLoaded(songs) with the songs read from the
 * database, onLoadFailed() when the read failed (an empty list). Both post the view update to the main
 * thread.
 */
public final class RecentlyPlayedLoadCallback {
    public final RecentlyPlayedFragment target;

    public RecentlyPlayedLoadCallback(RecentlyPlayedFragment target) {
        this.target = target;
    }

    public void onLoadFailed() {
        // A new empty list, not null, replaces whatever was loaded before.
        target.songs = new ArrayList<>();
        // Views may only be touched on the main thread, so the update is posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new ViewUpdateRunnable(this, 0));
    }

    public void onLoaded(ArrayList songs) {
        // The list is stored as passed, with no copy.
        target.songs = songs;
        // songs is assigned before posting, so the runnable sees the new list.
        new Handler(Looper.getMainLooper()).post(new ViewUpdateRunnable(this, 1));
    }
}
