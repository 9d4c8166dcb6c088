package listeners;

import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import app.util.AppUtils;

import java.util.ArrayList;

/** Listener of the player's MoreSongsDialog: plays the loaded songs, the current track first. */
public final class DialogClickListener {
    public final int kind;
    public final TrackPlayerActivity owner;

    public DialogClickListener(int kind, TrackPlayerActivity owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /** The list holds the dialog's own track at index 0, then the loaded songs. */
    public void onItemsLoaded(ArrayList items) {
        // SongsLoadCallback may report after the player screen is gone; nothing is played then.
        if (owner.isDestroyed()) {
            return;
        }
        // Passing true keeps the play-time check that every track list applies before playing.
        AppUtils.startPlayback(owner, 0, items, true);
    }
}
