package app.callbacks2;

import com.rallenex.telrorex.myroom.MyDatabase;


/**
 * Empties the download queue (type 0) or the recently played list (type 1); any other type does nothing.
 */
public final class SyncRunnable implements Runnable {
    public final int type;

    public SyncRunnable(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                MyDatabase database = MyDatabase.getInstance();
                database.getDownloadDao().deleteAllDownloads();
                return;
            }
            case 1: {
                MyDatabase database = MyDatabase.getInstance();
                database.getRecentlyPlayedDao().deleteAllRecentlyPlayed();
                return;
            }
            default:
                return;
        }
    }
}
