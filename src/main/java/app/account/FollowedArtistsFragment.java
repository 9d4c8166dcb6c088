/*
 * Shows the account's followed artists in a list, with a count header, a sort button, a shuffle
 * button and pull-to-refresh. onCreateView binds the views, reads the stored sort order and calls
 * fetchArtists. fetchArtists either redraws the in-memory artists list when hasLoaded is set, or
 * hides the content, shows the loading layout and enqueues an account_followed_artists_info.php
 * request. showArtists and showError switch between the list and the loading/error layout. The
 * artists list, artistCount and hasLoaded live on the fragment and outlast the view, while binding
 * exists only between onCreateView and onDestroyView. FollowingChangedEvent posts keep the list
 * and count in step while the fragment is registered with EventBus.
 */
package app.account;

import androidx.recyclerview.widget.ConcatAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.g0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import androidx.appcompat.app.AppCompatActivity;
import app.adapter.SectionItemsAdapter;
import app.telrorex.misc.ApiRequest;
import app.ui.bindings.FollowedPlaylistsBinding;
import app.callbacks.ResponseCallback;
import app.callbacks.SettingsDialogBinder;
import org.greenrobot.eventbus.EventBus;
import events.FollowingChangedEvent;
import events.ShuffleEvent;
import androidx.fragment.app.Fragment;
import app.model.Genre;
import urls.UrlBuilder;
import org.greenrobot.eventbus.Subscribe;
import app.callbacks2.ConfigurableHandler;
import app.trackmenu.ShuffleLoadingDialog;
import app.util.AppUtils;

