/*
 * Shows the signed-in user's liked tracks one page at a time, fetched by POST from the private
 * liked-songs endpoint. onCreateView inflates the list layout and calls startRequestData.
 * startRequestData then does one of three things: it redraws held data through resumeData, fetches
 * the current page through requestData, or shows the reload button when offline. The first
 * successful response sets totalRows and builds the horizontal page strip, whose taps call
 * changePage. changePage shows a page from the parentListData cache or fetches it. Every network
 * callback checks notSafeFragment before touching views, and changePage callbacks also drop
 * responses once curPage has moved on.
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
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.PostStringRequest;

import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.PaginationAdapter;
import com.rallenex.telrorex.adapters.TracksAdapterPagination;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.models.UserModel;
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

/*
 * Fragment: Liste آهنگ‌های مورد علاقه
 * */

public class UserLikedSongsPrivateFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the track list; kept INVISIBLE until a page parses, so that only the spinner or the
     * reload button is seen while waiting or after a failure.
     */
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance each time a page is drawn; changePage empties the previous one
     * through removeAll before loading the next.
     */
    private TracksAdapterPagination adapter;
    private CardView paginationCardView;
    private RecyclerView paginationRecyclerView;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    /**
     * Set only from the first-page response in requestData; changePage responses do not read
     * total_rows, so the page strip keeps the count from that first response.
     */
    private int totalRows;
    /**
     * Cache of parsed pages keyed by page index. A page is stored only when its response parses to
     * a non-null list; changePage and startRequestData check it to skip the network.
     */
    private HashMap<Integer, ArrayList<TrackModel>> parentListData;
    /**
     * The list last assigned: a parsed page, null when parseTracks returned null, or the empty
     * list set by changePage; resumeData draws from whatever it holds.
     */
    private ArrayList<TrackModel> listData;

    // Readiness Requests
    private Boolean requestDone = false;

    // Pagination
    private int curPage = 0;

    /**
     * Runs once per fragment instance rather than per view, so the page cache, curPage and
     * totalRows outlive a destroyed view and are used again when onCreateView runs anew.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parentListData = new HashMap<>();
        listData = new ArrayList<>();
        totalRows = 0;
        curPage = 0;
    }

    // True when the fragment can no longer safely touch its views
    private boolean notSafeFragment() {
        // Any single condition is enough. A response can arrive after the user has left, when the
        // view fields point at views that are no longer shown or getView() is null.
        return ((isRemoving()) || (getActivity() == null) || (isDetached()) || (!isAdded()) || (getView() == null));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup mainView = (ViewGroup) inflater.inflate(
                R.layout.fragment_user_liked_public_tracks,
                container,
                false
        );

        AppBarLayout appBarLayout = mainView.findViewById(R.id.ulpt_appbar);
        // A null state list animator removes the app bar's animated elevation changes.
        appBarLayout.setStateListAnimator(null);

        MainImageButton backBtn = mainView.findViewById(R.id.ulpt_back_btn);
        coordinatorLayout = mainView.findViewById(R.id.ulpt_coordinator);
        paginationCardView = mainView.findViewById(R.id.ulpt_pagination_container);
        paginationRecyclerView = mainView.findViewById(R.id.ulpt_pagination_recycler_view);
        recyclerView = mainView.findViewById(R.id.ulpt_recycler_view);
        progressBar = mainView.findViewById(R.id.ulpt_progressbar);
        reloadBtn = mainView.findViewById(R.id.ulpt_reload_btn);

        paginationCardView.setCardBackgroundColor(ColorUtils.toColor(-1));
        // Start in the loading state: only the progress bar is visible, and the list, page strip
        // and reload button wait for a request to finish.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        paginationCardView.setVisibility(View.INVISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        /*
         * Events
         * */
        backBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        // Runs on every view creation, so a rebuilt view either redraws from memory or fetches
        // again, as startRequestData decides.
        startRequestData();

        return mainView;
    }

    /**
     * Fetches page curPage; on success it records totalRows, caches and draws the page, builds the
     * page strip and sets requestDone. getParams reads curPage when the queue builds the body, so
     * the page sent is the one current at that moment.
     */
    private void requestData() {
        final PostStringRequest request = new PostStringRequest(
                1,
                AppUtils.getBaseUrl(getContext()) + "v603/user_liked_songs_private.php",
                response -> {

                    if (notSafeFragment()) return;

                    try {
                        JSONObject obj = new JSONObject(response);
                        // Both total_rows and tracks must be present. A missing key throws
                        // JSONException, which is only printed, so the spinner keeps showing and
                        // requestDone stays false.
                        totalRows = obj.getInt("total_rows");
                        listData = TrackParser.parseTracks(obj.getString("tracks"));

                        // A null result from parseTracks leads to the reload button instead of the
                        // list, and nothing is cached.
                        if (listData != null) {
                            /*
                             * Visibilities
                             * */
                            coordinatorLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.GONE);

                            // cache this page
                            parentListData.put(curPage, listData);

                            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                            // A zero change duration stops item-change animations from flashing
                            // rows while the new adapter fills.
                            if (recyclerView.getItemAnimator() != null) {
                                recyclerView.getItemAnimator().setChangeDuration(0);
                            }
                            recyclerView.setLayoutManager(layoutManager);
                            // Built fresh on each load and tied to the new layout manager just
                            // below; every draw in this fragment passes the same seven arguments.
                            adapter = new TracksAdapterPagination(
                                    getActivity(),
                                    null,
                                    30,
                                    R.drawable.main_btn_selector,
                                    getString(R.string.unknown_author),
                                    getString(R.string.unknown_artist),
                                    true
                            );

                            adapter.setLinearLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                            adapter.addAll(false, recyclerView, listData);

                        } else {
                            /*
                             * Visibilities
                             * */
                            coordinatorLayout.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.GONE);
                            reloadBtn.setVisibility(View.VISIBLE);
                        }

                        // The strip depends only on the reported row count, so it appears even
                        // when the track list failed to parse. For example, total_rows 0 hides it
                        // whatever the list held.
                        if (totalRows > 0) {

                            paginationCardView.setVisibility(View.VISIBLE);
                            LinearLayoutManager m = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                            paginationRecyclerView.setLayoutManager(m);
                            // Taps go to changePage. That method swaps the list and curPage but
                            // does not rebuild this strip.
                            PaginationAdapter a = new PaginationAdapter(getContext(), totalRows, curPage, page -> {
                                changePage(page);
                            });
                            paginationRecyclerView.setAdapter(a);

                        } else {
                            paginationCardView.setVisibility(View.INVISIBLE);
                        }

                        // Set once the JSON parsed, even when the list was null. startRequestData
                        // also requires the current page to be cached, so a null page is still
                        // fetched again.
                        requestDone = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {

            // A failed request leaves requestDone and the cache unchanged and offers the reload
            // button.
            if (notSafeFragment()) return;

            coordinatorLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {

                // The stored ulii preference, 0 when absent, is sent as is_iran.
                int isIran = AppUtils.getPrefInt(getContext(), "ulii", 0);
                // The signed-in user's id and identity name whose private list is asked for.
                final UserModel user = AppUtils.getUser(getContext());
                final HashMap<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(user.getId()));
                params.put("user_identity", user.getIdentity());
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }
        };

        // The request is queued one second later through a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(() -> {

            RequestManager.getInstance()
                    .getQueue()
                    .add(request);

        }, 1000);
    }

    /**
     * Redraws from held state without the network. listData fills a new adapter and totalRows
     * rebuilds the strip, both on the views of the newly inflated layout.
     */
    private void resumeData() {
        if (listData != null) {
            coordinatorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new TracksAdapterPagination(
                    getActivity(),
                    null,
                    30,
                    R.drawable.main_btn_selector,
                    getString(R.string.unknown_author),
                    getString(R.string.unknown_artist),
                    true
            );

            adapter.setLinearLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.addAll(false, recyclerView, listData);

            if (totalRows > 0) {

                paginationCardView.setVisibility(View.VISIBLE);
                LinearLayoutManager m = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                paginationRecyclerView.setLayoutManager(m);
                PaginationAdapter a = new PaginationAdapter(getContext(), totalRows, curPage, page -> {
                    changePage(page);
                });
                paginationRecyclerView.setAdapter(a);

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
     * Switching to the same, already loaded page is a no-op; otherwise the cached list is shown or
     * the page is fetched.
     */
    private void changePage(final int nextPage) {
        // The early return needs the page to be cached as well. Tapping the current page after its
        // fetch failed therefore falls through and requests it again.
        if (nextPage == curPage && parentListData.containsKey(curPage)) { return; }
        curPage = nextPage;

        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Empty the old adapter first, so the previous page does not stay on screen while the next
        // one loads.
        if (adapter != null) adapter.removeAll(recyclerView);
        listData = new ArrayList<>();

        // A cached page is shown at once with no request. For example, going from page 0 to 1 and
        // back to 0 redraws page 0 from the map.
        if (parentListData.containsKey(curPage)) {

            /*
             * Visibilities
             * */
            coordinatorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new TracksAdapterPagination(
                    getActivity(),
                    null,
                    30,
                    R.drawable.main_btn_selector,
                    getString(R.string.unknown_author),
                    getString(R.string.unknown_artist),
                    true
            );

            adapter.setLinearLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Draws straight from the map, while listData stays the empty list assigned above.
            adapter.addAll(false, recyclerView, parentListData.get(curPage));

        } else {
            final PostStringRequest request = new PostStringRequest(
                    1,
                    AppUtils.getBaseUrl(getContext()) + "v603/user_liked_songs_private.php",
                    response -> {

                        // If the user switches pages again before this returns, curPage has moved
                        // on, so this response is dropped and the page is fetched again when chosen.
                        if (notSafeFragment() || nextPage != curPage) return;

                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only tracks is read here; totalRows and the page strip keep their
                            // values from the first load.
                            listData = TrackParser.parseTracks(obj.getString("tracks"));

                            if (listData != null) {
                                /*
                                 * Visibilities
                                 * */
                                coordinatorLayout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                reloadBtn.setVisibility(View.GONE);

                                // cache this page
                                parentListData.put(curPage, listData);

                                final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                                if (recyclerView.getItemAnimator() != null) {
                                    recyclerView.getItemAnimator().setChangeDuration(0);
                                }
                                recyclerView.setLayoutManager(layoutManager);
                                adapter = new TracksAdapterPagination(
                                        getActivity(),
                                        null,
                                        30,
                                        R.drawable.main_btn_selector,
                                        getString(R.string.unknown_author),
                                        getString(R.string.unknown_artist),
                                        true
                                );

                                adapter.setLinearLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                                adapter.addAll(false, recyclerView, listData);

                            } else {
                                /*
                                 * Visibilities
                                 * */
                                coordinatorLayout.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.GONE);
                                reloadBtn.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }, error -> {

                // Failures for a page the user has already left are ignored too, so an old error
                // cannot replace the spinner of a newer request.
                if (notSafeFragment() || nextPage != curPage) return;

                /*
                 * Visibilities
                 * */
                progressBar.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.VISIBLE);
            }) {
                @Nullable
                @Override
                protected Map<String, String> getParams() {

                    int isIran = AppUtils.getPrefInt(getContext(), "ulii", 0);
                    final UserModel user = AppUtils.getUser(getContext());
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", String.valueOf(user.getId()));
                    params.put("user_identity", user.getIdentity());
                    // nextPage is captured when changePage runs, so the body names the page this
                    // request was made for, even if curPage changes during the delay.
                    params.put("page", String.valueOf(nextPage));
                    params.put("is_iran", String.valueOf(isIran));
                    return params;
                }
            };

            new Handler().postDelayed(() -> {

                RequestManager.getInstance()
                        .getQueue()
                        .add(request);

            }, 1000);

        }
    }

    /*
     * Starting Method, Check Requests Done or not
     * */
    private void startRequestData() {
        // After the first successful load, reloading only redraws held data; a page that is not
        // cached is fetched again.
        if (requestDone && parentListData.containsKey(curPage)) {
            // The first load succeeded and the current page is cached, so redraw from memory.
            resumeData();
        } else if (MTApp.isOnline()) {
            requestData();
        } else {
            // Offline: show a toast and leave only the reload button, whose click runs this method
            // again.
            AppUtils.showToast(
                    getContext(),
                    getString(R.string.text_no_internet_connection),
                    Toast.LENGTH_LONG
            );

            coordinatorLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Click Events
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ulpt_back_btn:
                if (getActivity() == null) return;
                // Pops the top entry of the hosting activity's fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.ulpt_reload_btn:
                // Show the spinner before retrying; if the device is still offline,
                // startRequestData switches straight back to the reload button.
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startRequestData();
                break;
        }
    }
}
