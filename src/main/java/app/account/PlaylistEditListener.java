/*
 * Acts on the edit or delete item chosen from a playlist's menu, and applies a rename to the row
 * at the same index.
 */
package app.account;

import com.rallenex.telrorex.R;

import app.callbacks.AppDialog;
import app.callbacks.EditPlaylistDialog;
import app.model.Video;
import app.telrorex.misc.ApiRequest;
import app.trackmenu.SelectionListener;

public final class PlaylistEditListener implements SelectionListener {

    public final MyPlaylistsFragment fragment;
    public final int playlistIndex;

    public PlaylistEditListener(MyPlaylistsFragment fragment, int playlistIndex) {
        this.fragment = fragment;
        this.playlistIndex = playlistIndex;
    }

    @Override
    public void onSelected(int menuItem) {

        // Any other menu item id is ignored.
        if (menuItem == R.id.itemEditPlaylist) {

            // The edit dialog gets the playlist's serial and current title, plus another listener
            // for the same row.
            EditPlaylistDialog dialog = new EditPlaylistDialog(fragment.requireContext(),
                    ((Video) fragment.playlists.get(playlistIndex)).serial,
                    ((Video) fragment.playlists.get(playlistIndex)).title,
                    new PlaylistEditListener(fragment, playlistIndex));
            dialog.show();

        } else if (menuItem == R.id.itemDeletePlaylist) {

            // Delete only asks for confirmation here; ConfirmAction receives the index and the
            // fragment.
            AppDialog dialog = new AppDialog(fragment.requireContext(),
                    R.drawable.icon_delete_for_dialog,
                    fragment.getString(R.string.delete_playlist_question),
                    new ConfirmAction(playlistIndex, 1, fragment));
            dialog.show();
        }

    }

    /**
     * Invalidates the list caches and the per-playlist caches for the serial, then sets both title
     * and description to the new text and redraws only that row.
     */
    public void onPlaylistRenamed(String playlistTitle, int playlistSerial) {

        ApiRequest.removeCachedEntries("account_my_playlists_info.php", "");
        ApiRequest.removeCachedEntries("account_my_playlists.php", "");

        ApiRequest.removeCachedEntries("account_playlist_info.php",
                "playlist_id=" + playlistSerial);
        ApiRequest.removeCachedEntries("account_playlist_data.php",
                "playlist_id=" + playlistSerial);

        ((Video) fragment.playlists.get(playlistIndex)).title = playlistTitle;
        ((Video) fragment.playlists.get(playlistIndex)).description = playlistTitle;

        fragment.playlistAdapter.notifyItemChanged(playlistIndex);
    }
}
