/*
 * Opens DownloaderActivity from a TrackPlayerActivity when a dialog it watches is dismissed;
 * TrackPlayerDialogRunnable attaches it to the download-limit dialogs.
 */
package app.tasks;

import android.content.DialogInterface;
import android.content.Intent;

import com.rallenex.telrorex.activities.DownloaderActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

public final class TrackDismissListener implements DialogInterface.OnDismissListener {
    public final TrackPlayerActivity activity;

    public final int kind;

    public TrackDismissListener(TrackPlayerActivity trackPlayerActivity, int i) {
        this.kind = i;
        this.activity = trackPlayerActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Both kinds behave the same, so dismissing either limit dialog, however it is closed,
        // takes the user to the downloads screen.
        switch (this.kind) {
            case 0: {
                int defaultIndex = TrackPlayerActivity.DEFAULT_INDEX;
                TrackPlayerActivity trackPlayerActivity = this.activity;
                trackPlayerActivity.startActivity(new Intent(trackPlayerActivity, DownloaderActivity.class));
                return;
            }
            default: {
                int defaultIndex = TrackPlayerActivity.DEFAULT_INDEX;
                TrackPlayerActivity trackPlayerActivity2 = this.activity;
                trackPlayerActivity2.startActivity(new Intent(trackPlayerActivity2, DownloaderActivity.class));
                return;
            }
        }
    }
}
