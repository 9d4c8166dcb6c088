/*
 * Shows a paged list of tracks fetched from the server's explore_podcasts endpoint, with a loading
 * spinner, a reload button and a horizontal row of page buttons. onCreateView builds the views and
 * calls startRequestData, which either redraws from fields kept from an earlier load (resumeData)
 * or, when online, posts the first request (requestData). Each page's parsed tracks are cached in
 * parentListData under the page number. changePage, called back from the page row, shows a cached
 * page directly or fetches it. Every network callback checks notSafeFragment before touching
 * views, and each request is queued 500 ms after it is built.
 */
package com.rallenex.telrorex.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.PaginationAdapter;
import com.rallenex.telrorex.adapters.TracksAdapterPagination;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import requests.PostStringRequest;
import d5.AppUtils;
import d5.ColorUtils;
import d5.RequestManager;
import v4.TrackParser;

/**
 * Implements OnClickListener itself, so one onClick serves both the back and reload buttons by
 * switching on the view id.
 */
public class ExplorePodcastsFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the track list; made invisible whenever no page could be loaded, visible once a page's
     * tracks arrive.
     */
    private CoordinatorLayout coordinatorLayout;

    /**
     * Container of the page row; shown only when the first response reports total_rows above zero.
     */
    private CardView paginationCardView;
    private RecyclerView paginationRecyclerView;
    private RecyclerView recyclerView;

    private ProgressBar progressBar;
    private MainImageButton reloadBtn;

    /**
     * Replaced by a new instance every time a page is shown; changePage empties the old one first.
     */
    private TracksAdapterPagination adapter;

    /**
     * Set to true only after requestData parses a non-null track list, and startRequestData then
     * redraws from listData without the network. A failed page fetch in changePage sets it back to
     * false.
     */
    private Boolean requestDone = false;
    /**
     * totalRows comes from total_rows in the first response and is passed to PaginationAdapter.
     * curPage is the page on screen, starting at 0, and is also the key under which requestData
     * caches its result.
     */
    private int totalRows, curPage = 0;

    /**
     * Parsed tracks by page number, so returning to a page needs no request. It lives as long as
     * the fragment instance, not just its view.
     */
    private HashMap<Integer, ArrayList<TrackModel>> parentListData;
    /**
     * Tracks of the page on screen. It is null when the last parse returned null, which resumeData
     * treats as a failed load.
     */
    private ArrayList<TrackModel> listData;

    /**
     * Resets paging state once per fragment instance. onCreate does not run again when only the
     * view is recreated, for example on return from the back stack, so the cache and requestDone
     * carry over into the next onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentListData = new HashMap<>();
        listData = new ArrayList<>();
        totalRows = 0;
        curPage = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup)inflater.inflate(R.layout.fragment_explore_podcasts, container, false);

        AppBarLayout appBarLayout = v.findViewById(R.id.app_bar_layout);
        // Clearing the state list animator drops the app bar's state-driven animation, such as its
        // elevation change.
        appBarLayout.setStateListAnimator(null);

        ImageButton backBtn = v.findViewById(R.id.back_btn);

        coordinatorLayout = v.findViewById(R.id.coordinator_layout);

        paginationCardView = v.findViewById(R.id.pagination_card_view);
        paginationRecyclerView = v.findViewById(R.id.pagination_recycler_view);

        recyclerView = v.findViewById(R.id.recycler_view);

        progressBar = v.findViewById(R.id.progress_bar);
        reloadBtn = v.findViewById(R.id.reload_btn);

        paginationCardView.setCardBackgroundColor(ColorUtils.toColor(Color.WHITE));

        // Starts in the loading state: list, page row and reload button hidden, spinner shown
        // until a response or a failure decides what to show.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        paginationCardView.setVisibility(View.INVISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        // Runs on every view creation; on a recreated view with requestDone set, this redraws from
        // stored fields instead of fetching again.
        startRequestData();

        return v;
    }

    /**
     * True when the fragment can no longer touch its views: it is being removed, detached or not
     * added, or it has no activity or no view. Responses arrive later, possibly after the user has
     * left, so every callback checks this first.
     */
    private boolean notSafeFragment() {
        return (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null);
    }

    /**
     * Switching on R.id values needs NonConstantResourceId suppressed, because resource ids are
     * not compile-time constants in library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Without an activity there is no fragment manager to pop from.
                if (getActivity() == null) return;

                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
                break;
            case R.id.reload_btn:
                // Returns to the loading state before retrying; startRequestData then decides
                // between redrawing and fetching.
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startRequestData();
                break;
        }
    }

    /**
     * With requestDone set, the data is already held and only needs redrawing. Otherwise
     * connectivity is checked first: when offline, a toast and the reload button are shown at once
     * and no request is queued.
     */
    private void startRequestData() {
        if (requestDone) {
            resumeData();
        } else {
            if (MTApp.isNetworkAvailable()) {
                requestData();
            } else {
                AppUtils.showToast(getContext(), getString(R.string.toast_no_internet), Toast.LENGTH_LONG);

                coordinatorLayout.setVisibility(View.INVISIBLE);

                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the page in curPage, which is 0 on first use. This is the only method that reads
     * total_rows and builds the page row.
     */
    private void requestData() {
        PostStringRequest request = new PostStringRequest(1,
                AppUtils.getBaseUrl(getContext()) + "v603/explore_podcasts.php",
                response -> {
                    if (notSafeFragment()) return;

                    try {
                        JSONObject obj = new JSONObject(response);

                        // getInt throws JSONException if total_rows is missing, which lands in the
                        // catch below with the reload button shown.
                        totalRows = obj.getInt("total_rows");

                        // parseTracks can return null, and the null case is handled below as a
                        // failed load.
                        listData = TrackParser.parseTracks(obj.getString("tracks"));

                        if (listData != null) {
                            coordinatorLayout.setVisibility(View.VISIBLE);

                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.GONE);

                            // Cached under curPage so that changePage can show this page again
                            // without a request.
                            parentListData.put(curPage, listData);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                            // A change duration of 0 removes the cross-fade RecyclerView plays
                            // when an item changes.
                            if(recyclerView.getItemAnimator() != null) {
                                recyclerView.getItemAnimator().setChangeDuration(0);
                            }

                            recyclerView.setLayoutManager(layoutManager);

                            // A fresh adapter and layout manager each time; the previous adapter
                            // is simply replaced on the RecyclerView.
                            adapter = new TracksAdapterPagination(getActivity(), null, 30,
                                    R.drawable.default_artwork, getString(R.string.art_url_large), getString(R.string.art_url_tiny), true);
                            adapter.setLinearLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);

                            adapter.addAll(false, recyclerView, listData);
                        } else {
                            coordinatorLayout.setVisibility(View.INVISIBLE);

                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.VISIBLE);
                        }

                        // The page row is built whenever total_rows is positive, even if the track
                        // list came back null. It receives the total, the current page and
                        // changePage as its callback.
                        if (totalRows > 0) {
                            paginationCardView.setVisibility(View.VISIBLE);

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                            paginationRecyclerView.setLayoutManager(linearLayoutManager);
                            PaginationAdapter paginationAdapter = new PaginationAdapter(getContext(), totalRows, curPage, ExplorePodcastsFragment.this::changePage);
                            paginationRecyclerView.setAdapter(paginationAdapter);
                        } else {
                            paginationCardView.setVisibility(View.INVISIBLE);
                        }

                        // Only a non-null list marks the load as done; otherwise the next reload
                        // runs requestData again.
                        requestDone = listData != null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        coordinatorLayout.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                }, error -> {
                    // On a network or server error only the reload button is shown. requestDone
                    // stays false, so pressing reload retries the request.
                    if (notSafeFragment()) return;

                    coordinatorLayout.setVisibility(View.INVISIBLE);

                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                int uc = AppUtils.getIntPreference(ExplorePodcastsFragment.this.getContext(), "ulii", 0);

                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(uc));
                return params;
            }
        };

        // Queued 500 ms later through a Handler on the calling thread; the notSafeFragment checks
        // in the callbacks cover the fragment leaving during that delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().getRequestQueue().add(request);
            }
        }, 500);
    }

    /**
     * Rebuilds the list and page row from listData and totalRows without any request. It is
     * reached only through startRequestData with requestDone set. A null listData falls back to
     * showing the reload button.
     */
    private void resumeData() {
        if (listData != null) {
            coordinatorLayout.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            if(recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new TracksAdapterPagination(getActivity(), null, 30,
                    R.drawable.default_artwork, getString(R.string.art_url_large), getString(R.string.art_url_tiny), true);
            adapter.setLinearLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            adapter.addAll(false, recyclerView, listData);

            if (totalRows > 0) {
                paginationCardView.setVisibility(View.VISIBLE);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                paginationRecyclerView.setLayoutManager(linearLayoutManager);
                // Passes the stored curPage, so the page row is rebuilt around the page last shown
                // rather than page 0.
                PaginationAdapter paginationAdapter = new PaginationAdapter(getContext(), totalRows, curPage, ExplorePodcastsFragment.this::changePage);
                paginationRecyclerView.setAdapter(paginationAdapter);
            } else {
                paginationCardView.setVisibility(View.INVISIBLE);
            }
        } else {
            coordinatorLayout.setVisibility(View.INVISIBLE);

            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback from PaginationAdapter. A tap on the page already shown is ignored. Otherwise
     * curPage changes at once, the list is emptied, and either the cached page is shown or a
     * spinner stays up while the page is fetched. Unlike requestData, this method never reads
     * total_rows or rebuilds the page row.
     */
    private void changePage(int page) {
        if (page == curPage) return;
        curPage = page;

        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Old items are removed first, so the list stays empty while the new page loads.
        if (adapter != null) adapter.removeAll(recyclerView);
        coordinatorLayout.setVisibility(View.VISIBLE);

        // Reset so that listData never holds the previous page's tracks while the new page loads.
        listData = new ArrayList<>();

        // Pages loaded before are shown from the cache without a new request
        if (parentListData.containsKey(curPage)) {
            listData = parentListData.get(curPage);
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            if(recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new TracksAdapterPagination(getActivity(), null, 30,
                    R.drawable.default_artwork, getString(R.string.art_url_large), getString(R.string.art_url_tiny), true);
            adapter.setLinearLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            adapter.addAll(false, recyclerView, parentListData.get(curPage));
        } else {
            PostStringRequest request = new PostStringRequest(1,
                    AppUtils.getBaseUrl(getContext()) + "v603/explore_podcasts.php",
                    response -> {
                        if (notSafeFragment()) return;

                        try {
                            JSONObject obj = new JSONObject(response);

                            ArrayList<TrackModel> pageData = TrackParser.parseTracks(obj.getString("tracks"));
                            // The user may have moved to another page while this one loaded. Such
                            // a result is still cached under its own number but not shown.
                            // Example: tap page 2, then page 3 before page 2 returns; page 2's
                            // tracks go into the cache and the screen waits for page 3.
                            if (page != curPage) {
                                if (pageData != null) parentListData.put(page, pageData);
                                return;
                            }
                            listData = pageData;

                            if (listData != null) {
                                progressBar.setVisibility(View.GONE);
                                reloadBtn.setVisibility(View.GONE);

                                // The captured page equals curPage here, so this entry is the page
                                // on screen.
                                parentListData.put(page, listData);

                                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                                if(recyclerView.getItemAnimator() != null) {
                                    recyclerView.getItemAnimator().setChangeDuration(0);
                                }

                                recyclerView.setLayoutManager(layoutManager);

                                adapter = new TracksAdapterPagination(getActivity(), null, 30,
                                        R.drawable.default_artwork, getString(R.string.art_url_large), getString(R.string.art_url_tiny), true);
                                adapter.setLinearLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);

                                adapter.addAll(false, recyclerView, listData);
                            } else {
                                // A null parse leaves the list empty and offers reload.
                                progressBar.setVisibility(View.GONE);
                                reloadBtn.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // With requestDone cleared, the next reload goes through requestData
                            // for curPage, which also rebuilds the page row.
                            requestDone = false;
                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.VISIBLE);
                        }
                    }, error -> {
                // requestDone is cleared here, so pressing reload after this error requests the
                // current page again.
                requestDone = false;
                if (notSafeFragment()) return;

                progressBar.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.VISIBLE);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    int uc = AppUtils.getIntPreference(ExplorePodcastsFragment.this.getContext(), "ulii", 0);

                    Map<String, String> params = new HashMap<>();
                    // Sends the captured page rather than curPage, so the request asks for the
                    // page it was made for even if curPage has changed by the time it is sent.
                    params.put("page", String.valueOf(page));
                    params.put("is_iran", String.valueOf(uc));
                    return params;
                }
            };

            // The same 500 ms delay as requestData; the page check in the response handles taps
            // made during the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().getRequestQueue().add(request);
                }
            }, 500);
        }
    }

}
