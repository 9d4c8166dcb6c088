/*
 * Holds its SongPlayerActivity and reads the activity's songUri, deletePosition, playerController
 * and songAdapter directly. Those fields must therefore be set before the prompt opens and left
 * unchanged until this result arrives.
 */
package ui.playback;

import android.app.Activity;
import android.util.Log;

import android.os.Build;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;

import app.util.AppUtils;

/** Result of the system prompt SongPlayerActivity.deleteSong opens: on approval drops the song (songUri, deletePosition) from the queue and list. */
public final class SongDeleteCallback implements ActivityResultCallback<ActivityResult> {
    private final SongPlayerActivity activity;

    public SongDeleteCallback(SongPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Cancel or any other non-OK result returns without touching the file, the queue or the
        // list.
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        // From API 30 the system prompt has deleted the file; on API 29 it only granted access,
        // so the delete is done here.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            int deleted;
            try {
                deleted = activity.getContentResolver().delete(activity.songUri, null, null);
            } catch (SecurityException e) {
                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                // A SecurityException is treated like zero rows deleted. The same error toast and
                // early return follow, so the queue still holds a song whose file remains.
                deleted = 0;
            }
            if (deleted <= 0) {
                AppUtils.showToast(activity.getString(R.string.error_occurred_while_deleting_song), Toast.LENGTH_SHORT);
                return;
            }
        }
        // The queue is changed first. The adapter then takes currentIndex as the controller holds
        // it after the removal, and updateCounter reflects the shorter queue.
        activity.playerController.removeSong(activity.deletePosition);
        activity.songAdapter.setCurrentPosition(activity.playerController.currentIndex);
        activity.updateCounter();
    }
}
