/*
 * Plays the songs found on the device once the library fragment has loaded them, turning each one
 * into a player queue item. execute asks the fragment to fetch its library; when the songs arrive,
 * an empty result shows a dialog, and otherwise toPlaylist builds the queue and PlayerController
 * starts playback from index 0 with SongPlayerActivity.
 */
package app.account;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;

import app.ui.widgets.Action;
import app.callbacks.AppDialog;
import listeners.SongsLoadListener;
import app.model.Thumbnail;
import playback.PlayableItem;
import player.PlayerController;

import java.util.ArrayList;

public final class SongsListener implements SongsLoadListener, Action {

    public final AccountLibraryFragment fragment;

    public SongsListener(AccountLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.fetchLibrary();
    }

    //songs loaded
    @Override
    public void onSongsLoaded(ArrayList songs) {
        // An empty list opens the "no songs found" dialog and does not start the player.
        if (songs.isEmpty()) {
            new AppDialog(R.drawable.icon_question_for_dialog, fragment.getContext(), fragment.getString(R.string.no_songs_found_at_this_time)).show();
        } else {
            //playlist
            ArrayList<PlayableItem> playlist = toPlaylist(songs);

            //set playlist and start playback
            PlayerController.getInstance(fragment.getContext()).play(fragment.getContext(), 4, playlist, 0, SongPlayerActivity.class);
        }
    }

    /** The player's queue for device songs (Thumbnails), as the library and the song player's launcher play them. */
    public static ArrayList<PlayableItem> toPlaylist(ArrayList songs) {
        ArrayList<PlayableItem> playlist = new ArrayList<>();
        // Each element is cast to Thumbnail, so any other element type throws a
        // ClassCastException.
        for (Object song : songs) {
            PlayableItem item = new PlayableItem();
            // Kind 4 (local songs) matches the source type 4 passed to play.
            item.kind = 4;
            Thumbnail t = (Thumbnail) song;
            // The song's timestamp serves as the item's uid, and the Thumbnail itself is kept as
            // data.
            item.uid = t.timestamp;
            item.title = t.name;
            item.mime = t.mimeType;
            item.subtitle = "";
            item.uri = t.uri;
            item.data = t;
            playlist.add(item);
        }
        return playlist;
    }
}
