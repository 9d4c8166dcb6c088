/*
 * Shows a paged list of tracks for one target described by the fragment arguments (list type, id
 * and title), with a collapsing header, a loading/error layer and a Back button. onCreate reads
 * the arguments, and onCreateView binds and configures the views, then calls loadTracks.
 * loadTracks either shows the tracks already held, or shows loading and enqueues a request for the
 * current page, whose response goes to a FragmentCallback wrapping this fragment. showTracks
 * attaches either an empty-state message or a composite adapter over the tracks list. The scroll
 * and app-bar listeners are also handed this fragment.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.adapter.TrackListAdapter;
import app.ui.bindings.SeeAllAlbumsBinding;
import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;
import app.telrorex.misc.ApiRequest;
import urls.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class SeeAllTracksFragment extends Fragment implements View.OnClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView; showTracks and loadTracks read it
     * without a check.
     */
    public SeeAllAlbumsBinding binding;
    public boolean paused = false;
    public boolean refreshed = false;
    /**
     * Boxed Boolean that loadTracks unboxes, so it must not be null. Nothing in this class sets it
     * true, and while it is false each loadTracks call sends a new request.
     */
    public Boolean dataLoaded = false;
    public String title;
    /**
     * Its ordinal picks the target parameter in loadTracks.
     */
    public TrackListType target;
    /**
     * Created empty in onCreate. showTracks shows it, or the empty message when it has no items.
     */
    public ArrayList tracks;
    public ConcatAdapter adapter;
    public TrackListAdapter trackAdapter;
    /**
     * Passed to putAndEncode with each request; starts at 0.
     */
    public int page = 0;
    /**
     * Stays 0 when the argument is absent.
     */
    public int targetId = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the arguments are read, so it exists even when no arguments are set.
        this.tracks = new ArrayList<>();

        if (getArguments() != null) {
            // Without arguments or without this key, target stays null and loadTracks would throw
            // on target.ordinal(). The fragment must therefore be created with KEY_TARGET_TRACKS
            // set.
            this.target = (TrackListType) getArguments().getSerializable("KEY_TARGET_TRACKS");
            this.targetId = getArguments().getInt("KEY_TARGET_ID", 0);
            this.title = getArguments().getString("KEY_TARGET_TITLE");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.see_all_tracks_fragment, container, false);

        // Tracks which required view was not found, for the error message below.
        int missingId = R.id.appBarLayout;
        // Each id is stored just before its lookup, so a failed lookup leaves that id in
        // missingId. For example, if every view up to recyclerView exists but titleTextView1 does
        // not, the exception names titleTextView1.
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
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
                        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(
                                R.id.loadingErrorLayout);
                        if (loadingErrorLayout != null) {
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
                                        LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(
                                                R.id.toolbarLayout);
                                        if (toolbarLayout != null) {
                                            this.binding = new SeeAllAlbumsBinding((FrameLayout) view, appBarLayout,
                                                    backButton, coordinatorLayout, fadeLayout, loadingErrorLayout,
                                                    recyclerView, titleTextView1, titleTextView2, toolbarLayout);

                                            // Retry goes through loadTracks again, which sends a
                                            // new request while dataLoaded is false.
                                            loadingErrorLayout.setOnTryAgainClickListener(() -> loadTracks());

                                            // The content stays hidden behind the loading layer
                                            // until showTracks makes it visible.
                                            this.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                                            // The same title goes into both the toolbar title and
                                            // the second title view.
                                            this.binding.toolbarTitle.setText(this.title);
                                            this.binding.titleTextView2.setText(this.title);

                                            LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayout.VERTICAL, false);

                                            this.binding.recyclerView.setLayoutManager(layoutManager);
                                            // The scroll listener is given the same layout manager
                                            // the list uses.
                                            this.binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(22, this, layoutManager));
                                            this.binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(22, this));
                                            // The fragment handles the Back button itself in
                                            // onClick.
                                            this.binding.backButton.setOnClickListener(this);

                                            // Called last, because it reads binding and the fields
                                            // set in onCreate().
                                            this.loadTracks();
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
        // Reached only when a lookup failed; missingId names the first absent view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Drops the view references when the view goes; the fragment and its tracks list may
        // outlive it.
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so binding is already set here.
        CoordinatorLayout coordinatorLayout = this.binding.coordinatorLayout;
        MultiListener listener = new MultiListener(12);
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, listener);
    }

    public final void showTracks() {
        // Done in both branches, so an empty result still replaces the loading layer with the
        // message.
        this.binding.coordinatorLayout.setVisibility(View.VISIBLE);
        this.binding.loadingErrorLayout.hide();

        // With no tracks, only a MessageAdapter is attached, and the adapter and trackAdapter
        // fields keep whatever they held before.
        if (this.tracks == null || this.tracks.isEmpty()) {
            app.adapter.MessageAdapter emptyAdapter = new app.adapter.MessageAdapter(0, getString(R.string.message_7));
            this.binding.recyclerView.setAdapter(emptyAdapter);
        } else {
            // A new composite with a single track section is built on every call; trackAdapter
            // keeps a direct handle to that section.
            this.adapter = new ConcatAdapter(new RecyclerView.Adapter[0]);

            this.trackAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), this.tracks);
            this.adapter.addAdapter(this.trackAdapter);

            app.account3.ApiRequest.configureNoRetry(this.adapter);

            this.binding.recyclerView.setAdapter(adapter);
        }
    }

    public final void loadTracks() {
        if (this.dataLoaded) {

            this.showTracks();

        } else {

            // Shown while the request is pending; the content stays invisible until showTracks
            // runs.
            this.binding.loadingErrorLayout.showLoading();

            // The server expects 1 for the first target type and 2 for the second.
            int typeId;

            // Any other ordinal throws IncompatibleClassChangeError, so a third enum constant
            // would throw here.
            switch (this.target.ordinal()) {
                case 0 -> typeId = 1;
                case 1 -> typeId = 2;
                default -> throw new IncompatibleClassChangeError();
            }

            String url;

            // A valid session picks the account endpoint; otherwise the public one is used.
            if (MTApp.isSessionValid) {
                url = UrlBuilder.buildUrl(new StringBuilder(), "account_see_all_tracks.php");
            } else {
                url = UrlBuilder.buildUrl(new StringBuilder(), "see_all_tracks.php");
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("target", String.valueOf(typeId));
            map.put("target_id", String.valueOf(this.targetId));
            // putAndEncode receives the page, the map and both key names, and its return value is
            // stored under "is_in".
            map.put("is_in", app.account3.ApiRequest.putAndEncode(this.page, 0, "page", "is_in", map));

            ApiRequest apiRequest = new ApiRequest(true, MTApp.isSessionValid);

            // Only queues the request. FragmentCallback receives the response together with this
            // fragment.
            apiRequest.buildUrl(url, map)
                    .enqueue(new FragmentCallback(this, new JsonResponseParser(1), 0));
        }
    }

    @Override
    public final void onClick(View v) {
        // Other clicks are ignored. getActivity() is null once the fragment is detached, and then
        // no pop happens.
        if (v.getId() == R.id.backButton) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }
}
