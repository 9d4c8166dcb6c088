/*
 * Gives the app one shared Room database named "mt_db" with four DAO getters. getInstance builds
 * the instance on first use from MTApp.instance, and every later call returns that same object. A
 * static single-thread executor is also exposed for database work.
 */
package com.rallenex.telrorex.myroom;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import com.rallenex.telrorex.MTApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.MultiHandler;
import app.telrorex.misc.RecentSearchDao;
import app.telrorex.misc.ThemeOptionBinding;

abstract public class MyDatabase extends RoomDatabase {
    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance that another
     * thread published.
     */
    public static volatile MyDatabase instance;
    /**
     * A single worker thread, so tasks given to it run one at a time in the order they were
     * submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract ThemeOptionBinding getTrackDao();

    public abstract MultiHandler getDownloadDao();

    public abstract ApiRequest getRecentlyPlayedDao();

    public abstract RecentSearchDao getRecentSearchDao();

    public static MyDatabase getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (MyDatabase.class) {
                if (instance == null) {
                    // MTApp.instance must already be set before the first call, because it is the
                    // context Room opens the file with.
                    RoomDatabase.Builder<MyDatabase> builder = Room.databaseBuilder(MTApp.instance, MyDatabase.class, "mt_db");
                    // No migrations are kept: a version change, up or down, rebuilds the tables.
                    builder.fallbackToDestructiveMigration();
                    instance = (MyDatabase) builder.build();
                }
            }
        }
        return instance;
    }
}
