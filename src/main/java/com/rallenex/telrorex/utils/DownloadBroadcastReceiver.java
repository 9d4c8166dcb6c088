/*
 * Reacts to the system's download-complete broadcast on Android 10 (API 29) and later. It looks up
 * the finished download by id through DownloadManager and reads its status and local URI. When the
 * download succeeded with a URI, it calls AppUtils.saveBoolean with new_dl_notify set to true and
 * URL-decodes the file name. If a file of that name exists in the app's external Music directory,
 * it hands that file to DownloadedFileTask on a new thread. The flag is set before the existence
 * check, so it is set even when no matching file is found.
 */
package com.rallenex.telrorex.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import d5.AppUtils;
import helpers.DownloadedFileTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // On versions below Q the receiver does nothing at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;

        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) return;

        // Stays 0 when the intent carries no id extra, and the query then filters on id 0.
        long downloadID = 0;
        if (intent.hasExtra(DownloadManager.EXTRA_DOWNLOAD_ID))
            downloadID = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadID);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = downloadManager.query(query);

        // A null or empty cursor skips all work, and close is only reached inside this branch.
        if (c != null && c.moveToFirst()) {
            int columnIndex = c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
            String fUri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));

            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                if (fUri != null) {
                    AppUtils.saveBoolean(context, "new_dl_notify", Boolean.TRUE);

                    // Only the last path segment is used. For example, ".../My%20Song.mp3" gives
                    // "My%20Song.mp3", which decodes to "My Song.mp3"; URLDecoder also turns '+'
                    // into a space.
                    File f = new File(fUri);

                    String fileName;

                    try {
                        fileName = URLDecoder.decode(f.getName(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        fileName = f.getName();
                    }

                    // The name is resolved against the app's own Music directory, not the
                    // download's actual location.
                    File fm = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), fileName);

                    if (fm.exists()) {
                        //run task
                        DownloadedFileTask task = new DownloadedFileTask(context, fm, fileName);
                        // Runs the task on a separate thread so that onReceive, which runs on the
                        // main thread, returns without waiting for it.
                        new Thread(task).start();
                    }

                }
            }
            c.close();
        }
    }
}
