/*
 * Builds its view in onCreateView(), which checks every child view, creates the binding, restores
 * the saved sort and layout choices, prepares the RecyclerView and then calls loadPlaylistInfo().
 * loadPlaylistInfo() either shows what it already has, when loaded is TRUE, or hides the content
 * and requests the info endpoint, handing the reply to a ResponseCallback; fetchPlaylists()
 * requests one page of playlists for a PlaylistLoadCallback. showPlaylists() replaces the
 * RecyclerView adapter on each call, using a message when the list is empty or a ConcatAdapter
 * around a PlaylistListAdapter. The playlists list is shared with that adapter, so the event
 * handlers change it in place and then notify the adapter. onRefresh() clears the page, the loaded
 * flag, the adapters and the list before loading again.
 */
package app.account;

import androidx.recyclerview.widget.ConcatAdapter;
import org.greenrobot.eventbus.EventBus;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import org.greenrobot.eventbus.Subscribe;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.adapter.MessageAdapter;
import app.adapter.PlaylistListAdapter;
import app.ui.bindings.MyPlaylistsBinding;
import app.ui2.GridSpacingDecoration;
import app.callbacks.CreatePlaylistDialog;
import app.callbacks.ResponseCallback;
import app.callbacks.SettingsDialogBinder;
import events.PlaylistCreatedEvent;
import events.TrackAddedToPlaylistEvent;
import events.TracksDeletedFromPlaylistEvent;
import app.model.Video;
import app.telrorex.misc.ApiRequest;
import app.callbacks2.ConfigurableHandler;
import app.util.AppUtils;
import urls.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;


/**
 * Shows the account's playlists with paging, a saved sort order and a list/grid toggle. It stays
 * registered on the event bus from onCreate() until onDestroy(), so it can update counts and add new playlists
 * pushed from other screens.
 */
