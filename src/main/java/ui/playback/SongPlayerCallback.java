/*
 * Carries only a reference to its SongPlayerActivity, which the list uses to reach that screen's
 * player.
 */
package ui.playback;

import com.rallenex.telrorex.playback.activities.SongPlayerActivity;

/**
 * The song list's link back to its player screen (SongAdapter.listener): a tapped row seeks that
 * screen's player to the song.
 */
public final class SongPlayerCallback {

    public final SongPlayerActivity activity;

    public SongPlayerCallback(SongPlayerActivity activity) {
        this.activity = activity;
    }
}
