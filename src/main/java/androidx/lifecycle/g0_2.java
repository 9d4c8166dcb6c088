/*
 * Runs one of several deferred actions, chosen by the code in w, against the object in x. Some
 * codes only refresh a list adapter. Others build an HTTP request and enqueue it asynchronously,
 * handing the fragment or dialog to the callback that receives the response. The dialog-driven
 * requests are sent only while that dialog is still showing. The remaining codes act on an
 * activity: showing an error toast, clearing caches after a settings action, or leaving the start
 * screen for the main screen.
 */
package androidx.lifecycle;

import android.app.Dialog;
import android.widget.Toast;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.DownloaderActivity;
import com.rallenex.telrorex.activities.SettingsActivity;
import com.rallenex.telrorex.activities.StartActivity;

import app.account.FollowedArtistsFragment;
import app.account.FollowedPlaylistsFragment;
import app.account.JsonResponseParser;
import app.account.LikedSongsFragment;
import app.adapter.AdapterSearchFilter;
import app.adapter.CellAdapter;
import app.adapter.DownloadAdapter;
import app.adapter.SelectableItemHolder;
import app.adapter.TrackListAdapter;
import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.MultiHandler;
import app.callbacks.ResponseCallback;
import app.trackmenu.LoadingDialog;
import app.trackmenu.ShuffleLoadingDialog;
import app.callbacks2.LanguageSwitchListener;
import app.callbacks2.ResultDispatcher;
import network.TokenInterceptor;
import loaders.ContentLoader;
import app.account2.DevicesRequestCallback;
import app.account2.SignOutEverywhereFragment;
import urls.UrlBuilder;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Each run dispatches on w and casts x to the type that case expects, so w and x must be paired
 * correctly when constructed; a mismatched pair throws ClassCastException on run. A w without a
 * case does nothing.
 */
public final class g0_2 implements Runnable {
    /**
     * Action code read by run; the codes handled are 1, 2, 3, 10, 12, 13, 14, 17, 18, 19, 21 and
     * 24 through 27.
     */
    public final int w;
    /**
     * Target of the action; for code 13 it is a MultiHandler whose target is the SettingsActivity,
     * and for code 19 an AdapterSearchFilter whose source is the TrackListAdapter.
     */
    public final Object x;

    public g0_2(int i2, Object obj) {
        this.w = i2;
        this.x = obj;
    }

