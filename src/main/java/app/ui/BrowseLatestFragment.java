/*
 * Shows a vertical, paged list bound through TrackListAdapter, fetched from the latest-browse
 * endpoint (the account variant when MTApp.isSessionValid is true). onCreate creates the item list
 * once per fragment instance. onCreateView binds the views, sets up pull-to-refresh and the list,
 * then calls loadPage. loadPage either rebuilds the adapter from items already loaded or shows the
 * loading view and enqueues a request whose response goes to a TopArtistsCallback. The state
 * fields are public so that response and scroll objects outside the fragment can read and change
 * them. onRefresh clears that state and starts again from page 0.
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

public class BrowseLatestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public ArrayList items;
    public RefreshableListBinding binding;
    public TrackListAdapter adapter;
    public ConcatAdapter concatAdapter;

    /**
     * Boxed Boolean; loadPage unboxes it with booleanValue(), so it must never be set to null.
     */
    public Boolean loaded = false;
    public boolean loading = false;
    public boolean hasMore = false;
    /**
     * Zero-based page index that loadPage sends with each request; onRefresh resets it to 0.
     */
    public int page = 0;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view itself and the container
        // adds it.
        View inflate = layoutInflater.inflate(R.layout.browse_latest_fragment, viewGroup, false);
        // i always holds the ID being looked up, so the exception at the end names the view that
        // was missing.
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
                    // Try again calls loadPage, which repeats the request for the current page
                    // unless a page has already loaded.
                    loadingErrorLayout.setOnTryAgainClickListener(() -> loadPage());
                    this.binding.refreshLayout.setRefreshing(false);
                    // Pull-to-refresh stays disabled during the first load; setupAdapter turns it
                    // on once the list is shown.
                    this.binding.refreshLayout.setEnabled(false);
                    this.binding.refreshLayout.setOnRefreshListener(this);
                    this.binding.refreshLayout.setColorSchemeResources(R.color.main_background_color);
                    this.binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.text_color_primary);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                    this.binding.listView.setItemAnimator(null);
                    this.binding.listView.setLayoutManager(linearLayoutManager);
                    // The listener gets this fragment and the same layout manager that the list
                    // uses.
                    this.binding.listView.addOnScrollListener(new InfiniteScrollListener(13, this, linearLayoutManager));
                    // Called only after binding is assigned, because loadPage uses
                    // binding.errorLayout.
                    loadPage();
                    return this.binding.rootLayout;
                }
            }
        }
        // For example, if the layout has no recyclerView, i is R.id.recyclerView and the message
        // ends with that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created in onCreate, not onCreateView, so the loaded items survive when the view is
        // destroyed and rebuilt.
        this.items = new ArrayList();
    }

    /**
     * Builds a new ConcatAdapter and TrackListAdapter over items on every call, hides the
     * loading/error view and enables pull-to-refresh.
     */
    public final void setupAdapter() {
        this.binding.errorLayout.hide();
        this.binding.refreshLayout.setEnabled(true);
        this.concatAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        TrackListAdapter trackListAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), this.items);
        this.adapter = trackListAdapter;
        this.concatAdapter.addAdapter(trackListAdapter);
        app.account3.ApiRequest.configureNoRetry(this.concatAdapter);
        this.binding.listView.setAdapter(this.concatAdapter);
    }

    public final void loadPage() {
        // When a page has already loaded, for example after the view was rebuilt, the list is
        // rebuilt from items and no request is sent.
        if (this.loaded.booleanValue()) {
            setupAdapter();
            return;
        }
        this.binding.errorLayout.showLoading();
        // The endpoint depends on MTApp.isSessionValid: account_browse_latest.php when it is true,
        // browse_latest.php otherwise.
        String uri = UrlBuilder.buildUrl(MTApp.isSessionValid ? new StringBuilder() : new StringBuilder(), MTApp.isSessionValid ? "account_browse_latest.php" : "browse_latest.php");
        HashMap hashMap = new HashMap();
        // The current page number goes into the map under "is_in" through ApiRequest.putAndEncode.
        hashMap.put("is_in", app.account3.ApiRequest.putAndEncode(this.page, 0, "page", "is_in", hashMap));
        // The response is parsed by a JsonResponseParser(1) and handled in callback mode 0.
        new ApiRequest(true, MTApp.isSessionValid).buildUrl(uri, hashMap).enqueue(new TopArtistsCallback(this, new JsonResponseParser(1), 0));
    }

    @Override
    public final void onRefresh() {
        // The loading view is shown first, and every piece of list state is reset before loadPage
        // runs, so that loadPage sends a request for page 0 and does not take the loaded shortcut.
        this.binding.errorLayout.showLoading();
        this.loaded = false;
        this.page = 0;
        // The adapter is detached before items.clear(), so the RecyclerView is never left bound to
        // a list that shrank without a notify call.
        this.binding.listView.setAdapter(null);
        this.adapter = null;
        this.concatAdapter = null;
        this.items.clear();
        // The refresh spinner is hidden because the error layout is already showing progress.
        // Refresh is disabled again until setupAdapter runs.
        this.binding.refreshLayout.setRefreshing(false);
        this.binding.refreshLayout.setEnabled(false);
        loadPage();
    }

    @Override
    public final void onDestroyView() {
        // Only the view binding is dropped. items, page and loaded stay in the fragment for the
        // next onCreateView.
        this.binding = null;
        super.onDestroyView();
    }
}
