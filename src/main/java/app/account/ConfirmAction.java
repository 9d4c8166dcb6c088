/*
 * Runs when the user confirms deleting a playlist in MyPlaylistsFragment. onDone stops if the
 * fragment is unavailable, then reuses or lazily creates the fragment's progress dialog and shows
 * it. It takes the serial of the Video at position in fragment.playlists as the playlist id and
 * posts it with ApiRequest's client. PlaylistDeleteCallback receives the fragment, the id and the
 * position to finish the work.
 */
package app.account;

import app.model.Video;
import app.telrorex.misc.ApiRequest;
import app.trackmenu.DoneCallback;
import app.util.AppUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import urls.UrlBuilder;

/**
 * The delete-playlist question's "yes" (PlaylistEditListener): shows the progress dialog and asks
 * the server to delete the playlist at position; PlaylistDeleteCallback handles the reply.
 */
public final class ConfirmAction implements DoneCallback {
    public final int position;
    public final int kind;
    public final MyPlaylistsFragment fragment;

    public ConfirmAction(int position, int kind, MyPlaylistsFragment fragment) {
        this.position = position;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onDone() {
        if (AppUtils.isUnavailable(fragment)) {
            return;
        }
        if (fragment.dialog == null) {
            fragment.dialog = AppUtils.createProgressDialog(fragment.getContext());
        }
        fragment.dialog.show();
        // position must still index fragment.playlists and the item there must be a Video,
        // otherwise get or the cast throws.
        int playlistId = ((Video) fragment.playlists.get(position)).serial;
        FormBody body = new FormBody.Builder().add("playlist_id", String.valueOf(playlistId)).build();
        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_delete_playlist.php");
        OkHttpClient client = (OkHttpClient) new ApiRequest(false, false).target;
        client.newCall(UrlBuilder.createRequest(url, body).build())
                .enqueue(new PlaylistDeleteCallback(fragment, playlistId, position));
    }
}
