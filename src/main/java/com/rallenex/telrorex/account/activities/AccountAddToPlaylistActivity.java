/*
 * Shows the signed-in user's playlists so that the track passed in the intent can be added to one
 * of them. onCreate binds the views, reads the track, restores the sort choice and calls
 * loadPlaylists, which either reuses loaded data or requests a page from the server. showPlaylists
 * then swaps the loading state for the list or an empty message. addTrackToPlaylist posts the
 * chosen playlist and the current track to the server. New playlists arrive through EventBus while
 * the activity is registered, between onStart and onDestroy.
 */
package com.rallenex.telrorex.account.activities;

import app.callbacks.CreatePlaylistDialog;
import app.callbacks.SettingsDialogBinder;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;

import androidx.activity.EdgeToEdge;


import org.greenrobot.eventbus.Subscribe;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callbacks2.BaseActivity;

import app.adapter.MixedListAdapter;
import app.adapter.MessageAdapter;
import androidx.recyclerview.widget.ConcatAdapter;

import org.greenrobot.eventbus.EventBus;

import app.ui.bindings.AccountAddToPlaylistBinding;

import events.PlaylistCreatedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import urls.UrlBuilder;

import app.model.Episode;
import app.model.Video;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;



import network.LikeResponseHandler;
import network.TokenInterceptor;

import org.greenrobot.eventbus.ThreadMode;



import androidx.core.view.ViewCompat;

import app.callbacks2.ConfigurableHandler;

import app.util.AppUtils;


import app.account3.PlaylistListener;
import app.account3.ApiRequest;
import app.account3.PlaylistLoadCallback;

