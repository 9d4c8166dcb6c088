/*
 * Handles the server reply to deleting one playlist from MyPlaylistsFragment, using the playlist
 * id and row position fixed when the callback was built. On a true result it drops related caches,
 * lowers the count, removes the row and posts PlaylistDeletedEvent; on false it shows a toast.
 */
package app.account;

import android.util.Log;

import com.rallenex.telrorex.R;

import org.greenrobot.eventbus.EventBus;
import events.PlaylistDeletedEvent;
import requests.StringCallback;
import app.telrorex.misc.ApiRequest;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaylistDeleteCallback extends StringCallback {

    public final MyPlaylistsFragment fragment;
    public final int playlistId, position;

    public PlaylistDeleteCallback(MyPlaylistsFragment fragment, int playlistId, int position) {
        super(5);

        this.fragment = fragment;
        this.playlistId = playlistId;
        this.position = position;
    }

    @Override
    public final void onResponse(String response) {

        int position = this.position;
        int playlistId = this.playlistId;
        MyPlaylistsFragment fragment = this.fragment;

        try {

            JSONObject body = new JSONObject(response);
            // getBoolean throws JSONException when result is missing or not a boolean, which lands
            // in the catch that only logs.
            boolean result = body.getBoolean("result");

            // The dialog is cancelled for both true and false results.
            if (fragment.dialog != null) fragment.dialog.cancel();

            if (result) {

                ApiRequest.removeCachedEntries("account_my_playlists_info.php", "");
                ApiRequest.removeCachedEntries("account_my_playlists.php", "");
                ApiRequest.removeCachedEntries("account_library_info.php", "");
                // Per-playlist caches are matched by a query string, e.g. id 42 gives
                // playlist_id=42.
                ApiRequest.removeCachedEntries("account_playlist_info.php",
                        "playlist_id=" + playlistId);
                ApiRequest.removeCachedEntries("account_playlist_data.php",
                        "playlist_id=" + playlistId);

                // Keeps the count at zero or above.
                if (fragment.sortId > 0) {
                    fragment.sortId--;
                }

                if (!AppUtils.isUnavailable(fragment)) {
                    fragment.binding.countTextView.setText(
                            fragment.getString(R.string.count_playlists_placeholder,
                                    AppUtils.formatCount(fragment.sortId)));
                }

                // Removes by the position stored at construction, then tells the adapter that row
                // is gone.
                fragment.playlists.remove(position);
                fragment.playlistAdapter.notifyItemRemoved(position);

                PlaylistDeletedEvent event = new PlaylistDeletedEvent();
                EventBus.getDefault().post(event);

            } else if (!AppUtils.isUnavailable(fragment)) {
                AppUtils.showToast(fragment.getString(R.string.something_went_wrong_try_again),
                        0);
            }

        } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    @Override
    public final void onError() {
        MyPlaylistsFragment fragment = this.fragment;
        // On a failed request only the dialog is cancelled, and only while the fragment is
        // available.
        if (!AppUtils.isUnavailable(fragment)) {
            if (fragment.dialog != null) fragment.dialog.cancel();
        }
    }
}
