/*
 * Shows a paged list of popular tracks from the browse_popular endpoint, with swipe-to-refresh and
 * a reload button. startRequestData either re-shows the tracks already held in listData, when
 * requestDone is set, or requests the first page. The adapter then calls onLoadMoreTracks for each
 * further page. Every request sends curPage as "page" plus an "is_iran" value read from the int
 * preference "ulii". curPage advances only when a response parses into tracks. Callbacks bail out
 * through notSafeFragment once the view is gone, and onRefresh empties everything and restarts
 * from page 0.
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

public class BrowsePopularFragment extends Fragment implements
        TracksAdapterPagination.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Marks that the first-page response was handled; a view rebuilt while this is true gets
     * listData back without a new request. onRefresh and the reload button clear it.
     */
    private Boolean requestDone = false;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Accumulates the shown tracks: the first page replaces it, with null on a failed parse, and
     * load-more pages are appended.
     */
    private ArrayList<TrackModel> listData;
    private MainImageButton reloadBtn;
    private ProgressBar progressBar;
    private TracksAdapterPagination adapter;
    /**
     * Next page to request, starting at 0. Each parsed page adds one, so after pages 0 and 1
     * succeed the next request sends page=2.
     */
    private int curPage = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Resetting state in onCreate rather than onCreateView keeps the list and counter across
        // view recreation for the same fragment instance.
        super.onCreate(savedInstanceState);
        curPage = 0;
        listData = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_browse_popular, container, false);

        swipeRefreshLayout = root.findViewById(R.id.swipeContainer);
        recyclerView = root.findViewById(R.id.list);
        progressBar = root.findViewById(R.id.progressbar);
        reloadBtn = root.findViewById(R.id.reload_btn);
        // Initial state: spinner visible, reload hidden.
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        reloadBtn.setOnClickListener(reloadBtnClickListener);

        swipeRefreshLayout.setRefreshing(false);
        // Kept disabled until the first page is on screen, so refresh cannot overlap the first
        // request.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent_color);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // With no change animation, updated rows redraw immediately rather than cross-fading.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        recyclerView.setLayoutManager(layoutManager);

        int visibleThreshold = 30;

        // Registering this fragment as the LoadMoreListener is what drives onLoadMoreTracks; the
        // 30 is passed to the adapter as is.
        adapter = new TracksAdapterPagination(getActivity(), this, visibleThreshold,
                R.drawable.ic_player_menu_2, getString(R.string.str_msg_no_playlist), getString(R.string.str_bc_no_hits), true);
        adapter.setLinearLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        startRequestData();

        return root;
    }

    /**
     * Any of these conditions means views may be gone, so asynchronous callbacks must not touch
     * them.
     */
    private boolean notSafeFragment(){
        return (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null) ;
    }

    private void requestData(){

        String url = AppUtils.getBaseUrl(getContext()) + "v603/browse_popular.php";

        // method 1 is POST
        PostStringRequest request = new PostStringRequest(1, url,
                response -> {

                    if (notSafeFragment())
                        return;

                    // The first-page result replaces listData; null is treated as a failure and
                    // leads to the reload button.
                    listData = TrackParser.parseTracks(response);

                    if(listData != null ) {

                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);
                        // Refresh is enabled only once data is shown.
                        swipeRefreshLayout.setEnabled(true);

                        adapter.addAll(true, recyclerView, listData);
                        // Only a parsed response moves the counter, so a failed first page is
                        // requested again as page 0.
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

                    // A network error swaps the spinner for reload, keeping requestDone and
                    // curPage unchanged.
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);

                }) {
            @Override
            protected Map<String, String> getParams() {
                // The preference is read each time the parameters are built, so a change to "ulii"
                // takes effect on the next request; 0 is sent when it is unset.
                int is_iran = AppUtils.getIntPref(BrowsePopularFragment.this.getContext(), "ulii", 0);

                Map<String, String> map = new HashMap<>();
                // curPage is read here, when the parameters are built after the delay, not when
                // the request object was created.
                map.put("page", String.valueOf(curPage));
                map.put("is_iran", String.valueOf(is_iran));
                return map;
            }
        };

        // The request is added to the shared queue after a one-second delay through a Handler on
        // the current looper.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(request), 1000);

    }

    /**
     * Shows the list held in memory without contacting the server; a null list shows the reload
     * button.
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
     * Three cases: cached data when requestDone is set, a fresh first-page request when MTApp
     * reports a connection, otherwise the reload button.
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
                // Offline, nothing is sent and the reload button waits for the user.
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resetting requestDone first forces startRequestData onto the network path.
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

        String url = AppUtils.getBaseUrl(getContext()) + "v603/browse_popular.php";

        // method 1 is POST
        PostStringRequest request = new PostStringRequest(1, url,
                response -> {

                    if (notSafeFragment())
                        return;

                    ArrayList<TrackModel> mData = TrackParser.parseTracks(response);
                    if(mData != null ) {
                        // Appending to listData keeps the in-memory copy complete for resumeData,
                        // while addMore gives the adapter only the new page.
                        listData.addAll(mData);
                        adapter.addMore(recyclerView, mData);
                        // A null parse keeps curPage, so the next load-more asks for the same page
                        // again.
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
                // The same "ulii" preference as the first-page request, so every page carries the
                // same "is_iran" value unless the preference changes in between.
                int is_iran = AppUtils.getIntPref(BrowsePopularFragment.this.getContext(), "ulii", 0);

                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(curPage));
                map.put("is_iran", String.valueOf(is_iran));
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
