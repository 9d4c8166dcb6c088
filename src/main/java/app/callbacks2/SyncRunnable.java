package app.callbacks2;

import com.rallenex.telrorex.myroom.MyDatabase;

import app.db.DaoSource;
import app.db.Database;
import app.helpers.AdHelper;

/**
 * Runs a write against the track (type 0) or playlist (type 1) store; any other type does nothing.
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
                // The arguments false, true mark this as a write with no result used, unlike the
                // reading call in MainTask.
                Database.execute((DaoSource) database.getTrackHandler().target, false, true, new AdHelper(13));
                return;
            }
            case 1: {
                MyDatabase database = MyDatabase.getInstance();
                Database.execute((DaoSource) database.getPlaylistHandler().kind, false, true, new AdHelper(16));
                return;
            }
            default:
                return;
        }
    }
}
