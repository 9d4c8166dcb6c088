/*
 * Connects a RecentlyPlayedFragment to swipe and retry events. A swipe runs a storage task on the
 * database executor and then posts a list update to the main thread. A retry hides the
 * loading/error layout and reloads the songs.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.rallenex.telrorex.myroom.MyDatabase;

import app.account.SwitchRunnable;
import app.callbacks2.DownloadSyncRunnable;
import app.model.Episode;
import app.ui.widgets.Action;
import app.ui.widgets.SwipeListener;

public final class ArtistsPagerListener implements Action, SwipeListener {

    public final RecentlyPlayedFragment owner;

    public ArtistsPagerListener(RecentlyPlayedFragment recentlyPlayedFragment) {
        this.owner = recentlyPlayedFragment;
    }

    @Override
    public final void onSwiped(int i) {
        RecentlyPlayedFragment recentlyPlayedFragment = this.owner;
        // Position i must still index owner.songs when this runs, and that Episode's number is
        // read before the posted update runs.
        MyDatabase.executor.execute(new DownloadSyncRunnable(((Episode) recentlyPlayedFragment.songs.get(i)).number, 1));
        new Handler(Looper.getMainLooper()).post(new SwitchRunnable(i, 7, recentlyPlayedFragment));
    }

    @Override
    public final void execute() {
        RecentlyPlayedFragment recentlyPlayedFragment = this.owner;
        recentlyPlayedFragment.binding.loadingErrorLayout.setVisibility(View.INVISIBLE);
        recentlyPlayedFragment.loadSongs();
    }
}
