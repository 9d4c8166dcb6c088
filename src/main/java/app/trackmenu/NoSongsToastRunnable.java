/*
 * Runs on the main looper and reads the activity from the listener's owner at that moment. It
 * shows a short toast with the no-songs string only when that activity is not yet destroyed.
 */
package app.trackmenu;

import android.widget.Toast;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import app.util.AppUtils;
import listeners.DialogClickListener;

/**
 * Posted to the main looper when the more-songs request found no songs: tells the player screen
 * that owns the listener, unless it is already destroyed.
 */
public final class NoSongsToastRunnable implements Runnable {
    public final DialogClickListener target;

    public NoSongsToastRunnable(DialogClickListener target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // owner is read when the runnable runs, not when it was posted.
        TrackPlayerActivity trackPlayerActivity = this.target.owner;
        // No toast is shown once the activity is destroyed.
        if (!trackPlayerActivity.isDestroyed()) {
            AppUtils.showToast(trackPlayerActivity.getString(R.string.no_songs_found_at_this_time), Toast.LENGTH_SHORT);
            return;
        }
        return;
    }
}