public class AccountAddToPlaylistActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sort value 0 is both the default stored setting and the default value handed to putAndEncode
     * when the request is built.
     */
    public static final int DEFAULT_SORT = 0;
    public ConcatAdapter concatAdapter;
    /**
     * Raw list shared with playlistAdapter, so every insertion here must be followed by an adapter
     * notification or a new adapter.
     */
    public ArrayList playlists;
    public MixedListAdapter playlistAdapter;
    public Episode trackModel;
    /**
     * Boxed flag that loadPlaylists unboxes, so it must stay non-null.
     */
    public Boolean isLoaded = false;
    public int sortOrder = DEFAULT_SORT;
    public Dialog loadingDialog;
    public boolean isRefreshing = false;
    /**
     * Set only in eventMyPlaylistCreate, when the first playlist is added to an empty list.
     */
    public boolean showEmptyState = false;
    /**
     * Sent as the page parameter; it starts at 0, so the first request asks for page 0.
     */
    public int pageNumber = 0;
    public AccountAddToPlaylistBinding binding;

    /**
     * Static and given the activity explicitly. It requires trackModel, which onCreate guarantees
     * by finishing when the extra is absent. The progress dialog is created on the first call and
     * reused afterwards.
     */
    public static void addTrackToPlaylist(AccountAddToPlaylistActivity activity, Video item) {
        if (activity.loadingDialog == null) {
            activity.loadingDialog = AppUtils.createProgressDialog(activity);
        }
        activity.loadingDialog.show();
        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_add_track_to_playlist.php");
        FormBody.Builder formBody = new FormBody.Builder();
        // For serial 12 and number 345 the form body carries playlist_id=12 and track_id=345.
        formBody.add("playlist_id", String.valueOf(item.serial));
        formBody.add("track_id", String.valueOf(activity.trackModel.number));

        // A new client is built for every add, with 30-second connect, write and read timeouts and
        // no automatic retry, so a connection failure goes to the callback instead of being
        // repeated.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(30L, unit);
        clientBuilder.writeTimeout(30L, unit);
        clientBuilder.readTimeout(30L, unit);
        clientBuilder.retryOnConnectionFailure(false);
        clientBuilder.addInterceptor(new TokenInterceptor(false));
        OkHttpClient client = clientBuilder.build();
        Request.Builder request = UrlBuilder.createRequest(url, formBody.build());
        Request cacheRequest = request.build();
        // enqueue runs the call asynchronously; LikeResponseHandler gets both the activity and the
        // chosen item to handle the response.
        client.newCall(cacheRequest).enqueue(new LikeResponseHandler(activity, item));
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread instead of running it inside post, so the
     * dialog callback that posted the event returns before the list changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventMyPlaylistCreate(PlaylistCreatedEvent event) {
        if (playlists == null) {
            playlists = new ArrayList<>();
        }
        // With an empty list the RecyclerView holds the empty-message adapter or none at all, so a
        // fresh playlist adapter is built and attached instead of notified.
        if (playlists.isEmpty()) {
            showEmptyState = true;
            playlists.add(event.playlist);
            playlistAdapter = new MixedListAdapter(AccountAddToPlaylistActivity.this, playlists, new PlaylistListener(AccountAddToPlaylistActivity.this));
            concatAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
            concatAdapter.addAdapter(playlistAdapter);
            ((RecyclerView) binding.recyclerView).setAdapter(concatAdapter);
        } else {
            // Inserted at index 0 so the new playlist appears first; notifyItemRangeInserted(0, 1)
            // reports exactly that one new row.
            playlists.add(0, event.playlist);
            if (playlistAdapter != null) {
                playlistAdapter.notifyItemRangeInserted(0, 1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // The sort button opens a settings dialog; the chosen sort order is applied through the
        // PlaylistListener callback.
        if (id == R.id.backButton) {
            finish();
        } else if (id == R.id.sortButton) {
            SettingsDialogBinder binder = new SettingsDialogBinder(3, new PlaylistListener(this));
            binder.V();
            binder.show(getSupportFragmentManager(), binder.getTag());
        } else if (id == R.id.createPlaylistButton) {
            // The dialog's callback only posts a PlaylistCreatedEvent, so the list itself is
            // updated in eventMyPlaylistCreate through EventBus.
            CreatePlaylistDialog dialog = new CreatePlaylistDialog(AccountAddToPlaylistActivity.this, video -> EventBus.getDefault().post(new PlaylistCreatedEvent(video)));
            dialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Enabled before the layout is set; insets are then applied to the coordinator layout by
        // the ConfigurableHandler registered below.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.account_add_to_playlist_activity, null, false);
        // missingId is advanced before each lookup, so a null result falls through to the
        // exception at the end naming exactly that view; a layout without sortButton, for example,
        // reports the sortButton resource name.
        int missingId = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            missingId = R.id.backButton;
            MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
            if (backButton != null) {
                missingId = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    missingId = R.id.createPlaylistButton;
                    MaterialButton createPlaylistButton = (MaterialButton) view.findViewById(R.id.createPlaylistButton);
                    if (createPlaylistButton != null) {
                        missingId = R.id.fadeLayout;
                        LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(R.id.fadeLayout);
                        if (fadeLayout != null) {
                            missingId = R.id.loadingErrorLayout;
                            LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
                            if (loadingErrorLayout != null) {
                                missingId = R.id.recyclerView;
                                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                                if (recyclerView != null) {
                                    missingId = R.id.sortButton;
                                    MaterialButton sortButton = (MaterialButton) view.findViewById(R.id.sortButton);
                                    if (sortButton != null) {
                                        missingId = R.id.titleTextView;
                                        // titleTextView is only checked for presence and is not
                                        // stored in the binding.
                                        if ((MaterialTextView) view.findViewById(R.id.titleTextView) != null) {
                                            missingId = R.id.toolbarLayout;
                                            LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(R.id.toolbarLayout);
                                            if (toolbarLayout != null) {
                                                FrameLayout root = (FrameLayout) view;
                                                binding = new AccountAddToPlaylistBinding(root, appBarLayout, backButton,
                                                        coordinatorLayout, createPlaylistButton, fadeLayout,
                                                        loadingErrorLayout, recyclerView, sortButton, toolbarLayout);
                                                setContentView(root);
                                                ViewCompat.setOnApplyWindowInsetsListener((CoordinatorLayout) binding.coordinatorLayout, new ConfigurableHandler(25));

                                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                                                    // API 33 added the type-checked getParcelableExtra
                                                    // overload; older versions use the untyped call with
                                                    // a cast.
                                                    trackModel = (Episode) getIntent().getParcelableExtra("KEY_TRACK_MODEL", Episode.class);
                                                } else {
                                                    trackModel = (Episode) getIntent().getParcelableExtra("KEY_TRACK_MODEL");
                                                }

                                                // addTrackToPlaylist reads trackModel without a
                                                // check, so the screen closes before any listener is
                                                // attached or any request is made.
                                                if (trackModel == null) {
                                                    finish();
                                                    return;
                                                }

                                                binding.loadingErrorLayout.setOnTryAgainClickListener(new PlaylistListener(AccountAddToPlaylistActivity.this));
                                                ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);

                                                // A stored 1 labels the button as oldest, while 0 or
                                                // any other value shows recently added; the same
                                                // value is sent with the playlist request.
                                                sortOrder = AppUtils.getIntSetting("my_playlists_sort", 0);
                                                if (sortOrder == 1)
                                                    ((MaterialButton) binding.sortButton).setText(getString(R.string.oldest));
                                                else
                                                    ((MaterialButton) binding.sortButton).setText(getString(R.string.recently_added));

                                                // Vertical and not reversed; the same manager
                                                // instance is passed to the InfiniteScrollListener
                                                // below.
                                                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                                                ((RecyclerView) binding.recyclerView).setLayoutManager(layoutManager);
                                                binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(26, this, layoutManager));
                                                binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(26, this));

                                                ((MaterialButton) binding.backButton).setOnClickListener(this);
                                                ((MaterialButton) binding.createPlaylistButton).setOnClickListener(this);
                                                ((MaterialButton) binding.sortButton).setOnClickListener(this);

                                                // Runs last, after the sort order and listeners are
                                                // in place, because the request includes sortOrder.
                                                loadPlaylists();
                                                return;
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
        // Reached only when a required view is missing; getResourceName turns the id into its full
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Registration lasts from onStart to onDestroy, so a playlist created while the screen is
        // stopped is still added to the list.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The list is created on the first start and kept afterwards, so loaded items remain when
        // the user returns to the screen.
        if (playlists == null) {
            playlists = new ArrayList<>();
        }
        // onStart runs again on every return to the screen, and EventBus throws when a subscriber
        // registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds new adapters from the current list on every call rather than reusing playlistAdapter;
     * with a null or empty list the empty message is shown instead.
     */
    public final void showPlaylists() {
        ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.VISIBLE);
        binding.loadingErrorLayout.hide();

        if (playlists != null && !playlists.isEmpty()) {
            concatAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
            playlistAdapter = new MixedListAdapter(AccountAddToPlaylistActivity.this, playlists, new PlaylistListener(AccountAddToPlaylistActivity.this));
            concatAdapter.addAdapter(playlistAdapter);
            ApiRequest.configureNoRetry(concatAdapter);
            ((RecyclerView) binding.recyclerView).setAdapter(concatAdapter);
        } else {
            MessageAdapter emptyAdapter = new MessageAdapter(0, getString(R.string.message_5));
            ((RecyclerView) binding.recyclerView).setAdapter(emptyAdapter);
        }
    }

    public final void loadPlaylists() {
        // Once isLoaded is true, later calls only redisplay the list already held, without a
        // network request.
        if (isLoaded) {
            showPlaylists();
        } else {
            ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);
            binding.loadingErrorLayout.showLoading();

            String url = UrlBuilder.buildUrl(new StringBuilder(), "account_my_playlists.php");

            HashMap<String, String> params = new HashMap<>();
            params.put("page", String.valueOf(pageNumber));

            // The page number and sort parameters are sent together; the result is handled by
            // PlaylistLoadCallback, which parses the JSON response.
            ApiRequest.putAndCreateRequest(params, "is_in", ApiRequest.putAndEncode(sortOrder, DEFAULT_SORT, "sort_id", "is_in", params), true, true)
                    .buildUrl(url, params)
                    .enqueue(new PlaylistLoadCallback(this, new JsonResponseParser(20), 0));
        }
    }
}
