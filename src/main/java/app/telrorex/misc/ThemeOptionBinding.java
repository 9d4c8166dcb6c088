/*
 * Holds either a Room database or seven views, depending on the constructor; the DAO methods use
 * only database, and the binding fields only the views. Each write prepares its SQL, binds values
 * through bindRow or inline, steps, and closes the statement in finally. The reads return through
 * futures after stepping at most one row.
 */
package app.telrorex.misc;

import android.view.View;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

import data.LikeStatus;

/**
 * Two roles under one name. Built with the database (MyDatabase_Impl.getTrackDao()) it is the DAO
 * of tracks_tbl, the like state and counts of each track (see misc.DatabaseSchema). Built with the
 * views of themes_dialog (ThemesDialog) it is that layout's binding; first and second are the dark
 * and light checkboxes.
 *
 * The DAO runs each statement on a connection Room lends (DBUtil.performBlocking), with every value
 * bound as a parameter; blocking methods must not run on the main thread. Methods that return a
 * ListenableFuture run on Room's query executor.
 */
public final class ThemeOptionBinding {
    /**
     * Null in the view-built instance, so the DAO methods need the database-built one.
     */
    public final RoomDatabase database;

    public final View root;
    public final View cancelButton;
    public final View changeButton;
    public final View first;
    public final View second;
    public final View layoutDark;
    public final View layoutLight;

    public ThemeOptionBinding(RoomDatabase database) {
        this.database = database;
        this.root = null;
        this.cancelButton = null;
        this.changeButton = null;
        this.first = null;
        this.second = null;
        this.layoutDark = null;
        this.layoutLight = null;
    }

    public ThemeOptionBinding(View root, View cancelButton, View changeButton, View checkboxDark,
                              View checkboxLight, View layoutDark, View layoutLight) {
        this.database = null;
        this.root = root;
        this.cancelButton = cancelButton;
        this.changeButton = changeButton;
        // Arguments map in order: the dark checkbox becomes first and the light one second.
        this.first = checkboxDark;
        this.second = checkboxLight;
        this.layoutDark = layoutDark;
        this.layoutLight = layoutLight;
    }

    /**
     * The four placeholders match bindRow's indices 1 to 4. A row clashing on a unique or primary
     * key is replaced instead of failing.
     */
    static final String INSERT = "INSERT OR REPLACE INTO tracks_tbl (track_id, is_liked, likes, plays) VALUES (?, ?, ?, ?)";

    /**
     * Statement indices start at 1, not 0, and each int widens to long for bindLong.
     */
    private static void bindRow(SQLiteStatement statement, TrackStats row) {
        statement.bindLong(1, row.trackId);
        statement.bindLong(2, row.isLiked);
        statement.bindLong(3, row.likes);
        statement.bindLong(4, row.plays);
    }

    /**
     * Stores one track's like state and counts, replacing the row it had (LikeUpdateTask after a
     * like or unlike).
     */
    public void insert(TrackStats row) {
        // false, true asks for a writable connection inside a transaction. The call blocks the
        // calling thread until the statement finishes.
        DBUtil.performBlocking(database, false, true, connection -> {
            SQLiteStatement statement = connection.prepare(INSERT);
            try {
                bindRow(statement, row);
                statement.step();
            } finally {
                // Closing in finally frees the statement even when step throws, and the exception
                // still reaches the caller.
                statement.close();
            }
            return null;
        });
    }

    /**
     * Stores the like state and counts of a parsed track list in one transaction, off the calling
     * thread (JsonParsers.parseTrackList).
     */
    public ListenableFuture<Void> insertAll(List<TrackStats> rows) {
        // The whole batch is one transaction, so an exception on any row rolls back every row and
        // fails the future. An empty list commits nothing.
        return Futures.submit(() -> DBUtil.performBlocking(database, false, true, connection -> {
            SQLiteStatement statement = connection.prepare(INSERT);
            try {
                for (TrackStats row : rows) {
                    bindRow(statement, row);
                    statement.step();
                    // reset lets the same prepared statement run again for the next row, and the
                    // next bindRow overwrites all four values.
                    statement.reset();
                }
            } finally {
                statement.close();
            }
            return null;
        }), database.getQueryExecutor());
    }

    /**
     * Sets the counts the server sent for a track (the player's play answer). A track with no row
     * is left without one.
     */
    public void updateStats(int likes, int plays, int trackId) {
        DBUtil.performBlocking(database, false, true, connection -> {
            // is_liked is left as stored. When no row matches, the update changes nothing and
            // raises no error.
            SQLiteStatement statement = connection.prepare("UPDATE tracks_tbl SET likes = ?, plays = ? WHERE track_id = ?");
            try {
                statement.bindLong(1, likes);
                statement.bindLong(2, plays);
                statement.bindLong(3, trackId);
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }

    /**
     * The stored is_liked of a track (TrackOptionsDialog): 1 liked, 0 not liked or not stored.
     */
    public ListenableFuture<Integer> getLikeState(int trackId) {
        // true, false asks for a read-only connection without a transaction.
        return Futures.submit(() -> DBUtil.performBlocking(database, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT is_liked FROM tracks_tbl WHERE track_id = ?");
            try {
                statement.bindLong(1, trackId);
                // A stored 1 comes back as long 1 and is cast to int 1. step returning false means
                // no row, giving 0.
                return statement.step() ? (int) statement.getLong(0) : 0;
            } finally {
                statement.close();
            }
        }), database.getQueryExecutor());
    }

    /**
     * The stored like state and counts of a track (TrackPlayerActivity, handled by
     * TrackLikeCallback), or null when the track has no row.
     */
    public ListenableFuture<LikeStatus> getLikeStatus(int trackId) {
        return Futures.submit(() -> DBUtil.performBlocking(database, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT is_liked, likes, plays FROM tracks_tbl WHERE track_id = ?");
            try {
                statement.bindLong(1, trackId);
                // step is false for a missing track; otherwise columns 0 to 2 are read in SELECT
                // order.
                if (!statement.step()) {
                    return null;
                }
                return new LikeStatus((int) statement.getLong(0), (int) statement.getLong(1), (int) statement.getLong(2));
            } finally {
                statement.close();
            }
        }), database.getQueryExecutor());
    }

    /**
     * Forgets every track's stored state (UpdateTask, when the account changes).
     */
    public void deleteAll() {
        DBUtil.performBlocking(database, false, true, connection -> {
            // After this, getLikeState gives 0 and getLikeStatus gives null for every track until
            // rows are written again.
            SQLiteStatement statement = connection.prepare("DELETE FROM tracks_tbl");
            try {
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }
}
