/*
 * Shows a paged, pull-to-refresh list of the latest tracks from browse_latest.php, inflated from
 * fragment_browse_latest. Each onCreateView makes new views and a new TracksAdapterPagination, and
 * startRequestData then either replays the kept listData into it, requests page 0, or shows the
 * reload button when offline. Further pages come through onLoadMoreTracks, which the adapter
 * calls, and are appended to listData and the adapter while curPage counts pages received. The
 * reload button and swipe refresh reset requestDone and reenter the start path, and refresh also
 * clears the list and curPage.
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

import request.PostStringRequest;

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

import v4.TrackParser;

public class BrowseLatestFragment extends Fragment implements TracksAdapterPagination.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MainImageButton reloadBtn;
    private ProgressBar progressBar;
    private ArrayList<TrackModel> listData;
    private TracksAdapterPagination adapter;
    /**
     * Written by the first-page response and checked by startRequestData; it survives view
     * destruction, so a rebuilt view shows listData without a new request.
     */
    private Boolean requestDone = false;
    /**
     * Page number sent with each request; it rises by one per parsed response, e.g. page 0
     * succeeds and leaves 1, and the next load-more asks for 1.
     */
    private int curPage = 0;

    /**
     * Guards callbacks that fire well after they were issued, when the fragment may be detached or
     * its view fields may refer to a discarded layout.
     */
    private boolean notSafeFragment() {
        return isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null;
    }

    private void requestData () {
        // Requests the first page; a parsed response replaces listData, fills the adapter and
        // turns on swipe refresh, which stays off until this point.
        PostStringRequest postStringRequest = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/browse_latest.php",
                response -> {
                    if (notSafeFragment())
                        return;

                    listData = TrackParser.parse(response);
                    // A null result means the response could not be parsed; listData is left null,
                    // which resumeData shows as the reload state, and curPage does not advance.
                    if (listData != null) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);

                        swipeRefreshLayout.setEnabled(true);
                        adapter.addAll(true, recyclerView, listData);
                        curPage++;
                    } else {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }

                    // Set even on a parse failure, so later view creation resumes instead of
                    // asking again; onRefresh and reload clear it.
                    requestDone = true;
                },
                error -> {
                    if (notSafeFragment())
                        return;

                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The page sent is curPage as it stands when this runs; is_iran carries the ulii
                // int preference, defaulting to 0.
                int isIran = AppUtils.getIntPref(getContext(), "ulii",0);

                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }
        };

        // Add request to queue
        new Handler().postDelayed(() -> {
            RequestManager.getInstance()
                    .getRequestQueue()
                    .add(postStringRequest);
        }, 1000);
    }

    /**
     * Puts the kept listData into the adapter from the current view without a request; curPage is
     * untouched, so the next load-more asks for the page after the last one fetched.
     */
    private void resumeData () {
        if (listData != null) {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            swipeRefreshLayout.setEnabled(true);
            adapter.addAll(true, recyclerView, listData);
        } else {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    private void startRequestData () {
        // A completed first request is replayed even with no connection; the online check applies
        // only before the first request finishes.
        if (requestDone)
            resumeData();
        else if (MTApp.isOnline())
            requestData();
        else {
            // INVISIBLE here keeps the progress bar's space, unlike the GONE used after a
            // response.
            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init needed stuff
        curPage = 0;
        listData = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate layout
        View view = inflater.inflate(R.layout.fragment_browse_latest, container, false);

        // Find views
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        reloadBtn = view.findViewById(R.id.reload_btn);

        // Init stuff
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Give click listener
        reloadBtn.setOnClickListener(reloadBtnClickListener);

        // Setup swipe refresh
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorSecond);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorSecondBg);

        // Set adapter stuff
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        if (recyclerView.getItemAnimator() != null)
            recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setLayoutManager(lm);
        // Each view gets its own adapter; earlier contents are restored by resumeData from
        // listData.
        adapter = new TracksAdapterPagination(getActivity(), BrowseLatestFragment.this,
                30, R.drawable.default_cover, getString(R.string.no_items_to_show), getString(R.string.retry), true);
        adapter.setLinearLayoutManager(lm);
        recyclerView.setAdapter(adapter);

        startRequestData();
        return view;
    }

    /**
     * Resetting requestDone forces a new request instead of a replay; curPage is left as it is.
     */
    private final View.OnClickListener reloadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            requestDone = false;

            startRequestData();
        }
    };

    @Override
    public void onItemTrackClick(TrackModel item) {

    }

    @Override
    public void onLoadMoreTracks() {
        // Turns on the adapter's loading row; setIsLoading(false) runs in both callbacks so paging
        // can continue, and a failed or unparsed page keeps curPage, so the same page is asked for
        // again.
        adapter.setShowLoading(true);

        PostStringRequest postStringRequest = new PostStringRequest(1, AppUtils.getBaseUrl(getContext()) + "v603/browse_latest.php",
                response -> {
                    if (notSafeFragment())
                        return;

                    ArrayList<TrackModel> newData = TrackParser.parse(response);
                    if (newData != null) {
                        // Keeps listData matching the adapter so the full list can be replayed
                        // after the view is rebuilt.
                        listData.addAll(newData);
                        adapter.addMore(recyclerView, newData);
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
                int isIran = AppUtils.getIntPref(getContext(), "ulii",0);

                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }
        };

        // Add request to queue
        new Handler().postDelayed(() -> {
            RequestManager.getInstance()
                    .getRequestQueue()
                    .add(postStringRequest);
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Starts over at page 0 with an empty adapter and list; the swipe spinner is hidden
        // because progressBar shows loading, and swipe stays disabled until the first page
        // arrives.
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        requestDone = false;
        curPage = 0;

        if (adapter != null)
            adapter.removeAll(recyclerView);

        if (listData != null)
            listData.clear();

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);

        startRequestData();
    }
}
