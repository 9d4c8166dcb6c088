/*
 * Starts the network request for a MoreSongsDialog's extra songs, posted by FlipperClickListener
 * after its delay. Mode 0 uses the similar-songs endpoint and any other mode the related-songs
 * endpoint, each switching to the account variant when MTApp.isSessionValid is true. The track
 * number goes through putAndEncode into the is_in parameter, and SongsLoadCallback handles the
 * response with a JsonResponseParser.
 */
package app.trackmenu;

import android.widget.ViewFlipper;

import com.rallenex.telrorex.MTApp;

import app.account.JsonResponseParser;
import app.telrorex.misc.ApiRequest;
import urls.UrlBuilder;

import java.util.HashMap;

public final class SimilarSongsLoader implements Runnable {
    public final int __fieldLevelUsage;
    public final MoreSongsDialog owner;

    public SimilarSongsLoader(MoreSongsDialog dialog, int i) {
        __fieldLevelUsage = i;
        owner = dialog;
    }

    @Override
    public final void run() {
        switch (__fieldLevelUsage) {
            case 0:
                MoreSongsDialog dialog = owner;
                // Only this branch sets the busy flag and non-cancelable state again;
                // FlipperClickListener has already set both before posting.
                dialog.busy = true;
                dialog.setCancelable(false);

                String url = MTApp.isSessionValid ? UrlBuilder.buildUrl(new StringBuilder(), "account_more_similar_songs.php") : UrlBuilder.buildUrl(new StringBuilder(), "more_similar_songs.php");
                HashMap<String, String> params = new HashMap<>();
                params.put("is_in", app.account3.ApiRequest.putAndEncode(dialog.trackModel.number, 0, "track_id", "is_in", params));
                // Callback code is 1 here and 0 in the other branch, so a click with code 0 leads
                // to loader mode 1 and callback 0, and a click with code 1 to loader mode 0 and
                // callback 1.
                new ApiRequest(true, MTApp.isSessionValid)
                        .buildUrl(url, params)
                        .enqueue(new SongsLoadCallback(dialog, new JsonResponseParser(1), 1));
                break;
            default:
                String url2 = MTApp.isSessionValid ? UrlBuilder.buildUrl(new StringBuilder(), "account_more_related_songs.php") : UrlBuilder.buildUrl(new StringBuilder(), "more_related_songs.php");
                HashMap<String, String> params2 = new HashMap<>();
                MoreSongsDialog dialog2 = owner;
                params2.put("is_in", app.account3.ApiRequest.putAndEncode(dialog2.trackModel.number, 0, "track_id", "is_in", params2));
                new ApiRequest(true, MTApp.isSessionValid)
                        .buildUrl(url2, params2)
                        .enqueue(new SongsLoadCallback(dialog2, new JsonResponseParser(1), 0));
                break;
        }
    }
}
