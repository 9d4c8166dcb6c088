/*
 * Shows the public liked tracks of the user whose id arrives under KEY_USER_ID, one page at a
 * time, fetched by POST from the public liked-songs endpoint. onCreateView reads that id, inflates
 * the list layout and calls startRequestData. startRequestData then redraws held data through
 * resumeData, fetches the current page through requestData, or shows the reload button when
 * offline. The first successful response sets totalRows and builds the page strip, whose taps call
 * changePage. changePage shows a page from the parentListData cache or fetches it. Callbacks check
 * notSafeFragment before touching views, and changePage successes are also dropped once curPage
 * has moved on.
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

public class UserLikedSongsPublicFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key read in onCreateView. Without an int stored under it, userId stays 0 and 0 is
     * what the requests send.
     */
    static final String KEY_USER_ID = "KEY_USER_ID";
    /**
     * Holds the track list; it becomes VISIBLE in requestData and resumeData once a page parses.
     */
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced with a new instance on every draw; changePage empties the current one through
     * removeAll first.
     */
    private TracksAdapterPagination adapter;
    private CardView paginationCardView;
    private RecyclerView paginationRecyclerView;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    /**
     * Read only from the first-page response; the page strip is built from this count.
     */
    private int totalRows;
    /**
     * Cache of parsed pages keyed by page index. Pages enter only when their response parses to a
     * non-null list, and changePage and startRequestData consult it to skip the network.
     */
    private HashMap<Integer, ArrayList<TrackModel>> parentListData;
    /**
     * The page last drawn. changePage sets it to the cached list it shows, so a later resumeData
     * redraws that same page.
     */
    private ArrayList<TrackModel> listData;

    // Readiness Requests
    private Boolean requestDone = false;

    // User ID
    private int userId = 0;

    // Pagination
    private int curPage = 0;

    /**
     * Runs once per fragment instance, so the cache, curPage and totalRows survive the view being
     * destroyed and rebuilt.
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
        // Any single condition is enough; late responses would otherwise touch views that are gone
        // or null.
        return ((isRemoving()) || (getActivity() == null) || (isDetached()) || (!isAdded()) || (getView() == null));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup mainView = (ViewGroup) inflater.inflate(
                R.layout.fragment_user_liked_public_tracks,
                container,
                false
        );

        // Read on each view creation, so userId is set before startRequestData below builds any
        // request.
        if (getArguments() != null) {
            final Bundle bundle = getArguments();
            userId = bundle.getInt(KEY_USER_ID, 0);
        }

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
        // Loading state: the spinner shows alone until a request finishes.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        paginationCardView.setVisibility(View.INVISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        /*
         * Events
         * */
        backBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        // Runs on every view creation, so a rebuilt view redraws from memory or fetches again.
        startRequestData();

        return mainView;
    }

    /**
     * Fetches page curPage for userId, then records totalRows, caches and draws the page and
     * builds the strip. curPage is read in getParams when the queue builds the body, not when this
     * method runs.
     */
    private void requestData() {
        final PostStringRequest request = new PostStringRequest(
                1,
                AppUtils.getBaseUrl(getContext()) + "v603/user_liked_songs_public.php",
                response -> {

                    if (notSafeFragment()) return;

                    try {
                        JSONObject obj = new JSONObject(response);
                        // Both keys must exist. A JSONException is only printed, which leaves the
                        // spinner up and requestDone false.
                        totalRows = obj.getInt("total_rows");
                        listData = TrackParser.parseTracks(obj.getString("tracks"));

                        // A null list from parseTracks shows the reload button and caches nothing.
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
                            // A zero change duration keeps row changes from animating while the
                            // adapter fills.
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

                        // The strip depends only on total_rows, so a positive count shows it even
                        // when the tracks failed to parse, and 0 hides it.
                        if (totalRows > 0) {

                            paginationCardView.setVisibility(View.VISIBLE);
                            LinearLayoutManager m = new LinearLayoutManager(
                                    getContext(),
                                    RecyclerView.HORIZONTAL,
                                    false
                            );
                            paginationRecyclerView.setLayoutManager(m);
                            // Built with the current page and a callback that sends taps to
                            // changePage; changePage itself never rebuilds the strip.
                            PaginationAdapter a = new PaginationAdapter(
                                    getContext(),
                                    totalRows,
                                    curPage,
                                    page -> {
                                        changePage(page);
                                    });
                            paginationRecyclerView.setAdapter(a);

                        } else {
                            paginationCardView.setVisibility(View.INVISIBLE);
                        }

                        // Set after any parse that did not throw. Because startRequestData also
                        // needs the current page cached, a null page is still refetched.
                        requestDone = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {

            // A failure leaves requestDone and the cache unchanged and shows the reload button.
            if (notSafeFragment()) return;

            coordinatorLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {

                // The stored ulii preference, 0 when absent, is sent as is_iran alongside userId
                // and the page.
                int isIran = AppUtils.getPrefInt(getContext(), "ulii", 0);
                final HashMap<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userId));
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }
        };

        // The request is queued half a second later through a Handler bound to the calling
        // thread's looper.
        new Handler().postDelayed(() -> {

            RequestManager.getInstance()
                    .getQueue()
                    .add(request);

        }, 500);
    }

    /**
     * Redraws held state on freshly inflated views with no request: the list comes from listData
     * and the strip from totalRows.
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
                LinearLayoutManager m = new LinearLayoutManager(
                        getContext(),
                        RecyclerView.HORIZONTAL,
                        false
                );
                paginationRecyclerView.setLayoutManager(m);
                PaginationAdapter a = new PaginationAdapter(
                        getContext(),
                        totalRows,
                        curPage,
                        page -> {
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

    private void changePage(final int nextPage) {
        // Tapping the page already current does nothing, whether or not that page is cached.
        if (nextPage == curPage) { return; }
        curPage = nextPage;

        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Empty the old adapter before the next page is ready, so the previous page does not stay
        // on screen while waiting.
        if (adapter != null) adapter.removeAll(recyclerView);
        listData = new ArrayList<>();

        // A cached page is shown at once without a request. For example, going from page 0 to 2
        // and back to 0 redraws page 0 from the map.
        if (parentListData.containsKey(curPage)) {

            /*
             * Visibilities
             * */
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
            // listData points at the cached page, so a later resumeData shows this page.
            listData = parentListData.get(curPage);
            adapter.addAll(false, recyclerView, listData);

        } else {
            final PostStringRequest request = new PostStringRequest(
                    1,
                    AppUtils.getBaseUrl(getContext()) + "v603/user_liked_songs_public.php",
                    response -> {

                        // If the user switches pages again before this returns, curPage has moved
                        // on, so this response for an older page is dropped.
                        if (notSafeFragment()) return;
                        // nextPage is fixed when changePage runs; comparing it with curPage drops
                        // the response if another page has since been chosen.
                        if (nextPage != curPage) return;

                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only tracks is read; totalRows and the strip keep their first-load
                            // values.
                            listData = TrackParser.parseTracks(obj.getString("tracks"));

                            if (listData != null) {
                                /*
                                 * Visibilities
                                 * */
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
                                progressBar.setVisibility(View.GONE);
                                reloadBtn.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }, error -> {

                // Only the fragment's state is checked before the spinner gives way to the reload
                // button.
                if (notSafeFragment()) return;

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
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", String.valueOf(userId));
                    // The page captured for this request, not curPage, so the body always matches
                    // the page being fetched.
                    params.put("page", String.valueOf(nextPage));
                    params.put("is_iran", String.valueOf(isIran));
                    return params;
                }
            };

            new Handler().postDelayed(() -> {

                RequestManager.getInstance()
                        .getQueue()
                        .add(request);

            }, 500);

        }
    }

    /*
     * Starting Method, Check Requests Done or not
     * */
    private void startRequestData() {
        // After the first successful load, reloading redraws held data when the current page is
        // cached; a page that failed to load is fetched again.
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
                // Show the spinner before retrying; an offline retry switches straight back to the
                // reload button.
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startRequestData();
                break;
        }
    }
}
