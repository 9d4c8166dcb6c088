/*
 * Shows a single-column list of popular tracks that loads page by page from the server, with a
 * loading/error overlay and pull-to-refresh. onCreateView binds the views and immediately calls
 * loadPage. If loaded is false, loadPage requests the current page from one of two endpoints,
 * picked by MTApp.isSessionValid, and hands the response to ListPageCallback. If loaded is true,
 * it only wraps the retained tracks list in adapters through setupAdapter. The tracks list is
 * created in onCreate, so it outlives any one view; onRefresh empties it and resets page and
 * loaded before requesting again.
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
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.adapter.TrackListAdapter;
import app.telrorex.misc.ApiRequest;
import app.ui.bindings.RefreshableListBinding;
import urls.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowsePopularFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public TrackListAdapter tracksSection;
    public ConcatAdapter sectionAdapter;
    /**
     * Boxed Boolean; when true, loadPage makes no request and only rebuilds the adapters from
     * tracks. Nothing in this class sets it to true; onRefresh sets it back to false.
     */
    public Boolean loaded = false;
    public boolean loading = false;
    public boolean hasMore = false;
    /**
     * Zero-based page number sent with the next request; onRefresh() resets it to 0.
     */
    public int page = 0;
    /**
     * Raw list shared by reference with TrackListAdapter, so the adapter shows whatever this list
     * holds; it is created once in onCreate and cleared, not replaced, by onRefresh.
     */
    public ArrayList tracks;
    /**
     * Null between onDestroyView and the next onCreateView; every method below dereferences it, so
     * each must run only while the view exists.
     */
    public RefreshableListBinding binding;

    @Override
    public final void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, which calls loadPage and may hand this list to the
        // adapter.
        tracks = new ArrayList<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browse_popular_fragment, container, false);
        // id of the view being looked up, reported if it is missing
        int missingId = R.id.loadingErrorLayout;
        LoadingErrorLayout errorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
        // Each lookup moves missingId to the next id before searching, so the exception below
        // names the first absent view; e.g. if the RecyclerView is missing, missingId already
        // holds R.id.recyclerView when the chain falls through.
        if (errorLayout != null) {
            missingId = R.id.recyclerView;
            RecyclerView listView = (RecyclerView) view.findViewById(R.id.recyclerView);
            if (listView != null) {
                missingId = R.id.swipeRefreshLayout;
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(
                        R.id.swipeRefreshLayout);
                if (refreshLayout != null) {
                    binding = new RefreshableListBinding((FrameLayout) view, errorLayout, listView, refreshLayout);
                    // Try again re-runs loadPage with the current page and loaded values.
                    binding.errorLayout.setOnTryAgainClickListener(() -> loadPage());
                    binding.refreshLayout.setRefreshing(false);
                    // Stays disabled until setupAdapter enables it, so no refresh can start before
                    // a list is shown.
                    binding.refreshLayout.setEnabled(false);
                    binding.refreshLayout.setOnRefreshListener(this);
                    binding.refreshLayout.setColorSchemeResources(R.color.main_background_color);
                    binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.text_color_primary);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
                    binding.listView.setItemAnimator(null);
                    binding.listView.setLayoutManager(layoutManager);
                    binding.listView.addOnScrollListener(new InfiniteScrollListener(15, this, layoutManager));

                    // Runs on every view creation; if the view is recreated while loaded is still
                    // true, this rebuilds the adapters without a network request.
                    loadPage();

                    return binding.rootLayout;
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Builds a fresh ConcatAdapter holding one TrackListAdapter over tracks and installs it,
     * replacing any previous adapter. The host activity must be an AppCompatActivity, or the cast
     * throws ClassCastException.
     */
    public final void setupAdapter() {
        binding.errorLayout.hide();
        // Pull-to-refresh becomes available only once data is shown.
        binding.refreshLayout.setEnabled(true);

        // Starts with no adapters (a zero-length array); the track section is added next.
        sectionAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        tracksSection = new TrackListAdapter((AppCompatActivity) getActivity(), tracks);
        sectionAdapter.addAdapter(tracksSection);
        app.account3.ApiRequest.configureNoRetry(sectionAdapter);

        binding.listView.setAdapter(sectionAdapter);
    }

    public final void loadPage() {
        if (loaded) {
            setupAdapter();
        } else {
            binding.errorLayout.showLoading();
            // A valid session picks the account endpoint, and the same flag is passed to
            // ApiRequest as its second argument.
            String baseUrl = MTApp.isSessionValid ? "account_browse_popular.php" : "browse_popular.php";
            String url = UrlBuilder.buildUrl(new StringBuilder(), baseUrl);
            HashMap params = new HashMap<>();
            params.put("is_in", app.account3.ApiRequest.putAndEncode(page, 0, "page", "is_in", params));
            new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, params)
                    .enqueue(new ListPageCallback(this, new JsonResponseParser(1), 0));
        }
    }

    @Override
    public final void onRefresh() {
        // The loading overlay stands in for the refresh spinner, which is cleared below.
        binding.errorLayout.showLoading();
        loaded = false;
        page = 0;
        // The adapter is detached before tracks.clear(), so the RecyclerView is not left bound to
        // a list that emptied without any change notification.
        binding.listView.setAdapter(null);
        tracksSection = null;
        sectionAdapter = null;
        tracks.clear();
        binding.refreshLayout.setRefreshing(false);
        binding.refreshLayout.setEnabled(false);
        // Because loaded is now false, this always issues a request, starting again from page 0.
        loadPage();
    }
}
