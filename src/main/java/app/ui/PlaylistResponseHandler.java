/*
 * Handles string responses for a PlaylistFragment in two modes. Mode 0 parses the playlist
 * details, binds them, then requests the first page of tracks and hands that reply to
 * PlaylistPageLoadCallback in first-page mode. Any other mode reads a boolean "result" from a JSON
 * reply and passes it to PlaylistFragment.refresh. A parse failure or request error passes false,
 * or shows the load error in mode 0.
 */
package app.ui;

import android.util.Log;

import com.rallenex.telrorex.MTApp;

import app.account.JsonResponseParser;
import app.telrorex.misc.ApiRequest;
import requests.StringCallback;
import app.parser.JsonParsers;
import urls.UrlBuilder;
import app.util.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaylistResponseHandler extends StringCallback {
  // 0 loads the playlist details, any other value handles an action result.
  public final int mode;
  public final PlaylistFragment fragment;

  public PlaylistResponseHandler(PlaylistFragment fragment, int mode) {
    super(5);
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public void onResponse(String response) {
    switch (mode) {
      case 0:
        {
          if (!AppUtils.isUnavailable(this.fragment)) {
            // The parsed detail is stored on the fragment even when it is null, and a null result
            // shows the load error instead.
            if ((this.fragment.playlist = JsonParsers.parsePlaylistDetail(response)) != null) {
              this.fragment.bindPlaylistInfo();
              String url =
                      UrlBuilder.buildUrl(new StringBuilder(),
                      MTApp.isSessionValid ? "account_playlist_data.php" : "playlist_data.php");
              HashMap<String, String> params = new HashMap<>();
              params.put("playlist_id", String.valueOf(this.fragment.playlistId));
              // The sort order and page come from the fragment, so they must be set before the
              // details reply arrives.
              params.put("sort_id", String.valueOf(this.fragment.sortOrder));
              params.put("is_in", app.account3.ApiRequest.putAndEncode(this.fragment.currentPage, 0, "page", "is_in", params));
              new ApiRequest(true, MTApp.isSessionValid)
                      .buildUrl(url, params)
                      .enqueue(new PlaylistPageLoadCallback(this.fragment, new JsonResponseParser(1), 0));
            } else {
              this.fragment.showLoadError();
            }
          }
          return;
        }
      default:
        {
          try {
            // A reply without a boolean "result", or one that is not JSON, goes to the catch block
            // and counts as false.
            PlaylistFragment.refresh(this.fragment, new JSONObject(response).getBoolean("result"));
          } catch (JSONException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            PlaylistFragment.refresh(this.fragment, false);
          }
          return;
        }
    }
  }

  @Override
  public void onError() {
    switch (mode) {
      case 0:
        // Mode 0 shows the error without checking whether the fragment is still usable, unlike the
        // other mode below.
        this.fragment.showLoadError();
        return;
      default:
        if (!AppUtils.isUnavailable(this.fragment)) {
          PlaylistFragment.refresh(this.fragment, false);
        }
        return;
    }
  }
}
