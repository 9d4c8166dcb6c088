/*
 * Room's concrete database for MyDatabase. It declares the four tables that invalidation and
 * clearing work on, reports that it needs no type converters or auto-migrations, and hands schema
 * opening to DatabaseSchema. Each DAO getter builds its DAO lazily on first call and returns the
 * same object afterwards.
 */
package com.rallenex.telrorex.myroom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.telrorex.misc.ApiRequest;
import misc.DatabaseSchema;
import app.telrorex.misc.MultiHandler;
import app.telrorex.misc.RecentSearchDao;
import app.telrorex.misc.ThemeOptionBinding;

import androidx.room.RoomOpenDelegate;

import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;

public final class MyDatabase_Impl extends MyDatabase {
    /**
     * The four DAO fields are volatile so that the unlocked null checks in the getters see a fully
     * constructed object.
     */
    public volatile ThemeOptionBinding trackDao;
    public volatile MultiHandler downloadDao;
    public volatile ApiRequest recentlyPlayedDao;
    public volatile RecentSearchDao recentSearchDao;

    @Override
    public final RoomOpenDelegate createOpenDelegate() {
        // Room calls this when it opens the database; DatabaseSchema is given this database.
        return new DatabaseSchema(this);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no shadow tables and no views are declared.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Writes to any of these four tables notify observers of queries that read them; a table
        // left off this list would not trigger refreshes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tracks_tbl", "downloads_tbl", "recently_played_tbl", "recent_searches_tbl");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO class is mapped to an empty list because none of them needs a type converter.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(ThemeOptionBinding.class, Collections.emptyList());
        _typeConvertersMap.put(MultiHandler.class, Collections.emptyList());
        _typeConvertersMap.put(ApiRequest.class, Collections.emptyList());
        _typeConvertersMap.put(RecentSearchDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // An empty set, so Room has no auto-migration specs to look for or check.
        final HashSet<Class<? extends AutoMigrationSpec>> __autoMigrationSpecsSet = new HashSet<>();
        return __autoMigrationSpecsSet;
    }

    @Override
    public final List getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations, so version changes are handled by the destructive fallback set in
        // MyDatabase.getInstance.
        return new ArrayList<>();
    }

    @Override
    public void clearAllTables() {
        // Clears the same four tables listed in createInvalidationTracker, so observers of each
        // cleared table are told their data changed.
        super.performClear(false, "tracks_tbl", "downloads_tbl", "recently_played_tbl", "recent_searches_tbl");
    }

    @Override
    public final ThemeOptionBinding getTrackDao() {
        // The fast path reads the field without locking once the DAO exists.
        if (this.trackDao != null) {
            return this.trackDao;
        } else {
            synchronized(this) {
                // This second check under the lock keeps two threads that both saw null from
                // creating two DAOs; the loser returns the winner's object.
                if(this.trackDao == null) {
                    this.trackDao = new ThemeOptionBinding(this);
                }
                return this.trackDao;
            }
        }
    }

    @Override
    public final MultiHandler getDownloadDao() {
        if (this.downloadDao != null) {
            return this.downloadDao;
        } else {
            synchronized(this) {
                if(this.downloadDao == null) {
                    // The 0 is passed through as given; each later call returns this same object.
                    this.downloadDao = new MultiHandler(0, this);
                }
                return this.downloadDao;
            }
        }
    }

    @Override
    public final ApiRequest getRecentlyPlayedDao() {
        if (this.recentlyPlayedDao != null) {
            return this.recentlyPlayedDao;
        } else {
            synchronized(this) {
                if(this.recentlyPlayedDao == null) {
                    this.recentlyPlayedDao = new ApiRequest(this);
                }
                return this.recentlyPlayedDao;
            }
        }
    }

    @Override
    public final RecentSearchDao getRecentSearchDao() {
        if (this.recentSearchDao != null) {
            return this.recentSearchDao;
        } else {
            synchronized(this) {
                if(this.recentSearchDao == null) {
                    this.recentSearchDao = new RecentSearchDao(this);
                }
                return this.recentSearchDao;
            }
        }
    }
}
