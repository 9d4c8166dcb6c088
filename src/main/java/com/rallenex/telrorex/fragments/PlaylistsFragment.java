/*
 * Shows the playlists page: one request returns three sections plus a playlist list, which are
 * handed together to the paginated page adapter. startRequestData first returns early when the
 * manifest lists activities but not the ads activity, then either replays the kept page model or
 * fetches when online. A successful parse turns on swipe-to-refresh and sets requestDone;
 * onRefresh discards the adapter and fetches again. Static fields hold one ad view, its loaded
 * flag and one native ad for the whole class, written and read from outside through the static
 * accessors.
 */
package com.rallenex.telrorex.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import network.PostStringRequest;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.PlaylistsPageAdapterPagination;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.MainImageButton;

import utils.AppUtils;
import utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pagedata.PlaylistsPageDataModel;

import v4.TrackParser;

public class PlaylistsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "PlaylistsFragment";

    private PlaylistsPageAdapterPagination adapter;
    /**
     * Parsed page kept on the instance; it is non-null whenever requestDone is true, which
     * resumeData relies on.
     */
    private PlaylistsPageDataModel playlistsPageDataModel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;

    /**
     * Static, so every instance and any outside caller share the same ad objects and flag.
     */
    private static AdView adView;
    private static boolean adViewIsLoaded = false;
    private static NativeAd nativeAd;

    private ArrayList<PlaylistModel> listItems;
    /**
     * Set only after a successful parse; errors and parse failures leave it false.
     */
    private Boolean requestDone = false;


    public static AdView getAdView() {
        return adView;
    }

    public static NativeAd getNativeAd() {
        return nativeAd;
    }

    public static boolean isAdViewIsLoaded() {
        return adViewIsLoaded;
    }

    // True when the app's manifest declares activities but not the ads activity
    private boolean isNotFoundRequiredActs(@Nullable Context context) {
        // A null context, a null activity list or a failed package lookup all count as found, so
        // loading goes ahead.
        if (context == null) return false;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = pi.activities;
            if (activities == null) return false;

            for (ActivityInfo activityInfo : activities) {
                // Exact class name match; a single hit is enough.
                if (activityInfo.name.equals("com.google.android.gms.ads.AdActivity"))
                    return false;
            }
        }
        catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }

        return true;
    }

    private boolean notSafeFragment() {
        return isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null;
    }

    private void requestData() {
        PostStringRequest stringRequest = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/playlists.php",
                response -> {
                    if (notSafeFragment()) return;

                    playlistsPageDataModel = TrackParser.parsePlaylistsPage(response);

                    if (playlistsPageDataModel != null) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);

                        // Swipe-to-refresh stays off while a load runs and is turned back on only
                        // here and in resumeData.
                        swipeRefreshLayout.setEnabled(true);

                        listItems = playlistsPageDataModel.getPlaylists();

                        adapter.addAll(playlistsPageDataModel.getFirstSection(), playlistsPageDataModel.getSecondSection(),
                                playlistsPageDataModel.getThirdSection(), listItems);

                        requestDone = true;
                    }
                    else {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                },
                error -> {
                    if (notSafeFragment()) return;

                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The stored integer preference "ulii" (default 0) is posted as is_iran, along
                // with the current user's id.
                int isIran = AppUtils.getIntPreference(getContext(), "ulii", 0);
                UserModel userModel = AppUtils.getCurrentUser(getContext());

                Map<String, String> params = new HashMap<>();
                params.put("is_iran", String.valueOf(isIran));
                params.put("user_id", String.valueOf(userModel.getUserId()));

                return params;
            }
        };

        // Queue the request after a short delay
        new Handler().postDelayed(() ->
                        RequestManager.getInstance().getRequestQueue().add(stringRequest),
                1000);
    }

    /**
     * Refills a new adapter from the kept model after the view is rebuilt; no network is used.
     */
    private void resumeData() {
        progressBar.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);

        swipeRefreshLayout.setEnabled(true);

        adapter.addAll(playlistsPageDataModel.getFirstSection(), playlistsPageDataModel.getSecondSection(),
                playlistsPageDataModel.getThirdSection(), listItems);
    }

    public static void setAdView(AdView adView) {
        PlaylistsFragment.adView = adView;
    }

    public static void setAdViewIsLoaded(boolean adViewIsLoaded) {
        PlaylistsFragment.adViewIsLoaded = adViewIsLoaded;
    }

    public static void setNativeAd(NativeAd nativeAd) {
        PlaylistsFragment.nativeAd = nativeAd;
    }

    private void startRequestData() {
        // When this is true nothing loads and the progress bar stays as onCreateView left it.
        if (isNotFoundRequiredActs(getActivity())) return;

        if (requestDone) {
            resumeData();
        }
        else {
            if (MTApp.isOnline()) {
                // Refresh is disabled for the whole fetch, so a swipe cannot start a second
                // request.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);

                requestData();
            }
            else {
                // Offline: the reload button is shown, and its click runs startRequestData again.
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);

                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // requestDone is not cleared here; the button is only visible after a failed, unparsed or
        // offline start, when it is already false.
        if (view.getId() == R.id.btnReload) {
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            startRequestData();
        }
    }

    public PlaylistsFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_playlists, container, false);

        AppBarLayout appBarLayout = root.findViewById(R.id.app_bar);
        // Drops the app bar's default state list animator, which drives its elevation changes.
        appBarLayout.setStateListAnimator(null);

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        progressBar = root.findViewById(R.id.progressBar);
        reloadBtn = root.findViewById(R.id.btnReload);

        progressBar.setVisibility(View.VISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);

        // Refresh starts disabled until the first load succeeds.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_accent);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.theme_background);

        reloadBtn.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlaylistsPageAdapterPagination(getActivity());
        recyclerView.setAdapter(adapter);

        startRequestData();

        return root;
    }

    @Override
    public void onRefresh() {
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        requestDone = false;

        if (adapter != null) adapter.removeAll();
        if (listItems != null) listItems.clear();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlaylistsPageAdapterPagination(getActivity());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);

        requestData();
    }

    public void scrollToTop() {
        // Public entry for outside callers; returns quietly before onCreateView has created the
        // list.
        if (recyclerView == null || adapter == null) return;

        recyclerView.smoothScrollToPosition(0);
    }
}
