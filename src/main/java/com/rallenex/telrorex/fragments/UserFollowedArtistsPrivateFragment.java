/*
 * Lists the artists the stored user follows, fetched page by page. onCreateView sets up the views
 * and a paginating artist adapter and calls startRequestData, whose first successful response
 * fills the adapter and moves curPage from 0 to 1. onLoadMoreArtists then requests page curPage
 * and appends what comes back. Requests are queued one second after they are built, and callbacks
 * do nothing once notSafeFragment reports the fragment is leaving. listData and curPage live as
 * long as the fragment, so a recreated view can be refilled by resumeData.
 */
package com.rallenex.telrorex.fragments;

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

import c.m_2;

import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.ArtistsAdapterPagination;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.MainImageButton;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import v4.TrackParser;

/**
 * Serves as the click listener for its back and reload buttons and as the adapter's load-more
 * listener.
 */
public class UserFollowedArtistsPrivateFragment extends Fragment implements View.OnClickListener, ArtistsAdapterPagination.OnLoadMoreArtistsListener {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    /**
     * Holds the first page plus every page added by onLoadMoreArtists; resumeData puts all of them
     * into a new adapter.
     */
    private ArrayList<ArtistModel> listData;
    private ArtistsAdapterPagination adapter;
    /**
     * Checked by startRequestData: while it is false a reload sends a request, and once it is true
     * listData is shown from memory.
     */
    private Boolean requestDone = false;
    /**
     * Page to ask for next: 0 for the first load, then 1, 2 and so on as each non-null page
     * arrives.
     */
    private int curPage = 0;

    /**
     * True when the fragment is being removed, is detached or not added, or has no activity or
     * view; every callback returns early then.
     */
    private boolean notSafeFragment() {
        if (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null) {
            return true;
        }
        return false;
    }

    private void requestData() {
        m_2 putStringRequest = new m_2(1, AppUtils.getBaseUrl(getContext()) + "v603/user_followed_artists_private.php",
                response -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    // The parsed page replaces the empty list made in onCreate; a null result
                    // shows the reload button instead of filling the adapter.
                    listData = TrackParser.parseArtists(response);
                    if (listData != null) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);
                        adapter.addAll(recyclerView, listData);
                        curPage++;
                    } else {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                    requestDone = true;
                },
                error -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> o() {
                // The ulii preference (default 0) and the stored user are read each time this map
                // is built, not when the fragment is created.
                int uli = AppUtils.getIntPref(getContext(), "ulii", 0);
                UserModel userModel = AppUtils.getUserModel(getContext());
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userModel.getUserId()));
                // Example: once the first page has arrived, curPage is 1, so the next request
                // sends page=1.
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(uli));
                return params;
            }
        };

        // Queued one second later through a Handler bound to the calling thread's looper.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().a(putStringRequest), 1000);
    }

    /**
     * Fills the current adapter from memory without a request. This is needed when the view is
     * recreated, because onCreateView makes a new, empty adapter each time.
     */
    private void resumeData() {
        if (listData != null) {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);
            adapter.addAll(recyclerView, listData);
        } else {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First display and reload both come here. A request is sent only while requestDone is false
     * and MTApp reports a connection; otherwise a toast and the reload button appear.
     */
    private void startRequestData() {
        if (requestDone) {
            resumeData();
        } else {
            if (MTApp.isNetworkConnected()) {
                requestData();
            } else {
                AppUtils.showToast(getContext(), getString(R.string.err_internet), Toast.LENGTH_LONG);
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per instance, so listData and curPage survive view recreation and
        // stay aligned with each other.
        listData = new ArrayList<>();
        curPage = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_user_followed_artists_private, container, false);

        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        // Clearing the state list animator removes the app bar's animated elevation changes.
        appBarLayout.setStateListAnimator(null);

        MainImageButton backBtn = rootView.findViewById(R.id.toolbar_back_btn);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        reloadBtn = rootView.findViewById(R.id.reload_btn);

        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // A zero change duration keeps the item animator from animating rows when the adapter
        // reports that they changed.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment as its load-more listener, plus an image and texts for
        // the empty list and the load-more row.
        adapter = new ArtistsAdapterPagination(getActivity(), this, R.drawable.no_personal_list_img, getString(R.string.arl_artist_list_subtxt_followed_artists), getString(R.string.arl_artist_list_load_more));
        adapter.setLinearLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        startRequestData();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_btn:
                if (getActivity() == null) return;
                // Leaves this screen by popping the activity's back stack; nothing happens when no
                // activity is attached.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.reload_btn:
                // Restores the loading state before running startRequestData again.
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startRequestData();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadMoreArtists() {
        // The loading row is shown first. Both callbacks clear the loading flag so the adapter may
        // ask again, and curPage advances only on a non-null page, so a failed page is requested
        // again next time.
        adapter.setShowLoading(true);
        m_2 putStringRequest = new m_2(1, AppUtils.getBaseUrl(getContext()) + "v603/user_followed_artists_private.php",
                response -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    ArrayList<ArtistModel> newData = TrackParser.parseArtists(response);
                    if (newData != null) {
                        // Appending to listData as well lets resumeData rebuild every page shown
                        // so far.
                        listData.addAll(newData);
                        adapter.addMore(recyclerView, newData);
                        curPage++;
                    }
                    adapter.setIsLoading(false);
                },
                error -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    adapter.setIsLoading(false);
                }) {
            @Override
            protected Map<String, String> o() {
                int uli = AppUtils.getIntPref(getContext(), "ulii", 0);
                UserModel userModel = AppUtils.getUserModel(getContext());
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userModel.getUserId()));
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(uli));
                return params;
            }
        };

        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().a(putStringRequest), 1000);
    }

    @Override
    public void onItemArtistClick(ArtistModel album) {
    }
}
