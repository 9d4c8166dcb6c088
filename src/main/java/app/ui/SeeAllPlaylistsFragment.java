/*
 * Shows a paged grid of playlists for one target, described by a PlaylistsTarget type, an id and a
 * title read from the fragment arguments. onCreateView binds the views, sets up a grid of 3 or 4
 * columns depending on orientation, and calls loadPlaylists. If loaded is false, loadPlaylists
 * asks see_all_playlists.php for the current page and hands the response to PlaylistsPageCallback.
 * If loaded is true, it only rebuilds the adapters through setupAdapter. The content area stays
 * hidden behind the loading/error layout until setupAdapter runs, and the playlists list is
 * created in onCreate so it survives view recreation.
 */
package app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;
import app.adapter.SectionItemsAdapter;
import app.ui.bindings.SeeAllAlbumsBinding;
import app.ui2.GridSpacingDecoration;
import app.account3.ApiRequest;
import urls.UrlBuilder;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SeeAllPlaylistsFragment extends Fragment implements View.OnClickListener {
    /**
     * Stays 0 when the argument is missing or no arguments were given.
     */
    public int targetId = 0;
    /**
     * Must be set through KEY_TARGET_PLAYLISTS; loadPlaylists calls ordinal() on it, which throws
     * if it is null.
     */
    public PlaylistsTarget targetType;
    public SectionItemsAdapter playlistsSection;
    public ConcatAdapter sectionAdapter;
    public boolean loading = false, hasMore = false;
    public int page = 0;
    public String title;
    /**
     * When true, loadPlaylists makes no request and only rebuilds adapters from playlists; nothing
     * in this class sets it to true.
     */
    public Boolean loaded = false;
    /**
     * Raw list shared by reference with SectionItemsAdapter; it is created in onCreate so it
     * outlives each view.
     */
    public ArrayList playlists;
    /**
     * Null after onDestroyView; the methods below dereference it and assume the view exists.
     */
    public SeeAllAlbumsBinding binding;

    @Override
    public final void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // binding is already set, because onCreateView ran first and returned it; kind 11 makes
        // MultiListener copy the left, top and right insets into the coordinator's margins.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout, new MultiListener(11));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playlists = new ArrayList<>();

        if (getArguments() != null) {
            // With no arguments, the three values stay at their defaults: null, 0 and null.
            targetType = (PlaylistsTarget)getArguments().getSerializable("KEY_TARGET_PLAYLISTS");
            targetId = getArguments().getInt("KEY_TARGET_ID", 0);
            title = getArguments().getString("KEY_TARGET_TITLE");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.see_all_playlists_fragment, container, false);
        // id of the view being looked up, reported if it is missing
        int missingId = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        // Each lookup advances missingId before searching, so the exception names the first absent
        // view; e.g. if fadeLayout is absent, missingId holds R.id.fadeLayout when the chain falls
        // through.
        if (appBarLayout != null) {
            missingId = R.id.backButton;
            MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
            if (backButton != null) {
                missingId = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(
                        R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    missingId = R.id.fadeLayout;
                    LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(
                            R.id.fadeLayout);
                    if (fadeLayout != null) {
                        missingId = R.id.loadingErrorLayout;
                        LoadingErrorLayout errorLayout = (LoadingErrorLayout) view.findViewById(
                                R.id.loadingErrorLayout);
                        if (errorLayout != null) {
                            missingId = R.id.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(
                                    R.id.recyclerView);
                            if (recyclerView != null) {
                                missingId = R.id.titleTextView1;
                                MaterialTextView titleTextView1 = (MaterialTextView) view.findViewById(
                                        R.id.titleTextView1);
                                if (titleTextView1 != null) {
                                    missingId = R.id.titleTextView2;
                                    MaterialTextView titleTextView2 = (MaterialTextView) view.findViewById(
                                            R.id.titleTextView2);
                                    if (titleTextView2 != null) {
                                        missingId = R.id.toolbarLayout;
                                        LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view
                                                .findViewById(R.id.toolbarLayout);
                                        if (toolbarLayout != null) {
                                            this.binding = new SeeAllAlbumsBinding((FrameLayout) view, appBarLayout,
                                                    backButton, coordinatorLayout, fadeLayout, errorLayout,
                                                    recyclerView, titleTextView1, titleTextView2, toolbarLayout);
                                            // Try again re-runs loadPlaylists with the current
                                            // page and loaded values.
                                            this.binding.loadingErrorLayout.setOnTryAgainClickListener(() -> this.loadPlaylists());
                                            // The same title goes to both title views.
                                            this.binding.toolbarTitle.setText(this.title);
                                            this.binding.titleTextView2.setText(this.title);
                                            // The content stays hidden while loading; setupAdapter
                                            // makes it visible.
                                            this.binding.coordinatorLayout.setVisibility(4);
                                            boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                                            // Landscape uses 4 columns and portrait uses 3.
                                            GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), isLandscape ? 4 : 3, RecyclerView.VERTICAL, false);
                                            layoutManager.setSpanSizeLookup(new bc.i(this, isLandscape, 4));
                                            this.binding.recyclerView.setLayoutManager(layoutManager);
                                            // The decoration gets the same span count as the
                                            // layout manager and 16 dp of spacing in pixels; the
                                            // two counts must agree.
                                            this.binding.recyclerView.addItemDecoration(new GridSpacingDecoration(isLandscape ? 4 : 3, AppUtils.dpToPx(getContext(), 16)));
                                            this.binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(21, this, layoutManager));
                                            this.binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(21, this));
                                            // Clicks are routed to onClick, which pops the back
                                            // stack.
                                            this.binding.backButton.setOnClickListener(this);
                                            this.loadPlaylists();
                                            return this.binding.root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Shows the content and replaces any previous adapter; a null or empty playlists list yields a
     * single MessageAdapter with the message_7 text instead of the grid.
     */
    public final void setupAdapter() {
        binding.coordinatorLayout.setVisibility(View.VISIBLE);
        binding.loadingErrorLayout.hide();
        if (playlists != null && !playlists.isEmpty()) {
            // Starts with no adapters; the playlists section is added next.
            sectionAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
            // The host activity must be an AppCompatActivity, or the cast throws
            // ClassCastException.
            playlistsSection = new SectionItemsAdapter((AppCompatActivity) getActivity(), playlists, 7);
            sectionAdapter.addAdapter(playlistsSection);
            ApiRequest.configureNoRetry(sectionAdapter);

            binding.recyclerView.setAdapter(sectionAdapter);
        } else {
            app.adapter.MessageAdapter emptyAdapter = new app.adapter.MessageAdapter(0, getString(R.string.message_7));
            binding.recyclerView.setAdapter(emptyAdapter);
        }
    }

    public final void loadPlaylists() {
        if (loaded) {
            setupAdapter();
        } else {
            int target;
            binding.loadingErrorLayout.showLoading();
            // Maps the enum position to the target code sent to the server: ordinal 0 sends 1,
            // ordinal 1 sends 2, and every later constant sends 3; e.g. the second constant sends
            // target=2.
            switch (targetType.ordinal()) {
                case 0:
                    target = 1;
                    break;
                case 1:
                    target = 2;
                    break;
                default:
                    target = 3;
            }

            String url = UrlBuilder.buildUrl(new StringBuilder(), "see_all_playlists.php");
            HashMap params = new HashMap<>();
            // Both values are sent as strings.
            params.put("target", String.valueOf(target));
            params.put("target_id", String.valueOf(targetId));
            // The current page and the params map go to putAndCreateRequest, and the response is
            // handled by a mode-0 PlaylistsPageCallback.
            ApiRequest.putAndCreateRequest(params, "is_in", ApiRequest.putAndEncode(page, 0, "page", "is_in", params), true, false).buildUrl(url,
                    params).enqueue(new PlaylistsPageCallback(this, new JsonResponseParser(20), 0));

        }
    }

    @Override
    public final void onClick(View view) {
        // The back stack is popped only while attached to a host; getActivity() is null after detaching.
        if (view.getId() == R.id.backButton && getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
