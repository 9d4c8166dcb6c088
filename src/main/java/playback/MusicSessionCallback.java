/*
 * Customizes how MusicService's media session treats its controllers. On connection it adds one
 * custom command to the default set. That command tears down playback and the service. Added items
 * get their stream URI back from their request metadata. It pairs with PlayerController, which
 * builds items that carry the URI in two places and connects the controller; the Exit path calls
 * back into that same singleton. Every answer is an already-completed future.
 */
package playback;

import android.net.Uri;
import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;
import androidx.media3.session.SessionResult;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.rallenex.telrorex.playback.MusicService;

import java.util.ArrayList;
import java.util.List;

import player.PlayerController;

/**
 * MusicService's session callback: lets controllers (the notification among them) send the Exit
 * button's command, and gives the media items that PlayerController sends their stream URI.
 */
public final class MusicSessionCallback implements MediaSession.Callback {

    /** The custom command of the notification's Exit button (see MusicService.onCreate). */
    public static final String EXIT_BUTTON = "EXIT_BUTTON";

    public final MusicService service;

    public MusicSessionCallback(MusicService service) {
        this.service = service;
    }

    /** Accepts every controller with the default commands plus EXIT_BUTTON. */
    @Override
    public MediaSession.ConnectionResult onConnect(MediaSession session, MediaSession.ControllerInfo controller) {
        // Starts from the library default, so its command sets are extended rather than replaced;
        // a rejected controller is returned as it is.
        MediaSession.ConnectionResult result = MediaSession.Callback.super.onConnect(session, controller);
        if (!result.isAccepted) {
            return result;
        }
        // A custom command must be among the available session commands, or the session refuses
        // it, so this entry is what lets the Exit button work.
        SessionCommands commands = result.availableSessionCommands.buildUpon()
                .add(new SessionCommand(EXIT_BUTTON, Bundle.EMPTY))
                .build();
        // A new accepted result carries the extended session commands and the default player
        // commands unchanged.
        return new MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(commands)
                .setAvailablePlayerCommands(result.availablePlayerCommands)
                .build();
    }

    /**
     * Exit stops the player, empties the queue and closes the player screens
     * (PlayerController.release, which also lets the service unbind), then stops the service.
     */
    @Override
    public ListenableFuture<SessionResult> onCustomCommand(MediaSession session, MediaSession.ControllerInfo controller,
            SessionCommand customCommand, Bundle args) {
        // Any other custom action gets the default handling.
        if (!EXIT_BUTTON.equals(customCommand.customAction)) {
            return MediaSession.Callback.super.onCustomCommand(session, controller, customCommand, args);
        }
        // stop and clearMediaItems leave the player idle and empty before the shared controller is
        // released, so nothing resumes in between.
        Player player = session.getPlayer();
        player.stop();
        player.clearMediaItems();
        // release does its work through onMain, so if this callback runs off the main thread, the
        // disconnect can happen after stopSelf returns.
        PlayerController.getInstance(service).release();
        service.stopSelf();
        // Success is reported at once, because nothing asynchronous is left to wait for.
        return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_SUCCESS));
    }

    /**
     * A controller's items reach the session without their URI, so each one is rebuilt with the
     * URI it carries in requestMetadata.mediaUri. Items that have a URI already, or carry none,
     * are kept as they are.
     */
    @Override
    public ListenableFuture<List<MediaItem>> onAddMediaItems(MediaSession session, MediaSession.ControllerInfo controller,
            List<MediaItem> mediaItems) {
        // Sized to the input; the output keeps the same order and one entry per input item.
        List<MediaItem> resolved = new ArrayList<>(mediaItems.size());
        for (MediaItem item : mediaItems) {
            Uri uri = item.requestMetadata.mediaUri;
            // localConfiguration is null when an item has no URI set. Example: an item from
            // PlayerController that arrives with localConfiguration null and mediaUri set is
            // rebuilt through setUri(mediaUri).
            if (item.localConfiguration == null && uri != null) {
                // buildUpon keeps the media id (the queue index) and the metadata, so only the URI
                // changes.
                resolved.add(item.buildUpon().setUri(uri).build());
            } else {
                resolved.add(item);
            }
        }
        return Futures.immediateFuture(resolved);
    }
}
