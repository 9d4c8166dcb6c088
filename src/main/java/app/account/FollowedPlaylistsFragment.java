/*
 * Shows the signed-in account's followed playlists in a RecyclerView and lets the user switch
 * between list and grid layouts, change the sort order, refresh and go back. onCreate prepares the
 * list and registers on the EventBus, and onCreateView binds the views, restores the saved sort
 * and layout choices, builds the layout manager and calls loadData. loadData either redraws from
 * the already loaded list or shows loading and sends the info request, while the static
 * requestPlaylistPage fetches a numbered page using the shared page and sortOption fields. Follow
 * and unfollow events keep playlistCount and the playlists list in step with changes made
 * elsewhere.
 */
package app.account;

import androidx.recyclerview.widget.ConcatAdapter;
import android.content.res.Configuration;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callbacks2.BaseActivity;
import app.adapter.MessageAdapter;
import app.adapter.TrackPlaylistAdapter;
import org.greenrobot.eventbus.Subscribe;
import app.ui.bindings.FollowedPlaylistsBinding;
import app.ui2.GridSpacingDecoration;
import app.callbacks.ResponseCallback;
import app.callbacks.SettingsDialogBinder;
import org.greenrobot.eventbus.EventBus;
import events.FollowPlaylistEvent;
import androidx.fragment.app.Fragment;
import app.callbacks2.ConfigurableHandler;
import app.model.Video;
import app.telrorex.misc.ApiRequest;
import urls.UrlBuilder;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public class FollowedPlaylistsFragment extends Fragment implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the bound views; it is null after onDestroyView, so code that runs later must not
     * touch it.
     */
    public FollowedPlaylistsBinding binding;
    /**
     * Playlists in display order; follow events insert at index 0 and unfollow events remove by
     * equality, so it is shared by the adapter and the event handler.
     */
    public ArrayList playlists;
    /**
     * Once true, loadData redraws from memory instead of making a request; onRefresh resets it to
     * false.
     */
    public Boolean loaded;
    /**
     * Never goes below zero: the unfollow handler only decrements while it is positive.
     */
    public int playlistCount;
    /**
     * Read from the "followed_playlists_sort" setting; 1 selects the most popular label, any other
     * value the recently followed label, and it is sent with each page request.
     */
    public int sortOption;
    public boolean gridView;
    /**
     * While true, the view button ignores clicks so the layout is not rebuilt in the middle of
     * work.
     */
    public boolean busy;
    public boolean pendingFlag;
    public TrackPlaylistAdapter playlistAdapter;
    public ConcatAdapter concatAdapter;
    /**
     * Page number sent with each page request; onRefresh resets it to 0 to start over from the
     * first page.
     */
    public int page;

    /**
     * Starts unloaded, in list mode, on page 0 with sort 0; the saved settings replace the sort
     * and layout values in onCreateView.
     */
    public FollowedPlaylistsFragment() {
        loaded = false;
        pendingFlag = busy = gridView = false;
        playlistCount = sortOption = page = 0;
    }

    /**
     * Looks up each required view in turn and builds the binding only when every one is present.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_followed_playlists_fragment, container, false);

        // id always holds the view being looked up, so when a lookup returns null the exception at
        // the end names that exact missing view.
        int id = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            id = R.id.backButton;
            MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
            if (backButton != null) {
                id = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    id = R.id.countTextView;
                    MaterialTextView countTextView = (MaterialTextView) view.findViewById(R.id.countTextView);
                    if (countTextView != null) {
                        id = R.id.fadeLayout;
                        LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(R.id.fadeLayout);
                        if (fadeLayout != null) {
                            id = R.id.gradientView;
                            View gradientView = view.findViewById(R.id.gradientView);
                            if (gradientView != null) {
                                id = R.id.loadingErrorLayout;
                                LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
                                if (loadingErrorLayout != null) {
                                    id = R.id.recyclerView;
                                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                                    if (recyclerView != null) {
                                        id = R.id.sortButton;
                                        MaterialButton sortButton = (MaterialButton) view.findViewById(R.id.sortButton);
                                        if (sortButton != null) {
                                            id = R.id.swipeRefreshLayout;
                                            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
                                            if (swipeRefreshLayout != null) {
                                                id = R.id.titleTextView;
                                                MaterialTextView titleTextView = (MaterialTextView) view.findViewById(R.id.titleTextView);
                                                if (titleTextView != null) {
                                                    id = R.id.titleTextView1;
                                                    // titleTextView1 is only checked for presence; it is
                                                    // not passed to the binding.
                                                    if ((MaterialTextView) view.findViewById(R.id.titleTextView1) != null) {
                                                        id = R.id.toolbarLayout;
                                                        LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(R.id.toolbarLayout);
                                                        if (toolbarLayout != null) {
                                                            id = R.id.viewButton;
                                                            MaterialButton viewButton = (MaterialButton) view.findViewById(R.id.viewButton);
                                                            if (viewButton != null) {
                                                                binding = new FollowedPlaylistsBinding((FrameLayout) view, appBarLayout, backButton, coordinatorLayout, countTextView, fadeLayout, gradientView, loadingErrorLayout, recyclerView, sortButton, swipeRefreshLayout, titleTextView, toolbarLayout, viewButton);

                                                                // The try-again button on the error layout reuses
                                                                // the sort listener object, so both paths go back
                                                                // into this fragment.
                                                                loadingErrorLayout.setOnTryAgainClickListener(new FollowedPlaylistsSortListener(this));
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setRefreshing(false);
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(false);
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setOnRefreshListener(this);
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setColorSchemeResources(R.color.main_background_color);
                                                                ((SwipeRefreshLayout) binding.swipeRefreshLayout).setProgressBackgroundColorSchemeResource(R.color.text_color_primary);
                                                                ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);

                                                                // Example: a stored value of 1 labels the button
                                                                // "most popular"; 0 or any other value labels it
                                                                // "recently followed".
                                                                sortOption = AppUtils.getIntSetting("followed_playlists_sort", 0);

                                                                if (sortOption == 1)
                                                                    binding.sortButton.setText(getString(R.string.most_popular));
                                                                else 
                                                                    binding.sortButton.setText(getString(R.string.recently_followed));

                                                                // The icon shows the layout a tap would switch to:
                                                                // in grid mode it shows the list icon, and in list
                                                                // mode the grid icon.
                                                                gridView = AppUtils.getBooleanSetting("playlists_grid_view", Boolean.FALSE);

                                                                //grid view
                                                                if (gridView)
                                                                    binding.viewButton.setIconResource(R.drawable.icon_list_view);
                                                                else
                                                                    binding.viewButton.setIconResource(R.drawable.icon_grid_view);

                                                                ((AppBarLayout) binding.appBarLayout).addOnOffsetChangedListener(new ScrollAlphaListener(1, this));

                                                                //click listeners
                                                                binding.backButton.setOnClickListener(this);
                                                                binding.sortButton.setOnClickListener(this);
                                                                binding.viewButton.setOnClickListener(this);

                                                                // The layout manager has to be set before loadData,
                                                                // because loadData may call showPlaylists straight
                                                                // away when data is already loaded.
                                                                setupLayoutManager();

                                                                loadData();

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

        // Reached only when a lookup above returned null; id then names the view that is missing
        // from the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Runs before onCreateView, so the list exists before loadData or showPlaylists reads it.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        playlists = new ArrayList<>();

        // The check avoids a second registration, which EventBus rejects; onStart runs the same
        // check after onStop unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) binding.coordinatorLayout;
        // The insets listener is attached again on each start.
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, new ConfigurableHandler(6));

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();

        // The fragment unregisters in onStop and registers again in onStart, so follow events are
        // received again after a stop and restart.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onDestroyView() {
        // Drops the view references once the view is destroyed; the fragment itself and its list
        // stay alive for when the view is created again.
        binding = null;

        super.onDestroyView();
    }

    //onclick listeners
    @Override
    public final void onClick(View view) {
        // Clicks are ignored when the fragment has no context, since each branch needs the
        // activity or the fragment manager.
        if (getContext() != null) {
            int vid = view.getId();

            if (vid == R.id.backButton) {
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
            } else if (vid == R.id.sortButton) {
                SettingsDialogBinder dialog = new SettingsDialogBinder(1, new FollowedPlaylistsSortListener(this));
                dialog.V();
                dialog.show(getFragmentManager(), dialog.getTag());
            } else if (vid == R.id.viewButton) {
                // Switching the layout is allowed only when data is loaded, no work is running and
                // there is at least one playlist; otherwise the tap does nothing.
                if (!busy && loaded && playlists != null && !playlists.isEmpty()) {
                    if (gridView) {
                        binding.viewButton.setIconResource(R.drawable.icon_grid_view);

                        gridView = false;
                    } else {
                        binding.viewButton.setIconResource(R.drawable.icon_list_view);

                        gridView = true;
                    }

                    // The choice is saved before the layout is rebuilt, so the next opening of
                    // this screen starts in the same mode.
                    AppUtils.setBooleanSetting("playlists_grid_view", gridView);

                    // Rebuilds the layout manager and then the adapter, because the adapter is
                    // created with the current gridView flag.
                    setupLayoutManager();
                    showPlaylists();
                }
            }
        }
    }

    public final void showError() {
        if (AppUtils.isUnavailable(this))
            return;

        ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);
        ((LoadingErrorLayout) binding.loadingErrorLayout).showError();
    }

    //show playlists
    public final void showPlaylists() {
        ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.VISIBLE);
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(true);
        ((LoadingErrorLayout) binding.loadingErrorLayout).hide();

        // A new ConcatAdapter and TrackPlaylistAdapter are built on every call, so a layout switch
        // redraws the whole list rather than changing the old adapter.
        if (playlists != null && !playlists.isEmpty()) {
            concatAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
            playlistAdapter = new TrackPlaylistAdapter((BaseActivity) getActivity(), playlists, gridView, 1);
            concatAdapter.addAdapter(playlistAdapter);
            app.account3.ApiRequest.configureNoRetry(concatAdapter);
            ((RecyclerView) binding.recyclerView).setAdapter(concatAdapter);
        } else {
            // With no playlists a single message adapter is shown, and no playlist adapter is
            // created, so playlistAdapter keeps its old value.
            MessageAdapter emptyAdapter = new MessageAdapter(0, getString(R.string.message_10));
            ((RecyclerView) binding.recyclerView).setAdapter(emptyAdapter);
        }
    }

    //setup layout manager
    public final void setupLayoutManager() {
        //clear previous scroll listeners and item decoration
        binding.recyclerView.clearOnScrollListeners();


        // Only the first decoration is removed, which is enough because this method adds at most
        // one, and only in grid mode.
        if (((RecyclerView) binding.recyclerView).getItemDecorationCount() > 0)
            binding.recyclerView.removeItemDecorationAt(0);

        //setup recycler view based on selected layout
        if (gridView) {
            // Example: in landscape the grid has 4 columns, otherwise 3; the spacing decoration
            // gets the same count and 16dp converted to pixels.
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), landscape ? 4 : 3);
            layoutManager.setSpanSizeLookup(new bc.i(this, landscape, 0));

            //recycler view
            ((RecyclerView) binding.recyclerView).setLayoutManager(layoutManager);
            ((RecyclerView) binding.recyclerView).addItemDecoration(new GridSpacingDecoration(landscape ? 4 : 3, AppUtils.dpToPx(getContext(), 16)));
            ((RecyclerView) binding.recyclerView).addOnScrollListener(new InfiniteScrollListener(1, this, layoutManager));
        } else {
            // List mode adds no decoration, so a later switch back to grid finds none to remove.
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());

            //recycler view
            ((RecyclerView) binding.recyclerView).setLayoutManager(layoutManager);
            ((RecyclerView) binding.recyclerView).addOnScrollListener(new InfiniteScrollListener(2, this, layoutManager));
        }
    }

    //load data
    public final void loadData() {
        // Already loaded: the count and list are shown again from memory, as when the view is
        // recreated after returning from the back stack.
        if (loaded) {
            binding.countTextView.setText(getString(R.string.count_playlists_placeholder, AppUtils.formatCount(playlistCount)));
            showPlaylists();
        } else {
            ((CoordinatorLayout) binding.coordinatorLayout).setVisibility(View.INVISIBLE);
            ((LoadingErrorLayout) binding.loadingErrorLayout).showLoading();

            // Only the info endpoint is called here with the "is_in" setting; the response is
            // handled by ResponseCallback.
            String url = UrlBuilder.buildUrl(new StringBuilder(), "account_followed_playlists_info.php");
            HashMap params = new HashMap<>();
            params.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));
            new ApiRequest(true, true).buildUrl(url, params).enqueue(new ResponseCallback(4, this));
        }
    }

    //reload data from the first page
    @Override
    public final void onRefresh() {
        ((LoadingErrorLayout) binding.loadingErrorLayout).showLoading();

        // Clearing loaded and page before loadData makes it take the network path and start again
        // from the first page.
        loaded = false;
        page = 0;

        ((RecyclerView) binding.recyclerView).setAdapter(null);

        // The old adapters are dropped along with the list, so follow events that arrive during
        // the reload do not post adapter updates.
        playlistAdapter = null;
        concatAdapter = null;

        playlists.clear();

        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setRefreshing(false);
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setEnabled(false);

        loadData();
    }

    //event bus listeners
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventFollowingPlaylist(FollowPlaylistEvent event) {
        Video playlist = event.playlist;

        if (event.following) {
            // The count is kept up to date even when the fragment is not attached; the text is
            // only set while it is attached.
            playlistCount++;

            if (isAdded()) {
                binding.countTextView.setText(getString(R.string.count_playlists_placeholder, AppUtils.formatCount(playlistCount)));
            }

            if (playlists != null) {
                // The new follow goes to the top, matching the recently followed order; the
                // adapter is told later through a posted runnable.
                playlists.add(0, playlist);

                if (isAdded() && playlistAdapter != null)
                    new Handler().post(new g0_2(2, this));
            }
        } else {
            if (playlistCount > 0)
                playlistCount -= 1;

            if (isAdded()) {
                binding.countTextView.setText(getString(R.string.count_playlists_placeholder, AppUtils.formatCount(playlistCount)));
            }
            
            if (playlists != null && !playlists.isEmpty()) {
                // indexOf relies on equals, so the event must carry an object that equals the one
                // in the list, or nothing is removed.
                int i = playlists.indexOf(playlist);
                
                if (i > -1) {
                    playlists.remove(i);

                    if (isAdded() && playlistAdapter != null)
                        new Handler().post(new SwitchRunnable(i, 1, this));
                }
            }
        }
    }

    //request playlist page
    public static void requestPlaylistPage(FollowedPlaylistsFragment fragment) {
        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_followed_playlists.php");
        HashMap p = new HashMap<>();

        p.put("page", String.valueOf(fragment.page));
        app.account3.ApiRequest.putAndCreateRequest(p, "is_in", app.account3.ApiRequest.putAndEncode(fragment.sortOption, 0, "sort_id", "is_in", p), true, true).buildUrl(url, p)
                .enqueue(new FollowedLoadCallback(fragment, new JsonResponseParser(20), 1));
    }
}
