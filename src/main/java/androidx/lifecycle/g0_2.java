package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.slider.Slider;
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
import app.adapter.ItemHeader;
import app.adapter.SelectableItemHolder;
import adapters.SimpleAdapter;
import app.adapter.TrackListAdapter;
import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.MultiHandler;
import app.callbacks.ResponseCallback;
import clicks.DialogClickListener;
import compat.LifecycleCallbacks;
import compat.RecreateHelper;
import connectivity.Defaults;
import connectivity.NetworkStateTask;
import controller.PlayerController;
import app.credential.CredentialExecutor;
import deferred.ActionRunner;
import deferred.DeferredAction;
import app.trackmenu.LoadingDialog;
import app.trackmenu.ShuffleLoadingDialog;
import dispatch.Dispatcher;
import drag.DragCallback;
import errors.LaunchFailureException;
import app.callbacks2.LanguageSwitchListener;
import app.callbacks2.ResultDispatcher;
import loader.ByteCounter;
import loader.NetworkLoader;
import loader.NetworkState;
import network.TokenInterceptor;
import params.RequestParams;
import player.VideoRenderer;
import runners.TrackTask;
import sheets.SideSheetTask;
import app.account2.DevicesRequestCallback;
import app.account2.SignOutEverywhereFragment;
import urls.UrlBuilder;
import app.util.AppUtils;
import video.VideoSurfaceHolder;
import workers.Cleaner;
import workers.CounterHolder;
import workers.TaskHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Each run dispatches on w and casts x to the type that case expects, so w and x must be paired
 * correctly when constructed; a mismatched pair throws ClassCastException on run. Any w outside 0
 * to 28 falls to the default case and treats x as a Slider.
 */
public final class g0_2 implements Runnable {
    public final int w;
    public final Object x;

    public g0_2(int i2, Object obj) {
        this.w = i2;
        this.x = obj;
    }

