/*
 * Home screen that loads one block of home data by POST, parses it into a HomeDataModel and hands
 * it to HomeRecyclerViewAdapter, with buttons that open other fragments or fetch a shuffled radio
 * list. startRequestData gates loading: it stops if the ads activity check fails, reuses
 * homeDataModel once a load has succeeded, and otherwise sends a request when the network is
 * available. Swipe-to-refresh is enabled only after a successful load and refetches after a
 * two-second delay. The static ad fields are exposed through static accessors and are not
 * otherwise used in this class.
 */
package com.rallenex.telrorex.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import request.PostStringRequest;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.GetPermissionStorageActivity;
import com.rallenex.telrorex.adapters.HomeRecyclerViewAdapter;
import com.rallenex.telrorex.playeroffline.MyMusicFragment;
import com.rallenex.telrorex.playerradio.model.RadioModel;
import com.rallenex.telrorex.views.MainImageButton;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import t4.HomeDataModel;

import v4.TrackParser;

public class HomeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "HomeFragment";
    /**
     * Static, so a value set here outlives any single HomeFragment instance and is shared by all
     * of them.
     */
    private static AdView adView;
    private static NativeAd nativeAd;
    private static boolean adViewIsLoaded = false;
    private MainImageButton shuffleStoryButton;
    private View newDownloadNotifyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    private HomeRecyclerViewAdapter adapter;
    /**
     * Becomes true only after a parsed reply and is never reset here, so later view creations
     * reuse homeDataModel instead of fetching.
     */
    private Boolean requestDone = false;
    /**
     * Replaced only by a non-null parse, so a failed refresh keeps the last good data for
     * resumeData.
     */
    private HomeDataModel homeDataModel;

    public static AdView getAdView() {
        return adView;
    }

    public static NativeAd getNativeAd() {
        return nativeAd;
    }

    public static boolean isAdViewIsLoaded() {
        return adViewIsLoaded;
    }

    public static void setAdView(AdView adView) {
        HomeFragment.adView = adView;
    }

    public static void setAdViewIsLoaded(boolean adViewIsLoaded) {
        HomeFragment.adViewIsLoaded = adViewIsLoaded;
    }

    public static void setNativeAd(NativeAd nativeAd) {
        HomeFragment.nativeAd = nativeAd;
    }

    // True when the manifest declares activities but not the ads activity
    private boolean isNotFoundRequiredActs(@Nullable Context ctx) {
        // A null context, a null activity list or an unknown package all count as found, so
        // loading goes on.
        if (ctx == null) return false;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = info.activities;
            if (activities == null) return false;
            for (ActivityInfo activity : activities) {
                // Compared by full class name; one match is enough to return false.
                if (activity.name.equals("com.google.android.gms.ads.AdActivity")) {
                    return false;
                }
            }
            // Reached only when activities were listed and none matched; startRequestData then
            // returns without loading.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean notSafeFragment() {
        return isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null;
    }

    /**
     * Unlike the world-music request this is queued at once, names the flag isir, and is also
     * called by onRefresh.
     */
    private void requestData() {
        final String URL = AppUtils.getBaseUrl(getContext()) + "v603/home_data.php";
        PostStringRequest postRequest = new PostStringRequest(1, URL,
                response -> {
                    if (notSafeFragment()) return;

                    HomeDataModel parsed = TrackParser.parseHomeData(getContext(), response);

                    // A null parse is the only failure checked; in that case the previous adapter
                    // stays attached.
                    if (parsed != null) {
                        homeDataModel = parsed;
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);

                        swipeRefreshLayout.setRefreshing(false);
                        // Refresh is enabled only once data is shown; every failure path disables
                        // it, leaving the reload button as the retry route.
                        swipeRefreshLayout.setEnabled(true);

                        // A new adapter for each reply; when the reply came from a swipe,
                        // onRefresh already released the old adapter's slider handler.
                        adapter = new HomeRecyclerViewAdapter(getActivity(), homeDataModel);

                        recyclerView.setAdapter(adapter);

                        requestDone = true;
                    } else {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);

                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                    }
                },
                error -> {
                    if (notSafeFragment()) return;

                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);

                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }) {
            @Override
            protected Map<String, String> getParams() {
                int ulii = AppUtils.getIntPreference(getContext(), "ulii", 0);

                HashMap<String, String> params = new HashMap<>();
                params.put("isir", String.valueOf(ulii));
                return params;
            }
        };

        RequestManager.getInstance().getRequestQueue().add(postRequest);
    }

    /**
     * Rebuilds the adapter from the kept homeDataModel after the view was recreated; the layout
     * manager was already set in onCreateView.
     */
    private void resumeData() {
        progressBar.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);

        adapter = new HomeRecyclerViewAdapter(getActivity(), homeDataModel);

        recyclerView.setAdapter(adapter);
    }

    private void shuffleMusicStoryRequestData() {
        // Disabled until a reply or error arrives, so repeated taps do not queue more shuffle
        // requests.
        shuffleStoryButton.setEnabled(false);

        final String URL = AppUtils.getBaseUrl(getContext()) + "v603/music_story_shuffle.php";
        PostStringRequest postRequest = new PostStringRequest(1, URL,
                response -> {
                    if (notSafeFragment()) return;

                    shuffleStoryButton.setEnabled(true);

                    ArrayList<RadioModel> radioArr = TrackParser.parseRadioList(getContext(), response, true);

                    if (radioArr != null && radioArr.size() > 0) {
                       AppUtils.openRadioPlayer(getActivity(), true, 0, radioArr, false);
                    } else {
                        // radio list is null or empty
                        AppUtils.showToast(getContext(), getString(R.string.error_error_occurred_2), Toast.LENGTH_SHORT);
                    }
                },
                error -> {
                    if (notSafeFragment()) return;

                    // The error path re-enables the button without showing a message.
                    shuffleStoryButton.setEnabled(true);
                }) {
            @Override
            protected Map<String, String> getParams() {
                int ulii = AppUtils.getIntPreference(getContext(), "ulii", 0);
                HashMap<String, String> params = new HashMap<>();
                // Sends the same stored preference as the home request, but under the key is_iran
                // instead of isir.
                params.put("is_iran", String.valueOf(ulii));
                return params;
            }
        };

        RequestManager.getInstance().getRequestQueue().add(postRequest);
    }

    private void startRequestData() {
        // This check runs before the requestDone shortcut, so it also blocks redrawing kept data.
        if (isNotFoundRequiredActs(getActivity())) {
            return;
        }

        if (requestDone) {
            resumeData();
            return;
        }

        if (MTApp.isNetworkAvailable()) {
            requestData();
        } else {
            AppUtils.showToast(getContext(), getString(R.string.text_network_error_2), Toast.LENGTH_LONG);

            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);

            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        int itemId = view.getId();

        if (itemId == R.id.btnShuffleMusicStory) {
            shuffleMusicStoryRequestData();
        } else if (itemId == R.id.btnRecentlyPlayed) {
            if (getActivity() == null) return;

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_view, new RecentlyPlayedFragment())
                    .addToBackStack(null)
                    .commit();
        } else if (itemId == R.id.btnDownloads) {
            if (getContext() == null) return;
            // The badge flag is cleared before the permission check, so even a tap that opens the
            // permission screen clears it; onStart reads it back for the dot.
            AppUtils.savePreference(getContext(), "new_dl_notify", false);

            // Without storage permission the permission activity opens instead of the downloads
            // list.
            if (!AppUtils.hasStoragePermission(getContext())) {
                startActivity(new Intent(getActivity(), GetPermissionStorageActivity.class));
                return;
            }

            if (getActivity() == null) return;

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_view, new MyMusicFragment())
                    .addToBackStack(null)
                    .commit();
        } else if (itemId == R.id.btnTopCharts) {
            if (getActivity() == null) return;

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_view, new TopChartsFragment())
                    .addToBackStack(null)
                    .commit();
        } else if (itemId == R.id.btnReload) {
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // With requestDone still false this retries requestData; after a success it only
            // redraws kept data.
            startRequestData();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);

        // Disable app bar elevation
        AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
        appBarLayout.setStateListAnimator(null);

        //Buttons
        shuffleStoryButton = view.findViewById(R.id.btnShuffleMusicStory);
        MainImageButton btnTopCharts = view.findViewById(R.id.btnTopCharts);
        MainImageButton btnDownloads = view.findViewById(R.id.btnDownloads);
        MainImageButton btnRecentlyPlayed = view.findViewById(R.id.btnRecentlyPlayed);
        newDownloadNotifyView = view.findViewById(R.id.newDownloadNotifyView);
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        reloadBtn = view.findViewById(R.id.btnReload);

        progressBar.setVisibility(View.VISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);

        // Refresh starts disabled; requestData or resumeData enables it once data is shown.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);

        // The layout manager is set once here; later loads only swap the adapter.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        shuffleStoryButton.setOnClickListener(this);
        btnRecentlyPlayed.setOnClickListener(this);
        btnDownloads.setOnClickListener(this);
        btnTopCharts.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        startRequestData();

        return view;
    }

    @Override
    public void onRefresh() {
        // The current adapter's slider handler is released before the wait, because the reply
        // installs a new adapter.
        if (adapter != null) {
            adapter.releaseSliderHandler();
        }

        swipeRefreshLayout.setRefreshing(true);

        // Calls requestData directly rather than startRequestData, since requestDone would
        // otherwise make it redraw the old data.
        new Handler().postDelayed(this::requestData, 2000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on every start so the dot follows the new_dl_notify preference, which the downloads
        // button clears.
        newDownloadNotifyView.setVisibility(AppUtils.getBooleanPreference(getContext(), "new_dl_notify", false)
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the slider handler while the screen is not visible; onRefresh does the same before
        // the adapter is replaced.
        if (adapter != null) {
            adapter.releaseSliderHandler();
        }
    }

    public void scrollToTop() {
        // Does nothing before the first adapter exists, for example while the first load is still
        // pending.
        if (recyclerView != null && adapter != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
