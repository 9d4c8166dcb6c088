/*
 * A Runnable that takes the DAO from MyDatabase.getInstance() and inserts the episode's number
 * together with the string key. DelegateAdapter.recordPlay submits it to MyDatabase.executor with
 * kind 1.
 */
package playback;

import app.model.Episode;

import com.rallenex.telrorex.myroom.MyDatabase;

import app.telrorex.misc.ApiRequest;


/**
 * Every kind runs the same blocking insert into the recently played DAO, keyed by the
 * episode number.
 */
public final class DatabaseTask
        implements Runnable
{
    public final int kind;
    public final Episode track;
    /**
     * In recordPlay this is the JSON text from JsonParsers.trackToJson. It is never null there,
     * because null results are skipped before the task is built.
     */
    public final String key;

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                ApiRequest dao = MyDatabase.getInstance()
                        .getRecentlyPlayedDao();
                dao.insertRecentlyPlayed(track.number, key);

                return;
            }

            default:
            {
                ApiRequest dao = MyDatabase.getInstance()
                        .getRecentlyPlayedDao();
                dao.insertRecentlyPlayed(track.number, key);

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
