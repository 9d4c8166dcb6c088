/*
 * Receives player callbacks for the MusicService and passes them on to the UI. State changes and
 * is-playing changes loop over the PlayerController listeners and post a runnable to each
 * listener's activity through runOnUiThread, choosing the activity class and the runnable by
 * listener.type. Discontinuities go to analytics. Item changes refresh the controller and then
 * either post a ShuffleEvent or update the media notification.
 */
package playback;

import player.PlayerController;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.playback.MusicService;
import com.rallenex.telrorex.playback.activities.ArtistRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.LyricsViewActivity;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;
import com.rallenex.telrorex.playback.activities.StationRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import app.callbacks2.ActivityFinisher;
import app.callbacks2.MinimizeRunnable;

import org.greenrobot.eventbus.EventBus;

import app.account.SwitchRunnable;
import app.util.AppUtils;

import events.ShuffleEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.media3.session.MediaSession;

import app.tasks.ArtistRadioRunnable;
import app.tasks.GenericTask;
import app.tasks.PlaybackViewTask;
import app.tasks.SongPlayerRunnable;
import app.tasks.StationRadioRunnable;

import analytics.EventTracker;


public final class PlaybackEventDispatcher implements Player.Listener {

    /**
     * Used to look up the PlayerController in each callback and, on item changes, to reach its
     * player and session.
     */
    public final MusicService service;

    @Override
    public final void onPlaybackStateChanged(int state) {
        // Type 0 gets nothing for state changes. Each other type casts its activity to the class
        // paired with that type, so a listener whose activity has another class throws
        // ClassCastException. Unknown types fall to the default and are treated as
        // TrackPlayerActivity.
        for (ActivityFinisher listener : PlayerController.getInstance(service).listeners) {
            switch (listener.type) {
                case 0:
                    break;
                case 1:
                    ((ArtistRadioPlayerActivity)listener.activity).runOnUiThread(new SwitchRunnable(state,12,listener));
                    break;
                case 2:
                    ((LyricsViewActivity)listener.activity).runOnUiThread(new SwitchRunnable(state,13,listener));
                    break;
                case 3:
                    ((SongPlayerActivity)listener.activity).runOnUiThread(new SwitchRunnable(state,15,listener));
                    break;
                case 4:
                    ((StationRadioPlayerActivity)listener.activity).runOnUiThread(new SwitchRunnable(state,16,listener));
                    break;
                default:
                    ((TrackPlayerActivity)listener.activity).runOnUiThread(new PlaybackViewTask(listener,state,2));
                    break;
            }
        }
    }

    @Override
    public final void onPositionDiscontinuity(int position) {
        // The int is passed unchanged to EventTracker.recordPlaybackState.
        EventTracker.recordPlaybackState(position);
    }

    @Override
    public final void onIsPlayingChanged(boolean pause) {
        // Unlike state changes, type 0 is handled here, and a MinimizeRunnable is posted to
        // MainActivity.
        for (ActivityFinisher listener : PlayerController.getInstance(service).listeners) {
            switch (listener.type) {
                case 0:
                    ((MainActivity)listener.activity).runOnUiThread(new MinimizeRunnable(listener,1));
                    break;
                case 1:
                    ((ArtistRadioPlayerActivity)listener.activity).runOnUiThread(new ArtistRadioRunnable(listener,1));
                    break;
                case 2:
                    ((LyricsViewActivity)listener.activity).runOnUiThread(new PlayPauseIconRunnable(listener));
                    break;
                case 3:
                    ((SongPlayerActivity)listener.activity).runOnUiThread(new SongPlayerRunnable(listener,1));
                    break;
                case 4:
                    ((StationRadioPlayerActivity)listener.activity).runOnUiThread(new StationRadioRunnable(listener,1));
                    break;
                default:
                    ((TrackPlayerActivity)listener.activity).runOnUiThread(new GenericTask(0, listener));
                    break;
            }
        }
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        PlayerController controller = PlayerController.getInstance(service);
        // The duration is re-read on every item change before refresh().
        controller.duration = service.currentPlayer.getDuration();
        controller.refresh();
        // Without elapsed play time the method stops after the refresh, with no event and no
        // notification update.
        if (AppUtils.hasElapsedPlayTime()) {
            EventBus bus = EventBus.getDefault();
            // Post a ShuffleEvent only if something is subscribed to it; otherwise update the session.
            // At most one ShuffleEvent is posted, and the return skips the session update.
            if (bus.hasSubscriberForEvent(ShuffleEvent.class)) {
                bus.post(new ShuffleEvent());
                return;
            }

            MediaSession mediaSession = service.sessionController;
            // With no session nothing is updated. Otherwise the notification is given the session
            // and whether playback is ongoing.
            if (mediaSession != null)
                service.onUpdateNotification(mediaSession, service.isPlaybackOngoing());
        }
    }

    public PlaybackEventDispatcher(MusicService service) {
        this.service = service;
    }
}
