/*
 * A string callback with two kinds of reply chosen by mode. Mode 0 takes the playlist info: it
 * parses it into the fragment's viewModel, binds the header, and then chains the request for the
 * track data to a PagingLoadCallback. Any other mode takes the reply to a track removal: it reads
 * "result", closes the progress dialog, and on success removes the selected rows, lowers the shown
 * count, posts a TracksDeletedFromPlaylistEvent and drops cached responses for this playlist and
 * the playlist lists. Failures in removal mode close the dialog and show a toast.
 */
package app.account;

import org.greenrobot.eventbus.EventBus;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.rallenex.telrorex.R;

import events.TracksDeletedFromPlaylistEvent;
import app.telrorex.misc.ApiRequest;
import app.parser.JsonParsers;
import app.util.AppUtils;
import urls.UrlBuilder;
import requests.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaylistResponseHandler extends StringCallback {
    public final int mode;
    public final AccountPlaylistFragment fragment;

    public PlaylistResponseHandler(AccountPlaylistFragment accountPlaylistFragment, int i) {
        super(5);
        this.mode = i;
        this.fragment = accountPlaylistFragment;
    }

    /**
     * In mode 0 a failure goes to the fragment's showLoading(); in the other modes it is skipped
     * when the fragment is unavailable, and otherwise the dialog is cancelled and a toast is
     * shown.
     */
    @Override
    public final void onError() {
        int mode = this.mode;
        AccountPlaylistFragment accountPlaylistFragment = this.fragment;
        switch (mode) {
            case 0:
                accountPlaylistFragment.showLoading();
                return;
            default:
                if (AppUtils.isUnavailable(accountPlaylistFragment)) {
                    return;
                }
                Dialog dialog = accountPlaylistFragment.dialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                AppUtils.showToast(accountPlaylistFragment.getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
                return;
        }
    }

    @Override
    public final void onResponse(String response) {
        int mode = this.mode;
        AccountPlaylistFragment accountPlaylistFragment = this.fragment;
        switch (mode) {
            case 0:
                if (!AppUtils.isUnavailable(accountPlaylistFragment)) {
                    // A parse that returns null calls showLoading() instead of binding the header.
                    accountPlaylistFragment.viewModel = JsonParsers.parsePlaylistDetail(response);
                    if (accountPlaylistFragment.viewModel != null) {
                        accountPlaylistFragment.bindHeader();
                    } else {
                        accountPlaylistFragment.showLoading();
                    }
                }
                // The track data request is sent after the availability check, whether or not the
                // header was bound.
                String absoluteUrl = UrlBuilder.buildUrl(new StringBuilder(), "account_playlist_data.php");
                HashMap params = new HashMap();
                params.put("playlist_id", String.valueOf(accountPlaylistFragment.playlistId));
                // sort_id comes from sortOrder, which PlaylistMenuListener.accept() sets from the
                // saved choice.
                params.put("sort_id", String.valueOf(accountPlaylistFragment.sortOrder));
                app.account3.ApiRequest.putAndCreateRequest(params, "is_in", app.account3.ApiRequest.putAndEncode(accountPlaylistFragment.loadedTracks, 0, "page", "is_in", params), true, true)
                        .buildUrl(absoluteUrl, params).enqueue(new PagingLoadCallback(accountPlaylistFragment, new JsonResponseParser(1), 0));
                return;
            default:
                if (AppUtils.isUnavailable(accountPlaylistFragment)) {
                    return;
                }
                try {
                    // If "result" is missing or not a boolean, getBoolean throws before the dialog
                    // is cancelled, and the catch below only logs.
                    boolean result = new JSONObject(response).getBoolean("result");
                    Dialog dialog = accountPlaylistFragment.dialog;
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    if (result) {
                        ArrayList selectedPositions = accountPlaylistFragment.tracksAdapter.selectedPositions;
                        // The sort runs in place on the adapter's own selectedPositions list.
                        selectedPositions.sort(Collections.reverseOrder());
                        // The count falls by the number of selected rows: 20 tracks with 3
                        // selected shows 17 in artistText.
                        accountPlaylistFragment.viewModel.width = accountPlaylistFragment.viewModel.width - selectedPositions.size();
                        accountPlaylistFragment.binding.artistText.setText(AppUtils.formatCount(accountPlaylistFragment.viewModel.width));
                        // The event carries the same count, so MyPlaylistsFragment subtracts the
                        // same number from its copy of this playlist.
                        TracksDeletedFromPlaylistEvent deletedEvent = new TracksDeletedFromPlaylistEvent(accountPlaylistFragment.viewModel, selectedPositions.size());
                        EventBus.getDefault().post(deletedEvent);
                        // Dropping these cached entries makes the next load of this playlist and
                        // of the playlist lists go to the server.
                        ApiRequest.removeCachedEntries("account_playlist_info.php", "playlist_id=" + accountPlaylistFragment.playlistId);
                        ApiRequest.removeCachedEntries("account_playlist_data.php", "playlist_id=" + accountPlaylistFragment.playlistId);
                        ApiRequest.removeCachedEntries("account_my_playlists_info.php", "");
                        ApiRequest.removeCachedEntries("account_my_playlists.php", "");
                        if (accountPlaylistFragment.tracksAdapter != null) {
                            // Positions are sorted descending so earlier removals don't shift later ones.
                            Iterator it = selectedPositions.iterator();
                            while (it.hasNext()) {
                                int position = ((Integer) it.next()).intValue();
                                // The value is unboxed to int so that remove() deletes by index,
                                // not by matching an Integer element.
                                accountPlaylistFragment.tracks.remove(position);
                            }
                            accountPlaylistFragment.binding.controlsLayout.setVisibility(View.GONE);
                            // A single full refresh after all removals, and the remove-songs
                            // controls are hidden.
                            accountPlaylistFragment.tracksAdapter.notifyDataSetChanged();
                        }
                    } else {
                        AppUtils.showToast(accountPlaylistFragment.getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException exception) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", exception);
                }
                return;
        }
    }
}
