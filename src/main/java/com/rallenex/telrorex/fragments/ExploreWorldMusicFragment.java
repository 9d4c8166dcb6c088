/*
 * Shows a paged list of world-music tracks fetched by POST from the server, with a horizontal page
 * selector under it. onCreateView wires the views and calls startRequestData, which either redraws
 * kept state through resumeData or fetches the current page through requestData. That first reply
 * also gives total_rows, which builds the PaginationAdapter whose callback is changePage. Each
 * parsed page list is stored in parentListData by page number, so changePage can redraw a
 * revisited page without a request. curPage is the page the user last chose, and reply handlers
 * compare against it so a late reply for a page already left is only cached.
 */
package com.rallenex.telrorex.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import requests.PostStringRequest;

import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.PaginationAdapter;
import com.rallenex.telrorex.adapters.TracksAdapterPagination;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;

import d5.AppUtils;
import d5.ColorUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import v4.TrackParser;

public class ExploreWorldMusicFragment extends Fragment implements View.OnClickListener {

    private CardView paginationCardView;
    /**
     * Parsed track lists keyed by zero-based page number; this class only adds or overwrites
     * entries, never removes them.
     */
    private HashMap<Integer, ArrayList<TrackModel>> parentListData;
    private ArrayList<TrackModel> listData;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView paginationRecyclerView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    private TracksAdapterPagination adapter;
    /**
     * Set only inside requestData's reply handler; together with a cache hit for curPage it lets
     * startRequestData redraw instead of refetching when the view is rebuilt.
     */
    private Boolean requestDone = false;
    /**
     * Row count from the first reply, passed to PaginationAdapter; zero or less hides the page
     * selector.
     */
    private int totalRows;
    /**
     * Starts at 0; read by the request bodies and compared by the reply handlers.
     */
    private int curPage = 0;

    /**
     * Callback from PaginationAdapter. The argument shadows the field on purpose: the field is
     * updated before the request is built, and getParams sends the argument so each request asks
     * for its own page.
     */
    private void changePage(int curPage) {
        // Tapping the page already shown returns early, so the list is not cleared and fetched
        // again.
        if (curPage == this.curPage) {
            return;
        }

        // Updated before any request is queued so that a reply for an earlier page sees the
        // mismatch and only caches itself.
        this.curPage = curPage;

        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Old rows are removed at once so the spinner shows over an empty list while the new page
        // loads.
        if (adapter != null) adapter.removeAll(recyclerView);
        coordinatorLayout.setVisibility(View.VISIBLE);
        listData = new ArrayList<>();

        // Pages already loaded are shown from the cache
        if (parentListData.containsKey(curPage)) {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            // Each redraw gets a fresh layout manager and adapter; setting the change duration to
            // 0 makes rows change without the default animation.
            LinearLayoutManager llm = new LinearLayoutManager(getContext());

            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
            }

            recyclerView.setLayoutManager(llm);

            adapter = new TracksAdapterPagination(getActivity(), null, 30,
                    R.drawable.image_placeholder, getString(R.string.text_top_music_server_name), getString(R.string.text_top_music_playlist_name), true);
            adapter.setLinearLayoutManager(llm);

            recyclerView.setAdapter(adapter);
            // listData points at the cached list itself, so a later resumeData redraws this same
            // page.
            listData = parentListData.get(curPage);
            adapter.addAll(false, recyclerView, parentListData.get(curPage));
            return;
        }

