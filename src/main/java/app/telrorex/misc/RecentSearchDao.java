/*
 * Reads and writes recent_searches_tbl with hand-written SQL through Room's connection API. The
 * three writes run synchronously on the calling thread through DBUtil.performBlocking. The read
 * runs on the database's query executor and returns a future. Every statement is closed in a
 * finally block, even when step throws. Ordering by id descending puts the row written last at the
 * top of the history.
 */
package app.telrorex.misc;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * recent_searches_tbl DAO (MyDatabase.getRecentSearchDao(); MyDatabase_Impl builds it with the
 * database as target). All SQL takes bound parameters.
 */
public final class RecentSearchDao {
    public final RoomDatabase target;

    public RecentSearchDao(RoomDatabase target) {
        this.target = target;
    }

    /**
     * Only forwards to insertRecentSearch.
     */
    public void execute(String text) {
        insertRecentSearch(text);
    }

    /** Saves a search text as the newest entry; a text searched before moves to the top (called by app/ui/DatabaseTask through execute(String)). */
    public void insertRecentSearch(String text) {
        // The two flags ask Room for a writable connection inside a transaction, so a failed step
        // rolls the write back.
        DBUtil.performBlocking(target, false, true, connection -> {
            SQLiteStatement statement = connection.prepare("INSERT OR REPLACE INTO recent_searches_tbl (title) VALUES (?)");
            try {
                // Parameter indexes start at 1, so 1 is the single ? in the statement.
                statement.bindText(1, text);
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }

    /**
     * Search history, newest first, off the calling thread: RecordInfo.title is the text and
     * RecordInfo.count the row id that deleteRecentSearch / touchRecentSearch take (SearchFragment2,
     * result to RecentSearchesCallback.onSuccess).
     */
    public ListenableFuture<List<RecordInfo>> getRecentSearches() {
        RoomDatabase database = target;
        // Futures.submit runs the blocking read on Room's query executor; the read-only flag
        // avoids taking a write transaction.
        return Futures.submit(() -> DBUtil.performBlocking(database, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT title, id FROM recent_searches_tbl ORDER BY id DESC");
            try {
                List<RecordInfo> rows = new ArrayList<>();
                // step returns false once the rows are used up, so an empty table gives an empty
                // list, not null.
                while (statement.step()) {
                    RecordInfo row = new RecordInfo();
                    row.title = statement.getText(0);
                    // id is read as a long and narrowed to the int that deleteRecentSearch and
                    // touchRecentSearch take.
                    row.count = (int) statement.getLong(1);
                    rows.add(row);
                }
                return rows;
            } finally {
                statement.close();
            }
        }), database.getQueryExecutor());
    }

    /** Removes one entry by id (DownloadSyncRunnable type 2, PlaylistViewHolder's delete button). */
    public void deleteRecentSearch(int id) {
        DBUtil.performBlocking(target, false, true, connection -> {
            // An id with no row deletes nothing and raises no error.
            SQLiteStatement statement = connection.prepare("DELETE FROM recent_searches_tbl WHERE id = ?");
            try {
                statement.bindLong(1, id);
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }

    /** Moves an entry to the top when it is searched again (DownloadSyncRunnable type 3, a tap on the entry). */
    public void touchRecentSearch(int id) {
        DBUtil.performBlocking(target, false, true, connection -> {
            // If no row has the given id, the SELECT yields no rows and nothing is inserted.
            SQLiteStatement statement = connection.prepare("INSERT OR REPLACE INTO recent_searches_tbl (title) SELECT title FROM recent_searches_tbl WHERE id = ?");
            try {
                statement.bindLong(1, id);
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }
}
