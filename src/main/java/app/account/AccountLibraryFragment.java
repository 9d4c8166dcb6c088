/*
 * Shows the account library screen: it builds a view binding from the inflated layout, then either
 * requests the library counts from the server or, with no valid session, shows a message list. The
 * binding's field names do not match the views they hold, so the casts show which is which:
 * passwordInput is the loading/error layout, forgotPasswordButton the swipe refresh layout,
 * passwordLayout the recycler view and emailLayout the app bar. The fragment stays registered on
 * EventBus from onCreate to onDestroy, so follow, like and playlist events adjust the cached
 * libraryCounts and ask the adapter to redraw. A refresh drops the cached counts and adapter and
 * fetches again.
 */
package app.account;

import org.greenrobot.eventbus.EventBus;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.GetStoragePermissionActivity;
import com.rallenex.telrorex.activities.SettingsActivity;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.trackmenu.ThemesDialog;
import app.model.Progress;
import app.adapter.CellAdapter;
import app.adapter.MessageAdapter;
import app.callbacks.ResponseCallback;
import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.MultiHandler;
import app.ui.bindings.LoginFormBinding;

import premium.PremiumUtils;
import app.callbacks2.ConfigurableHandler;
import events.FollowingChangedEvent;
import events.FollowPlaylistEvent;
import events.LikeChangedEvent;
import events.PlaylistCreatedEvent;
import events.PlaylistDeletedEvent;
import urls.UrlBuilder;
import app.util.AppUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own button clicks and pull-to-refresh, so both listeners are set to this in
 * onCreateView.
 */
