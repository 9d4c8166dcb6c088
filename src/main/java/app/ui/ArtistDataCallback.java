/*
 * Handles string responses for two artist requests. With kind 0 it parses the artist detail JSON
 * into a Genre, stores it on the fragment, binds it and then sends a follow-up artist data
 * request. A response that cannot be parsed falls back to loadData, the same path as a failed
 * request. Any other kind reads a boolean "result" and passes it to refreshArtist, passing false
 * on errors or bad JSON.
 */
package app.ui;

import android.util.Log;

import com.rallenex.telrorex.MTApp;

import app.account.JsonResponseParser;
import app.callbacks2.ResultDispatcher;
import app.model.Genre;
import app.telrorex.misc.ApiRequest;
import urls.UrlBuilder;
import requests.StringCallback;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ArtistDataCallback extends StringCallback {
    public final int kind;
    public final ArtistFragment owner;

    public ArtistDataCallback(ArtistFragment owner, int kind) {
        super(5);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onError() {
        switch (kind) {
            case 0:
                // A failed detail request shows the error view through loadData.
                owner.loadData();

                break;
            default:
                ArtistFragment fragment = owner;

                // Nothing is refreshed once AppUtils.isUnavailable reports the fragment as
                // unavailable.
                if (!AppUtils.isUnavailable(fragment)) {
                    ArtistFragment.refreshArtist(fragment, false);
                }
        }
    }

    @Override
    public final void onResponse(String response) {
        switch (kind) {
            case 0:
                ArtistFragment fragment = owner;

                if (!AppUtils.isUnavailable(fragment)) {
                    // artist2 stays null unless every field parses, so a partly read response
                    // never reaches the fragment.
                    Genre artist2 = null;

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        Genre artist = new Genre();
                        // getInt and getString throw JSONException on a missing or mistyped key,
                        // so all eight keys are required.
                        artist.code = jsonObject.getInt("artist_id");
                        artist.label = jsonObject.getString("artist_name");
                        artist.shortName = jsonObject.getString("artist_name_fa");

                        artist.colorHex = jsonObject.getString("artist_wallpaper");

                        // Counters are stored in the Genre fields as they stand: followers in
                        // sortOrder, is_following in count, total_plays in maxItems, total_likes
                        // in minItems.
                        artist.sortOrder = jsonObject.getInt("followers");
                        artist.count = jsonObject.getInt("is_following");
                        artist.maxItems = jsonObject.getInt("total_plays");
                        artist.minItems = jsonObject.getInt("total_likes");

                        artist2 = artist;

                    } catch (JSONException exception) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", exception);
                    }

                    // Assigned even when null, which clears any artist stored by an earlier
                    // response.
                    fragment.artist = artist2;

                    if (artist2 != null) {
                        fragment.bindArtistInfo();
                        // Without an attached context the follow-up request is skipped after
                        // binding.
                        if (fragment.getContext() != null) {
                            // A valid session selects the account endpoint, and the same flag goes
                            // into the request constructor.
                            String url = MTApp.isSessionValid ? UrlBuilder.buildUrl(new StringBuilder(), "account_artist_data.php") : UrlBuilder.buildUrl(new StringBuilder(), "artist_data.php");

                            HashMap params = new HashMap<>();
                            // putAndEncode fills the params map using the artist id, and its
                            // return value is stored under "is_in".
                            params.put("is_in", app.account3.ApiRequest.putAndEncode(fragment.artistId, 0, "artist_id", "is_in", params));

                            new ApiRequest(true, MTApp.isSessionValid)
                                    .buildUrl(url, params)
                                    .enqueue(new ResultDispatcher(fragment, new JsonResponseParser(10), 12));

                            return;
                        }
                    } else {
                        // A null artist takes the same loadData path as a network error.
                        fragment.loadData();
                    }
                }

                break;
            default:
                ArtistFragment artistFragment = owner;

                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or non-boolean "result" throws and is reported as false below.
                    boolean b1 = object.getBoolean("result");
                    ArtistFragment.refreshArtist(artistFragment, b1);
                } catch (JSONException e2) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e2);
                    ArtistFragment.refreshArtist(artistFragment, false);
                }
        }
    }
}
