/*
 * Shows a paged list of tracks fetched from the explore_new_released endpoint, with a horizontal
 * page bar and a reload button for failures. onCreateView wires the views and calls
 * startRequestData, which redraws from fields kept on the instance (resumeData) or, when online,
 * posts the first request (requestData). That first reply also supplies total_rows and builds the
 * page bar, whose clicks go to changePage. changePage serves a page from the parentListData cache
 * or posts a request for it, ignoring replies for pages no longer selected. Each request is queued
 * 500 ms after it is built, and every callback checks notSafeFragment before touching views.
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

public class ExploreNewReleasedFragment extends Fragment
    implements View.OnClickListener {

  /**
   * Page shown and sent to the server; starts at 0 in onCreate and is changed only by changePage.
   */
  private int curPage;

  /**
   * Becomes true once requestData gets a reply that parses; startRequestData needs it and a cached
   * page to skip the network.
   */
  private Boolean requestDone = false;
  /**
   * Taken from the first reply only; a value of 0 keeps the page bar hidden, and page changes
   * never update it.
   */
  private int totalRows;
  /**
   * Tracks currently on screen, redrawn by resumeData; null after the parser returned null.
   */
  private ArrayList<TrackModel> listData;
  /**
   * Parsed pages keyed by page number; entries are added on success and never removed here, so a
   * revisited page needs no request.
   */
  private HashMap<Integer, ArrayList<TrackModel>> parentListData;

  private CoordinatorLayout coordinatorLayout;
  private RecyclerView recyclerView;
  private ProgressBar progressBar;
  private MainImageButton reloadBtn;

  private TracksAdapterPagination adapter;
  private RecyclerView paginationRecyclerView;
  private CardView paginationCardView;

  /**
   * Page-bar callback: clears the list, then refills it from the cache or from a request for the
   * chosen page.
   */
  private void changePage(int page) {

    // Choosing the current page again leaves the list untouched.
    if (page == curPage) return;

    // Set before the cache lookup and before the request is built, since the lookup, requestedPage
    // and the response check all read it.
    curPage = page;

    // Hide Views & show loading circle
    reloadBtn.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.VISIBLE);

    // No adapter exists before the first successful load; otherwise its rows are removed before
    // the new page is drawn.
    if (adapter != null) adapter.removeAll(recyclerView);
    coordinatorLayout.setVisibility(View.VISIBLE);

    // The previous page's list is dropped while the new one loads.
    listData = new ArrayList<>();

    // If parent data exists, resume (if not, request from server)
    if (parentListData.containsKey(curPage)) {

      // Cached pages need no spinner, so it is hidden right away.
      progressBar.setVisibility(View.GONE);
      reloadBtn.setVisibility(View.GONE);

      // Config RecyclerView
      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
      if (recyclerView.getItemAnimator() != null) {
        // A zero change duration turns off the change animation on rows.
        recyclerView.getItemAnimator().setChangeDuration(0);
      }
      recyclerView.setLayoutManager(layoutManager);

      // A new list adapter and layout manager are built on every load, with the same arguments
      // each time in this fragment.
      adapter = new TracksAdapterPagination(
        ExploreNewReleasedFragment.this.getActivity(),
        null,
        30,
        R.drawable.ic_playlist_added,
        getString(R.string.action_play_next),
        getString(R.string.action_remove_from_playlist),
        true
      );
      adapter.setLinearLayoutManager(layoutManager);
      recyclerView.setAdapter(adapter);

      // Add data to recyclerView:
      listData = parentListData.get(curPage);
      // listData and the cache entry now point at one list object.
      adapter.addAll(false, recyclerView, parentListData.get(curPage));

    } else { // Get From Server

      // Fixed copy of the page this request is for, needed by the lambdas and compared with
      // curPage when the reply arrives.
      final int requestedPage = curPage;

      // Built now, but only added to the queue 500 ms later through a Handler on the calling
      // thread's looper.
      PostStringRequest request = new PostStringRequest(
        1,
        AppUtils.getBaseUrl(getContext()) + "v603/explore_new_released.php",
        response -> {

          // The fragment or its view may be gone by the time the reply arrives.
          if (notSafeFragment()) return;
          // Ignores replies for a page no longer selected: after clicks on page 4 and then page 5,
          // the page 4 reply finds curPage 5 and is dropped.
          if (requestedPage != curPage) return;

          try {

            // Parse required data
            JSONObject responseObj = new JSONObject(response);
            // A missing "tracks" field throws JSONException into the catch; total_rows is not read
            // on page changes.
            listData = TrackParser.parseTracks(responseObj.getString("tracks"));

            // Successful
            if (listData != null) {

              // By the check above, curPage equals requestedPage, so the cache key is the page
              // asked for.
              progressBar.setVisibility(View.GONE);
              reloadBtn.setVisibility(View.GONE);

              // Save current data in parent-data list
              parentListData.put(curPage, listData);

              // Config RecyclerView
              LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
              if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
              }
              recyclerView.setLayoutManager(layoutManager);

              adapter = new TracksAdapterPagination(
                ExploreNewReleasedFragment.this.getActivity(),
                null,
                30,
                R.drawable.ic_playlist_added,
                getString(R.string.action_play_next),
                getString(R.string.action_remove_from_playlist),
                true
              );
              adapter.setLinearLayoutManager(layoutManager);
              recyclerView.setAdapter(adapter);

              // Add data to recyclerView:
              adapter.addAll(false, recyclerView, listData);

            } else { // Failed
              // A null parse is treated as failure; the list area stays visible but empty. Reload
              // then goes to requestData, because the page is not cached.
              progressBar.setVisibility(View.GONE);
              reloadBtn.setVisibility(View.VISIBLE);
            }

          } catch (JSONException e) { // Failed
            // A malformed response shows the reload button.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
          }
        },
        error -> {

          // Network or server error: lifecycle guard, then the reload button.
          if (notSafeFragment()) return;

          // Failed
          progressBar.setVisibility(View.GONE);
          reloadBtn.setVisibility(View.VISIBLE);
        }
      ) {
        @Override
        protected Map<String, String> getParams() {

          // Int preference under "ulii", 0 when unset, sent as is_iran.
          int iran = AppUtils.getIntPreference(ExploreNewReleasedFragment.this.getContext(), "ulii", 0);

          // Set request parameters
          Map<String, String> parameters = new HashMap<>();
          // Reads curPage when the parameters are built, while the reply is matched against
          // requestedPage.
          parameters.put("page", String.valueOf(curPage));
          parameters.put("is_iran", String.valueOf(iran));

          return parameters;
        }
      };

      // Add request to queue:
      new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(request), 500);
    }
  }

  /**
   * True if the fragment is being removed, detached or not added, or lacks an activity or view;
   * callbacks must then leave views alone.
   */
  private boolean notSafeFragment() {
    return isRemoving()
      || getActivity() == null
      || isDetached()
      || !isAdded()
      || getView() == null;
  }

  /**
   * First load for curPage: parses total_rows and tracks, fills the list and sets up the page bar.
   */
  private void requestData() {

    PostStringRequest request = new PostStringRequest(
      1,
      AppUtils.getBaseUrl(getContext()) + "v603/explore_new_released.php",
      response -> {

        if (notSafeFragment()) return;

        try {

          // Parse required data
          JSONObject responseObj = new JSONObject(response);
          // A missing or non-numeric "total_rows" throws JSONException, so the reload state is
          // shown.
          totalRows = responseObj.getInt("total_rows");
          listData = TrackParser.parseTracks(responseObj.getString("tracks"));

          // Successful
          if (listData != null) {

            // The list area is INVISIBLE from onCreateView until this success path.
            coordinatorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            // Save current data in parent-data list
            parentListData.put(curPage, listData);

            // Config RecyclerView
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            if (recyclerView.getItemAnimator() != null) {
              recyclerView.getItemAnimator().setChangeDuration(0);
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new TracksAdapterPagination(
              this.getActivity(),
              null,
              30,
              R.drawable.ic_playlist_added,
              getString(R.string.action_play_next),
              getString(R.string.action_remove_from_playlist),
              true
            );
            adapter.setLinearLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // Add data to recyclerView:
            adapter.addAll(false, recyclerView, listData);

          } else { // Failed
            // With a null parse the list is hidden, yet the page bar below is still built and
            // requestDone still set.
            coordinatorLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
          }

          // Config pagination RecyclerView:
          if (totalRows > 0) {

            // For example, total_rows 80 shows the bar built from 80 rows and the current page,
            // with changePage as its callback.
            paginationCardView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            paginationRecyclerView.setLayoutManager(layoutManager);

            PaginationAdapter paginationAdapter = new PaginationAdapter(
              getContext(),
              totalRows,
              curPage,
              this::changePage
            );
            paginationRecyclerView.setAdapter(paginationAdapter);

          } else paginationCardView.setVisibility(View.INVISIBLE);

          // Set after any reply that parses, including one with a null track list; not set when a
          // JSONException occurs.
          requestDone = true;

        } catch (JSONException e) { // Failed
          // Malformed reply: list hidden, reload offered.
          e.printStackTrace();
          coordinatorLayout.setVisibility(View.INVISIBLE);
          progressBar.setVisibility(View.GONE);
          reloadBtn.setVisibility(View.VISIBLE);
        }
      },
      error -> {

        // The request failed before a reply; the guard comes before any view access.
        if (notSafeFragment()) return;

        // Failed
        coordinatorLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.VISIBLE);
      }
    ) {
      @Override
      protected Map<String, String> getParams() {

        // Same preference read as in changePage, defaulting to 0.
        int isIran = AppUtils.getIntPreference(ExploreNewReleasedFragment.this.getContext(), "ulii", 0);

        // Set request parameters
        Map<String, String> parameters = new HashMap<>();
        // curPage is read when the parameters are built, after the 500 ms delay.
        parameters.put("page", String.valueOf(curPage));
        parameters.put("is_iran", String.valueOf(isIran));

        return parameters;
      }
    };

    // Add request to queue:
    new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(request), 500);
  }

  /**
   * Rebuilds the list and page bar from retained fields with no request. onCreate runs once per
   * instance but onCreateView can run again, so these fields outlive the view.
   */
  private void resumeData() {

    // Null here means the last parse failed, so the reload state is shown instead.
    if (listData != null) {

      coordinatorLayout.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      reloadBtn.setVisibility(View.GONE);

      // Config RecyclerView
      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
      if (recyclerView.getItemAnimator() != null) {
        recyclerView.getItemAnimator().setChangeDuration(0);
      }
      recyclerView.setLayoutManager(layoutManager);

      adapter = new TracksAdapterPagination(
        getActivity(),
        null,
        30,
        R.drawable.ic_playlist_added,
        getString(R.string.action_play_next),
        getString(R.string.action_remove_from_playlist),
        true
      );
      adapter.setLinearLayoutManager(layoutManager);
      recyclerView.setAdapter(adapter);

      // Add data to recyclerView:
      adapter.addAll(false, recyclerView, listData);

      // Config pagination RecyclerView:
      if (totalRows > 0) {

        // Built from the stored totalRows and curPage so the bar matches the page last chosen.
        paginationCardView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        paginationRecyclerView.setLayoutManager(layoutManager1);

        PaginationAdapter paginationAdapter = new PaginationAdapter(
          getContext(),
          totalRows,
          curPage,
          this::changePage
        );
        paginationRecyclerView.setAdapter(paginationAdapter);

      } else paginationCardView.setVisibility(View.INVISIBLE);

    } else { // Failed

      // Nothing stored to redraw; only reload is offered.
      coordinatorLayout.setVisibility(View.INVISIBLE);
      progressBar.setVisibility(View.GONE);
      reloadBtn.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Chooses between redrawing, requesting or reporting no connection; reached from onCreateView
   * and the reload button.
   */
  private void startRequestData() {

    // Both conditions must hold; after a failed page change the page is not cached, so it falls
    // through to requestData.
    if (requestDone && parentListData.containsKey(curPage)) resumeData();
    else {

      // When offline, no request is made and the user must press reload.
      if (MTApp.isNetworkAvailable()) requestData();
      else {
        AppUtils.showToast(getContext(), getString(R.string.err_internet_connection), 1);
        coordinatorLayout.setVisibility(View.INVISIBLE);
        // The spinner becomes INVISIBLE here rather than GONE, so it keeps its layout space.
        progressBar.setVisibility(View.INVISIBLE);
        reloadBtn.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onClick(View v) {

    // The back and reload buttons share this listener, told apart by id.
    switch (v.getId()) {

      case R.id.btn_back:
        if (getActivity() == null) return;
        // Returns to the previous screen by popping the fragment back stack.
        getActivity().getSupportFragmentManager().popBackStack();
        break;

      case R.id.btn_reload:
        // The spinner replaces the reload button while startRequestData runs again.
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        startRequestData();
        break;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs once per instance, so the cache and counters survive when only the view is recreated.
    parentListData = new HashMap<>();
    listData = new ArrayList<>();
    totalRows = 0;
    curPage = 0;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    ViewGroup view = (ViewGroup) inflater.inflate(
      2131558503, container, false
    );

    // Disable the state list animator of the toolbar
    AppBarLayout appbarLayout = view.findViewById(R.id.app_bar_layout);
    // With no state list animator the app bar no longer animates elevation on state changes.
    appbarLayout.setStateListAnimator(null);

    // Assign the views
    MainImageButton backBtn = view.findViewById(R.id.btn_back);
    // These ids must all be present in the inflated layout; the fields are used later without null
    // checks.
    coordinatorLayout = view.findViewById(R.id.coordinator);
    paginationCardView = view.findViewById(R.id.pagination_card_view);
    paginationRecyclerView = view.findViewById(R.id.pagination_recycler_view);
    recyclerView = view.findViewById(R.id.recyclerview);
    progressBar = view.findViewById(R.id.loading_progressbar);
    reloadBtn = view.findViewById(R.id.btn_reload);

    // Set card background color
    paginationCardView.setCardBackgroundColor(ColorUtils.toColor(-1));

    // Set default visibility of views
    coordinatorLayout.setVisibility(View.INVISIBLE);
    paginationCardView.setVisibility(View.INVISIBLE);
    reloadBtn.setVisibility(View.INVISIBLE);
    // Only the spinner is visible until startRequestData decides what to show.
    progressBar.setVisibility(View.VISIBLE);

    // Set click listeners
    backBtn.setOnClickListener(this);
    // Both buttons send their clicks to onClick here.
    reloadBtn.setOnClickListener(this);

    // request data from server (first time only)
    startRequestData();

    return view;
  }
}
