/*
 * Holds the player activity and acts on it only when onDone is called.
 */
package ui.playback;

import android.content.Intent;

import app.trackmenu.DoneCallback;

import com.rallenex.telrorex.activities.GetStoragePermissionActivity;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;

/** "Yes" of the song player's audio-permission question: opens the permission screen and closes the player screen, which cannot list songs without it. */
public final class SongPermissionCallback implements DoneCallback {
    private final SongPlayerActivity activity;

    public SongPermissionCallback(SongPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        // The permission screen is started before finish, so it launches from a live activity, and
        // the player screen is closed rather than left to return to.
        activity.startActivity(new Intent(activity, GetStoragePermissionActivity.class));
        activity.finish();
    }
}
