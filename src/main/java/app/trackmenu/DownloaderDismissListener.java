/*
 * Runs when a download-queue limit message is dismissed. It opens DownloaderActivity from the
 * owner TrackOptionsDialog and then dismisses that dialog, and both the 0 case and the default
 * case do the same.
 */
package app.trackmenu;

import android.content.DialogInterface;
import android.content.Intent;

import com.rallenex.telrorex.activities.DownloaderActivity;

public final class DownloaderDismissListener implements DialogInterface.OnDismissListener {

    public final int kind; // 0 = limit 10 , 1 = limit 100
    public final TrackOptionsDialog owner;

    public DownloaderDismissListener(TrackOptionsDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        switch (kind) {

            case 0:

                // The Intent is built from getActivity() with no null check, so the owner is
                // expected to be attached to an activity when the message closes.
                Intent intent = new Intent(owner.getActivity(), DownloaderActivity.class);
                owner.startActivity(intent);
                owner.dismiss();

                break;

            default:

                Intent intent1 = new Intent(owner.getActivity(), DownloaderActivity.class);
                owner.startActivity(intent1);
                owner.dismiss();


                break;

        }

    }
}
