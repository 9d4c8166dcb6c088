/*
 * Runs one of three download-queue steps for a TrackOptionsDialog. Kinds 0 and 1 show an info
 * AppDialog with the limit-10 or limit-100 message, and a DownloaderDismissListener of the same
 * kind opens DownloaderActivity when that message closes. Any other kind opens DownloaderActivity
 * at once and closes the owner. Each branch does nothing when the owner has no activity.
 */
package app.trackmenu;

import android.content.Intent;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.DownloaderActivity;

import app.callbacks.AppDialog;

public final class DownloadQueueRunnable implements Runnable {

    public final int kind; // 0 = limit 10 , 1 = limit 100 , otherwise open downloader
    public final TrackOptionsDialog owner;

    public DownloadQueueRunnable(TrackOptionsDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {

        switch (kind) {

            case 0:

                // getActivity() is checked first because the fragment may be detached by the time this runs.
                if (owner.getActivity() != null) {
                    AppDialog appDialog = new AppDialog(R.drawable.icon_info_for_dialog, owner.getActivity(), owner.getString(R.string.download_queue_limit_10_message));
                    // The move to the downloader screen happens in the message's dismiss listener,
                    // so the owner stays open until the user closes the message.
                    appDialog.setOnDismissListener(new DownloaderDismissListener(owner, 0));
                    appDialog.show();
                }

                break;

            case 1:

                if (owner.getActivity() != null) {
                    AppDialog appDialog = new AppDialog(R.drawable.icon_info_for_dialog, owner.getActivity(), owner.getString(R.string.download_queue_limit_100_message));
                    appDialog.setOnDismissListener(new DownloaderDismissListener(owner, 1));
                    appDialog.show();
                }

                break;

            default:

                if (owner.getActivity() != null) {
                    Intent intent = new Intent(owner.getActivity(), DownloaderActivity.class);
                    owner.startActivity(intent);
                    // The owner is dismissed after startActivity, so the sheet closes once the
                    // downloader screen is launched.
                    owner.dismiss();
                }

                break;

        }

    }
}
