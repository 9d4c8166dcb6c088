/*
 * Shows featured items in a paged vertical list with pull-to-refresh. loadFeatured requests the
 * current page and passes the result to a BrowseFeaturedCallback in mode 0, which fills
 * featuredItems and calls showFeatured. An InfiniteScrollListener is attached to the list with
 * this fragment and the layout manager. The callback reads and writes the paging fields loading,
 * hasMore and page, and onRefresh clears those fields and the list before loading page 0 again.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.adapter.TrackListAdapter;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.telrorex.misc.ApiRequest;
import urls.UrlBuilder;
import app.ui.bindings.RefreshableListBinding;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowseFeaturedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the callback reads it only after its
     * availability check.
     */
    public RefreshableListBinding binding;
    /**
     * Shared with the TrackListAdapter; the callback appends to it first and then tells the
     * adapter which range was inserted.
     */
    public ArrayList featuredItems;
    public TrackListAdapter featuredAdapter;
    /**
     * Wraps featuredAdapter; it is created in showFeatured and set to null again on refresh.
     */
    public ConcatAdapter featuredGroupAdapter;
    public Boolean dataLoaded = false;

    //Variables for paging mode
    public boolean loading = false; public boolean hasMore = false; public int page = 0;

    /**
     * Same lookup chain as the other fragments: missingId follows the view being looked up, so the
     * exception at the end names the first one that is missing.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browse_featured_fragment, container, false);

        //Bind every required view, remembering which one is missing
        int missingId = R.id.loadingErrorLayout;
        LoadingErrorLayout errorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
        if (errorLayout != null) {
            missingId = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            if (recyclerView != null) {
                missingId = R.id.swipeRefreshLayout;
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
                if (swipeRefreshLayout != null) {
                    binding = new RefreshableListBinding((RelativeLayout) view, errorLayout, recyclerView,
                            swipeRefreshLayout);

                    // Retry reruns loadFeatured, which either reshows the items already held or
                    // asks for the current page again.
                    errorLayout.setOnTryAgainClickListener(() -> loadFeatured());

                    //Configure swipe refresh layout
                    binding.refreshLayout.setRefreshing(false);
                    // Refresh stays off until showFeatured turns it on, so a pull gesture cannot
                    // start a refresh while the first load is still running.
                    binding.refreshLayout.setEnabled(false);
                    binding.refreshLayout.setOnRefreshListener(this);
                    binding.refreshLayout.setColorSchemeResources(R.color.main_background_color);
                    binding.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.text_color_primary);

                    //Setup recyclerview and layout manager
                    LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);

                    binding.listView.setItemAnimator(null);
                    binding.listView.setLayoutManager(layoutManager);

                    // The scroll listener receives this fragment and the same layout manager the
                    // list uses.
                    binding.listView.addOnScrollListener(new InfiniteScrollListener(12, this, layoutManager));

                    // Called after the swipe layout and list are set up, because loadFeatured uses
                    // binding.errorLayout right away.
                    loadFeatured();

                    return (RelativeLayout) binding.rootLayout;
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of missingId goes into the
        // exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    /**
     * Builds a fresh ConcatAdapter holding a TrackListAdapter over featuredItems on every call,
     * replacing whatever the list showed before, and turns pull-to-refresh on now that there is
     * content.
     */
    public final void showFeatured() {
        //Set UI components state
        binding.errorLayout.hide();
        binding.refreshLayout.setEnabled(true);

        //Initialize group adapter
        featuredGroupAdapter = new ConcatAdapter();

        //Configure and set list adapter
        featuredAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), featuredItems);
        featuredGroupAdapter.addAdapter(featuredAdapter);

        app.account3.ApiRequest.configureNoRetry(featuredGroupAdapter);

        //Set final adapter
        binding.listView.setAdapter(featuredGroupAdapter);
    }

    /**
     * When dataLoaded is true it goes straight to showFeatured and reuses featuredItems. Otherwise
     * it shows the loading state, stops if the fragment has no context, and sends the current
     * page, which the callback increments after each page that returns items.
     */
    public final void loadFeatured() {
        if (dataLoaded) {
            showFeatured();
            return;
        }

        //Set UI components state to loading
        binding.errorLayout.showLoading();

        //Stop if the fragment is no longer attached
        if (getContext() == null) {
            return;
        }

        // Sessions where MTApp.isSessionValid is true use the account endpoint and all others the
        // public one; the same flag is also passed to the request constructor.
        final String url = MTApp.isSessionValid 
                ? UrlBuilder.buildUrl(new StringBuilder(), "account_browse_featured.php")
                : UrlBuilder.buildUrl(new StringBuilder(), "browse_featured.php");
        
        HashMap<String, String> params = new HashMap<>();
        // The encoded page goes under is_in; on the first load and after a refresh, page is 0.
        params.put("is_in", app.account3.ApiRequest.putAndEncode(page, 0, "page", "is_in", params));
        
        new ApiRequest(true, MTApp.isSessionValid)
                .buildUrl(url, params)
                .enqueue(new BrowseFeaturedCallback(this,
                        new JsonResponseParser(1),
                        0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize array to hold featured items
        featuredItems = new ArrayList<>();
    }

    /**
     * The order matters: dataLoaded and page are reset before loadFeatured runs, because with
     * dataLoaded still true it would only reshow the old items instead of requesting page 0.
     */
    @Override
    public final void onRefresh() {
        //Set UI components state to loading
        binding.errorLayout.showLoading();

        //Reset status of data being loaded
        dataLoaded = false;
        page = 0;

        //Drop the current adapters
        binding.listView.setAdapter(null);
        // The adapters are detached from the list before featuredItems is cleared, so no bound
        // adapter is left over a list that shrank without being notified.
        featuredAdapter = null;
        featuredGroupAdapter = null;

        //Clear results so it can
        //used to hold new results
        featuredItems.clear();

        //Dismiss refresh layout
        binding.refreshLayout.setRefreshing(false);
        // Turned off again until new data arrives and showFeatured turns it back on.
        binding.refreshLayout.setEnabled(false);

        loadFeatured();
    }
}
