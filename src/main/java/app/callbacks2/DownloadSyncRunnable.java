package app.callbacks2;

import com.rallenex.telrorex.myroom.MyDatabase;


/**
 * Acts on the row keyed by value in a store chosen by type: 0 downloads, 1 recently played, 2 or any
 * other value searches.
 */
public final class DownloadSyncRunnable implements Runnable {
    public final int type;
    public final int value;

    public DownloadSyncRunnable(int value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                MyDatabase database = MyDatabase.getInstance();
                database.getDownloadDao().deleteDownload(value);
                return;
            }
            case 1: {
                MyDatabase database = MyDatabase.getInstance();
                database.getRecentlyPlayedDao().deleteRecentlyPlayed(value);
                return;
            }
            case 2: {
                MyDatabase mPlaylistHandler = MyDatabase.getInstance();
                // Type 2 deletes the search entry with this id; the default moves it to the top.
                mPlaylistHandler.getRecentSearchDao().deleteRecentSearch(value);
                return;
            }
            default: {
                MyDatabase database = MyDatabase.getInstance();
                database.getRecentSearchDao().touchRecentSearch(value);
                return;
            }
        }
    }
}