        // Same endpoint as requestData; only the page parameter changes between pages.
        final String URL = AppUtils.getBaseUrl(getContext()) + "v603/explore_world_music.php";
        PostStringRequest postRequest = new PostStringRequest(1, URL,
                response -> {
                    if (notSafeFragment()) return;

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        ArrayList<TrackModel> tracks = TrackParser.parseTracks(jsonObject.getString("tracks"));

                        // A response for a page the user has already left is only cached.
                        if (curPage != this.curPage) {
                            if (tracks != null) parentListData.put(curPage, tracks);
                            return;
                        }

                        // When parseTracks returns null, nothing is cached and the reload button
                        // is shown.
                        listData = tracks;

                        if (listData != null) {
                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.GONE);

                            // Keyed by the page this request was made for.
                            parentListData.put(curPage, listData);

                            LinearLayoutManager llm = new LinearLayoutManager(getContext());

                            if (recyclerView.getItemAnimator() != null) {
                                recyclerView.getItemAnimator().setChangeDuration(0);
                            }

                            recyclerView.setLayoutManager(llm);

                            adapter = new TracksAdapterPagination(getActivity(), null, 30,
                                    R.drawable.image_placeholder, getString(R.string.text_top_music_server_name), getString(R.string.text_top_music_playlist_name), true);
                            adapter.setLinearLayoutManager(llm);

                            recyclerView.setAdapter(adapter);
                            adapter.addAll(false, recyclerView, listData);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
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
                int ulii = AppUtils.getIntPreference(getContext(), "ulii", 0);
                HashMap<String, String> params = new HashMap<>();
                // The page this request was made for, even if curPage changes before it is sent.
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(ulii));
                return params;
            }
        };

        // Queued after half a second through a Handler on the calling thread's looper; the delayed
        // task holds postRequest, so a page change within that window still sends this request.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(postRequest), 500);
    }

    /**
     * True once the fragment is being removed, is detached or not added, or has no view; every
     * reply handler checks it first so late replies skip all view updates.
     */
    private boolean notSafeFragment() {
        return isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null;
    }

    /**
     * Fetches curPage and, unlike changePage, also reads total_rows and builds the page selector;
     * it is the only place requestDone becomes true.
     */
    private void requestData() {
        final String URL = AppUtils.getBaseUrl(getContext()) + "v603/explore_world_music.php";
        PostStringRequest postRequest = new PostStringRequest(1, URL,
                response -> {
                    if (notSafeFragment()) return;

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws JSONException when total_rows is missing, so such a reply
                        // takes the catch path even if tracks are present.
                        totalRows = jsonObject.getInt("total_rows");

                        listData = TrackParser.parseTracks(jsonObject.getString("tracks"));

                        if (listData != null) {
                            coordinatorLayout.setVisibility(View.VISIBLE);

                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.GONE);

                            // Cached so that startRequestData and changePage can show this page
                            // again without a request.
                            parentListData.put(curPage, listData);

                            LinearLayoutManager llm = new LinearLayoutManager(getContext());

                            if (recyclerView.getItemAnimator() != null) {
                                recyclerView.getItemAnimator().setChangeDuration(0);
                            }

                            recyclerView.setLayoutManager(llm);

                            adapter = new TracksAdapterPagination(getActivity(), null, 30,
                                    R.drawable.image_placeholder, getString(R.string.text_top_music_server_name), getString(R.string.text_top_music_playlist_name), true);
                            adapter.setLinearLayoutManager(llm);

                            recyclerView.setAdapter(adapter);
                            adapter.addAll(false, recyclerView, listData);
                        } else {
                            // An unusable list hides the whole content area, not only the rows.
                            coordinatorLayout.setVisibility(View.INVISIBLE);

                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.VISIBLE);
                        }

                        // This check sits outside the tracks check, so the selector is built from
                        // total_rows even when tracks was null.
                        if (totalRows > 0) {
                            paginationCardView.setVisibility(View.VISIBLE);

                            LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

                            paginationRecyclerView.setLayoutManager(llm);

                            // This local adapter shadows the field, so the field keeps pointing at
                            // the tracks adapter.
                            PaginationAdapter adapter = new PaginationAdapter(getContext(), totalRows, curPage,
                                    this::changePage);

                            paginationRecyclerView.setAdapter(adapter);
                        } else {
                            paginationCardView.setVisibility(View.INVISIBLE);
                        }

                        // Set whenever the JSON parses, including a null tracks list;
                        // startRequestData still refetches then because curPage was never cached.
                        requestDone = true;
                    } catch (JSONException error) {
                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                },
                error -> {
                    if (notSafeFragment()) return;

                    coordinatorLayout.setVisibility(View.INVISIBLE);

                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                int ulii = AppUtils.getIntPreference(getContext(), "ulii", 0);
                HashMap<String, String> params = new HashMap<>();
                // Here curPage is the field, read when getParams runs rather than when the request
                // object was created.
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(ulii));
                return params;
            }
        };

        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(postRequest), 500);
    }

    /**
     * Redraws from the fields that outlive the view, listData, totalRows and curPage, with no
     * network call; the selector reopens on curPage.
     */
    private void resumeData() {
        if (listData != null) {
            coordinatorLayout.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            LinearLayoutManager llm = new LinearLayoutManager(getContext());

            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
            }

            recyclerView.setLayoutManager(llm);

            adapter = new TracksAdapterPagination(getActivity(), null, 30,
                    R.drawable.image_placeholder, getString(R.string.text_top_music_server_name), getString(R.string.text_top_music_playlist_name), true);
            adapter.setLinearLayoutManager(llm);

            recyclerView.setAdapter(adapter);
            adapter.addAll(false, recyclerView, listData);

            if (totalRows > 0) {
                paginationCardView.setVisibility(View.VISIBLE);

                LinearLayoutManager llm2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

                paginationRecyclerView.setLayoutManager(llm2);

                PaginationAdapter adapter = new PaginationAdapter(getContext(), totalRows, curPage,
                        this::changePage);

                paginationRecyclerView.setAdapter(adapter);
            } else {
                paginationCardView.setVisibility(View.INVISIBLE);
            }
        } else {
            coordinatorLayout.setVisibility(View.INVISIBLE);

            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    private void startRequestData() {
        // Both tests are needed: after changePage to page 3 got a null reply, requestDone is true
        // but page 3 is not cached, so requestData fetches it.
        if (requestDone && parentListData.containsKey(curPage)) {
            resumeData();
            return;
        }

        if (MTApp.isNetworkAvailable()) {
            requestData();
        } else {
            AppUtils.showToast(getContext(), getString(R.string.text_network_error_2), Toast.LENGTH_LONG);

            coordinatorLayout.setVisibility(View.INVISIBLE);

            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int itemId = view.getId();
        if (itemId == R.id.btnBack) {
            if (getActivity() == null) return;
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (itemId == R.id.btnReload) {
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            startRequestData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is set up in onCreate, not onCreateView, so cached pages and curPage survive the
        // view being destroyed and rebuilt while the fragment instance lives.
        parentListData = new HashMap<>();
        listData = new ArrayList<>();
        totalRows = 0;
        curPage = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_explore_world_music, container, false);

        // Disable app bar elevation
        AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
        appBarLayout.setStateListAnimator(null);

        MainImageButton btnBack = view.findViewById(R.id.btnBack);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        paginationCardView = view.findViewById(R.id.pagination_card_view);
        paginationRecyclerView = view.findViewById(R.id.pagination_recycler_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        reloadBtn = view.findViewById(R.id.btnReload);

        paginationCardView.setCardBackgroundColor(ColorUtils.toColor(Color.WHITE));

        // Content and selector stay hidden and the spinner shows until a reply or the kept data
        // fills them in.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        paginationCardView.setVisibility(View.INVISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        // Runs on every view creation; with the current page cached and requestDone set, this
        // redraws at once through resumeData.
        startRequestData();

        return view;
    }

}
