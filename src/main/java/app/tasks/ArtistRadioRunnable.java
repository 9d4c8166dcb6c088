/*
 * Runs one update on an ArtistRadioPlayerActivity, which it reaches through the owner's activity
 * field, and kind chooses the update.
 */
package app.tasks;

import app.callbacks2.ActivityFinisher;

import com.rallenex.telrorex.playback.activities.ArtistRadioPlayerActivity;

public final class ArtistRadioRunnable implements Runnable {
    public final int kind;

    public final ActivityFinisher owner;

    public ArtistRadioRunnable(ActivityFinisher owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ActivityFinisher other = owner;
        // Kind 0 refreshes the track info, and any other kind, not only 1, refreshes the play
        // button. The cast assumes owner.activity is an ArtistRadioPlayerActivity.
        switch (kind) {
            case 0 :{
                ArtistRadioPlayerActivity act = (ArtistRadioPlayerActivity) other.activity;
                act.updateTrackInfo();
                break;
            }
            default : {
                ArtistRadioPlayerActivity act = (ArtistRadioPlayerActivity) other.activity;
                act.updatePlayButton();
                break;
            }
        }
    }
}
