/*
 * Runs one update on a StationRadioPlayerActivity, which it reaches through the owner's activity
 * field, and kind picks the update.
 */
package app.tasks;

import app.callbacks2.ActivityFinisher;

import com.rallenex.telrorex.playback.activities.StationRadioPlayerActivity;

public final class StationRadioRunnable implements Runnable {

    public final int kind;
    public final ActivityFinisher owner;

    public StationRadioRunnable(ActivityFinisher owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ActivityFinisher other = owner;
        // Kind 0 refreshes the track info, and every other kind refreshes the play/pause icon. The
        // cast assumes owner.activity is a StationRadioPlayerActivity and throws
        // ClassCastException otherwise.
        switch (kind) {
            case 0: {
                StationRadioPlayerActivity act = (StationRadioPlayerActivity) other.activity;
                int DEFAULT_VALUE = StationRadioPlayerActivity.DEFAULT_VALUE;
                act.updateTrackInfo();
                break;
            }
            default: {
                StationRadioPlayerActivity act = (StationRadioPlayerActivity) other.activity;
                int DEFAULT_VALUE = StationRadioPlayerActivity.DEFAULT_VALUE;
                act.updatePlayPauseIcon();
                break;
            }
        }
    }
}
