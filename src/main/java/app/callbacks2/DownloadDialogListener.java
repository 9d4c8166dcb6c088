/*
 * Keeps the downloads screen in step with dialog and list events. onItemRemoved refreshes the
 * song-count label and deletes the matching download row on the database executor. onDismiss
 * relabels the quality button from the saved downloading_quality setting.
 */
package app.callbacks2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.DownloaderActivity;
import com.rallenex.telrorex.myroom.MyDatabase;

import app.trackmenu.DismissListener;

import app.util.AppUtils;

public final class DownloadDialogListener implements DismissListener {
    public final DownloaderActivity activity;

    public DownloadDialogListener(DownloaderActivity activity) {
        this.activity = activity;
    }

    public void onItemRemoved(int value) {
        DownloaderActivity activity = this.activity;
        // Once the activity is destroyed, its views are not updated and the row is not deleted
        // either.
        if (activity.isDestroyed()) {
            return;
        }

        ((MaterialTextView) activity.views.bottomEdge).setText(activity.getString(
                R.string.count_download_songs_placeholder,
                AppUtils.formatCount(activity.songs.size())
        ));
        MyDatabase.executor.execute(new DownloadSyncRunnable(value, 0));
    }

    @Override
    public void onDismiss() {
        DownloaderActivity activity = this.activity;

        int value = AppUtils.getIntSetting("downloading_quality", 1);
        // Only 2 shows the 320 kb label; the default of 1, or any other stored value, shows 128
        // kb.
        if (value == 2) {
            ((MaterialButton) activity.views.bottomLeftCorner).setText(activity.getString(R.string.q320kb));
        } else {
            ((MaterialButton) activity.views.bottomLeftCorner).setText(activity.getString(R.string.q128kb));
        }
    }
}