    /**
     * Every case returns right after its action, so no case falls through into the next.
     */
    public final void run() {
        int i2 = this.w;
        switch (i2) {
            case 1:
                ((FollowedArtistsFragment) this.x).artistsItemsAdapter.notifyItemRangeInserted(0, 1);
                return;
            case 2:
                ((FollowedPlaylistsFragment) this.x).playlistAdapter.notifyItemRangeInserted(0, 1);
                return;
            case 3:
                ((LikedSongsFragment) this.x).songsAdapterListener.notifyItemRangeInserted(0, 1);
                return;
            case 10:
                SignOutEverywhereFragment signOutEverywhereFragment = (SignOutEverywhereFragment) this.x;
                // Every run builds a new client: 30-second connect, write and read timeouts, no
                // retry on connection failure, and a token interceptor. Nothing here keeps or
                // reuses it.
                String appendPage = UrlBuilder.buildUrl(new StringBuilder(), "account_sign_out_everywhere.php");
                // The two empty lists are the field names and values of the form body, so the
                // request is sent with no form fields.
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
                clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
                clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
                clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
                clientBuilder.retryOnConnectionFailure(false);
                clientBuilder.cache(ApiRequest.openNetworkCache());
                clientBuilder.addInterceptor(new TokenInterceptor(false));
                // A fresh connection pool means this client shares no connections with other
                // clients.
                clientBuilder.connectionPool(new okhttp3.ConnectionPool());
                okhttp3.OkHttpClient httpClient = clientBuilder.build();
                okhttp3.Request.Builder editProfileBinding = UrlBuilder.createRequest(appendPage, new okhttp3.FormBody(arrayList, arrayList2));
                // The call is asynchronous, so run returns before any response;
                // DevicesRequestCallback in mode 1 receives the fragment when it completes.
                httpClient.newCall(editProfileBinding.build()).enqueue(new DevicesRequestCallback(signOutEverywhereFragment, 1));
                return;
            case 12:
                AppUtils.showToast(((DownloaderActivity) this.x).getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
                return;
            case 13:
                SettingsActivity settingsActivity = (SettingsActivity) ((MultiHandler) this.x).target;
                Dialog dialog = settingsActivity.dialog;
                // The settings dialog may not exist, so it is cancelled only if present.
                if (dialog != null) {
                    dialog.cancel();
                }
                ContentLoader trackTask = new ContentLoader(23, settingsActivity, new LanguageSwitchListener(settingsActivity));
                // The loader runs on its own new thread, so the toast and memory clear below
                // happen without waiting for it to finish.
                new Thread(trackTask).start();
                AppUtils.showToast(settingsActivity.getString(R.string.cache_cleared_successfully), 0);
                // Glide only allows clearMemory on the main thread, so this case must be posted
                // there.
                com.bumptech.glide.Glide.get(settingsActivity).clearMemory();
                return;
            case 14:
                StartActivity startActivity = (StartActivity) this.x;
                int i12 = StartActivity.DEFAULT_FLAG;
                // The main screen is started first and the start screen is then finished, so back
                // navigation does not return to it.
                StartActivity.startMainActivity(startActivity);
                startActivity.finish();
                return;
            case 17:
                ((DownloadAdapter) this.x).notifyDataSetChanged();
                return;
            case 18:
                ((CellAdapter) this.x).notifyDataSetChanged();
                return;
            case 19:
                ((TrackListAdapter) ((AdapterSearchFilter) this.x).source).notifyDataSetChanged();
                return;
            case 21:
                SelectableItemHolder selectableItemHolder = (SelectableItemHolder) this.x;
                // Refreshes only the row this holder is currently bound to, using its position at
                // the moment run executes.
                selectableItemHolder.adapter.notifyItemChanged(selectableItemHolder.getAdapterPosition());
                return;
            case 24:
                LoadingDialog loadingDialog = (LoadingDialog) this.x;
                // If the dialog was dismissed before this ran, no request is sent.
                if (loadingDialog.isShowing()) {
                    String appendPage2 = UrlBuilder.buildUrl(new StringBuilder(), "artist_radio.php");
                    HashMap hashMap = new HashMap();
                    // The helper fills hashMap with the request parameters from the dialog's type;
                    // its returned string goes into building the request.
                    String putAndEncode = app.account3.ApiRequest.putAndEncode(loadingDialog.dialogType, 0, "artist_id", "is_in", hashMap);
                    ApiRequest putAndCreateRequest = app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", putAndEncode, true, false);
                    // ResponseCallback in mode 14 receives the dialog when the response arrives.
                    putAndCreateRequest.buildUrl(appendPage2, hashMap).enqueue(new ResponseCallback(14, loadingDialog));
                    return;
                }
                return;
            case 25:
                ShuffleLoadingDialog shuffleLoadingDialog = (ShuffleLoadingDialog) this.x;
                if (shuffleLoadingDialog.isShowing()) {
                    String appendPage3 = UrlBuilder.buildUrl(new StringBuilder(), "account_followed_artists_shuffle.php");
                    HashMap hashMap2 = new HashMap();
                    // The stored int setting is sent as a decimal string, defaulting to "0"; a
                    // stored 1 is sent as "1".
                    hashMap2.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));
                    // ResultDispatcher mode 4 marks the followed-artists shuffle; case 26 is
                    // identical apart from its endpoint and mode 5.
                    new ApiRequest(true, true).buildUrl(appendPage3, hashMap2).enqueue(new ResultDispatcher(shuffleLoadingDialog, new JsonResponseParser(1), 4));
                    return;
                }
                return;
            case 26:
                ShuffleLoadingDialog shuffleLoadingDialog2 = (ShuffleLoadingDialog) this.x;
                if (shuffleLoadingDialog2.isShowing()) {
                    String appendPage4 = UrlBuilder.buildUrl(new StringBuilder(), "account_liked_songs_shuffle.php");
                    HashMap hashMap3 = new HashMap();
                    hashMap3.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));
                    new ApiRequest(true, true).buildUrl(appendPage4, hashMap3).enqueue(new ResultDispatcher(shuffleLoadingDialog2, new JsonResponseParser(1), 5));
                    return;
                }
                return;
            case 27:
                LoadingDialog loadingDialog2 = (LoadingDialog) this.x;
                if (loadingDialog2.isShowing()) {
                    // The session flag selects the account endpoint or the public one, and the
                    // same flag is the second ApiRequest argument below.
                    String appendPage5 = UrlBuilder.buildUrl(new StringBuilder(), MTApp.isSessionValid ? "account_playlist_shuffle.php" : "playlist_shuffle.php");
                    HashMap hashMap4 = new HashMap();
                    String putAndEncode2 = app.account3.ApiRequest.putAndEncode(loadingDialog2.dialogType, 0, "playlist_id", "is_in", hashMap4);
                    // Unlike case 24, the helper's returned string is stored directly under
                    // "is_in" in the parameter map.
                    hashMap4.put("is_in", putAndEncode2);
                    new ApiRequest(true, MTApp.isSessionValid).buildUrl(appendPage5, hashMap4).enqueue(new ResultDispatcher(loadingDialog2, new JsonResponseParser(1), 7));
                    return;
                }
                return;
        }
    }
}