    public final void run() {
        int i2 = this.w;
        switch (i2) {
            case 0:
                ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) this.x;
                LifecycleRegistry lifecycleRegistry = processLifecycleOwner.registry;
                // Pause is sent only once no activity is resumed. Stop also needs pauseSent, so
                // ON_STOP is never dispatched before ON_PAUSE.
                if (processLifecycleOwner.resumedCounter == 0) {
                    processLifecycleOwner.pauseSent = true;
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (processLifecycleOwner.startedCounter == 0 && processLifecycleOwner.pauseSent) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    processLifecycleOwner.stopSent = true;
                    return;
                }
                return;
            case 1:
                ((FollowedArtistsFragment) this.x).artistsItemsAdapter.notifyItemRangeInserted(0, 1);
                return;
            case 2:
                ((FollowedPlaylistsFragment) this.x).playlistAdapter.notifyItemRangeInserted(0, 1);
                return;
            case 3:
                ((LikedSongsFragment) this.x).songsAdapterListener.a.d(0, 1);
                return;
            case 4:
                DeferredAction deferredAction = (DeferredAction) this.x;
                Runnable runnable = deferredAction.action;
                // The action runs at most once. It is cleared only after it returns, so an action
                // that throws stays set and would run again on the next post.
                if (runnable != null) {
                    runnable.run();
                    deferredAction.action = null;
                    return;
                }
                return;
            case 5:
                ActionRunner.run((ActionRunner) this.x);
                return;
            case 6:
                ((CredentialExecutor) this.x).getTask().setException(new LaunchFailureException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."));
                return;
            case 7:
                ((TaskHolder) this.x).handler.cancel();
                return;
            case 8:
                ((CounterHolder) this.x).count--;
                return;
            case 9:
                Cleaner.clean((Cleaner) this.x);
                return;
            case 10:
                SignOutEverywhereFragment signOutEverywhereFragment = (SignOutEverywhereFragment) this.x;
                // Every run builds a new client: 30-second connect, write and read timeouts, no
                // retry on connection failure, and a token interceptor. Nothing here keeps or
                // reuses it.
                String appendPage = UrlBuilder.buildUrl(new StringBuilder(), "account_sign_out_everywhere.php");
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
                clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
                clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
                clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
                clientBuilder.retryOnConnectionFailure(false);
                clientBuilder.cookieJar(ApiRequest.openNetworkCache());
                clientBuilder.addInterceptor(new TokenInterceptor(false));
                clientBuilder.dispatcher = new Dispatcher(4);
                okhttp3.OkHttpClient httpClient = clientBuilder.build();
                okhttp3.Request.Builder editProfileBinding = UrlBuilder.createRequest(appendPage, new okhttp3.FormBody(arrayList, arrayList2));
                httpClient.newCall(editProfileBinding.build()).enqueue(new DevicesRequestCallback(signOutEverywhereFragment, 1));
                return;
            case 11:
                VideoSurfaceHolder videoSurfaceHolder = (VideoSurfaceHolder) this.x;
                Surface surface = videoSurfaceHolder.surface;
                // Every renderer drops the surface before the texture and surface are released, so
                // no player still holds a released surface. The CopyOnWriteArrayList iterator
                // works on a snapshot, so concurrent add or remove cannot break the loop.
                if (surface != null) {
                    for (VideoRenderer videoRenderer : (CopyOnWriteArrayList<VideoRenderer>) videoSurfaceHolder.listeners) {
                        videoRenderer.player.setOutputSurface(null);
                    }
                }
                SurfaceTexture surfaceTexture = videoSurfaceHolder.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Both fields are nulled, so a second run finds nothing to detach or release.
                videoSurfaceHolder.surfaceTexture = null;
                videoSurfaceHolder.surface = null;
                return;
            case 12:
                AppUtils.showToast(((DownloaderActivity) ((DialogClickListener) this.x).activity).getString(R.string.something_went_wrong_try_again), 0);
                return;
            case 13:
                SettingsActivity settingsActivity = (SettingsActivity) ((MultiHandler) this.x).target;
                Dialog dialog = settingsActivity.dialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                // The clearing work runs on its own thread. The success toast is shown right after
                // start, without waiting for it to finish.
                TrackTask trackTask = new TrackTask(23, settingsActivity, new LanguageSwitchListener(settingsActivity));
                new Thread(trackTask).start();
                AppUtils.showToast(settingsActivity.getString(R.string.cache_cleared_successfully), 0);
                com.bumptech.glide.Glide.get(settingsActivity).clearMemory();
                return;
            case 14:
                StartActivity startActivity = (StartActivity) this.x;
                int i12 = StartActivity.DEFAULT_FLAG;
                // Finishing after launching the main activity keeps this activity off the back
                // stack.
                StartActivity.startMainActivity(startActivity);
                startActivity.finish();
                return;
            case 15:
                Activity activity = (Activity) this.x;
                // A finishing activity is not recreated at all.
                if (!activity.isFinishing()) {
                    Handler handler = RecreateHelper.mainHandler;
                    Method method = RecreateHelper.lifecycleMethod;
                    int i13 = Build.VERSION.SDK_INT;
                    // On API 28 and later a plain recreate() is used and the reflection path is
                    // skipped.
                    if (i13 >= 28) {
                        activity.recreate();
                        return;
                    }
                    // Relaunch through reflection where possible; any failure falls back to recreate().
                    boolean recreated = false;
                    // On API 26 and 27 the reflected method must have been found. On every version
                    // at least one reflected field must exist; otherwise this falls back to
                    // recreate().
                    if (((i13 != 26 && i13 != 27) || method != null) && (RecreateHelper.reflectFieldA != null || RecreateHelper.reflectFieldB != null)) {
                        try {
                            // Both lookups must return an entry for this activity; a missing one
                            // leaves recreated false and falls back.
                            Object obj = RecreateHelper.tokensByActivity.get(activity);
                            if (obj != null) {
                                Object obj2 = RecreateHelper.instancesByActivity.get(activity);
                                if (obj2 != null) {
                                    Application application = activity.getApplication();
                                    LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(activity);
                                    // The callbacks are registered before the relaunch starts, so
                                    // they see the new instance's lifecycle events.
                                    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                    handler.post(new TrackTask(25, lifecycleCallbacks, obj));
                                    try {
                                        if (i13 == 26 || i13 == 27) {
                                            // These nine arguments must match the reflected
                                            // method's parameters, and they are passed only on API
                                            // 26 and 27.
                                            Object[] objArr = {obj, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE};
                                            method.invoke(obj2, objArr);
                                        } else {
                                            // Below API 26 recreate() is still used, but with the
                                            // callbacks registered around it.
                                            activity.recreate();
                                        }
                                    } finally {
                                        // This is posted from finally, so it is queued even when
                                        // invoke throws.
                                        handler.post(new TrackTask(26, application, lifecycleCallbacks));
                                    }
                                    recreated = true;
                                }
                            }
                        } catch (Throwable th) {
                            // Any Throwable, including one thrown by invoke, ends in the plain
                            // recreate() below.
                            recreated = false;
                        }
                    }
                    if (!recreated) {
                        activity.recreate();
                    }
                }
                return;
            case 16:
                PlayerController playerController = (PlayerController) this.x;
                // The state update happens only while the pending flag is set; otherwise the run
                // does nothing.
                if (playerController.state.pending) {
                    playerController.host.player.updateState(3, false);
                    return;
                }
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
            case 20:
                ((SimpleAdapter) this.x).refreshItems();
                return;
            case 21:
                SelectableItemHolder selectableItemHolder = (SelectableItemHolder) this.x;
                selectableItemHolder.adapter.notifyItemChanged(selectableItemHolder.getAdapterPosition());
                return;
            case 22:
                ((ItemHeader) this.x).setHeaderState(0);
                return;
            case 23:
                NetworkStateTask networkStateTask = (NetworkStateTask) this.x;
                // Once the loader is gone, this run does nothing.
                NetworkLoader networkLoader = (NetworkLoader) networkStateTask.holderRef.get();
                if (networkLoader != null) {
                    int networkType = networkStateTask.networkProvider.getNetworkType();
                    NetworkState networkState = networkLoader.state;
                    // All reads and writes of the state happen under its own lock, so the type,
                    // country and counters change together.
                    synchronized (networkState) {
                        int i14 = networkState.networkType;
                        // Update only when a reset is allowed and the type or the country code needs refreshing.
                        if ((i14 == 0 || networkState.isPending) && (i14 != networkType || networkState.countryCode == null)) {
                            networkState.networkType = networkType;
                            // For types 0, 1 and 8 the new type is stored, but the country, the
                            // class and the counters are left untouched.
                            if (networkType != 1 && networkType != 0 && networkType != 8) {
                                // The country code is looked up only while it is null; once set,
                                // it is kept on later type changes.
                                if (networkState.countryCode == null) {
                                    Context context = networkState.context;
                                    String defaultCountry = Defaults.DEFAULT_COUNTRY;
                                    String str;
                                    TelephonyManager telephonyManager;
                                    String networkCountryIso;
                                    // The network country from TelephonyManager wins. A missing
                                    // context, a missing service or an empty ISO falls back to the
                                    // default locale's country.
                                    if (context != null
                                            && (telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null
                                            && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                        str = com.bumptech.glide.d_2.G(networkCountryIso);
                                    } else {
                                        str = com.bumptech.glide.d_2.G(Locale.getDefault().getCountry());
                                    }
                                    networkState.countryCode = str;
                                }
                                networkState.networkClass = networkState.classify(networkType);
                                // getClass() throws NullPointerException when clock is null, so a
                                // missing clock fails here before any sample is recorded.
                                networkState.clock.getClass();
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                // The first sample gets an elapsed time of 0. Later ones use the
                                // time since the last sample, cast to int; for example,
                                // lastElapsed 10000 and now 12500 give 2500.
                                networkState.recordSample(networkState.sampleCount > 0 ? (int) (elapsedRealtime - networkState.lastElapsed) : 0, networkState.bytesSinceLast, networkState.networkClass);
                                networkState.lastElapsed = elapsedRealtime;
                                // Clearing the byte counts and the counter makes the next sample
                                // measure only traffic after this point.
                                networkState.bytesSinceLast = 0L;
                                networkState.txBytes = 0L;
                                networkState.rxBytes = 0L;
                                ByteCounter byteCounter = networkState.counter;
                                byteCounter.entries.clear();
                                byteCounter.lastIndex = -1;
                                byteCounter.count = 0;
                                byteCounter.total = 0;
                            }
                        }
                    }
                    return;
                }
                return;
            case 24:
                LoadingDialog loadingDialog = (LoadingDialog) this.x;
                // The request is sent only while the dialog is still showing; a dialog dismissed
                // before this runs skips the network call.
                if (loadingDialog.isShowing()) {
                    String appendPage2 = UrlBuilder.buildUrl(new StringBuilder(), "artist_radio.php");
                    HashMap hashMap = new HashMap();
                    String putAndEncode = app.account3.ApiRequest.putAndEncode(loadingDialog.dialogType, 0, "artist_id", "is_in", hashMap);
                    ApiRequest putAndCreateRequest = app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", putAndEncode, true, false);
                    putAndCreateRequest.buildUrl(appendPage2, hashMap).enqueue(new ResponseCallback(14, loadingDialog));
                    return;
                }
                return;
            case 25:
                ShuffleLoadingDialog shuffleLoadingDialog = (ShuffleLoadingDialog) this.x;
                if (shuffleLoadingDialog.isShowing()) {
                    String appendPage3 = UrlBuilder.buildUrl(new StringBuilder(), "account_followed_artists_shuffle.php");
                    HashMap hashMap2 = new HashMap();
                    // is_in comes from the stored setting and defaults to 0.
                    hashMap2.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));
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
                    // Session validity picks the endpoint, and the same flag is passed to the
                    // request, so both always agree.
                    String appendPage5 = UrlBuilder.buildUrl(new StringBuilder(), MTApp.isSessionValid ? "account_playlist_shuffle.php" : "playlist_shuffle.php");
                    HashMap hashMap4 = new HashMap();
                    String putAndEncode2 = app.account3.ApiRequest.putAndEncode(loadingDialog2.dialogType, 0, "playlist_id", "is_in", hashMap4);
                    hashMap4.put("is_in", putAndEncode2);
                    new ApiRequest(true, MTApp.isSessionValid).buildUrl(appendPage5, hashMap4).enqueue(new ResultDispatcher(loadingDialog2, new JsonResponseParser(1), 7));
                    return;
                }
                return;
            case 28:
                SideSheetTask sideSheetTask = (SideSheetTask) this.x;
                // pending is cleared on every run, whichever branch follows.
                sideSheetTask.pending = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sideSheetTask.behavior;
                DragCallback dragCallback = sideSheetBehavior.i_2;
                // While a drag is in progress the task settles toward the state. Otherwise the
                // state is applied only when h equals 2.
                if (!(dragCallback != null && dragCallback.isDragging())) {
                    if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.x(sideSheetTask.state);
                        return;
                    }
                    return;
                }
                sideSheetTask.settle(sideSheetTask.state);
                return;
            default:
                Slider slider = (Slider) this.x;
                // The active thumb index is set to -1 and the slider redrawn.
                slider.setActiveThumbIndex(-1);
                slider.invalidate();
                return;
        }
    }
}
