/*
 * Runs on the database executor to write one TrackStats row for an Episode through the track DAO.
 * The row carries the episode's number and position, the like count given by the caller, and a
 * state of 0 when mode is 0 or 1 for any other mode.
 */
package network;

import app.telrorex.misc.TrackStats;

import app.telrorex.misc.ThemeOptionBinding;
import app.model.Episode;

import com.rallenex.telrorex.myroom.MyDatabase;


public final class LikeUpdateTask implements Runnable {

    public final int mode;
    public final Episode item;
    public final int count;

    public LikeUpdateTask(Episode item, int count, int mode) {
        this.mode = mode;
        this.item = item;
        this.count = count;
    }

    @Override
    public final void run() {

        // stores the like state (0 or 1) of the item in the local database
        switch (mode) {
            case 0: {
                ThemeOptionBinding dao = MyDatabase.getInstance().getTrackDao();
                // The Episode's number and position are read here on the executor thread, not when
                // the task was created.
                dao.insert(new TrackStats(item.number, 0, count, item.position));
                break;
            }

            default: {
                ThemeOptionBinding dao = MyDatabase.getInstance().getTrackDao();
                dao.insert(new TrackStats(item.number, 1, count, item.position));
                break;
            }

        }

    }

}
