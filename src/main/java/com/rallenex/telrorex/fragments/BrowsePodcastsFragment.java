/*
 * Shows a paged list of podcast tracks from the server's browse_podcasts endpoint in a
 * RecyclerView with swipe-to-refresh. onCreateView builds the views and calls startRequestData.
 * That either re-shows the in-memory listData when requestDone is set, or sends a first-page
 * request. Later pages come from the adapter calling onLoadMoreTracks. Both request paths send
 * curPage as "page" and advance it only after a response parses, so a failed page is asked for
 * again next time. Each network callback checks notSafeFragment before touching views, and
 * onRefresh resets the page, list and flags and starts over.
 */
package com.rallenex.telrorex.fragments;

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

import requests.PostStringRequest;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.TracksAdapterPagination;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;

import utils.AppUtils;
import utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import parsers.TrackParser;

public class BrowsePodcastsFragment extends Fragment implements
        TracksAdapterPagination.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set after the first-page response has been handled; while true, a rebuilt view re-shows
     * listData from memory instead of calling the server. It is reset by onRefresh and by the
     * reload button.
     */
    private Boolean requestDone = false;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the tracks shown so far: it is replaced by the first-page parse result, which is null
     * when parsing fails, and each load-more page is appended to it.
     */
    private ArrayList<TrackModel> listData;
    private MainImageButton reloadBtn;
    private ProgressBar progressBar;
    private TracksAdapterPagination adapter;
    /**
     * Zero-based index of the next page to request. After the first page succeeds it is 1, so the
     * first load-more call sends page=1.
     */
    private int curPage = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curPage = 0;
        listData = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_browse_podcasts, container, false);

        swipeRefreshLayout = root.findViewById(R.id.swipeContainer);
        recyclerView = root.findViewById(R.id.list);
        progressBar = root.findViewById(R.id.progressbar);
        reloadBtn = root.findViewById(R.id.reload_btn);
        // Starts in the loading state: the spinner is shown and reload stays hidden until a
        // request fails or the device is offline.
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        reloadBtn.setOnClickListener(reloadBtnClickListener);

        swipeRefreshLayout.setRefreshing(false);
        // Swipe-to-refresh stays disabled until a first page arrives, so a refresh cannot start
        // while the initial request is pending.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent_color);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // A zero change duration makes item updates redraw in place instead of cross-fading.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        recyclerView.setLayoutManager(layoutManager);

        int visibleThreshold = 30;

        // This fragment is passed as the LoadMoreListener, so the adapter calls onLoadMoreTracks
        // when it wants more rows; the threshold of 30 is handed to the adapter unchanged.
        adapter = new TracksAdapterPagination(getActivity(), this, visibleThreshold,
                R.drawable.ic_player_menu_2, getString(R.string.str_msg_no_playlist), getString(R.string.str_bc_no_hits), true);
        adapter.setLinearLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        startRequestData();

        return root;
    }

    /**
     * True when the fragment is leaving or has no activity or view. Responses arrive
     * asynchronously and use view fields, so every callback returns early in that case.
     */
    private boolean notSafeFragment(){
        return (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null) ;
    }

    private void requestData(){

        String url = AppUtils.getBaseUrl(getContext()) + "v603/browse_podcasts.php";

        // method 1 is POST
        PostStringRequest request = new PostStringRequest(1, url,
                response -> {

                    if (notSafeFragment())
                        return;

                    // The parse result replaces listData outright; a null result is shown to the
                    // user the same way as a network error.
                    listData = TrackParser.parseTracks(response);

                    if(listData != null ) {

                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);
                        // Refresh becomes available only once content is on screen.
                        swipeRefreshLayout.setEnabled(true);

                        adapter.addAll(true, recyclerView, listData);
                        // Advanced only on success, so page 0 is requested again if the first
                        // response does not parse.
                        curPage++;
                    }
                    else{
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }

                    requestDone = true;

                },
                error -> {

                    if (notSafeFragment())
                        return;

                    // On a network error the spinner gives way to the reload button; requestDone
                    // and curPage are left as they were.
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(curPage));
                return map;
            }
        };

        // The request joins the shared queue one second later, posted through a Handler on the
        // calling thread's looper.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(request), 1000);

    }

    /**
     * Re-shows the in-memory list with no network call. A null list, left by a failed parse, shows
     * the reload button instead.
     */
    private void resumeData(){

        if(listData != null){
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            adapter.addAll(true, recyclerView, listData);
        }
        else{
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Picks one of three paths: cached data when requestDone is set, a new first-page request when
     * MTApp reports a connection, or the reload button when offline.
     */
    private void startRequestData(){
        if(requestDone){
            resumeData();
        }
        else{
            if(MTApp.isConnected()){
                requestData();
            }
            else{
                // No request is made offline; the user has to tap reload once connected.
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clearing requestDone makes startRequestData go to the network instead of re-showing the
     * cached list.
     */
    private final View.OnClickListener reloadBtnClickListener = view -> {
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        requestDone = false;
        startRequestData();
    };

    @Override
    public void onItemTrackClick(final TrackModel track) {}

    @Override
    public void onLoadMoreTracks() {

        adapter.setShowLoading(true);

        String url = AppUtils.getBaseUrl(getContext()) + "v603/browse_podcasts.php";

        // method 1 is POST
        PostStringRequest request = new PostStringRequest(1, url,
                response -> {

                    if (notSafeFragment())
                        return;

                    ArrayList<TrackModel> mData = TrackParser.parseTracks(response);
                    if(mData != null ) {
                        // New tracks go into listData, so a rebuilt view can re-show them, and
                        // into the adapter through addMore, which receives only this page.
                        listData.addAll(mData);
                        adapter.addMore(recyclerView, mData);
                        // A null parse leaves curPage unchanged, so the next load-more retries the
                        // same page.
                        curPage++;
                    }

                    adapter.setIsLoading(false);

                },
                error -> {

                    if (notSafeFragment())
                        return;

                    adapter.setIsLoading(false);

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(curPage));
                return map;
            }
        };

        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(request), 1000);
    }

    @Override
    public void onRefresh() {
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        this.requestDone = false;
        this.curPage = 0;
        if(adapter != null)
            adapter.removeAll(recyclerView);
        if(listData != null)
            listData.clear();
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        startRequestData();
    }
}
