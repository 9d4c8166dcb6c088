/*
 * Reacts to the ad player's state changes on behalf of AdPlayerActivity, reading and writing its
 * mediaPlayer and isPrepared fields directly. The ended state releases the player, returns
 * defaultResult and finishes the screen. The first ready state marks the activity prepared and
 * shows the duration. Every other state change, and every play/pause change while a player exists,
 * refreshes the playback controls.
 */
package adplayer;

import androidx.media3.common.Player;

import com.rallenex.telrorex.playerad.AdPlayerActivity;

/** Ad player events: shows the duration once the ad is ready, keeps the play/pause state current, and closes the screen when the ad ends. */
public final class PlayerEventListener implements Player.Listener {
    private final AdPlayerActivity activity;

    public PlayerEventListener(AdPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_ENDED) {
            // As the close button does.
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.release();
                // Clearing the field makes onIsPlayingChanged skip refreshing the controls for the
                // released player.
                activity.mediaPlayer = null;
            }
            activity.setResult(AdPlayerActivity.defaultResult);
            activity.finish();
            return;
        }
        // onCreate may have found the player ready already; updateDuration runs once either way.
        if (playbackState == Player.STATE_READY && !activity.isPrepared) {
            activity.isPrepared = true;
            activity.updateDuration();
        }
        activity.updatePlaybackUi();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (activity.mediaPlayer != null) {
            activity.updatePlaybackUi();
        }
    }
}
