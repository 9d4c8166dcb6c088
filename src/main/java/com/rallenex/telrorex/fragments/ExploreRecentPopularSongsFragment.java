/*
 * Shows a paged list of tracks fetched from the server's explore_recent_popular_songs endpoint,
 * with a loading spinner, a reload button and a horizontal row of page buttons. onCreateView
 * builds the views and calls startRequestData, which either redraws from stored fields
 * (resumeData) or, when online, posts the first request (requestData). Parsed pages are cached in
 * parentListData by page number. changePage, called from the page row, shows a cached page or
 * fetches it, and drops a response whose page is no longer the current one. Each network callback
 * checks notSafeFragment before touching views, and each request is queued 500 ms after it is
 * built.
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
 * One onClick serves both the back and reload buttons, chosen by view id.
 */
public class ExploreRecentPopularSongsFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the track list; hidden while nothing has loaded or after a failed first load.
     */
    private CoordinatorLayout coordinatorLayout;

    /**
     * Page row container; made visible only when the first response has total_rows above zero.
     */
    private CardView paginationCardView;
    private RecyclerView paginationRecyclerView;
    private RecyclerView recyclerView;

    private ProgressBar progressBar;
    private MainImageButton reloadBtn;

    /**
     * A new adapter is created for every page shown; changePage empties the old one before
     * replacing it.
     */
    private TracksAdapterPagination adapter;

    /**
     * Becomes true only after requestData parses a non-null track list, which makes
     * startRequestData redraw from listData instead of fetching. Failures in changePage set it
     * back to false.
     */
    private Boolean requestDone = false;
    /**
     * totalRows is read from the first response and handed to PaginationAdapter. curPage is the
     * page on screen (0 at start) and the cache key requestData uses.
     */
    private int totalRows, curPage = 0;

    /**
     * Tracks per page number, kept for the fragment instance's lifetime so that revisiting a page
     * costs no request.
     */
    private HashMap<Integer, ArrayList<TrackModel>> parentListData;
    /**
     * Tracks of the page on screen; null after a parse that returned null, which resumeData
     * handles by offering reload.
     */
    private ArrayList<TrackModel> listData;

    /**
     * Runs once per fragment instance, not on each view recreation, so the cache and requestDone
     * carry over when the view is rebuilt.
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
        ViewGroup v = (ViewGroup)inflater.inflate(R.layout.fragment_explore_recent_popular_songs, container, false);

        AppBarLayout appBarLayout = v.findViewById(R.id.app_bar_layout);
        // A null state list animator removes the app bar's state-driven animation, such as its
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

        // Loading state: only the spinner is visible until the first response or failure.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        paginationCardView.setVisibility(View.INVISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        // Called on each view creation; when requestDone is already set, this only redraws from
        // the stored fields.
        startRequestData();

        return v;
    }

    /**
     * True when views must not be touched: the fragment is being removed, detached or not added,
     * or it lacks an activity or view. Responses can arrive after the user left, so each callback
     * checks this first.
     */
    private boolean notSafeFragment() {
        return (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null);
    }

    /**
     * Needed because R.id values are not compile-time constants in library modules, which the
     * switch below relies on.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // A null activity means there is no fragment manager whose back stack could be
                // popped.
                if (getActivity() == null) return;

                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
                break;
            case R.id.reload_btn:
                // Shows the spinner again; startRequestData then either redraws held data or tries
                // the network.
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startRequestData();
                break;
        }
    }

    /**
     * Redraws when requestDone is set. Otherwise it checks connectivity, and when offline it shows
     * a toast and the reload button without queuing anything.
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
     * Fetches the page in curPage, 0 on first use, and is the only place that reads total_rows and
     * builds the page row.
     */
    private void requestData() {
        PostStringRequest request = new PostStringRequest(1,
                AppUtils.getBaseUrl(getContext()) + "v603/explore_recent_popular_songs.php",
                response -> {
                    if (notSafeFragment()) return;

                    try {
                        JSONObject obj = new JSONObject(response);

                        // A missing "total_rows" or "tracks" key throws JSONException. The catch
                        // then leaves requestDone false and shows the reload button.
                        totalRows = obj.getInt("total_rows");

                        // parseTracks may return null, which is treated below as a failed load.
                        listData = TrackParser.parseTracks(obj.getString("tracks"));

                        if (listData != null) {
                            coordinatorLayout.setVisibility(View.VISIBLE);

                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.GONE);

                            // Stored under curPage so that changePage can show this page later
                            // without a request.
                            parentListData.put(curPage, listData);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                            // A change duration of 0 turns off the cross-fade played on item
                            // changes.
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
                            coordinatorLayout.setVisibility(View.INVISIBLE);

                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.VISIBLE);
                        }

                        // The page row depends only on total_rows, so it can appear even when the
                        // track list came back null. It gets the total, the current page and
                        // changePage as callback.
                        if (totalRows > 0) {
                            paginationCardView.setVisibility(View.VISIBLE);

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                            paginationRecyclerView.setLayoutManager(linearLayoutManager);
                            PaginationAdapter paginationAdapter = new PaginationAdapter(getContext(), totalRows, curPage, ExploreRecentPopularSongsFragment.this::changePage);
                            paginationRecyclerView.setAdapter(paginationAdapter);
                        } else {
                            paginationCardView.setVisibility(View.INVISIBLE);
                        }

                        // A null list leaves requestDone false, so reload fetches again rather
                        // than redrawing.
                        requestDone = listData != null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        coordinatorLayout.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                }, error -> {
                    // On a network or server error the reload button is shown; requestDone stays
                    // false, so reload retries the request.
                    if (notSafeFragment()) return;

                    coordinatorLayout.setVisibility(View.INVISIBLE);

                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                int uc = AppUtils.getIntPreference(ExploreRecentPopularSongsFragment.this.getContext(), "ulii", 0);

                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(uc));
                return params;
            }
        };

        // Queued 500 ms later via a Handler on the calling thread; the notSafeFragment checks in
        // the callbacks cover the fragment leaving in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().getRequestQueue().add(request);
            }
        }, 500);
    }

    /**
     * Rebuilds the list and page row from listData, totalRows and curPage with no request; it is
     * reached only when requestDone is set. A null listData shows the reload button instead.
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
                PaginationAdapter paginationAdapter = new PaginationAdapter(getContext(), totalRows, curPage, ExploreRecentPopularSongsFragment.this::changePage);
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
     * Page row callback. A tap on the current page does nothing; any other page becomes curPage at
     * once, the list is emptied, then the cached copy is shown or the page is fetched. The page
     * row and totalRows are left as they are.
     */
    private void changePage(int page) {
        if (page == curPage) return;
        curPage = page;

        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Removing the old items first keeps the list empty while the new page loads.
        if (adapter != null) adapter.removeAll(recyclerView);
        coordinatorLayout.setVisibility(View.VISIBLE);

        // Cleared so listData never refers to the previous page during the load.
        listData = new ArrayList<>();

        // Pages loaded before are shown from the cache without a new request
        if (parentListData.containsKey(curPage)) {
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

            // listData is pointed at the cached list as well, so resumeData redraws this page
            // after a view rebuild.
            listData = parentListData.get(curPage);
            adapter.addAll(false, recyclerView, parentListData.get(curPage));
        } else {
            PostStringRequest request = new PostStringRequest(1,
                    AppUtils.getBaseUrl(getContext()) + "v603/explore_recent_popular_songs.php",
                    response -> {
                        if (notSafeFragment()) return;
                        // A response for a page the user has already left is dropped without
                        // caching. Example: tap page 2, then page 3; when page 2 returns curPage
                        // is 3, so page 2 is discarded and will be requested again if revisited.
                        if (page != curPage) return;

                        try {
                            JSONObject obj = new JSONObject(response);

                            listData = TrackParser.parseTracks(obj.getString("tracks"));

                            if (listData != null) {
                                progressBar.setVisibility(View.GONE);
                                reloadBtn.setVisibility(View.GONE);

                                // curPage equals the captured page here because of the check
                                // above.
                                parentListData.put(curPage, listData);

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
                                // Clearing requestDone makes the next reload go through
                                // requestData for curPage instead of redrawing an empty list.
                                requestDone = false;
                                progressBar.setVisibility(View.GONE);
                                reloadBtn.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Same recovery as a null parse: requestDone false, so reload
                            // refetches curPage and rebuilds the page row.
                            requestDone = false;
                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.VISIBLE);
                        }
                    }, error -> {
                // requestDone is cleared, so a reload after this error fetches the page again.
                requestDone = false;
                if (notSafeFragment()) return;

                progressBar.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.VISIBLE);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    int uc = AppUtils.getIntPreference(ExploreRecentPopularSongsFragment.this.getContext(), "ulii", 0);

                    Map<String, String> params = new HashMap<>();
                    // Sends the captured page, not curPage, so the request stays tied to the tap
                    // that made it.
                    params.put("page", String.valueOf(page));
                    params.put("is_iran", String.valueOf(uc));
                    return params;
                }
            };

            // The same 500 ms delay as requestData; the page check in the response covers taps
            // made during it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().getRequestQueue().add(request);
                }
            }, 500);
        }
    }

}
