/*
 * Shows a vertical, paged list bound through TrackListAdapter, fetched from the podcasts-browse
 * endpoint (the account variant when MTApp.isSessionValid is true). onCreateView binds the views
 * and calls loadPage, which enqueues a request answered by PodcastsPageCallback. In mode 0, that
 * callback appends the first page to items, calls setupAdapter, advances page and sets loaded. In
 * its other mode, it appends later pages and notifies adapter of the inserted range. onRefresh
 * clears the list state and reloads from page 0. The items list outlives the view, so a rebuilt
 * view reuses it without a new request.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import androidx.appcompat.app.AppCompatActivity;
import app.adapter.TrackListAdapter;
import app.telrorex.misc.ApiRequest;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import app.ui.bindings.RefreshableListBinding;
import urls.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowsePodcastsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public ArrayList items;
    public RefreshableListBinding binding;
    public TrackListAdapter adapter;
    public ConcatAdapter concatAdapter;

    /**
     * Set to TRUE by PodcastsPageCallback after the first page arrives. It is unboxed in loadPage,
     * so it must stay non-null.
     */
    public Boolean loaded = false;
    /**
     * PodcastsPageCallback clears this after each response and after a later-page failure.
     */
    public boolean loading = false;
    /**
     * PodcastsPageCallback copies the response's end flag into this on every successful response.
     */
    public boolean hasMore = false;
    public int page = 0;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.browse_podcasts_fragment, viewGroup, false);
        // i tracks the view ID being looked up, so the exception below names whichever view is
        // absent.
        int i = R.id.loadingErrorLayout;
        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) inflate.findViewById(R.id.loadingErrorLayout);
        if (loadingErrorLayout != null) {
            i = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
            if (recyclerView != null) {
                i = R.id.swipeRefreshLayout;
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.swipeRefreshLayout);
                if (swipeRefreshLayout != null) {
                    this.binding = new RefreshableListBinding((FrameLayout) inflate, loadingErrorLayout, recyclerView, swipeRefreshLayout);
                    // Try again goes back through loadPage. After a first-page failure, loaded is
                    // still false, so the request for the same page is sent again.
                    loadingErrorLayout.setOnTryAgainClickListener(() -> loadPage());
                    this.binding.refreshLayout.setRefreshing(false);
                    // Refresh stays off until setupAdapter has shown the first page, so a pull
                    // cannot reset state during the initial request.
                    this.binding.refreshLayout.setEnabled(false);
                    this.binding.refreshLayout.setOnRefreshListener(this);
                    this.binding.refreshLayout.setColorSchemeResources(R.color.main_background_color);
                    this.binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.text_color_primary);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                    this.binding.listView.setItemAnimator(null);
                    this.binding.listView.setLayoutManager(linearLayoutManager);
                    // Hands this fragment and the list's layout manager to InfiniteScrollListener.
                    this.binding.listView.addOnScrollListener(new InfiniteScrollListener(14, this, linearLayoutManager));
                    // Must run after binding is set, because loadPage calls
                    // binding.errorLayout.showLoading().
                    loadPage();
                    return this.binding.rootLayout;
                }
            }
        }
        // For example, a layout without swipeRefreshLayout gets as far as i =
        // R.id.swipeRefreshLayout and throws with that name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The list is allocated once per fragment instance and then shared, through the public
        // field, with PodcastsPageCallback.
        this.items = new ArrayList();
    }

    /**
     * PodcastsPageCallback calls this after adding the first page to items. It replaces both
     * adapters, so any earlier adapter references are dropped.
     */
    public final void setupAdapter() {
        this.binding.errorLayout.hide();
        this.binding.refreshLayout.setEnabled(true);
        this.concatAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        TrackListAdapter trackListAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), this.items);
        this.adapter = trackListAdapter;
        this.concatAdapter.addAdapter(trackListAdapter);
        // ConcatAdapter is passed to ApiRequest.configureNoRetry before being attached to the
        // list.
        app.account3.ApiRequest.configureNoRetry(this.concatAdapter);
        this.binding.listView.setAdapter(this.concatAdapter);
    }

    public final void loadPage() {
        // A view rebuilt after a successful load skips the network and shows the retained items
        // again.
        if (this.loaded.booleanValue()) {
            setupAdapter();
            return;
        }
        this.binding.errorLayout.showLoading();
        // Chooses account_browse_podcasts.php for a valid session and browse_podcasts.php
        // otherwise.
        String uri = UrlBuilder.buildUrl(MTApp.isSessionValid ? new StringBuilder() : new StringBuilder(), MTApp.isSessionValid ? "account_browse_podcasts.php" : "browse_podcasts.php");
        HashMap hashMap = new HashMap();
        // The page index is encoded by ApiRequest.putAndEncode and stored under "is_in".
        hashMap.put("is_in", app.account3.ApiRequest.putAndEncode(this.page, 0, "page", "is_in", hashMap));
        // Mode 0 tells PodcastsPageCallback that this is the first page, so it calls setupAdapter
        // instead of notifying a range.
        new ApiRequest(true, MTApp.isSessionValid).buildUrl(uri, hashMap).enqueue(new PodcastsPageCallback(this, new JsonResponseParser(1), 0));
    }

    @Override
    public final void onRefresh() {
        this.binding.errorLayout.showLoading();
        // loaded and page are reset before loadPage, otherwise loadPage would only rebuild the
        // adapter from the cleared list.
        this.loaded = false;
        this.page = 0;
        // The list is unbound before items is cleared, so no adapter sees the list shrink without
        // a notification.
        this.binding.listView.setAdapter(null);
        this.adapter = null;
        this.concatAdapter = null;
        this.items.clear();
        // The pull spinner is stopped, and the gesture is disabled until the new first page
        // arrives.
        this.binding.refreshLayout.setRefreshing(false);
        this.binding.refreshLayout.setEnabled(false);
        loadPage();
    }

    @Override
    public final void onDestroyView() {
        // The binding is released with the view. The data fields are kept for the next
        // onCreateView.
        this.binding = null;
        super.onDestroyView();
    }
}
