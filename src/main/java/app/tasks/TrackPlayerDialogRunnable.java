/*
 * Carries out the main-thread part of DownloadQueueCheck on a TrackPlayerActivity: it shows one of
 * two download-limit dialogs, or opens DownloaderActivity directly after a successful queue
 * insert. Each path first checks that the activity is not destroyed, since this runs later from a
 * posted message.
 */
package app.tasks;

import android.content.Intent;

import app.callbacks.AppDialog;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.DownloaderActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

public final class TrackPlayerDialogRunnable implements Runnable {
    public final TrackPlayerActivity activity;
    public final int kind;

    public TrackPlayerDialogRunnable(TrackPlayerActivity trackPlayerActivity, int i) {
        this.kind = i;
        this.activity = trackPlayerActivity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        TrackPlayerActivity trackPlayerActivity = this.activity;
        switch (i) {
            // Kind 0 shows the limit-10 message and kind 1 the limit-100 message. Both attach a
            // TrackDismissListener, and since its kinds behave alike, dismissing either dialog
            // opens DownloaderActivity.
            case 0: {
                int defaultIndex = TrackPlayerActivity.DEFAULT_INDEX;
                if (!trackPlayerActivity.isDestroyed()) {
                    AppDialog appDialog = new AppDialog(R.drawable.icon_info_for_dialog, trackPlayerActivity, trackPlayerActivity.getString(R.string.download_queue_limit_10_message));
                    appDialog.setOnDismissListener(new TrackDismissListener(trackPlayerActivity, 1));
                    appDialog.show();
                    return;
                }
                return;
            }
            case 1: {
                int defaultIndex = TrackPlayerActivity.DEFAULT_INDEX;
                if (!trackPlayerActivity.isDestroyed()) {
                    AppDialog appDialog2 = new AppDialog(R.drawable.icon_info_for_dialog, trackPlayerActivity, trackPlayerActivity.getString(R.string.download_queue_limit_100_message));
                    appDialog2.setOnDismissListener(new TrackDismissListener(trackPlayerActivity, 0));
                    appDialog2.show();
                    return;
                }
                return;
            }
            // Any other kind skips the dialog and goes straight to the downloads screen.
            default: {
                int defaultIndex = TrackPlayerActivity.DEFAULT_INDEX;
                if (!trackPlayerActivity.isDestroyed()) {
                    trackPlayerActivity.startActivity(new Intent(trackPlayerActivity, DownloaderActivity.class));
                    return;
                }
                return;
            }
        }
    }
}