public class AccountLibraryFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set only in onCreateView and cleared in onDestroyView, so any method that touches views
     * between those two calls would dereference null.
     */
    public LoginFormBinding binding;
    /**
     * When true, fetchLibrary redraws from libraryCounts instead of sending a request.
     */
    public Boolean dataLoaded = false;
    /**
     * Null before any data arrives and again after onRefresh; every event handler skips its update
     * while this is null.
     */
    public app.model.LibraryCounts libraryCounts;
    /**
     * Replaced on each showLoadedData call and set to null on refresh, which is why the event
     * handlers check it before posting an update.
     */
    public CellAdapter libraryAdapter;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Guarded so the call only runs while the subscription made in onCreate is still active.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public final void onDestroyView() {
        // The binding is dropped before super.onDestroyView so that no view is held past the
        // view's lifetime; the fragment itself and its event subscription outlive this call.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so binding is already set here; the insets listener goes on the
        // coordinator layout held in footerButton.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) binding.footerButton;
        ConfigurableHandler insetsListener = new ConfigurableHandler(7);
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, insetsListener);
    }

    /**
     * Expects libraryCounts to be non-null: the first statement after the UI calls reads subStatus
     * from it. It hides the loader, turns pull-to-refresh back on, stores the subscription status,
     * and then attaches a new list adapter.
     */
    public final void showLoadedData() {
        ((LoadingErrorLayout) binding.passwordInput).hide();
        ((SwipeRefreshLayout) binding.forgotPasswordButton).setEnabled(true);

        Progress progress = libraryCounts.subStatus;
        // Passes the four Progress fields to PremiumUtils before the inactive check below runs.
        PremiumUtils.save(progress.position, progress.duration, progress.label, progress.state);

        // With an inactive subscription, both the download and the stream quality settings are set
        // to 1.
        if (PremiumUtils.isSubscriptionInactive()) {
            AppUtils.setIntSetting("downloading_quality", 1);
            AppUtils.setIntSetting("stream_quality", 1);
        }

        // A new adapter is built on each call from the current counts, and the old one is replaced
        // on the recycler view.
        libraryAdapter = new CellAdapter((AppCompatActivity) getActivity(), libraryCounts, new MultiHandler(2, this), 2);
        ((RecyclerView) binding.passwordLayout).setAdapter(libraryAdapter);
    }

    /**
     * The order matters here: loading is shown, the cache flag is cleared, and the adapter and
     * counts are dropped so that event handlers skip updates. Swipe is disabled until
     * showLoadedData turns it back on, and only then is the fetch started.
     */
    @Override
    public final void onRefresh() {
        ((LoadingErrorLayout) binding.passwordInput).showLoading();
        // Without this reset, fetchLibrary would take its cached branch and redraw the old counts.
        dataLoaded = false;
        ((RecyclerView) binding.passwordLayout).setAdapter(null);
        libraryAdapter = null;
        libraryCounts = null;
        ((SwipeRefreshLayout) binding.forgotPasswordButton).setRefreshing(false);
        ((SwipeRefreshLayout) binding.forgotPasswordButton).setEnabled(false);
        fetchLibrary();
    }

    /**
     * When dataLoaded is already true this needs no network call; otherwise it shows the loader
     * and queues a request whose response goes to ResponseCallback.
     */
    public final void fetchLibrary() {
        if (dataLoaded) {
            showLoadedData();
            return;
        }

        ((LoadingErrorLayout) binding.passwordInput).showLoading();

        // The endpoint name is appended to the base URL by UrlBuilder.
        String urlStr = UrlBuilder.buildUrl(new StringBuilder(), "account_library_info.php");

        HashMap<String, String> urlParameters = new HashMap<>();
        // Sends the stored is_in setting as text, defaulting to 0, which gives "0".
        urlParameters.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));

        // The response is routed to ResponseCallback with code 5 and this fragment.
        new ApiRequest(true, true)
                .buildUrl(urlStr, urlParameters)
                .enqueue(new ResponseCallback(5, this));
    }

    /**
     * MAIN_ORDERED delivers each event on the main thread in posting order, so the counts and the
     * adapter are changed on the UI thread only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventFollowingArtist(FollowingChangedEvent event) {
        if (libraryCounts != null) {
            // A follow adds one and an unfollow removes one, never going below zero: with a count
            // of 0, an unfollow leaves it at 0.
            if (event.following)
                libraryCounts.followedArtistsCount++;
            else {
                if (libraryCounts.followedArtistsCount > 0) libraryCounts.followedArtistsCount--;
            }

            // The adapter is refreshed only when isAdded() holds, and the count change is still kept
            // otherwise.
            if (isAdded()) {
                if (libraryAdapter != null) {
                    libraryAdapter.postUpdate();
                }
            }
        }
    }

    /**
     * Each creation event adds one playlist, with no upper bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventMyPlaylistCreate(PlaylistCreatedEvent event) {
        if (libraryCounts != null) {
            libraryCounts.myPlaylistsCount++;

            if (isAdded()) {
                if (libraryAdapter != null) {
                    libraryAdapter.postUpdate();
                }
            }
        }
    }

    /**
     * The count stops at zero, so a delete event that arrives with a count of 0 changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventMyPlaylistDelete(PlaylistDeletedEvent event) {
        if (libraryCounts != null) {
            if (libraryCounts.myPlaylistsCount > 0) {
                libraryCounts.myPlaylistsCount--;
            }

            if (isAdded()) {
                if (libraryAdapter != null) {
                    libraryAdapter.postUpdate();
                }
            }
        }
    }

    /**
     * A like adds one and an unlike removes one, with the count held at zero or above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventLikeUnlike(LikeChangedEvent event) {
        if (libraryCounts != null) {
            if (event.liked)
                libraryCounts.likedSongsCount++;
            else {
                if (libraryCounts.likedSongsCount > 0) libraryCounts.likedSongsCount--;
            }

            if (isAdded()) {
                if (libraryAdapter != null) {
                    libraryAdapter.postUpdate();
                }
            }
        }
    }

    /**
     * Same pattern for followed playlists: add on follow, remove on unfollow, never below zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventFollowingPlaylist(FollowPlaylistEvent event) {
        if (libraryCounts != null) {
            if (event.following)
                libraryCounts.followedPlaylistsCount++;
            else {
                if (libraryCounts.followedPlaylistsCount > 0) libraryCounts.followedPlaylistsCount--;
            }

            if (isAdded()) {
                if (libraryAdapter != null) {
                    libraryAdapter.postUpdate();
                }
            }
        }
    }

    /**
     * The three buttons wired in onCreateView all arrive here and are told apart by view id; any
     * other id does nothing.
     */
    @Override
    public final void onClick(View v) {
        // Clicks are ignored while getContext() is null, so no intent is built without a context.
        if (getContext() != null) {
            final int id = v.getId();
            Intent intent;

            // Opens the settings screen.
            if (id == R.id.settingsButton) {
                intent = new Intent(getContext(), SettingsActivity.class);
                startActivity(intent);
            } else if (id == R.id.themesButton) {
                // The dialog is given a ConfigurableHandler built with 8, and V() is called on it
                // before show.
                ThemesDialog dialog = new ThemesDialog(new ConfigurableHandler(8));
                dialog.V();
                // Shown through the child fragment manager, so the dialog is tied to this
                // fragment.
                dialog.show(getChildFragmentManager(), dialog.getTag());
            } else if (id == R.id.playOfflineButton) {
                // With storage permission, the offline task runs on a new background thread and
                // reports to a SongsListener; without permission, the permission activity is
                // opened instead.
                if (AppUtils.hasStoragePermission(getContext())) {
                    storage.StoragePermissionTask thread = new storage.StoragePermissionTask(getContext(), new SongsListener(this));
                    new Thread(thread).start();
                } else {
                    intent = new Intent(getContext(), GetStoragePermissionActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Registering here rather than in onCreateView keeps count events flowing while the view is
     * torn down and rebuilt.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Each required view is looked up in turn, and i is set to its id before the lookup; the first
     * missing view drops out of the nested checks to the throw at the end.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.account_library_fragment, viewGroup, false);

        // Starts as the first view's id, so the error names the app bar if that view is missing.
        int i = R.id.appBarLayout;

        {
            AppBarLayout _appBarlayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);

            if (_appBarlayout != null) {
                i = R.id.coordinatorLayout;
                CoordinatorLayout _coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);

                if (_coordinatorLayout != null) {
                    i = R.id.fadeLayout;
                    LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(R.id.fadeLayout);

                    if (fadeLayout != null) {
                        i = R.id.loadingErrorLayout;
                        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);

                        if (loadingErrorLayout != null) {
                            i = R.id.playOfflineButton;
                            MaterialButton playOfflineButton = (MaterialButton) view.findViewById(R.id.playOfflineButton);

                            if (playOfflineButton != null) {
                                i = R.id.recyclerView;
                                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

                                if (recyclerView != null) {
                                    i = R.id.settingsButton;
                                    MaterialButton settingsButton = (MaterialButton) view.findViewById(R.id.settingsButton);

                                    if (settingsButton != null) {
                                        i = R.id.swipeRefreshLayout;
                                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

                                        if (swipeRefreshLayout != null) {
                                            i = R.id.themesButton;
                                            MaterialButton themesButton = (MaterialButton) view.findViewById(R.id.themesButton);

                                            if (themesButton != null) {
                                                i = R.id.toolbarLayout;
                                                LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(R.id.toolbarLayout);

                                                if (toolbarLayout != null) {
                                                    // The root and all ten views go into the binding in
                                                    // a fixed order, and the casts used elsewhere rely
                                                    // on that order.
                                                    binding = new LoginFormBinding((FrameLayout)view,
                                                            _appBarlayout,
                                                            _coordinatorLayout,
                                                            fadeLayout,
                                                            loadingErrorLayout,
                                                            playOfflineButton,
                                                            recyclerView,
                                                            settingsButton,
                                                            swipeRefreshLayout,
                                                            themesButton,
                                                            toolbarLayout);

                                                    // Tapping try again on the error layout is handled
                                                    // by a SongsListener bound to this fragment.
                                                    loadingErrorLayout.setOnTryAgainClickListener(new SongsListener(this));
                                                    ((SwipeRefreshLayout) binding.forgotPasswordButton).setRefreshing(false);
                                                    ((SwipeRefreshLayout) binding.forgotPasswordButton).setEnabled(false);
                                                    ((SwipeRefreshLayout) binding.forgotPasswordButton).setOnRefreshListener(this);
                                                    ((SwipeRefreshLayout) binding.forgotPasswordButton).setColorSchemeResources(R.color.main_background_color);
                                                    ((SwipeRefreshLayout) binding.forgotPasswordButton).setProgressBackgroundColorSchemeResource(R.color.text_color_primary);
                                                    // The list uses a linear layout manager, which
                                                    // scrolls vertically by default.
                                                    LinearLayoutManager llm = new LinearLayoutManager(requireContext());
                                                    ((RecyclerView) binding.passwordLayout).setLayoutManager(llm);
                                                    ((AppBarLayout) binding.emailLayout).addOnOffsetChangedListener(new ScrollAlphaListener(2, this));
                                                    // These three click listeners send the settings,
                                                    // themes and play offline buttons to onClick.
                                                    binding.registerButton.setOnClickListener(this);
                                                    binding.forgotButton.setOnClickListener(this);
                                                    binding.loginButton.setOnClickListener(this);

                                                    if (getContext() != null) {
                                                        // A valid session loads the library; without one,
                                                        // the cache flag is cleared, the loader is hidden
                                                        // and a MessageAdapter built with 1 is shown instead
                                                        // of the library.
                                                        if (MTApp.isSessionValid) {
                                                            ((RecyclerView) binding.passwordLayout).setAdapter(null);
                                                            fetchLibrary();
                                                        } else {
                                                            dataLoaded = false;
                                                            ((LoadingErrorLayout) binding.passwordInput).hide();
                                                            MessageAdapter adapter = new MessageAdapter(1, new SongsListener(this));
                                                            ((RecyclerView) binding.passwordLayout).setAdapter(adapter);
                                                        }
                                                    }
                                                    // Returns the root FrameLayout that was passed first
                                                    // to the binding.
                                                    return (FrameLayout) binding.emailInput;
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

        // Names the last id recorded in i: for example, when the recycler view is missing, i was
        // set to R.id.recyclerView just before its lookup, so the message gives that resource
        // name.
        throw new NullPointerException(new StringBuilder().append("Missing required view with ID: ").append(view.getResources().getResourceName(i)).toString());
    }
}
