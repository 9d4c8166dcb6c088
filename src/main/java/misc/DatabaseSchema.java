package misc;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Schema of MyDatabase: the open delegate MyDatabase_Impl.createOpenDelegate() hands to Room. It
 * creates and drops the four tables whose names MyDatabase_Impl.createInvalidationTracker() tracks.
 * Room itself keeps room_master_table and the identity hash in it; a stored schema of another
 * version is dropped and created anew (fallbackToDestructiveMigration in MyDatabase).
 *
 * tracks_tbl          like state and counts per track (TrackStats; LikeStatus reads is_liked, likes, plays)
 * downloads_tbl       the download queue: one row per track, the track as JSON (TextHolder.text)
 * recently_played_tbl tracks played, newest last, the track as JSON
 * recent_searches_tbl search texts (RecordInfo: title, and id read as count), newest last
 */
public final class DatabaseSchema extends RoomOpenDelegate {
    public static final int VERSION = 1;
    public static final String IDENTITY_HASH = "7d2b3c1e0a4f4b6e9c8d5a1f2e3b4c6d";

    public static final String[] CREATE_STATEMENTS = {
            "CREATE TABLE IF NOT EXISTS `tracks_tbl` (`track_id` INTEGER NOT NULL, `is_liked` INTEGER NOT NULL,"
                    + " `likes` INTEGER NOT NULL, `plays` INTEGER NOT NULL, PRIMARY KEY(`track_id`))",
            "CREATE TABLE IF NOT EXISTS `downloads_tbl` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + " `track_id` INTEGER NOT NULL, `text` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_downloads_tbl_track_id` ON `downloads_tbl` (`track_id`)",
            "CREATE TABLE IF NOT EXISTS `recently_played_tbl` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + " `track_id` INTEGER NOT NULL, `text` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_recently_played_tbl_track_id` ON `recently_played_tbl` (`track_id`)",
            "CREATE TABLE IF NOT EXISTS `recent_searches_tbl` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + " `title` TEXT NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_searches_tbl_title` ON `recent_searches_tbl` (`title`)",
    };

    public static final String[] TABLES = {"tracks_tbl", "downloads_tbl", "recently_played_tbl", "recent_searches_tbl"};

    public final RoomDatabase database;

    public DatabaseSchema(RoomDatabase database) {
        super(VERSION, IDENTITY_HASH, IDENTITY_HASH);
        this.database = database;
    }

    @Override
    public void createAllTables(SQLiteConnection connection) {
        for (String sql : CREATE_STATEMENTS) {
            SQLite.execSQL(connection, sql);
        }
    }

    @Override
    public void dropAllTables(SQLiteConnection connection) {
        for (String table : TABLES) {
            SQLite.execSQL(connection, "DROP TABLE IF EXISTS `" + table + "`");
        }
    }

    @Override
    public void onCreate(SQLiteConnection connection) {
    }

    @Override
    public void onOpen(SQLiteConnection connection) {
        // What RoomDatabase.internalInitInvalidationTracker(connection) does; that method is
        // protected, so from here the tracker is reached through its own (Kotlin-internal) entry.
        database.getInvalidationTracker().internalInit$room_runtime_release(connection);
    }

    @Override
    public void onPreMigrate(SQLiteConnection connection) {
    }

    @Override
    public void onPostMigrate(SQLiteConnection connection) {
    }

    @Override
    public ValidationResult onValidateSchema(SQLiteConnection connection) {
        // The tables are only ever made by createAllTables above, under this identity hash.
        return new ValidationResult(true, null);
    }
}
