/*
 * Shows trending playlists grouped into titled rows. onCreateView binds the list, attaches an
 * InfiniteScrollListener and calls loadPlaylists. loadPlaylists either redraws from held data when
 * loaded is true, or requests the current page of trending_playlists.php and passes the reply to
 * PagedRadiosCallback. showPlaylists turns each Collection2 in playlists into a HomeCellAdapter
 * inside one ConcatAdapter, and keeps that adapter across view recreation while it has items.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.adapter.HomeCellAdapter;
import app.model.Collection2;
import app.ui.bindings.RecyclerLoadingBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import app.account3.ApiRequest;
import urls.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class TrendingPlaylistsFragment extends Fragment implements View.OnClickListener {
    public RecyclerLoadingBinding binding;

    public ConcatAdapter adapter;
    public Boolean loaded;
    /**
     * A raw list whose elements showPlaylists casts to Collection2, so any other element type
     * fails there with a ClassCastException.
     */
    public ArrayList playlists;

    public boolean pageFailed;
    public boolean pageLoading;
    /**
     * Captured from MTApp.isFarsi once in onCreate, so a later change to that flag does not affect
     * titles until the fragment is recreated.
     */
    public boolean useFarsiNames;

    /**
     * Sent with each request; this class reads it but never changes it after construction.
     */
    public int page;


    public TrendingPlaylistsFragment() {
        this.loaded = false;
        this.pageLoading = false;
        this.pageFailed = false;
        this.page = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trending_playlists_fragment, container, false);

        // Each lookup records its id so that a missing view can be reported below
        int missingId = R.id.loadingErrorLayout;
        LoadingErrorLayout errorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
        if (errorLayout != null) {
            missingId = R.id.recyclerView;
            RecyclerView listView = (RecyclerView) view.findViewById(R.id.recyclerView);
            if (listView != null) {
                // Built only once both views are found; otherwise the exception below names the
                // missing one.
                binding = new RecyclerLoadingBinding((FrameLayout) view, errorLayout, listView);

                // Retrying calls loadPlaylists again, which re-requests the same page while loaded
                // is false.
                errorLayout.setOnTryAgainClickListener(() -> loadPlaylists());

                LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);

                // With no item animator, adding or replacing adapters runs no change animations.
                binding.listView.setItemAnimator(null);
                binding.listView.setLayoutManager(layoutManager);
                // The listener receives this fragment and the same layout manager the list uses.
                binding.listView.addOnScrollListener(new InfiniteScrollListener(
                        25, this, layoutManager));

                loadPlaylists();

                return binding.rootLayout;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than onCreateView, so the data outlives destroyed views, as
        // adapter does.
        playlists = new ArrayList<>();
        useFarsiNames = MTApp.isFarsi;
    }

    @Override
    public final void onDestroyView() {
        // Only the view references are dropped; adapter and playlists stay on the fragment for the
        // next view.
        binding = null;
        super.onDestroyView();
    }

    public final void loadPlaylists() {
        if (loaded) {
            showPlaylists();
        } else {
            binding.errorLayout.showLoading();

            final String url = UrlBuilder.buildUrl(new StringBuilder(), "trending_playlists.php");

            final HashMap<String, String> params = new HashMap<>();
            // page is written into params through putAndEncode, and the reply goes to
            // PagedRadiosCallback in mode 0 with a JsonResponseParser in mode 18.
            ApiRequest.putAndCreateRequest(params, "is_in",
                    ApiRequest.putAndEncode(page, 0, "page", "is_in", params),
                    true, false)
                    .buildUrl(url, params)
                    .enqueue(new PagedRadiosCallback(this, new JsonResponseParser(18), 0));
        }
    }

    public final void showPlaylists() {
        binding.errorLayout.hide();

        // An adapter with items, kept from an earlier view, is set on the new list as it is. A
        // missing or empty one is rebuilt from playlists, so an empty playlists list leaves an
        // empty adapter that the next call rebuilds again.
        if (adapter != null && adapter.getItemCount() > 0) {
            binding.listView.setAdapter(adapter);
        } else {
            adapter = new ConcatAdapter(new RecyclerView.Adapter[0]);

            for (final Object item : playlists) {
                final Collection2 group = (Collection2) item;
                // A group shows its key as the title when useFarsiNames is true, and its name
                // otherwise.
                String title = useFarsiNames ?
                        group.key :
                        group.name;

                // Each group becomes one HomeCellAdapter with mode 4 and a MultiListener in mode
                // 17, added in list order.
                final HomeCellAdapter playlist = new HomeCellAdapter((AppCompatActivity) getActivity(),
                        group.albums, title,
                        new MultiListener(17), 4);
                adapter.addAdapter(playlist);
            }

            ApiRequest.configureNoRetry(adapter);
            binding.listView.setAdapter(adapter);
        }
    }

    /**
     * Has no body, and this class never registers itself as a click listener.
     */
    @Override
    public final void onClick(final View view) {
    }
}
