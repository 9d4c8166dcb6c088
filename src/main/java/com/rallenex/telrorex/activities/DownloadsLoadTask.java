/*
 * Runs the downloads query on whichever thread executes it. It reaches the screen only through
 * posts to the main looper, so the activity's songs, listLoaded and updateList are touched on the
 * main thread alone. The task keeps a hard reference to the activity until the posted work has
 * run.
 */
package com.rallenex.telrorex.activities;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import app.model.Episode;
import app.parser.JsonParsers;
import app.telrorex.misc.TextHolder;
import app.util.AppUtils;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.myroom.MyDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the downloaded songs of the downloads screen from the database, on the thread that runs
 * it, and hands the list (or a failure toast) to the screen on the main thread.
 */
public final class DownloadsLoadTask implements Runnable {
    /**
     * The screen that gets the list or the toast. It is read once into a local so both posted
     * lambdas capture the same activity.
     */
    public final DownloaderActivity target;

    public DownloadsLoadTask(DownloaderActivity target) {
        this.target = target;
    }

    @Override
    public void run() {
        DownloaderActivity activity = this.target;
        try {
            // The query runs on the calling thread, and both outcomes are posted to the
            // main looper for the screen. Entries whose parseTrack returns null are left out. Any
            // exception posts the failure toast instead of the list.
            List list = MyDatabase.getInstance().getDownloadDao().getDownloads();
            ArrayList<Episode> arrayList = new ArrayList<>();

            // The raw list is cast one element at a time, so an entry that is not a TextHolder
            // throws ClassCastException here, and the catch turns that into the toast.
            for (TextHolder holder : (List<TextHolder>) list) {
                Episode episode = JsonParsers.parseTrack(holder.text);
                if (episode != null) {
                    arrayList.add(episode);
                }
            }

            (new Handler(Looper.getMainLooper())).post(() -> {
                // listLoaded tells the screen's check in onCreate that the list is already there.
                activity.songs = arrayList;
                activity.listLoaded = true;
                activity.updateList();
            });
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            (new Handler(Looper.getMainLooper())).post(() -> AppUtils.showToast(activity.getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT));
        }
    }
}
