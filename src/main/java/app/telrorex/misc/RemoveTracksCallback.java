/*
 * Turns the confirmed removal into one form POST. It shows a progress dialog, maps the adapter's
 * selected positions to track numbers, builds a fresh OkHttp client and enqueues the request,
 * leaving the answer to PlaylistResponseHandler on OkHttp's threads.
 */
package app.telrorex.misc;

import app.account.AccountPlaylistFragment;
import app.account.PlaylistResponseHandler;
import app.trackmenu.DoneCallback;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import network.TokenInterceptor;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import urls.UrlBuilder;

/**
 * Confirmed "remove from playlist" dialog of AccountPlaylistFragment: posts the selected tracks'
 * ids to account_remove_tracks_from_playlist.php; the response goes to PlaylistResponseHandler.
 */
public final class RemoveTracksCallback implements DoneCallback {
    public final AccountPlaylistFragment target;

    public RemoveTracksCallback(AccountPlaylistFragment target) {
        this.target = target;
    }

    @Override
    public void onDone() {
        AccountPlaylistFragment accountPlaylistFragment = target;
        // A detached fragment has no context, so in that case no dialog appears and no request is
        // sent.
        if (accountPlaylistFragment.getContext() != null) {
            // The progress dialog is made once and reused on later removals.
            if (accountPlaylistFragment.dialog == null) {
                accountPlaylistFragment.dialog = AppUtils.createProgressDialog(accountPlaylistFragment.getContext());
            }
            accountPlaylistFragment.dialog.show();
            // Selected positions are handled from the highest down.
            ArrayList positions = accountPlaylistFragment.tracksAdapter.selectedPositions;
            // Descending order means removing entries by index later does not shift
            // positions not yet processed.
            positions.sort(Collections.reverseOrder());
            // Holds each selected row's Episode.number. For example, positions [2, 5, 0] sort to
            // [5, 2, 0] and give the numbers of rows 5, 2 and 0 in that order.
            ArrayList trackIds = new ArrayList<>();
            // The sort above works on the adapter's own list, so that list stays in descending
            // order afterwards.
            int size = positions.size();
            int i = 0;
            while (i < size) {
                Object position = positions.get(i);
                i++;
                // Each entry must be an Integer index within tracks, or the cast or get throws
                // before any request is made.
                int index = (Integer) position;
                trackIds.add(Integer.valueOf(((app.model.Episode) accountPlaylistFragment.tracks.get(index)).number));
            }
            String url = UrlBuilder.buildUrl(new StringBuilder(), "account_remove_tracks_from_playlist.php");
            FormBody.Builder form = new FormBody.Builder();
            form.add("playlist_id", String.valueOf(accountPlaylistFragment.playlistId));
            for (int j = 0; j < trackIds.size(); j++) {
                // Track ids are sent as track_ids[0], track_ids[1], ... in the same
                // descending-position order.
                form.add("track_ids[" + j + "]", String.valueOf(trackIds.get(j)));
            }
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            clientBuilder.connectTimeout(30L, unit);
            clientBuilder.readTimeout(30L, unit);
            clientBuilder.writeTimeout(30L, unit);
            // There is no automatic retry, so a dropped connection is not answered by sending the
            // removal a second time.
            clientBuilder.retryOnConnectionFailure(false);
            clientBuilder.cache(ApiRequest.openNetworkCache());
            TokenInterceptor interceptor = new TokenInterceptor(false);
            clientBuilder.addInterceptor(interceptor);
            clientBuilder.connectionPool(new okhttp3.ConnectionPool());
            OkHttpClient client = new OkHttpClient(clientBuilder);
            Request.Builder request = UrlBuilder.createRequest(url, form.build());
            Request call = request.build();
            // Nothing in this method hides the progress dialog again. The call's response or
            // failure goes to the handler built with the fragment and 1.
            client.newCall(call).enqueue(new PlaylistResponseHandler(accountPlaylistFragment, 1));
        }
    }
}
