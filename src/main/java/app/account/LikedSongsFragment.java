/*
 * Shows the account's liked songs in a RecyclerView and keeps that list in step with like and
 * unlike events from EventBus. onCreate creates the in-memory list and registers for events.
 * onCreateView binds the views, sets the sort label from settings and calls loadSongs, which
 * either redraws from memory when loaded is set or hides the content and sends a request whose
 * callback gets this fragment. showSongs and showError switch between the list and the
 * loading/error layout, and a swipe refresh clears all state and loads again. Registration is
 * dropped in onStop and renewed in onStart.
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

import androidx.appcompat.app.AppCompatActivity;
import app.adapter.MessageAdapter;
import app.adapter.TrackListAdapter;
import org.greenrobot.eventbus.EventBus;
import app.callbacks.ResponseCallback;
import app.callbacks.SettingsDialogBinder;
import events.LikeChangedEvent;
import events.ShuffleEvent;
import androidx.fragment.app.Fragment;
import app.model.Episode;
import app.telrorex.misc.ApiRequest;
import org.greenrobot.eventbus.Subscribe;
import app.callbacks2.ConfigurableHandler;
import app.trackmenu.ShuffleLoadingDialog;
import app.ui.bindings.FollowedPlaylistsBinding;
import urls.UrlBuilder;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public class LikedSongsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and nulled in onDestroyView, so code that runs after the view is gone
     * must not reach through it.
     */
    public FollowedPlaylistsBinding binding;
    /**
     * Created in onCreate so it outlives the view; like events insert at the front and remove by
     * equality, and onRefresh empties it.
     */
    public ArrayList likedSongs;
    /**
     * When true, loadSongs redraws from memory instead of asking the server; onRefresh sets it
     * back to false.
     */
    public Boolean loaded = false;
    /**
     * Count shown in countTextView; like events move it by one, and an unlike never takes it below
     * zero.
     */
    public int likedCount = 0;

    public ConcatAdapter likedSongsAdapter;
    /**
     * Non-null only after showSongs has built the track adapter for a non-empty list; the like
     * handler posts adapter updates only in that case.
     */
    public TrackListAdapter songsAdapterListener;

    /**
     * Read from the liked_songs_sort setting in onCreateView, where it picks the sort button
     * label.
     */
    public int sortOrder = 0;
    public boolean isFirstLoad = false;

    public boolean isLoadingMore = false;
    /**
     * onRefresh resets it to 0 together with loaded.
     */
    public int nextPageOffset = 0;

    public final void showError() {
        // Does nothing when AppUtils reports the fragment unavailable, so the views are only
        // touched while it is available.
        if (AppUtils.isUnavailable(this)) {
            return;
        }

        ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);
        binding.loadingErrorLayout.showError();
    }

    /**
     * Makes the content visible, turns swipe refresh on and hides the loading layout before
     * choosing an adapter, so the list area appears whether or not it has entries.
     */
    public final void showSongs() {
        ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.VISIBLE);
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(true);
        binding.loadingErrorLayout.hide();

        // A null or empty list gets a MessageAdapter with the empty message instead of track rows;
        // songsAdapterListener then keeps whatever value it had.
        if (likedSongs == null || likedSongs.isEmpty()) {

            MessageAdapter indicatorAdapter = new MessageAdapter(0,
                    getString(R.string.message_8));
            ((RecyclerView) binding.recyclerView).setAdapter(indicatorAdapter);

        } else {
            // A fresh ConcatAdapter and TrackListAdapter are built on every call, replacing any
            // earlier pair held in the fields.
            likedSongsAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);

            songsAdapterListener = new TrackListAdapter((AppCompatActivity) getActivity(), likedSongs);
            likedSongsAdapter.addAdapter(songsAdapterListener);
            app.account3.ApiRequest.configureNoRetry(likedSongsAdapter);
            ((RecyclerView) binding.recyclerView).setAdapter(likedSongsAdapter);
        }
    }

    /**
     * Two paths: with loaded set, only the count text and list are redrawn from memory; otherwise
     * the content is hidden, the loading state shown and the liked-songs info is requested.
     */
    public final void loadSongs() {
        if (loaded) {
            binding.countTextView.setText(getString(R.string.count_songs_placeholder, AppUtils.formatCount(likedCount)));
            showSongs();
        } else {
            ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);
            binding.loadingErrorLayout.showLoading();

            // The is_in setting, 0 when unset, is sent as a string parameter, e.g. 0 becomes
            // is_in="0".
            int isIn = AppUtils.getIntSetting("is_in", 0);

            String url = UrlBuilder.buildUrl(new StringBuilder(), "account_liked_songs_info.php");
            HashMap<String, String> params = new HashMap<>();
            params.put("is_in", String.valueOf(isIn));

            // The reply is handled by ResponseCallback, built with code 6 and this fragment, not
            // in this method.
            new ApiRequest(true, true)
                    .buildUrl(url, params)
                    .enqueue(new ResponseCallback(6, this));
        }
    }

    /**
     * Resets to a cold state and reloads; the pull spinner is stopped and swipe disabled at once,
     * and showSongs turns swipe back on after the reload.
     */
    @Override
    public final void onRefresh() {
        binding.loadingErrorLayout.showLoading();

        // Clearing loaded is what makes loadSongs go to the server rather than redraw from memory.
        loaded = false;
        nextPageOffset = 0;

        ((RecyclerView) binding.recyclerView).setAdapter(null);

        // With the adapter detached and this field null, like events arriving before the reload
        // finishes change only the list and count, not the RecyclerView.
        songsAdapterListener = null;
        likedSongsAdapter = null;
        likedSongs.clear();

        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setRefreshing(false);
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(false);

        loadSongs();
    }

    /**
     * MAIN_ORDERED delivers on the main thread through a queue, so events are handled in post
     * order and the view updates here run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventLikeUnlike(LikeChangedEvent event) {
        Episode track = event.track;

        if (event.liked) { // If track is liked

            // A like counts up and its track is placed at index 0, e.g. 5 liked becomes 6 with the
            // new track first.
            likedCount++;
            // The count text is only updated while the fragment is added, while likedCount changes
            // regardless.
            if (isAdded()) {
                binding.countTextView.setText(getString(R.string.count_songs_placeholder, AppUtils.formatCount(likedCount)));
            }

            if (likedSongs != null) {
                likedSongs.add(0, track);
                if (isAdded()) {
                    if (songsAdapterListener != null) {
                        // The adapter update is posted to the main looper so it runs after this
                        // event returns, and only when a track adapter exists.
                        new Handler().post(new g0_2(3, this));
                    }
                }
            }

        } else { // If track is unliked

            // Guards against going negative, e.g. an unlike at count 0 leaves it at 0.
            if (likedCount > 0) {
                likedCount--;
            }
            if (isAdded()) {
                binding.countTextView.setText(getString(R.string.count_songs_placeholder, AppUtils.formatCount(likedCount)));
            }

            if (likedSongs != null && !likedSongs.isEmpty() && !event.liked) {

                // Found by indexOf, so Episode equality decides the match; a track not in the list
                // changes only the count.
                int index = likedSongs.indexOf(track);
                if (index > -1) {
                    likedSongs.remove(index);
                    if (isAdded()) {
                        if (songsAdapterListener != null) {
                            // The removed index is handed to the posted runnable; the list is
                            // already one shorter when it runs.
                            new Handler().post(new SwitchRunnable(index, 2, this));
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Dispatches on view id for the back, sort and shuffle buttons wired in onCreateView.
        int id = v.getId();

        if (id == R.id.backButton) {
            // Pops only when attached to an activity, so a click after detaching does nothing.
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }

        } else if (id == R.id.sortButton) {

            // The sort dialog reports back through a LikedSongsSortListener holding this fragment.
            SettingsDialogBinder dialog =
                    new SettingsDialogBinder(2, new LikedSongsSortListener(this));
            dialog.V();
            dialog.show(getChildFragmentManager(), dialog.getTag());

        } else if (id == R.id.shuffleButton) {

            // Shuffle does nothing for an empty or null list; otherwise
            // AppUtils.hasElapsedPlayTime decides between posting a ShuffleEvent right away and
            // showing ShuffleLoadingDialog.
            if (likedSongs != null && !likedSongs.isEmpty()) {
                if (AppUtils.hasElapsedPlayTime()) {
                    ShuffleEvent shuffleEvent = new ShuffleEvent();
                    EventBus.getDefault().post(shuffleEvent);
                } else {
                    new ShuffleLoadingDialog(requireContext(), 1).show();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists and kept across view recreation, so like events can
        // change it while no view is shown.
        likedSongs = new ArrayList<>();
        // EventBus throws when an object registers twice, so the registration here and in onStart
        // is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // Each required view is looked up in turn and missingId is set just before each lookup, so
        // the exception names the first absent one; e.g. with countTextView missing, the message
        // ends with its resource name.
        View view = inflater.inflate(R.layout.account_liked_songs_fragment, container, false);
        int missingId = R.id.appBarLayout;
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
                                                        // titleTextView1 must exist but is not kept in the
                                                        // binding.
                                                        if (view.findViewById(R.id.titleTextView1) != null) {
                                                            missingId = R.id.toolbarLayout;
                                                            LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(
                                                                    R.id.toolbarLayout);
                                                            if (toolbarLayout != null) {
                                                                // Reached only when every lookup succeeded; from
                                                                // here the views are wired and the first load
                                                                // starts.
                                                                binding = new FollowedPlaylistsBinding((FrameLayout) view, appBarLayout,
                                                                        backButton, coordinatorLayout, countTextView, fadeLayout,
                                                                        gradientView, loadingErrorLayout, recyclerView, shuffleButton,
                                                                        sortButton, swipeRefreshLayout, titleTextView, toolbarLayout);

                                                                ((LoadingErrorLayout) binding.loadingErrorLayout).setOnTryAgainClickListener(new LikedSongsSortListener(this));

                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setRefreshing(false);
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(false);
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setOnRefreshListener(this);
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setColorSchemeResources(R.color.main_background_color);
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setProgressBackgroundColorSchemeResource(R.color.text_color_primary);

                                                                // coordinator layout view
                                                                ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);

                                                                // sortButton - show sort label
                                                                sortOrder = AppUtils.getIntSetting("liked_songs_sort", 0);
                                                                // 3 shows oldest, 2 newest, 1 most popular; 0 and
                                                                // any other value fall through to recently liked.
                                                                if (sortOrder == 3) {
                                                                    binding.sortButton.setText(getString(R.string.oldest));
                                                                } else if (sortOrder == 2) {
                                                                    binding.sortButton.setText(getString(R.string.newest));
                                                                } else if (sortOrder == 1) {
                                                                    binding.sortButton.setText(getString(R.string.most_popular));
                                                                } else {
                                                                    binding.sortButton.setText(getString(R.string.recently_liked));
                                                                }

                                                                // The same layout manager is set on the RecyclerView
                                                                // and passed to the scroll listener along with this
                                                                // fragment.
                                                                LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
                                                                ((RecyclerView) binding.recyclerView).setLayoutManager(layoutManager);
                                                                ((RecyclerView) binding.recyclerView).addOnScrollListener(new InfiniteScrollListener(3, this, layoutManager));

                                                                ((AppBarLayout) binding.appBarLayout).addOnOffsetChangedListener(new ScrollAlphaListener(3, this));
                                                                binding.backButton.setOnClickListener(this);
                                                                binding.sortButton.setOnClickListener(this);
                                                                binding.shuffleButton.setOnClickListener(this);

                                                                // Loading starts only once the binding and all
                                                                // listeners are in place.
                                                                loadSongs();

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
        // Reached when any lookup returned null; the stored id is turned into its resource name
        // for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Window insets for the content are handled by a ConfigurableHandler created with code 9.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) binding.coordinatorLayout;
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, new ConfigurableHandler(9));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Only the binding is dropped; the list, counts and flags stay on the fragment for the
        // next view.
        binding = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Pairs with onStop; the check skips the registration already made in onCreate on the
        // first start.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onStop() {
        // Unregisters on stop, so like changes made while stopped are not seen; onStart registers
        // again when the fragment is started again.
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
