/*
 * Decides whether an episode may join the download queue, using the download count from the
 * activity's database. It either stores the episode or posts a TrackPlayerDialogRunnable to the
 * main looper, so the dialog or screen change runs on the UI thread whatever thread calls run().
 */
package app.tasks;


import android.os.Handler;
import android.os.Looper;

import app.model.Episode;

import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import app.parser.JsonParsers;



public final class DownloadQueueCheck implements Runnable {
    public final TrackPlayerActivity activity;

    public final boolean flag;
    public final Episode item;

    public DownloadQueueCheck(TrackPlayerActivity activity, boolean flag, Episode episode) {
        this.activity = activity;
        this.flag = flag;
        this.item = episode;
    }

    @Override
    public final void run() {
        TrackPlayerActivity activity = this.activity;

        int count = activity.database.getDownloadDao().countDownloads();
       // The limit depends on flag. With flag set, 10 or more stored downloads already block (kind
       // 0); otherwise only 100 or more do (kind 1). For example, flag false and a count of 50
       // fall through to the insert.
       if (this.flag && count >= 10) {
            new Handler(Looper.getMainLooper()).post(new TrackPlayerDialogRunnable(activity, 0));
        } else if (count >= 100) {
            new Handler(Looper.getMainLooper()).post(new TrackPlayerDialogRunnable(activity, 1));
        } else {
            Episode item = this.item;
            String json = JsonParsers.trackToJson(item);
            // A null JSON result skips both the insert and the main-thread post, so nothing
            // visible happens.
            if (json != null) {
                activity.database.getDownloadDao().insertDownload(item.number, json);
                new Handler(Looper.getMainLooper()).post(new TrackPlayerDialogRunnable(activity, 2));
            }
        }
    }
}
