/*
 * Lists artists for a target type and id, loaded page by page from the see_all_artists.php
 * endpoint. onCreate reads the target, id and title from the arguments and creates the artists
 * list. onCreateView checks the layout, builds the binding, wires the scroll, insets and back
 * listeners, and calls load. load requests a page, and SeeAllArtistsCallback feeds the results
 * back through artists, page, hasMore, isLoading and loaded, with showContent turning the list
 * into an adapter. Because artists and loaded outlive the view, a recreated view shows the stored
 * artists without a new request.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.SectionItemsAdapter;
import app.adapter.MessageAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account3.ApiRequest;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.account.ScrollAlphaListener;
import app.account.JsonResponseParser;
import app.account.InfiniteScrollListener;

import app.ui.bindings.SeeAllAlbumsBinding;

import java.util.ArrayList;
import java.util.HashMap;


import urls.UrlBuilder;


public class SeeAllArtistsFragment extends Fragment implements View.OnClickListener {
    /**
     * Replaced each time showContent builds the list; callbacks for later pages notify whichever
     * instance is current.
     */
    public SectionItemsAdapter artistsAdapter;
    public ConcatAdapter mergedAdapter;
    public SeeAllAlbumsBinding binding;
    public ArtistsTarget target;
    public String title;
    /**
     * Created in onCreate rather than with the view, so collected artists persist when the view is
     * recreated.
     */
    public ArrayList artists;
    /**
     * Becomes TRUE after a first page arrives with items; from then on load only redisplays.
     */
    public Boolean loaded = Boolean.FALSE;
    public boolean isLoading = false;
    public boolean hasMore = false;
    /**
     * Page number sent with the next request; raised by one for each page received.
     */
    public int page = 0;
    /**
     * Stays 0 when the arguments omit KEY_TARGET_ID.
     */
    public int targetId = 0;

    @Override
    public final void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        CoordinatorLayout coordinatorLayout = binding.coordinatorLayout;
        MultiListener callback = new MultiListener(9);
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, callback);
    }

    public final void showContent() {
        // 0 makes the coordinator visible again after it was hidden while loading.
        binding.coordinatorLayout.setVisibility(0);
        binding.loadingErrorLayout.hide();
        ArrayList artists = this.artists;
        // A null or empty list shows a single message row instead of the artists adapter.
        if (artists != null && !artists.isEmpty()) {
            // A fresh merged adapter holds only the artists adapter, built over the shared artists
            // list.
            mergedAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
            SectionItemsAdapter adapter = artistsAdapter = new SectionItemsAdapter((AppCompatActivity) getActivity(), this.artists, 12);
            mergedAdapter.addAdapter(adapter);
            ApiRequest.configureNoRetry(mergedAdapter);
            binding.recyclerView.setAdapter(mergedAdapter);
            return;
        }
        MessageAdapter emptyAdapter = new MessageAdapter(0, getString(com.rallenex.telrorex.R.string.message_7));
        binding.recyclerView.setAdapter(emptyAdapter);
    }

    public final void load() {
        // A fragment that has already loaded skips the request and rebuilds the list from the
        // stored artists.
        if (loaded) {
            showContent();
            return;
        }
        binding.loadingErrorLayout.showLoading();
        // USER_ARTISTS is sent as 1; TAG_ARTISTS, or a null target when no arguments were given,
        // is sent as 2.
        int targetType = target == ArtistsTarget.USER_ARTISTS ? 1 : 2;
        String url = UrlBuilder.buildUrl(new StringBuilder(), "see_all_artists.php");
        HashMap map = new HashMap<>();
        map.put("target", String.valueOf(targetType));
        map.put("target_id", String.valueOf(targetId));
        // The request carries target, target_id and the current page, and kind 0 routes the reply
        // to the first-page branch of SeeAllArtistsCallback.
        ApiRequest.putAndCreateRequest(map, "is_in", ApiRequest.putAndEncode(page, 0, "page", "is_in", map), true, false)
                .buildUrl(url, map)
                .enqueue(new SeeAllArtistsCallback(this, new JsonResponseParser(0), 0));
    }

    @Override
    public final void onClick(View view) {
        // Only the back button reacts, and only while the fragment is attached to an activity,
        // popping the previous entry off the back stack.
        if (view.getId() == com.rallenex.telrorex.R.id.backButton && getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        artists = new ArrayList<>();
        Bundle args = getArguments();
        // Without arguments, target stays null, targetId stays 0 and title stays null.
        if (args != null) {
            target = (ArtistsTarget) args.getSerializable("KEY_TARGET_ARTISTS");
            targetId = getArguments().getInt("KEY_TARGET_ID", 0);
            title = getArguments().getString("KEY_TARGET_TITLE");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(com.rallenex.telrorex.R.layout.see_all_artists_fragment, group, false);
        // missingId moves forward before each lookup, so the exception names the first required
        // view the layout lacks.
        int missingId = com.rallenex.telrorex.R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(com.rallenex.telrorex.R.id.appBarLayout);
        if (appBarLayout != null) {
            missingId = com.rallenex.telrorex.R.id.backButton;
            MaterialButton backButton = (MaterialButton) view.findViewById(
                    com.rallenex.telrorex.R.id.backButton);
            if (backButton != null) {
                missingId = com.rallenex.telrorex.R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(
                        com.rallenex.telrorex.R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    missingId = com.rallenex.telrorex.R.id.fadeLayout;
                    LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(
                            com.rallenex.telrorex.R.id.fadeLayout);
                    if (fadeLayout != null) {
                        missingId = com.rallenex.telrorex.R.id.loadingErrorLayout;
                        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(
                                com.rallenex.telrorex.R.id.loadingErrorLayout);
                        if (loadingErrorLayout != null) {
                            missingId = com.rallenex.telrorex.R.id.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(
                                    com.rallenex.telrorex.R.id.recyclerView);
                            if (recyclerView != null) {
                                missingId = com.rallenex.telrorex.R.id.titleTextView1;
                                MaterialTextView titleTextView1 = (MaterialTextView) view.findViewById(
                                        com.rallenex.telrorex.R.id.titleTextView1);
                                if (titleTextView1 != null) {
                                    missingId = com.rallenex.telrorex.R.id.titleTextView2;
                                    MaterialTextView titleTextView2 = (MaterialTextView) view.findViewById(
                                            com.rallenex.telrorex.R.id.titleTextView2);
                                    if (titleTextView2 != null) {
                                        missingId = com.rallenex.telrorex.R.id.toolbarLayout;
                                        LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(
                                                com.rallenex.telrorex.R.id.toolbarLayout);
                                        if (toolbarLayout != null) {
                                            binding = new SeeAllAlbumsBinding((FrameLayout) view, appBarLayout,
                                                    backButton, coordinatorLayout, fadeLayout, loadingErrorLayout,
                                                    recyclerView, titleTextView1, titleTextView2, toolbarLayout);
                                            // The try-again button reruns load, which sends a
                                            // request again unless a page was already loaded.
                                            loadingErrorLayout.setOnTryAgainClickListener(() -> load());
                                            // Content stays invisible until showContent runs, so
                                            // only the loading or error layout shows at first.
                                            binding.coordinatorLayout.setVisibility(4);
                                            binding.toolbarTitle.setText(title);
                                            binding.titleTextView2.setText(title);
                                            LinearLayoutManager manager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                                            binding.recyclerView.setLayoutManager(manager);
                                            // Both listeners receive kind 19 and this fragment,
                                            // and the scroll listener also gets the vertical
                                            // layout manager set just above.
                                            binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(19, this, manager));
                                            binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(19, this));
                                            binding.backButton.setOnClickListener(this);
                                            // load runs from onCreateView after the binding
                                            // exists, so both a first view and a recreated one
                                            // start loading or redisplay at once.
                                            load();
                                            return binding.root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
