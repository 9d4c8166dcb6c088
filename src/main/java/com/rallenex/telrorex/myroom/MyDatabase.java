package com.rallenex.telrorex.myroom;

import com.bumptech.glide.h_2;
import com.rallenex.telrorex.MTApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.MultiHandler;
import app.telrorex.misc.MultiTaskAdapter;
import app.telrorex.misc.ThemeOptionBinding;

import storage.DaoSource;
import storage.DatabaseBuilder;

abstract public class MyDatabase extends DaoSource {
    public static volatile MyDatabase instance;
    /**
     * Single thread, so tasks submitted here run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract ThemeOptionBinding getTrackDao();

    public abstract MultiHandler getDownloadDao();

    public abstract ApiRequest getRecentlyPlayedDao();

    public abstract MultiTaskAdapter getRecentSearchDao();

    /**
     * Double-checked locking. The volatile field lets other threads see the instance only after it
     * is fully built.
     */
    public static MyDatabase getInstance() {
        if (instance == null) {
            synchronized (MyDatabase.class) {
                if (instance == null) {
                    // Uses MTApp.instance, so it must be set before the first call.
                    DatabaseBuilder builder = h_2.i(MTApp.instance, MyDatabase.class, "mt_db");
                    builder.requireMigration = false;
                    builder.destructiveOnDowngrade = true;
                    builder.dropAllTables = true;
                    instance = (MyDatabase) builder.build();
                }
            }
        }
        return instance;
    }
}