public class MyPlaylistsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Formatted into countTextView as the playlist count by loadPlaylistInfo() when loaded is
     * TRUE.
     */
    public int sortId;
    /**
     * Read from the "my_playlists_sort" setting in onCreateView(); 1 labels the sort button
     * "oldest" and any other value "recently added". fetchPlaylists() passes it to the request
     * builder along with the "sort_id" key.
     */
    public int sortOrder;
    /**
     * loading and an unloaded state both block the list/grid toggle in onClick(); playlistCreated
     * is set when a created playlist arrives while the list is empty.
     */
    public boolean gridView, loading, playlistCreated;
    /**
     * Sent as the "page" parameter by fetchPlaylists(); onRefresh() puts it back to 0.
     */
    public int page;
    /**
     * Null between onDestroyView() and the next onCreateView(); eventMyPlaylistCreate() checks for
     * that before touching views.
     */
    public MyPlaylistsBinding binding;
    public Dialog dialog;
    public PlaylistListAdapter playlistAdapter;
    public ConcatAdapter concatAdapter;
    /**
     * Created in onCreate(), not in onCreateView(), so it outlives view recreation; the same
     * object is handed to each PlaylistListAdapter.
     */
    public ArrayList playlists;
    /**
     * A boxed Boolean, unboxed by booleanValue() and by the ! in onClick(); it starts as FALSE.
     */
    public Boolean loaded;

    /**
     * Starts in list layout with sort 0, page 0 and nothing loaded; onCreateView() later
     * overwrites sortOrder and gridView from saved settings.
     */
    public MyPlaylistsFragment() {
        this.loading = false;
        this.sortOrder = 0;
        this.page = 0;
        this.playlistCreated = false;
        this.loaded = Boolean.FALSE;
        this.sortId = 0;
        this.gridView = false;
    }

    /**
     * Static, so it reads page and sortOrder from the fragment it is given. The reply goes to a
     * PlaylistLoadCallback built with a JsonResponseParser(20) and mode 1.
     */
    public static void fetchPlaylists(final MyPlaylistsFragment mPlaylistsFragment) {
        final String absoluteUrl = UrlBuilder.buildUrl(new StringBuilder(), "account_my_playlists.php");
        HashMap params = new HashMap<>();
        params.put("page", String.valueOf(mPlaylistsFragment.page));
        app.account3.ApiRequest.putAndCreateRequest(params, "is_in", app.account3.ApiRequest.putAndEncode(mPlaylistsFragment.sortOrder, 0, "sort_id", "is_in", params), true, true)
                .buildUrl(absoluteUrl, params).enqueue(new PlaylistLoadCallback(mPlaylistsFragment, new JsonResponseParser(20), 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, matching the guarded registration in onCreate().
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * binding is cleared before super.onDestroyView() so nothing keeps the old views; anything
     * that runs before the next onCreateView() must not use binding.
     */
    @Override
    public final void onDestroyView() {
        this.binding = null;
        super.onDestroyView();
    }

    /**
     * onCreateView() has already set binding by now, so the coordinatorLayout lookup can't hit
     * null.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        CoordinatorLayout coordinatorLayout = this.binding.coordinatorLayout;
        ConfigurableHandler insetsListener = new ConfigurableHandler(10);
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, insetsListener);
    }

    /**
     * Returns early when AppUtils.isUnavailable() reports the fragment unavailable, so views are
     * not touched then. Visibility 4 is View.INVISIBLE, which keeps the layout space that GONE
     * would give up.
     */
    public final void hideContent() {
        if (AppUtils.isUnavailable(this)) {
            return;
        }
        this.binding.coordinatorLayout.setVisibility(4);
        this.binding.loadingErrorLayout.showError();
    }

    /**
     * Visibility 0 is View.VISIBLE. Pull-to-refresh, which onCreateView() and onRefresh() turn
     * off, is turned back on here. A null or empty list gets a MessageAdapter with the message_5
     * text. Otherwise new adapters are built from the current gridView value, which is why the
     * view toggle calls this after setupRecyclerView().
     */
    public final void showPlaylists() {
        this.binding.coordinatorLayout.setVisibility(0);
        this.binding.swipeRefreshLayout.setEnabled(true);
        this.binding.loadingErrorLayout.hide();
        if (this.playlists == null || this.playlists.isEmpty()) {
            MessageAdapter messageAdapter = new MessageAdapter(0, this.getString(R.string.message_5));
            this.binding.recyclerView.setAdapter(messageAdapter);
        } else {
            this.concatAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
            this.playlistAdapter = new PlaylistListAdapter((AppCompatActivity) this.getActivity(), this.playlists, this.gridView, new PlaylistActionsListener(this));
            this.concatAdapter.addAdapter(this.playlistAdapter);
            app.account3.ApiRequest.configureNoRetry(this.concatAdapter);
            this.binding.recyclerView.setAdapter(this.concatAdapter);
        }
    }

    /**
     * When loaded is TRUE there is no request: the count text and the list are shown from memory.
     * Otherwise the content is hidden behind the loading state, and the info request carries the
     * "is_in" setting (default 0). Its reply goes to ResponseCallback mode 7.
     */
    public final void loadPlaylistInfo() {
        if (this.loaded.booleanValue()) {
            this.binding.countTextView.setText(this.getString(R.string.count_playlists_placeholder, AppUtils.formatCount(this.sortId)));
            this.showPlaylists();
            return;
        }
        this.binding.coordinatorLayout.setVisibility(4);
        this.binding.loadingErrorLayout.showLoading();
        String s = UrlBuilder.buildUrl(new StringBuilder(), "account_my_playlists_info.php");
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));
        new ApiRequest(true, true).buildUrl(s, params).enqueue(new ResponseCallback(7, this));
    }

    /**
     * Can be called again when the layout is toggled, so it first clears the scroll listeners and
     * the one decoration it may have added; otherwise they would pile up on each toggle.
     */
    public final void setupRecyclerView() {
        this.binding.recyclerView.clearOnScrollListeners();
        if (this.binding.recyclerView.getItemDecorationCount() > 0) {
            final RecyclerView recyclerView = this.binding.recyclerView;
            recyclerView.removeItemDecorationAt(0);
        }
        if (this.gridView) {
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. That gives 4 grid columns in
            // landscape and 3 in portrait; the same count goes to the spacing decoration with a
            // 16dp gap.
            final boolean landscape = this.getResources().getConfiguration().orientation == 2;
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), landscape ? 4 : 3);
            gridLayoutManager.setSpanSizeLookup(new bc.i(this, landscape, 1));
            this.binding.recyclerView.setLayoutManager(gridLayoutManager);
            this.binding.recyclerView.addItemDecoration(new GridSpacingDecoration(landscape ? 4 : 3, AppUtils.dpToPx(this.getContext(), 16)));
            // Each branch adds its own InfiniteScrollListener (mode 4 for grid, 5 for list) bound
            // to the layout manager it just created.
            this.binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(4, this, gridLayoutManager));
        }
        else {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
            this.binding.recyclerView.setLayoutManager(linearLayoutManager);
            this.binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(5, this, linearLayoutManager));
        }
    }

    /**
     * A null context means the fragment is not attached, so every click is ignored.
     */
    @Override
    public final void onClick(View view) {

        if (this.getContext() == null){
            return;
        }

        int v = view.getId();
        if (v == R.id.backButton) {
            if (this.getActivity() != null) {
                this.getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (v == R.id.sortButton) {
            SettingsDialogBinder sortSettingsDialog = new SettingsDialogBinder(3, new PlaylistActionsListener(this));
            sortSettingsDialog.V();
            sortSettingsDialog.show(this.getChildFragmentManager(), sortSettingsDialog.getTag());
        } else if (v == R.id.viewButton) {
            // The toggle is blocked while a load runs, before the first load finishes, and when
            // there are no playlists to lay out.
            if (loading || !this.loaded || playlists == null || this.playlists.isEmpty()) {
                return;
            }
            // The icon shows the layout a tap switches to: in grid mode the list icon is shown,
            // and the other way round.
            if (this.gridView) {
                this.gridView = false;
                this.binding.viewButton.setIconResource(R.drawable.icon_grid_view);
            } else {
                this.gridView = true;
                this.binding.viewButton.setIconResource(R.drawable.icon_list_view);
            }
            // The choice is saved so onCreateView() restores the same layout next time.
            AppUtils.setBooleanSetting("playlists_grid_view", this.gridView);
            this.setupRecyclerView();
            this.showPlaylists();
        }
        else if (v == R.id.createPlaylistButton) {
            // The dialog reports back through a PlaylistActionsListener bound to this fragment.
            CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog(this.getContext(), new PlaylistActionsListener(this));
            createPlaylistDialog.show();
        }
    }

    /**
     * Registration is guarded because the bus rejects registering the same subscriber twice.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.playlists = new ArrayList();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Each lookup sets missingId first, so if any view is absent the nested ifs fall through and
     * the NullPointerException names the first missing resource. titleTextView1 is only checked
     * for presence and is not put into the binding. Pull-to-refresh stays off and the content
     * stays invisible until showPlaylists() runs.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_my_playlists_fragment, container, false);
        int missingId = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            missingId = R.id.backButton;
            MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
            if (backButton != null) {
                missingId = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    missingId = R.id.countTextView;
                    MaterialTextView countTextView = (MaterialTextView) view.findViewById(R.id.countTextView);
                    if (countTextView != null) {
                        missingId = R.id.createPlaylistButton;
                        MaterialButton createPlaylistButton = (MaterialButton) view.findViewById(R.id.createPlaylistButton);
                        if (createPlaylistButton != null) {
                            missingId = R.id.fadeLayout;
                            LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(R.id.fadeLayout);
                            if (fadeLayout != null) {
                                missingId = R.id.gradientView;
                                View gradientView = view.findViewById(R.id.gradientView);
                                if (gradientView != null) {
                                    missingId = R.id.loadingErrorLayout;
                                    LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
                                    if (loadingErrorLayout != null) {
                                        missingId = R.id.recyclerView;
                                        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                                        if (recyclerView != null) {
                                            missingId = R.id.sortButton;
                                            MaterialButton sortButton = (MaterialButton) view.findViewById(R.id.sortButton);
                                            if (sortButton != null) {
                                                missingId = R.id.swipeRefreshLayout;
                                                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
                                                if (swipeRefreshLayout != null) {
                                                    missingId = R.id.titleTextView;
                                                    MaterialTextView titleTextView = (MaterialTextView) view.findViewById(R.id.titleTextView);
                                                    if (titleTextView != null) {
                                                        missingId = R.id.titleTextView1;
                                                        if ((MaterialTextView) view.findViewById(R.id.titleTextView1) != null) {
                                                            missingId = R.id.toolbarLayout;
                                                            LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(R.id.toolbarLayout);
                                                            if (toolbarLayout != null) {
                                                                missingId = R.id.viewButton;
                                                                MaterialButton viewButton = (MaterialButton) view.findViewById(R.id.viewButton);
                                                                if (viewButton != null) {
                                                                    this.binding = new MyPlaylistsBinding((FrameLayout) view, appBarLayout, backButton,
                                                                            coordinatorLayout, countTextView, createPlaylistButton, fadeLayout, gradientView,
                                                                            loadingErrorLayout, recyclerView, sortButton, swipeRefreshLayout, titleTextView,
                                                                            toolbarLayout, viewButton);

                                                                    // The try-again button on the error layout goes to
                                                                    // PlaylistActionsListener.
                                                                    this.binding.loadingErrorLayout.setOnTryAgainClickListener(new PlaylistActionsListener(this));

                                                                    this.binding.swipeRefreshLayout.setRefreshing(false);
                                                                    this.binding.swipeRefreshLayout.setEnabled(false);
                                                                    this.binding.swipeRefreshLayout.setOnRefreshListener(this);
                                                                    this.binding.swipeRefreshLayout.setColorSchemeResources(R.color.main_background_color);
                                                                    this.binding.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.text_color_primary);

                                                                    this.binding.coordinatorLayout.setVisibility(4);

                                                                    // Read on every view creation, so a sort chosen
                                                                    // earlier is restored with its matching label.
                                                                    this.sortOrder = AppUtils.getIntSetting("my_playlists_sort", 0);

                                                                    if (this.sortOrder == 1) {
                                                                        this.binding.sortButton.setText(this.getString(R.string.oldest));
                                                                    } else {
                                                                        this.binding.sortButton.setText(this.getString(R.string.recently_added));
                                                                    }

                                                                    // The saved layout must be read before
                                                                    // setupRecyclerView() so the right layout manager is
                                                                    // installed.
                                                                    this.gridView = AppUtils.getBooleanSetting("playlists_grid_view", Boolean.FALSE);
                                                                    if (this.gridView) {
                                                                        this.binding.viewButton.setIconResource(R.drawable.icon_list_view);
                                                                    } else {
                                                                        this.binding.viewButton.setIconResource(R.drawable.icon_grid_view);
                                                                    }

                                                                    this.binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(4, this));

                                                                    this.binding.backButton.setOnClickListener(this);
                                                                    this.binding.createPlaylistButton.setOnClickListener(this);
                                                                    this.binding.sortButton.setOnClickListener(this);
                                                                    this.binding.viewButton.setOnClickListener(this);

                                                                    // setupRecyclerView() must run before
                                                                    // loadPlaylistInfo(), because showPlaylists() may
                                                                    // run from there at once and set an adapter.
                                                                    this.setupRecyclerView();

                                                                    this.loadPlaylistInfo();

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
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * MAIN_ORDERED delivers the event on the main thread, queued behind work already posted there,
     * so the new Handler() below uses the main looper. The playlist is found with the list's
     * indexOf, which compares through the playlist's equals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventAddTrackToPlaylist(final TrackAddedToPlaylistEvent event) {
        if (this.playlists != null && !this.playlists.isEmpty()) {
            final int indexOf = this.playlists.indexOf(event.playlist);
            // width acts as the track count; the same field is reduced by the number of deleted
            // tracks in PlaylistResponseHandler. Adding a track takes a playlist from 12 to 13,
            // and the caption is taken from the event.
            if (indexOf > -1) {
                ((Video) this.playlists.get(indexOf)).caption = event.caption;
                ((Video) this.playlists.get(indexOf)).width = ((Video) this.playlists.get(indexOf)).width + 1;
                if (this.isAdded() && this.playlistAdapter != null) {
                    // The adapter update is posted, not run inline, through a PositionRunnable in
                    // mode 0 for that index.
                    new Handler().post(new PositionRunnable(this, indexOf, 0));
                }
            }
        }
    }

    /**
     * Removing 3 tracks from a playlist with 12 leaves 9, using the count carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventDeleteTrackFromPlaylist(final TracksDeletedFromPlaylistEvent event) {
        if (this.playlists != null && !this.playlists.isEmpty()) {
            final int indexOf = this.playlists.indexOf(event.playlist);
            if (indexOf > -1) {
                ((Video) this.playlists.get(indexOf)).width = ((Video) this.playlists.get(indexOf)).width - event.count;
                if (this.isAdded() && this.playlistAdapter != null) {
                    // Same posting as for an added track, but with PositionRunnable mode 1.
                    new Handler().post(new PositionRunnable(this, indexOf, 1));
                }
            }
        }
    }

    /**
     * An empty list means the RecyclerView shows the message adapter or nothing, so real adapters
     * are built here. They are built even without a view, and setAdapter() runs only when binding
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventMyPlaylistCreate(final PlaylistCreatedEvent event) {
        if (this.playlists == null) {
            this.playlists = new ArrayList();
        }
        if (this.playlists.isEmpty()) {
            this.playlistCreated = true;
            this.playlists.add(event.playlist);
            this.playlistAdapter = new PlaylistListAdapter((AppCompatActivity) this.getActivity(), this.playlists, this.gridView, new PlaylistActionsListener(this));
            (this.concatAdapter = new ConcatAdapter(new RecyclerView.Adapter[0])).addAdapter(this.playlistAdapter);
            if (this.binding == null) return;
            this.binding.recyclerView.setAdapter(this.concatAdapter);
            return;
        }
        // Playlists that are not the first go in at index 0 and the adapter is told about the one
        // inserted row, so the new playlist appears at the top.
        this.playlists.add(0, event.playlist);
        if (this.isAdded() && this.playlistAdapter != null) {
            this.playlistAdapter.notifyItemRangeInserted(0, 1);
        }
    }

    /**
     * Setting loaded to FALSE makes loadPlaylistInfo() send a new request instead of reusing what
     * it has. The adapter is detached before the list is cleared so the RecyclerView never binds a
     * list that is shrinking. The swipe spinner is stopped because the loading layout shows
     * progress; showPlaylists() turns swipe back on.
     */
    @Override
    public final void onRefresh() {
        this.binding.loadingErrorLayout.showLoading();
        this.loaded = Boolean.FALSE;
        this.page = 0;
        this.binding.recyclerView.setAdapter(null);
        this.playlistAdapter = null;
        this.concatAdapter = null;
        this.playlists.clear();
        this.binding.swipeRefreshLayout.setRefreshing(false);
        this.binding.swipeRefreshLayout.setEnabled(false);
        this.loadPlaylistInfo();
    }
}
