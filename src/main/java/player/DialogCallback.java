/*
 * Handles a finished scan of the device's songs once. The launch screen either hands the songs to
 * PlayerController or shows a dialog, and it closes in both cases.
 */
package player;

import android.app.Activity;

import java.util.ArrayList;

import app.callbacks.AppDialog;
import listeners.SongsLoadListener;
import playback.PlayableItem;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;

/** Songs-loaded callback of the song player's launch screen: plays the device's songs and closes the screen, or says none were found. */
public final class DialogCallback implements SongsLoadListener {
    private final Activity activity;

    public DialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSongsLoaded(ArrayList songs) {
        // The scan can finish after the screen is gone, and showing a dialog or starting playback
        // would then use a dead window.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (songs.isEmpty()) {
            AppDialog dialog = new AppDialog(R.drawable.icon_question_for_dialog, activity,
                    activity.getString(R.string.no_songs_found_at_this_time));
            // The screen closes only when the dialog is dismissed, so the message stays on screen
            // until the user acts.
            dialog.setOnDismissListener(d -> activity.finish());
            dialog.show();
            return;
        }
        // In the play call below, type 4 marks the queue as local songs and index 0 starts from
        // the first song.
        ArrayList<PlayableItem> playlist = app.account.SongsListener.toPlaylist(songs);
        // The controller opens SongPlayerActivity itself once playback starts.
        PlayerController.getInstance(activity).play(activity, 4, playlist, 0, SongPlayerActivity.class);
        // Finishing right away is fine: play copies the list, and if this activity is finishing
        // when the queue starts, the player screen opens from the application context in a new
        // task.
        activity.finish();
    }
}
