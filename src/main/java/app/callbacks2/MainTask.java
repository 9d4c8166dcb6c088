/*
 * Work posted to run later. Type 0 serves ActivityFinisher by updating MainActivity's minimized
 * player bar. Type 1 enforces download-queue limits, stores the serialized track as a new
 * download, and reports the outcome by posting a DownloadQueueRunnable to the main looper.
 */
package app.callbacks2;

import android.os.Handler;
import android.os.Looper;

import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.views.MinimizeLayout;



import app.telrorex.misc.MultiHandler;

import app.parser.JsonParsers;




import app.trackmenu.DownloadQueueRunnable;
import app.trackmenu.TrackOptionsDialog;

/**
 * Runnable whose payload type and flag meaning depend on type: 0 sets minimize-bar visibility, 1
 * queues a download, and any other value does nothing.
 */
public final class MainTask implements Runnable {
    public final int type;
    public final Object payload;
    public final boolean flag;

    public MainTask(int type, Object payload, boolean flag) {
        this.type = type;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                ActivityFinisher finisher = (ActivityFinisher) this.payload;
                boolean visible = this.flag;
                MainActivity mainActivity = (MainActivity) finisher.activity;
                // 0 is View.VISIBLE and 8 is View.GONE, so false takes the bar out of the layout
                // rather than just hiding it.
                mainActivity.setMinimizeVisibility(visible ? 0 : 8);
                ((MinimizeLayout) mainActivity.binding.minimizeLayout).updateTrackInfo();
                return;
            }
            case 1: {
                TrackOptionsDialog optionsDialog = (TrackOptionsDialog) this.payload;
                boolean limitedQueue = this.flag;
                // The count is read inside run, but every outcome is posted to the main looper, so
                // the resulting UI work happens on the main thread.
                int count = optionsDialog.database.getDownloadDao().countDownloads();

                // Example: with the limited flag set and 10 stored downloads, outcome 0 is posted.
                // Without the flag, 10 passes and only 100 or more posts outcome 1. Below both
                // limits the track is inserted and outcome 2 is posted.
                if (limitedQueue && count >= 10) {
                    new Handler(Looper.getMainLooper()).post(new DownloadQueueRunnable(optionsDialog, 0));
                    return;
                }
                if (count >= 100) {
                    new Handler(Looper.getMainLooper()).post(new DownloadQueueRunnable(optionsDialog, 1));
                    return;
                }

                String url = JsonParsers.trackToJson(optionsDialog.track);
                // If the track cannot be serialized, nothing is stored and no outcome is posted.
                if (url != null) {
                    MultiHandler trackHandler = optionsDialog.database.getDownloadDao();
                    int trackId = optionsDialog.track.number;
                    trackHandler.insertDownload(trackId, url);
                    new Handler(Looper.getMainLooper()).post(new DownloadQueueRunnable(optionsDialog, 2));
                }
                return;
            }
        }
    }
}