public class FollowedArtistsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the views found in onCreateView and is set to null again in onDestroyView, so view
     * code must run only while the view exists.
     */
    public FollowedPlaylistsBinding binding;
    /**
     * Passed by reference to SectionItemsAdapter in showArtists, so adding to, removing from or
     * clearing this list changes what that adapter reads; it is created once in onCreate and
     * cleared, not replaced, on refresh.
     */
    public ArrayList artists;
    public ConcatAdapter artistsAdapter;
    public SectionItemsAdapter artistsItemsAdapter;
    /**
     * Once true, fetchArtists skips the request and redraws from artists and artistCount; in this
     * class only onRefresh sets it back to false.
     */
    public Boolean hasLoaded = false;
    /**
     * Shown through count_artists_placeholder; follow events add one and unfollow events subtract
     * one, never going below zero.
     */
    public int artistCount = 0;
    /**
     * Loaded from the followed_artist_sort setting and, in this class, read only to choose the
     * sort button label.
     */
    public int sortOrder = 0;
    public boolean loadingFlag = false;
    public boolean isRequesting = false;
    /**
     * Paging position, reset to 0 on refresh.
     */
    public int nextPage = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        artists = new ArrayList<>();

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.account_followed_artists_fragment, container, false);

        // Look up every required child view; the id of the first missing one is reported below
        int missingId = R.id.appBarLayout;
        // Each step sets missingId before its findViewById call, so when a lookup returns null the
        // exception names that id; later views are only searched once earlier ones are found.
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            missingId = R.id.backButton;
            MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
            if (backButton != null) {
                missingId = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(
                        R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    missingId = R.id.countTextView;
                    MaterialTextView countTextView = (MaterialTextView) view.findViewById(
                            R.id.countTextView);
                    if (countTextView != null) {
                        missingId = R.id.fadeLayout;
                        LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(
                                R.id.fadeLayout);
                        if (fadeLayout != null) {
                            missingId = R.id.gradientView;
                            View gradientView = view.findViewById(R.id.gradientView);
                            if (gradientView != null) {
                                missingId = R.id.loadingErrorLayout;
                                LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(
                                        R.id.loadingErrorLayout);
                                if (loadingErrorLayout != null) {
                                    missingId = R.id.recyclerView;
                                    RecyclerView recyclerView = (RecyclerView) view.findViewById(
                                            R.id.recyclerView);
                                    if (recyclerView != null) {
                                        missingId = R.id.shuffleButton;
                                        MaterialButton shuffleButton = (MaterialButton) view.findViewById(
                                                R.id.shuffleButton);
                                        if (shuffleButton != null) {
                                            missingId = R.id.sortButton;
                                            MaterialButton sortButton = (MaterialButton) view.findViewById(
                                                    R.id.sortButton);
                                            if (sortButton != null) {
                                                missingId = R.id.swipeRefreshLayout;
                                                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(
                                                        R.id.swipeRefreshLayout);
                                                if (swipeRefreshLayout != null) {
                                                    missingId = R.id.titleTextView;
                                                    MaterialTextView titleTextView = (MaterialTextView) view.findViewById(
                                                            R.id.titleTextView);
                                                    if (titleTextView != null) {
                                                        missingId = R.id.titleTextView1;
                                                        // titleTextView1 must exist, but it is not kept in
                                                        // the binding.
                                                        if ((MaterialTextView) view.findViewById(
                                                                R.id.titleTextView1) != null) {
                                                            missingId = R.id.toolbarLayout;
                                                            LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(
                                                                    R.id.toolbarLayout);
                                                            if (toolbarLayout != null) {
                                                                // The root view is cast to FrameLayout, so the
                                                                // layout's top-level element must be one.
                                                                binding = new FollowedPlaylistsBinding((FrameLayout) view, appBarLayout, backButton,
                                                                        coordinatorLayout, countTextView, fadeLayout, gradientView, loadingErrorLayout,
                                                                        recyclerView, shuffleButton, sortButton, swipeRefreshLayout, titleTextView,
                                                                        toolbarLayout);

                                                                // The error layout's try-again click gets an
                                                                // ArtistSortController, the same type onClick hands
                                                                // to the sort dialog; pull-to-refresh is then
                                                                // disabled and the content hidden until showArtists
                                                                // enables and reveals them.
                                                                loadingErrorLayout.setOnTryAgainClickListener(new ArtistSortController(this));
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setRefreshing(false);
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(false);
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setOnRefreshListener(this);
                                                                ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);

                                                                // Set artists sort order label
                                                                sortOrder = AppUtils.getIntSetting("followed_artist_sort", 0);
                                                                // Any stored value other than 1, including the
                                                                // default 0, is labelled recently followed.
                                                                if (sortOrder == 1)
                                                                    binding.sortButton.setText(getString(R.string.most_popular));
                                                                else
                                                                    binding.sortButton.setText(getString(R.string.recently_followed));

                                                                // The same layout manager instance is given to
                                                                // InfiniteScrollListener as well as to the
                                                                // RecyclerView.
                                                                final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
                                                                ((RecyclerView) binding.recyclerView).setLayoutManager(layoutManager);
                                                                binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(0, this, layoutManager));
                                                                binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(0, this));

                                                                // All three buttons route to onClick, which switches
                                                                // on the view id.
                                                                binding.backButton.setOnClickListener(this);
                                                                binding.sortButton.setOnClickListener(this);
                                                                binding.shuffleButton.setOnClickListener(this);

                                                                // When the view is recreated, hasLoaded may already
                                                                // be true, so this redraws the kept artists without
                                                                // a new request.
                                                                fetchArtists();

                                                                return (FrameLayout) binding.root;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds that view's id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ViewCompat.setOnApplyWindowInsetsListener((CoordinatorLayout) binding.coordinatorLayout, new ConfigurableHandler(5));
    }

    public final void showError() {
        // Returns without touching any view when AppUtils.isUnavailable(this) is true.
        if (AppUtils.isUnavailable(this))
            return;

        ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);
        binding.loadingErrorLayout.showError();
    }

    /**
     * Reveals the content and enables pull-to-refresh, then attaches an adapter: a new
     * ConcatAdapter around a SectionItemsAdapter over artists when there is at least one artist,
     * otherwise a MessageAdapter with message_9 when artists is null or empty.
     */
    public final void showArtists() {
        ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.VISIBLE);
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(true);
        binding.loadingErrorLayout.hide();

        if (artists != null && !artists.isEmpty()) {
            // A new adapter pair is built on every call, so calling this again replaces the
            // adapter rather than updating the one already attached.
            artistsAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);

            artistsItemsAdapter = new SectionItemsAdapter((AppCompatActivity) getActivity(), artists, 12);
            artistsAdapter.addAdapter(artistsItemsAdapter);

            app.account3.ApiRequest.configureNoRetry(artistsAdapter);

            ((RecyclerView) binding.recyclerView).setAdapter(artistsAdapter);
        } else {
            // No SectionItemsAdapter is made on this branch, so after a refresh
            // artistsItemsAdapter stays null and follow events change only the list; a later
            // showArtists call displays those changes.
            app.adapter.MessageAdapter adapter = new app.adapter.MessageAdapter(0, getString(R.string.message_9));
            ((RecyclerView) binding.recyclerView).setAdapter(adapter);
        }
    }

    /**
     * With hasLoaded true, the header count and the list come straight from memory and no request
     * is made; otherwise the content is hidden behind the loading layout and a request is
     * enqueued, with a ResponseCallback of type 3 receiving the reply.
     */
    public final void fetchArtists() {
        if (hasLoaded) {
            binding.countTextView.setText(getString(R.string.count_artists_placeholder, AppUtils.formatCount(artistCount)));
            showArtists();
            return;
        }

        ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);
        binding.loadingErrorLayout.showLoading();

        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_followed_artists_info.php");

        HashMap<String, String> params = new HashMap<>();
        // is_in is sent as the decimal text of the integer setting, "0" when the setting was never
        // stored.
        params.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));

        ApiRequest apiRequest = new ApiRequest(true, true);
        apiRequest.buildUrl(url, params).enqueue(new ResponseCallback(3, this));
    }

    @Override
    public final void onRefresh() {
        // The loading layout takes over as the progress indicator, so the swipe spinner is stopped
        // and pull-to-refresh disabled below until showArtists enables it again.
        binding.loadingErrorLayout.showLoading();
        // hasLoaded must be cleared before fetchArtists runs, or fetchArtists would take the
        // cached path and just redraw the emptied list.
        hasLoaded = false;
        nextPage = 0;

        ((RecyclerView) binding.recyclerView).setAdapter(null);
        artistsItemsAdapter = null;
        artistsAdapter = null;
        // The adapter is detached first so the RecyclerView is not left bound to data that is
        // cleared without a change notification; the list object itself is kept.
        artists.clear();

        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setRefreshing(false);
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(false);

        fetchArtists();
    }

    @Override
    public final void onClick(View v) {
        // Taps from the back, sort and shuffle buttons arrive here; any other id reaches default
        // and does nothing.
        switch (v.getId()) {
            default:
                break;
            case R.id.backButton:
                // getActivity() is null when the fragment is detached, and the tap is then
                // ignored.
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.sortButton:
                // The dialog reports its choice to ArtistSortController and is shown on the child
                // fragment manager, so it is tied to this fragment.
                SettingsDialogBinder choiceBottomSheet = new SettingsDialogBinder(0, new ArtistSortController(this));
                choiceBottomSheet.V();
                choiceBottomSheet.show(getChildFragmentManager(), choiceBottomSheet.getTag());
                break;
            case R.id.shuffleButton:
                // Shuffle does nothing when there are no artists; when
                // AppUtils.hasElapsedPlayTime() is false, a ShuffleLoadingDialog is shown instead
                // of posting ShuffleEvent.
                if (artists != null && !artists.isEmpty()) {
                    if(!AppUtils.hasElapsedPlayTime())
                        new ShuffleLoadingDialog(requireContext(), 0).show();
                    else
                        EventBus.getDefault().post(new ShuffleEvent());
                }
                break;
        }
    }

    /**
     * MAIN_ORDERED delivers on the main thread after the posting call returns, so the view updates
     * below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventFollowingArtist(FollowingChangedEvent event) {
        boolean isFollowing = event.following;
        Genre artist = event.artist;

        // A follow adds one to the count and inserts the artist at index 0, so it appears first in
        // the list.
        if (isFollowing) {
            artistCount++;
            // isAdded guards only the text update; the count itself changes even when the fragment
            // is not attached.
            if (isAdded())
                binding.countTextView.setText(getString(R.string.count_artists_placeholder, AppUtils.formatCount(artistCount)));

            if (artists != null) {
                artists.add(0,artist);

                // The update is posted to a Handler on the current thread's looper, so it runs
                // after this handler returns; it is skipped when artistsItemsAdapter is null, for
                // example while the empty message is showing.
                if (isAdded() && artistsItemsAdapter != null)
                    new Handler().post(new g0_2(1, this));
            }
        } else {
            // Clamped at zero: with artistCount 0, an unfollow leaves it at 0 rather than -1.
            if (artistCount > 0)
                artistCount--;

            if (isAdded())
                binding.countTextView.setText(getString(R.string.count_artists_placeholder, AppUtils.formatCount(artistCount)));

            if (artists != null && !artists.isEmpty()) {
                // indexOf matches with Genre.equals, so the event's artist must compare equal to
                // the stored entry; when none matches, pos is -1 and nothing is removed or posted.
                int pos = artists.indexOf(artist);
                if (pos > -1) {
                    artists.remove(pos);

                    // The index the item held before removal is passed on; removing the third
                    // artist, for example, passes 2.
                    if (isAdded() && artistsItemsAdapter != null)
                        new Handler().post(new SwitchRunnable(pos, 0, this));
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // onCreate may already have registered this fragment, and EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Unregistering on stop means follow changes made while stopped are missed. After a
        // restart, onStart registers again.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onDestroyView() {
        // Only the view references are dropped; artists, artistCount and hasLoaded stay on the
        // fragment for the next onCreateView.
        binding = null;
        super.onDestroyView();
    }
}
