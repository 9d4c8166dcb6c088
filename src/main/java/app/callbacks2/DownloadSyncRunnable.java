package app.callbacks2;

import com.rallenex.telrorex.myroom.MyDatabase;

import app.db.DaoSource;
import app.db.Database;
import app.queries.QueryCallback;

/**
 * Writes value to a store chosen by type: 0 tracks, 1 playlists, and 2 or any other value albums.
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
                Database.execute((DaoSource) database.getTrackHandler().target, false, true, new QueryCallback(value, 1));
                return;
            }
            case 1: {
                MyDatabase database = MyDatabase.getInstance();
                Database.execute((DaoSource) database.getPlaylistHandler().kind, false, true, new QueryCallback(value, 5));
                return;
            }
            case 2: {
                MyDatabase mPlaylistHandler = MyDatabase.getInstance();
                // Types 2 and default both target albums but use different query codes, 3 and 2.
                Database.execute((DaoSource) mPlaylistHandler.getAlbumHandler().target, false, true, new QueryCallback(value, 3));
                return;
            }
            default: {
                MyDatabase database = MyDatabase.getInstance();
                Database.execute((DaoSource) database.getAlbumHandler().target, false, true, new QueryCallback(value, 2));
                return;
            }
        }
    }
}
