/*
 * Lets a TrackPlayerActivity hand one object to a swipe helper, an activity-result launcher and a
 * login flow. The first two act on the activity's playerController, while onLogin refreshes the
 * controller returned by PlayerController.getInstance. Swiping removes a queue entry and keeps the
 * adapter and the queue title in step.
 */
package app.tasks;

import android.app.Activity;
import android.widget.TextView;

import app.callbacks.LoginCallback;
import app.ui.widgets.SwipeListener;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import player.PlayerController;

/**
 * One object serves as the swipe, activity-result and login callback for the track player.
 */
public final class TrackPlayerCallback implements SwipeListener, ActivityResultCallback, LoginCallback {
    public final TrackPlayerActivity activity;
    public final int kind;

    public TrackPlayerCallback(TrackPlayerActivity trackPlayerActivity, int i) {
        this.kind = i;
        this.activity = trackPlayerActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult message = (ActivityResult) obj;
        int defaultIndex = TrackPlayerActivity.DEFAULT_INDEX;
        // Only result code 0 (RESULT_CANCELED) reloads the player state, and other codes are ignored.
        if (message.getResultCode() == Activity.RESULT_CANCELED) {
            this.activity.playerController.refresh();
        }
    }

    @Override
    public void onLogin() {
        // Every kind, not only 2 and 3, refreshes the controller the same way, so kind has no
        // effect on behavior here.
        switch (this.kind) {
            case 2: {
                int defaultIndex = TrackPlayerActivity.DEFAULT_INDEX;
                TrackPlayerActivity trackPlayerActivity = this.activity;
                PlayerController b = PlayerController.getInstance(trackPlayerActivity);
                b.refresh();
                return;
            }
            case 3: {
                int defaultIndex = TrackPlayerActivity.DEFAULT_INDEX;
                TrackPlayerActivity trackPlayerActivity = this.activity;
                PlayerController b = PlayerController.getInstance(trackPlayerActivity);
                b.refresh();
                return;
            }
            default: {
                int defaultIndex = TrackPlayerActivity.DEFAULT_INDEX;
                TrackPlayerActivity trackPlayerActivity2 = this.activity;
                PlayerController b2 = PlayerController.getInstance(trackPlayerActivity2);
                b2.refresh();
                return;
            }
        }
    }

    @Override
    public void onSwiped(int i) {
        // The controller is updated first, so the queue size read for the title already excludes
        // the removed song. For example, swiping row 2 of a five-song queue gives a title
        // formatted with 4.
        this.activity.playerController.removeSong(i);
        this.activity.queueAdapter.notifyItemRemoved(i);
        TextView textView = this.activity.binding.bottomSheetTitle;
        TrackPlayerActivity trackPlayerActivity = this.activity;
        textView.setText(trackPlayerActivity.getString(R.string.play_list, new Object[]{Integer.valueOf(trackPlayerActivity.playerController.queue.items.size())}));
    }
}
