package playback;

import app.model.Episode;

import com.rallenex.telrorex.myroom.MyDatabase;

import dao.RecentlyPlayedDao;
import dao.TrackUpdateTask;

import db.DaoSource;
import db.Database;

/**
 * Every kind runs the same blocking TrackUpdateTask against the recently played DAO, keyed by the
 * episode number.
 */
public final class DatabaseTask
        implements Runnable
{
    public final int kind;
    public final Episode track;
    public final String key;

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                RecentlyPlayedDao dao = MyDatabase.getInstance()
                        .getRecentlyPlayedDao();
                DaoSource.performBlocking((Database) dao.database, false, true,
                        new TrackUpdateTask(dao, track.number, key));

                return;
            }

            default:
            {
                RecentlyPlayedDao dao = MyDatabase.getInstance()
                        .getRecentlyPlayedDao();
                DaoSource.performBlocking((Database) dao.database, false, true,
                        new TrackUpdateTask(dao, track.number, key));

                return;
            }
        }
    }

    public DatabaseTask(Episode trackInfo, String trackString, int kind) {
        this.kind = kind;

        this.track = trackInfo;
        key = trackString;
    }
}
