/*
 * Shows trending artists as a vertical list of sections, one HomeCellAdapter per Category, joined
 * in a ConcatAdapter. onCreateView builds the binding, attaches an InfiniteScrollListener that
 * holds this fragment, and calls loadArtists. loadArtists either shows artists already in memory
 * through showArtists, or shows the loading state and requests trending_artists.php for the
 * current page through a PlaylistPageCallback. The binding exists only between onCreateView and
 * onDestroyView.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.adapter.HomeCellAdapter;
import app.telrorex.misc.ApiRequest;
import app.callbacks2.ConfigurableHandler;
import app.ui.bindings.RecyclerLoadingBinding;
import app.model.Category;
import urls.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class TrendingArtistsFragment extends Fragment {
    public RecyclerLoadingBinding binding;

    /**
     * Page number sent with each request, starting at 0.
     */
    public int page = 0;

    public ConcatAdapter artistAdapter;
    public ArrayList<Category> artists;

    /**
     * Read once in onCreate, so a later change to MTApp.isFarsi is not seen until the fragment is
     * created again.
     */
    public boolean isPersian;
    public boolean loadingFlag = false;
    public boolean refreshing = false;
    /**
     * While false, loadArtists always sends a request; once true, it only calls showArtists.
     */
    public Boolean artistsLoaded = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        artists = new ArrayList<>();
        isPersian = MTApp.isFarsi;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trending_artists_fragment, container, false);
        // Id of the view reported when a required child view is missing
        int missingId = R.id.loadingErrorLayout;
        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(
                R.id.loadingErrorLayout);
        if (loadingErrorLayout != null) {
            missingId = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(
                    R.id.recyclerView);
            if (recyclerView != null) {
                binding = new RecyclerLoadingBinding((FrameLayout) view, loadingErrorLayout, recyclerView);

                // Try-again calls loadArtists, which requests again unless artistsLoaded is
                // already true.
                binding.errorLayout.setOnTryAgainClickListener(() -> loadArtists());

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                binding.listView.setItemAnimator(null);
                binding.listView.setLayoutManager(linearLayoutManager);
                // InfiniteScrollListener gets kind 23, this fragment and the same layout manager
                // the list uses.
                binding.listView.addOnScrollListener(new InfiniteScrollListener(23, this, linearLayoutManager));

                loadArtists();

                return binding.rootLayout;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    public final void showArtists() {
        binding.errorLayout.hide();

        // An adapter that already has items is attached again as it is, for example after the view
        // is recreated. A null or empty one is rebuilt from artists.
        if (artistAdapter != null && artistAdapter.getItemCount() > 0) {
            binding.listView.setAdapter(artistAdapter);
            return;
        }

        artistAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);

        for (Category item : artists) {
            // The section title is value in Persian mode and name otherwise. item.group goes to
            // HomeCellAdapter together with that title.
            String title = isPersian ? item.value : item.name;
            HomeCellAdapter artistsListAdapter = new HomeCellAdapter((AppCompatActivity) getActivity(),
                    item.group, title,
                    new ConfigurableHandler(23),
                    2);

            artistAdapter.addAdapter(artistsListAdapter);
        }

        // configureNoRetry is applied to the whole ConcatAdapter after every section has been
        // added.
        app.account3.ApiRequest.configureNoRetry(artistAdapter);

        binding.listView.setAdapter(artistAdapter);
    }

    public final void loadArtists() {
        if (artistsLoaded) {
            showArtists();
            return;
        }

        binding.errorLayout.showLoading();

        String URL = UrlBuilder.buildUrl(new StringBuilder(), "trending_artists.php");

        HashMap params = new HashMap<>();
        // page is stored under the page key, then the request is built from URL and params. The
        // response goes to PlaylistPageCallback with a JsonResponseParser of kind 16.
        app.account3.ApiRequest.putAndCreateRequest(params, "is_in", app.account3.ApiRequest.putAndEncode(page, 0, "page", "is_in", params), true, false)
                .buildUrl(URL, params)
                .enqueue(new PlaylistPageCallback(this, new JsonResponseParser(16), 0));
    }
}
