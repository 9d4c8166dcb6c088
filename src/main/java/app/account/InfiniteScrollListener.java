/*
 * Loads the next page of a list screen when the user scrolls near the end of a RecyclerView, with
 * one listener class serving many screens and the mode choosing which one. On each onScrolled
 * call, the branch for the mode casts owner and layoutManager to that screen's types. It then
 * reads the count of attached child views, the adapter's item count and the first visible
 * position. It returns unless the screen's guard flags are clear, its backing list holds items and
 * the first visible position has reached item count minus child count. When it goes ahead, it
 * marks an ItemHeader inside the screen's ConcatAdapter as loading, sets one guard flag, and
 * either calls a static fetch method on the screen or builds a parameter map and enqueues a
 * request whose callback receives the screen. The flag set here is never cleared in this class, so
 * another page can load only after the callback or the screen resets it.
 */
package app.account;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.PageCallback;
import app.account2.PaymentHistoryFragment;
import androidx.recyclerview.widget.ConcatAdapter;
import app.adapter.ItemHeader;
import app.callbacks2.ChatLoadCallback;
import app.telrorex.misc.ApiRequest;
import app.tabs.SearchTabs;
import app.trackmenu.ChooseAvatarDialog;
import app.trackmenu.ListLoadCallback;
import app.ui.AlbumsTarget;
import app.ui.ArtistsTarget;
import app.ui.BrowseFeaturedCallback;
import app.ui.BrowseFeaturedFragment;
import app.ui.BrowseLatestFragment;
import app.ui.BrowsePodcastsFragment;
import app.ui.BrowsePopularFragment;
import app.ui.FollowersPageCallback;
import app.ui.FragmentCallback;
import app.ui.ListPageCallback;
import app.ui.PageLoadObserver;
import app.ui.PagedRadiosCallback;
import app.ui.PlaylistFragment;
import app.ui.PlaylistPageCallback;
import app.ui.PlaylistPageLoadCallback;
import app.ui.PlaylistsPageCallback;
import app.ui.PodcastsPageCallback;
import app.ui.RemixesLoadCallback;
import app.ui.SearchFragment2;
import app.ui.SeeAllAlbumsCallback;
import app.ui.SeeAllAlbumsFragment;
import app.ui.SeeAllArtistsCallback;
import app.ui.SeeAllArtistsFragment;
import app.ui.SeeAllFollowersFragment;
import app.ui.SeeAllPlaylistsFragment;
import app.ui.SeeAllTracksFragment;
import app.ui.TopArtistsCallback;
import app.ui.TrendingArtistsFragment;
import app.ui.TrendingPlaylistsFragment;
import app.ui.TrendingRadiosFragment;
import urls.UrlBuilder;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.account.activities.AccountAddToPlaylistActivity;
import com.rallenex.telrorex.activities.ChatSupportActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Scroll listener shared by many screens; the mode selects the owning screen. For paged lists it
 * requests the next page once the end of the list comes into view.
 */
public final class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Selects the screen this listener serves: 0 to 25 except 9 each have a branch below, and any other
     * value falls to the default branch. The owner and layoutManager casts depend on it, so a
     * mismatched pairing throws ClassCastException on the first scroll event.
     */
    public final int mode;
    /**
     * The screen that owns the list. Each branch casts it to its own type and reads and writes
     * that type's fields directly, so the object must be the class that the constructor's mode
     * expects.
     */
    public final Object owner;
    /**
     * For paging modes this is cast to LinearLayoutManager or GridLayoutManager.
     */
    public final Object layoutManager;

    /**
     * Stores the three values without checking them. The casts run only inside onScrolled, so a
     * wrong pairing of mode, owner and layout manager shows up on the first scroll, not here.
     */
    public InfiniteScrollListener(int mode, Object owner, Object layoutManager) {
        this.mode = mode;
        this.owner = owner;
        this.layoutManager = layoutManager;
    }

    /**
     * Mode 21 pages the SeeAllPlaylistsFragment grid. It applies the same end-of-list test as the
     * inline branches, turns the fragment's targetType ordinal into a numeric target and sends
     * that with targetId and the fragment's page to see_all_playlists.php. The fragment itself is
     * handed to a PlaylistsPageCallback.
     */
    private final void loadSeeAllPlaylists(RecyclerView recyclerView, int dx, int dy) {
        // getChildCount counts the item views attached to the RecyclerView right now, which is
        // about one screenful, not the adapter size. It serves as the window size in the
        // end-of-list test below.
        int childCount = recyclerView.getChildCount();
        // This mode needs a GridLayoutManager. A plain LinearLayoutManager is not a
        // GridLayoutManager, so passing one would throw ClassCastException here.
        int itemCount = ((GridLayoutManager) this.layoutManager).getItemCount();
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION, which is -1, when nothing
        // is laid out. With -1 the comparison below returns whenever item count is at least child
        // count.
        int firstVisible = ((GridLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
        SeeAllPlaylistsFragment seeAllPlaylistsFragment = (SeeAllPlaylistsFragment) this.owner;
        ArrayList arrayList;
        // Returns early unless hasMore and loading are both false, playlists is non-null and
        // non-empty, and the first visible position has reached itemCount minus childCount. For
        // example, 40 items with 10 attached views gives 30: a first visible position of 29
        // returns, and 30 loads the next page.
        if (seeAllPlaylistsFragment.hasMore || seeAllPlaylistsFragment.loading || (arrayList = seeAllPlaylistsFragment.playlists) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
            return;
        }
        // The loading row is touched only when the concat adapter exists and holds child adapters.
        // The call reads index 1, so it expects a second child adapter and casts it to ItemHeader.
        ConcatAdapter groupAdapter = seeAllPlaylistsFragment.sectionAdapter;
        if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
            ((ItemHeader) seeAllPlaylistsFragment.sectionAdapter.getAdapters().get(1)).setLoading(true);
        }
        // Set before the request is built, so scroll events that arrive while the request is in
        // flight hit the guard above and return. Nothing in this class sets it back to false.
        seeAllPlaylistsFragment.loading = true;
        // The ordinal picks the numeric target sent to the server: ordinal 0 sends 1, 1 sends 2
        // and 2 sends 3. An ordinal of 3 or more throws IncompatibleClassChangeError.
        int ordinal = seeAllPlaylistsFragment.targetType.ordinal();
        int target;
        if (ordinal == 0) {
            target = 1;
        } else if (ordinal == 1) {
            target = 2;
        } else if (ordinal == 2) {
            target = 3;
        } else {
            throw new IncompatibleClassChangeError();
        }
        // The same public endpoint is used whatever the session state, unlike modes 12 to 16 and
        // 22, which switch on MTApp.isSessionValid.
        String url = UrlBuilder.buildUrl(new StringBuilder(), "see_all_playlists.php");
        HashMap hashMap = new HashMap();
        hashMap.put("target", String.valueOf(target));
        hashMap.put("target_id", String.valueOf(seeAllPlaylistsFragment.targetId));
        // The fragment's page goes to putAndEncode with the key page and the shared map. Its
        // result, the key is_in, the map and two booleans then go to putAndCreateRequest. The
        // returned request builds the URL from the same map and enqueues, and the fragment plus a
        // JsonResponseParser go to the callback.
        app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(seeAllPlaylistsFragment.page, 0, "page", "is_in", hashMap), true, false).buildUrl(url, hashMap).enqueue(new PlaylistsPageCallback(seeAllPlaylistsFragment, new JsonResponseParser(20), 1));
    }

    /**
     * Mode 22 pages SeeAllTracksFragment with a linear layout. It maps the target ordinal to a
     * number and picks the account endpoint when MTApp.isSessionValid is true, using the same
     * value as the second ApiRequest argument.
     */
    private final void loadSeeAllTracks(RecyclerView recyclerView, int dx, int dy) {
        int childCount = recyclerView.getChildCount();
        // This mode casts to LinearLayoutManager. A GridLayoutManager also passes this cast
        // because it extends LinearLayoutManager.
        int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
        int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
        SeeAllTracksFragment seeAllTracksFragment = (SeeAllTracksFragment) this.owner;
        ArrayList arrayList;
        // Here paused is the flag this method sets once the guard passes, and refreshed is the
        // other guard. Either being true, a null or empty tracks list, or the first visible
        // position still short of itemCount minus childCount stops the load.
        if (seeAllTracksFragment.refreshed || seeAllTracksFragment.paused || (arrayList = seeAllTracksFragment.tracks) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
            return;
        }
        // Same check as the other modes: the ConcatAdapter must exist and be non-empty, and index
        // 1 is expected to hold an ItemHeader.
        ConcatAdapter groupAdapter = seeAllTracksFragment.adapter;
        if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
            ((ItemHeader) seeAllTracksFragment.adapter.getAdapters().get(1)).setLoading(true);
        }
        // Setting paused blocks repeat requests from later scroll events until something outside
        // this class resets it.
        seeAllTracksFragment.paused = true;
        // Only two ordinals are mapped here: 0 sends 1 and 1 sends 2. Any other ordinal throws
        // IncompatibleClassChangeError.
        int ordinal = seeAllTracksFragment.target.ordinal();
        int target;
        if (ordinal == 0) {
            target = 1;
        } else if (ordinal == 1) {
            target = 2;
        } else {
            throw new IncompatibleClassChangeError();
        }
        // MTApp.isSessionValid chooses between the account endpoint and the public one. The same
        // flag is passed below as the second ApiRequest constructor argument, so URL and request
        // both follow the session state.
        String url = MTApp.isSessionValid ? UrlBuilder.buildUrl(new StringBuilder(), "account_see_all_tracks.php") : UrlBuilder.buildUrl(new StringBuilder(), "see_all_tracks.php");
        HashMap hashMap = new HashMap();
        hashMap.put("target", String.valueOf(target));
        hashMap.put("target_id", String.valueOf(seeAllTracksFragment.targetId));
        // The map is passed to putAndEncode with the page, and the value it returns is stored
        // under is_in in that same map. The request is therefore built from whatever both steps
        // left in it.
        hashMap.put("is_in", app.account3.ApiRequest.putAndEncode(seeAllTracksFragment.page, 0, "page", "is_in", hashMap));
        new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, hashMap).enqueue(new FragmentCallback(seeAllTracksFragment, new JsonResponseParser(1), 1));
    }

    /**
     * Mode 23 pages TrendingArtistsFragment with a linear layout. Unlike the inline branches, it
     * marks the last child adapter as loading rather than the one at index 1, and the request
     * carries no target parameters.
     */
    private final void loadTrendingArtists(RecyclerView recyclerView, int dx, int dy) {
        int childCount = recyclerView.getChildCount();
        int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
        int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
        TrendingArtistsFragment trendingArtistsFragment = (TrendingArtistsFragment) this.owner;
        ArrayList arrayList;
        // refreshing and loadingFlag are the two guards, and loadingFlag is the one set below. A
        // null or empty artists list also stops the load.
        if (trendingArtistsFragment.refreshing || trendingArtistsFragment.loadingFlag || (arrayList = trendingArtistsFragment.artists) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
            return;
        }
        // size minus one selects the last child adapter, so with a single child it is index 0 and
        // with three it is index 2. That adapter must still be an ItemHeader for the cast to pass.
        ConcatAdapter groupAdapter = trendingArtistsFragment.artistAdapter;
        if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
            ((ItemHeader) trendingArtistsFragment.artistAdapter.getAdapters().get(trendingArtistsFragment.artistAdapter.getAdapters().size() - 1)).setLoading(true);
        }
        // Marks the request as in flight before it is sent, so repeated onScrolled calls during
        // the request return at the guard.
        trendingArtistsFragment.loadingFlag = true;
        String url = UrlBuilder.buildUrl(new StringBuilder(), "trending_artists.php");
        HashMap hashMap = new HashMap();
        // Only the page data from putAndEncode and the is_in value go into the map. The fragment
        // and a JsonResponseParser go to a PlaylistPageCallback.
        app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(trendingArtistsFragment.page, 0, "page", "is_in", hashMap), true, false).buildUrl(url, hashMap).enqueue(new PlaylistPageCallback(trendingArtistsFragment, new JsonResponseParser(16), 1));
    }

    /**
     * Mode 24 pages TrendingRadiosFragment against trending_music_radios.php. It uses pageNumber
     * as the page, the last child adapter as the loading row and a PageLoadObserver as the
     * callback.
     */
    private final void loadTrendingRadios(RecyclerView recyclerView, int dx, int dy) {
        int childCount = recyclerView.getChildCount();
        int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
        int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
        TrendingRadiosFragment trendingRadiosFragment = (TrendingRadiosFragment) this.owner;
        ArrayList arrayList;
        // hasMore and loading are the guards, and only loading is set by this method. A null or
        // empty radios list also stops the load.
        if (trendingRadiosFragment.hasMore || trendingRadiosFragment.loading || (arrayList = trendingRadiosFragment.radios) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
            return;
        }
        // As in mode 23, the loading row is the last child adapter, found by size minus one.
        ConcatAdapter groupAdapter = trendingRadiosFragment.adapter;
        if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
            ((ItemHeader) trendingRadiosFragment.adapter.getAdapters().get(trendingRadiosFragment.adapter.getAdapters().size() - 1)).setLoading(true);
        }
        // Armed before the URL is built, so the guard already holds if the build or enqueue call
        // takes time.
        trendingRadiosFragment.loading = true;
        String url = UrlBuilder.buildUrl(new StringBuilder(), "trending_music_radios.php");
        HashMap hashMap = new HashMap();
        app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(trendingRadiosFragment.pageNumber, 0, "page", "is_in", hashMap), true, false).buildUrl(url, hashMap).enqueue(new PageLoadObserver(trendingRadiosFragment, new JsonResponseParser(17), 1));
    }

    /**
     * Mode 25 pages TrendingPlaylistsFragment against trending_playlists.php in the same way, with
     * the last child adapter as the loading row and a PagedRadiosCallback receiving the fragment.
     */
    private final void loadTrendingPlaylists(RecyclerView recyclerView, int dx, int dy) {
        int childCount = recyclerView.getChildCount();
        int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
        int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
        TrendingPlaylistsFragment trendingPlaylistsFragment = (TrendingPlaylistsFragment) this.owner;
        ArrayList arrayList;
        // pageFailed and pageLoading are the guards. pageFailed is only read here, and pageLoading
        // is the flag this method sets.
        if (trendingPlaylistsFragment.pageFailed || trendingPlaylistsFragment.pageLoading || (arrayList = trendingPlaylistsFragment.playlists) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
            return;
        }
        ConcatAdapter groupAdapter = trendingPlaylistsFragment.adapter;
        if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
            ((ItemHeader) trendingPlaylistsFragment.adapter.getAdapters().get(trendingPlaylistsFragment.adapter.getAdapters().size() - 1)).setLoading(true);
        }
        // Setting pageLoading here makes every later scroll event return until the fragment or its
        // callback clears it.
        trendingPlaylistsFragment.pageLoading = true;
        String url = UrlBuilder.buildUrl(new StringBuilder(), "trending_playlists.php");
        HashMap hashMap = new HashMap();
        app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(trendingPlaylistsFragment.page, 0, "page", "is_in", hashMap), true, false).buildUrl(url, hashMap).enqueue(new PagedRadiosCallback(trendingPlaylistsFragment, new JsonResponseParser(18), 1));
    }

    /**
     * No mode reacts to scroll-state changes.
     */
    @Override // RecyclerView.OnScrollListener
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.mode) {
            default:
                break;
        }
    }

    /**
     * RecyclerView calls onScrolled after each scroll and also after a layout that changes the
     * visible range, which reports dx and dy of zero. dx and dy are never read, so the load test
     * depends only on counts and positions, not on scroll direction.
     */
    @Override // RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.mode) {
            // Mode 0 is FollowedArtistsFragment with a linear layout. It sends nextPage as a plain
            // page key and passes the sort order through putAndEncode under sort_id to
            // account_followed_artists.php.
            case 0: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                FollowedArtistsFragment followedArtistsFragment = (FollowedArtistsFragment) this.owner;
                ArrayList arrayList;
                // isRequesting and loadingFlag are the guards, and loadingFlag is set once they
                // pass.
                if (followedArtistsFragment.isRequesting || followedArtistsFragment.loadingFlag || (arrayList = followedArtistsFragment.artists) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = followedArtistsFragment.artistsAdapter;
                // Index 1 is expected to be the ItemHeader. This branch checks only that the child
                // list is non-empty, not that it has two entries.
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) followedArtistsFragment.artistsAdapter.getAdapters().get(1)).setLoading(true);
                }
                followedArtistsFragment.loadingFlag = true;
                String url = UrlBuilder.buildUrl(new StringBuilder(), "account_followed_artists.php");
                HashMap hashMap = new HashMap();
                // Here the page is a plain map entry, and putAndEncode receives the sort order
                // rather than a page number.
                hashMap.put("page", String.valueOf(followedArtistsFragment.nextPage));
                // The second boolean is true here, as in every other account_ endpoint in this
                // class. The public see-all, trending and search requests pass false.
                app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(followedArtistsFragment.sortOrder, 0, "sort_id", "is_in", hashMap), true, true).buildUrl(url, hashMap).enqueue(new PageResultObserver(followedArtistsFragment, new JsonResponseParser(0), 1));
                break;
            }
            // Modes 1 and 2 differ only in the layout manager cast, grid for mode 1 and linear for
            // mode 2, so FollowedPlaylistsFragment can page in either layout.
            case 1: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((GridLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((GridLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                FollowedPlaylistsFragment followedPlaylistsFragment = (FollowedPlaylistsFragment) this.owner;
                ArrayList arrayList;
                // pendingFlag and busy are the guards, and busy is the one set below. A null or
                // empty playlists list also stops the load.
                if (followedPlaylistsFragment.pendingFlag || followedPlaylistsFragment.busy || (arrayList = followedPlaylistsFragment.playlists) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = followedPlaylistsFragment.concatAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) followedPlaylistsFragment.concatAdapter.getAdapters().get(1)).setLoading(true);
                }
                // busy is set before calling the fragment's static requestPlaylistPage, which
                // builds and sends the request itself, so the guard is already armed when that
                // call starts.
                followedPlaylistsFragment.busy = true;
                FollowedPlaylistsFragment.requestPlaylistPage(followedPlaylistsFragment);
                break;
            }
            // Linear-layout copy of mode 1, with the same guards, loading row and request call.
            case 2: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                FollowedPlaylistsFragment followedPlaylistsFragment = (FollowedPlaylistsFragment) this.owner;
                ArrayList arrayList;
                if (followedPlaylistsFragment.pendingFlag || followedPlaylistsFragment.busy || (arrayList = followedPlaylistsFragment.playlists) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = followedPlaylistsFragment.concatAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) followedPlaylistsFragment.concatAdapter.getAdapters().get(1)).setLoading(true);
                }
                followedPlaylistsFragment.busy = true;
                FollowedPlaylistsFragment.requestPlaylistPage(followedPlaylistsFragment);
                break;
            }
            // Mode 3 is LikedSongsFragment. isFirstLoad is the flag set after the guard passes,
            // and nextPageOffset is sent under page with the sort order under sort_id to
            // account_liked_songs.php.
            case 3: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                LikedSongsFragment likedSongsFragment = (LikedSongsFragment) this.owner;
                ArrayList arrayList;
                // isLoadingMore and isFirstLoad are the guards. Despite its name, isFirstLoad is
                // the one this branch sets for each page request.
                if (likedSongsFragment.isLoadingMore || likedSongsFragment.isFirstLoad || (arrayList = likedSongsFragment.likedSongs) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = likedSongsFragment.likedSongsAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) likedSongsFragment.likedSongsAdapter.getAdapters().get(1)).setLoading(true);
                }
                likedSongsFragment.isFirstLoad = true;
                String url = UrlBuilder.buildUrl(new StringBuilder(), "account_liked_songs.php");
                HashMap hashMap = new HashMap();
                hashMap.put("page", String.valueOf(likedSongsFragment.nextPageOffset));
                // Built with true, true like the other account endpoints. The fragment and a
                // JsonResponseParser go to a LikedSongsLoadCallback.
                app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(likedSongsFragment.sortOrder, 0, "sort_id", "is_in", hashMap), true, true).buildUrl(url, hashMap).enqueue(new LikedSongsLoadCallback(likedSongsFragment, new JsonResponseParser(1), 1));
                break;
            }
            // Modes 4 and 5 are the grid and linear versions for MyPlaylistsFragment. Both leave
            // building and sending the request to its static fetchPlaylists.
            case 4: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((GridLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((GridLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                MyPlaylistsFragment myPlaylistsFragment = (MyPlaylistsFragment) this.owner;
                ArrayList arrayList;
                if (myPlaylistsFragment.playlistCreated || myPlaylistsFragment.loading || (arrayList = myPlaylistsFragment.playlists) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = myPlaylistsFragment.concatAdapter;
                // This branch also requires more than one child adapter before reading index 1. A
                // ConcatAdapter holding only the list adapter then skips the loading row instead
                // of reaching past its end.
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty() && myPlaylistsFragment.concatAdapter.getAdapters().size() > 1) {
                    ((ItemHeader) myPlaylistsFragment.concatAdapter.getAdapters().get(1)).setLoading(true);
                }
                // loading is armed before fetchPlaylists runs, the same order as modes 1 and 2.
                myPlaylistsFragment.loading = true;
                MyPlaylistsFragment.fetchPlaylists(myPlaylistsFragment);
                break;
            }
            // Linear-layout copy of mode 4, including the check for at least two child adapters.
            case 5: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                MyPlaylistsFragment myPlaylistsFragment = (MyPlaylistsFragment) this.owner;
                ArrayList arrayList;
                if (myPlaylistsFragment.playlistCreated || myPlaylistsFragment.loading || (arrayList = myPlaylistsFragment.playlists) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = myPlaylistsFragment.concatAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty() && myPlaylistsFragment.concatAdapter.getAdapters().size() > 1) {
                    ((ItemHeader) myPlaylistsFragment.concatAdapter.getAdapters().get(1)).setLoading(true);
                }
                myPlaylistsFragment.loading = true;
                MyPlaylistsFragment.fetchPlaylists(myPlaylistsFragment);
                break;
            }
            // Mode 6 pages the tracks of one account playlist in AccountPlaylistFragment.
            // playlistId and sortOrder go in as plain keys, and loadedTracks is the value given to
            // putAndEncode as the page.
            case 6: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                AccountPlaylistFragment accountPlaylistFragment = (AccountPlaylistFragment) this.owner;
                ArrayList arrayList;
                // pagesLoaded and isLoading are the guards, and isLoading is set below. A null or
                // empty tracks list also stops the load.
                if (accountPlaylistFragment.pagesLoaded || accountPlaylistFragment.isLoading || (arrayList = accountPlaylistFragment.tracks) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = accountPlaylistFragment.concatAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) accountPlaylistFragment.concatAdapter.getAdapters().get(1)).setLoading(true);
                }
                accountPlaylistFragment.isLoading = true;
                String url = UrlBuilder.buildUrl(new StringBuilder(), "account_playlist_data.php");
                HashMap hashMap = new HashMap();
                hashMap.put("playlist_id", String.valueOf(accountPlaylistFragment.playlistId));
                hashMap.put("sort_id", String.valueOf(accountPlaylistFragment.sortOrder));
                // The request goes to account_playlist_data.php with true, true, and the fragment
                // is handed to a PagingLoadCallback.
                app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(accountPlaylistFragment.loadedTracks, 0, "page", "is_in", hashMap), true, true).buildUrl(url, hashMap).enqueue(new PagingLoadCallback(accountPlaylistFragment, new JsonResponseParser(1), 1));
                break;
            }
            // Mode 7 is AccountWhatsNewFragment. isEmptyShown and isRetrying are the guards, and
            // isRetrying is set once they pass.
            case 7: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                AccountWhatsNewFragment accountWhatsNewFragment = (AccountWhatsNewFragment) this.owner;
                ArrayList arrayList;
                if (accountWhatsNewFragment.isEmptyShown || accountWhatsNewFragment.isRetrying || (arrayList = accountWhatsNewFragment.whatsNewItems) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = accountWhatsNewFragment.itemAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) accountWhatsNewFragment.itemAdapter.getAdapters().get(1)).setLoading(true);
                }
                accountWhatsNewFragment.isRetrying = true;
                String url = UrlBuilder.buildUrl(new StringBuilder(), "account_whats_new.php");
                HashMap hashMap = new HashMap();
                // Only the page value passes through putAndEncode here; no target or sort keys are
                // added before the request is sent.
                app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(accountWhatsNewFragment.page, 0, "page", "is_in", hashMap), true, true).buildUrl(url, hashMap).enqueue(new PagedLoadObserver(accountWhatsNewFragment, new JsonResponseParser(1), 1));
                break;
            }
            // Mode 8 pages PaymentHistoryFragment against account_payment_history.php. It reuses
            // the guard and loading-row steps with page as the only paging value.
            case 8: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                PaymentHistoryFragment paymentHistoryFragment = (PaymentHistoryFragment) this.owner;
                ArrayList arrayList;
                // hasMore and loading are the guards, and loading is set below. A null or empty
                // items list stops the load.
                if (paymentHistoryFragment.hasMore || paymentHistoryFragment.loading || (arrayList = paymentHistoryFragment.items) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = paymentHistoryFragment.recyclerAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) paymentHistoryFragment.recyclerAdapter.getAdapters().get(1)).setLoading(true);
                }
                paymentHistoryFragment.loading = true;
                String url = UrlBuilder.buildUrl(new StringBuilder(), "account_payment_history.php");
                HashMap hashMap = new HashMap();
                app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(paymentHistoryFragment.page, 0, "page", "is_in", hashMap), true, true).buildUrl(url, hashMap).enqueue(new PageCallback(paymentHistoryFragment, new JsonResponseParser(2), 1));
                break;
            }
            // Mode 10 is ChatSupportActivity. It guards on refreshing and hasWaitingCard, sets
            // hasWaitingCard, and sends the page number as a plain key with no putAndEncode step.
            case 10: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                ChatSupportActivity chatSupportActivity = (ChatSupportActivity) this.owner;
                ArrayList arrayList;
                if (chatSupportActivity.refreshing || chatSupportActivity.hasWaitingCard || (arrayList = chatSupportActivity.messages) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = chatSupportActivity.groupAdapter;
                // As in modes 4 and 5, the loading row is marked only when there are at least two
                // child adapters.
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty() && chatSupportActivity.groupAdapter.getAdapters().size() > 1) {
                    ((ItemHeader) chatSupportActivity.groupAdapter.getAdapters().get(1)).setLoading(true);
                }
                chatSupportActivity.hasWaitingCard = true;
                String url = UrlBuilder.buildUrl(new StringBuilder(), "account_support_messages.php");
                HashMap hashMap = new HashMap();
                hashMap.put("page", String.valueOf(chatSupportActivity.page));
                // ApiRequest(true, true) is constructed directly here. The fragment-free activity
                // is passed to a ChatLoadCallback.
                new ApiRequest(true, true).buildUrl(url, hashMap).enqueue(new ChatLoadCallback(chatSupportActivity, new JsonResponseParser(3), 1));
                break;
            }
            // Mode 11 is ChooseAvatarDialog with a grid layout. reachedEnd and loadingMore are the
            // guards, loadingMore is set, and avatars.php receives page as a plain key through
            // ApiRequest(true, false).
            case 11: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((GridLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((GridLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                ChooseAvatarDialog chooseAvatarDialog = (ChooseAvatarDialog) this.owner;
                ArrayList arrayList;
                if (chooseAvatarDialog.reachedEnd || chooseAvatarDialog.loadingMore || (arrayList = chooseAvatarDialog.avatars) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = chooseAvatarDialog.gridAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) chooseAvatarDialog.gridAdapter.getAdapters().get(1)).setLoading(true);
                }
                chooseAvatarDialog.loadingMore = true;
                String url = UrlBuilder.buildUrl(new StringBuilder(), "avatars.php");
                HashMap hashMap = new HashMap();
                hashMap.put("page", String.valueOf(chooseAvatarDialog.page));
                new ApiRequest(true, false).buildUrl(url, hashMap).enqueue(new ListLoadCallback(chooseAvatarDialog, new JsonResponseParser(7), 1));
                break;
            }
            // Modes 12 to 16 share one shape: the guard, the loading row at index 1, then an
            // endpoint and a second ApiRequest argument that both depend on MTApp.isSessionValid.
            case 12: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                BrowseFeaturedFragment browseFeaturedFragment = (BrowseFeaturedFragment) this.owner;
                ArrayList arrayList;
                // hasMore and loading are the guards, and loading is set below. A null or empty
                // featuredItems list stops the load.
                if (browseFeaturedFragment.hasMore || browseFeaturedFragment.loading || (arrayList = browseFeaturedFragment.featuredItems) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = browseFeaturedFragment.featuredGroupAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) browseFeaturedFragment.featuredGroupAdapter.getAdapters().get(1)).setLoading(true);
                }
                browseFeaturedFragment.loading = true;
                // With a valid session, the account_ endpoint is chosen; otherwise the public
                // browse_featured.php is used.
                String url = MTApp.isSessionValid ? UrlBuilder.buildUrl(new StringBuilder(), "account_browse_featured.php") : UrlBuilder.buildUrl(new StringBuilder(), "browse_featured.php");
                HashMap hashMap = new HashMap();
                // Unlike the putAndCreateRequest branches, the is_in value is put into the map
                // here and the ApiRequest is constructed on the next line.
                hashMap.put("is_in", app.account3.ApiRequest.putAndEncode(browseFeaturedFragment.page, 0, "page", "is_in", hashMap));
                new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, hashMap).enqueue(new BrowseFeaturedCallback(browseFeaturedFragment, new JsonResponseParser(1), 1));
                break;
            }
            // Mode 13 is BrowseLatestFragment. It follows the session-dependent pattern of mode 12
            // and hands the fragment to a TopArtistsCallback.
            case 13: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                BrowseLatestFragment browseLatestFragment = (BrowseLatestFragment) this.owner;
                ArrayList arrayList;
                if (browseLatestFragment.hasMore || browseLatestFragment.loading || (arrayList = browseLatestFragment.items) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = browseLatestFragment.concatAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) browseLatestFragment.concatAdapter.getAdapters().get(1)).setLoading(true);
                }
                browseLatestFragment.loading = true;
                String url = MTApp.isSessionValid ? UrlBuilder.buildUrl(new StringBuilder(), "account_browse_latest.php") : UrlBuilder.buildUrl(new StringBuilder(), "browse_latest.php");
                HashMap hashMap = new HashMap();
                hashMap.put("is_in", app.account3.ApiRequest.putAndEncode(browseLatestFragment.page, 0, "page", "is_in", hashMap));
                new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, hashMap).enqueue(new TopArtistsCallback(browseLatestFragment, new JsonResponseParser(1), 1));
                break;
            }
            // Mode 14 is BrowsePodcastsFragment. It follows the same session-dependent pattern,
            // with a PodcastsPageCallback receiving the fragment.
            case 14: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                BrowsePodcastsFragment browsePodcastsFragment = (BrowsePodcastsFragment) this.owner;
                ArrayList arrayList;
                if (browsePodcastsFragment.hasMore || browsePodcastsFragment.loading || (arrayList = browsePodcastsFragment.items) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = browsePodcastsFragment.concatAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) browsePodcastsFragment.concatAdapter.getAdapters().get(1)).setLoading(true);
                }
                browsePodcastsFragment.loading = true;
                String url = MTApp.isSessionValid ? UrlBuilder.buildUrl(new StringBuilder(), "account_browse_podcasts.php") : UrlBuilder.buildUrl(new StringBuilder(), "browse_podcasts.php");
                HashMap hashMap = new HashMap();
                hashMap.put("is_in", app.account3.ApiRequest.putAndEncode(browsePodcastsFragment.page, 0, "page", "is_in", hashMap));
                new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, hashMap).enqueue(new PodcastsPageCallback(browsePodcastsFragment, new JsonResponseParser(1), 1));
                break;
            }
            // Mode 15 is BrowsePopularFragment. It pages its tracks list through the same pattern
            // with a ListPageCallback.
            case 15: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                BrowsePopularFragment browsePopularFragment = (BrowsePopularFragment) this.owner;
                ArrayList arrayList;
                if (browsePopularFragment.hasMore || browsePopularFragment.loading || (arrayList = browsePopularFragment.tracks) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = browsePopularFragment.sectionAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) browsePopularFragment.sectionAdapter.getAdapters().get(1)).setLoading(true);
                }
                browsePopularFragment.loading = true;
                String url = MTApp.isSessionValid ? UrlBuilder.buildUrl(new StringBuilder(), "account_browse_popular.php") : UrlBuilder.buildUrl(new StringBuilder(), "browse_popular.php");
                HashMap hashMap = new HashMap();
                hashMap.put("is_in", app.account3.ApiRequest.putAndEncode(browsePopularFragment.page, 0, "page", "is_in", hashMap));
                new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, hashMap).enqueue(new ListPageCallback(browsePopularFragment, new JsonResponseParser(1), 1));
                break;
            }
            // Mode 16 is PlaylistFragment. Like mode 6 it sends playlist_id and sort_id, but the
            // endpoint and the second ApiRequest argument switch on MTApp.isSessionValid.
            case 16: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                PlaylistFragment playlistFragment = (PlaylistFragment) this.owner;
                ArrayList arrayList;
                // Both guards here are named lastPageReached and loadingMore. loadingMore is the
                // one set while a page is in flight.
                if (playlistFragment.lastPageReached || playlistFragment.loadingMore || (arrayList = playlistFragment.tracks) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = playlistFragment.sectionAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) playlistFragment.sectionAdapter.getAdapters().get(1)).setLoading(true);
                }
                // loadingMore is armed before the URL is built, so later scroll events return at
                // the guard.
                playlistFragment.loadingMore = true;
                String url = MTApp.isSessionValid ? UrlBuilder.buildUrl(new StringBuilder(), "account_playlist_data.php") : UrlBuilder.buildUrl(new StringBuilder(), "playlist_data.php");
                HashMap hashMap = new HashMap();
                hashMap.put("playlist_id", String.valueOf(playlistFragment.playlistId));
                hashMap.put("sort_id", String.valueOf(playlistFragment.sortOrder));
                // The page value sent is currentPage from the fragment, not the local layout count.
                hashMap.put("is_in", app.account3.ApiRequest.putAndEncode(playlistFragment.currentPage, 0, "page", "is_in", hashMap));
                new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, hashMap).enqueue(new PlaylistPageLoadCallback(playlistFragment, new JsonResponseParser(1), 1));
                break;
            }
            // Mode 17 pages whichever of four result lists belongs to the selected search tab. The
            // tab ordinal is used both to test that list and to choose the search endpoint.
            case 17: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                SearchFragment2 searchFragment2 = (SearchFragment2) this.owner;
                // Only page further when the selected tab already shows results
                int ordinal = SearchTabs.ordinalOf(searchFragment2.selectedTab);
                boolean hasResults;
                // Ordinal 0 reads artist_list_items, 1 reads album_list_items, 2 reads
                // playlist_list_items and 3 reads track_list_items. An ordinal above 3 throws
                // IncompatibleClassChangeError before any flag is set.
                if (ordinal == 0) {
                    ArrayList tracks = searchFragment2.artist_list_items;
                    hasResults = tracks != null && !tracks.isEmpty();
                } else if (ordinal == 1) {
                    ArrayList artists = searchFragment2.album_list_items;
                    hasResults = artists != null && !artists.isEmpty();
                } else if (ordinal == 2) {
                    ArrayList albums = searchFragment2.playlist_list_items;
                    hasResults = albums != null && !albums.isEmpty();
                } else if (ordinal == 3) {
                    ArrayList playlists = searchFragment2.track_list_items;
                    hasResults = playlists != null && !playlists.isEmpty();
                } else {
                    throw new IncompatibleClassChangeError();
                }
                // Three flags guard this mode, and shouldSearch is the one set below. hasResults
                // takes the place of the single-list null and empty check of the other modes.
                if (searchFragment2.shopuldShouldChangeTab || searchFragment2.shouldSearch || searchFragment2.isLoading || !hasResults || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = searchFragment2.adapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) searchFragment2.adapter.getAdapters().get(1)).setLoading(true);
                }
                searchFragment2.shouldSearch = true;
                // The ordinal is read again to choose the request. For the same selectedTab,
                // values above 3 have already thrown above, so one of the four cases runs.
                switch (SearchTabs.ordinalOf(searchFragment2.selectedTab)) {
                    case 0: {
                        // Ordinal 0 is the only search case that switches on MTApp.isSessionValid;
                        // ordinals 1 to 3 always use public endpoints through putAndCreateRequest
                        // with false.
                        String url = MTApp.isSessionValid ? UrlBuilder.buildUrl(new StringBuilder(), "account_search_tracks.php") : UrlBuilder.buildUrl(new StringBuilder(), "search_tracks.php");
                        HashMap hashMap = new HashMap();
                        // searchText is put into each of the four search requests, so the next
                        // page continues the same query. pageIndex supplies the page value.
                        hashMap.put("search_text", searchFragment2.searchText);
                        hashMap.put("is_in", app.account3.ApiRequest.putAndEncode(searchFragment2.pageIndex, 0, "page", "is_in", hashMap));
                        // All four tabs use RemixesLoadCallback. Only the JsonResponseParser
                        // argument and the callback's last argument differ between the cases.
                        new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, hashMap).enqueue(new RemixesLoadCallback(searchFragment2, new JsonResponseParser(1), 4));
                        break;
                    }
                    case 1: {
                        String url = UrlBuilder.buildUrl(new StringBuilder(), "search_artists.php");
                        HashMap hashMap = new HashMap();
                        hashMap.put("search_text", searchFragment2.searchText);
                        app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(searchFragment2.pageIndex, 0, "page", "is_in", hashMap), true, false).buildUrl(url, hashMap).enqueue(new RemixesLoadCallback(searchFragment2, new JsonResponseParser(0), 6));
                        break;
                    }
                    case 2: {
                        String url = UrlBuilder.buildUrl(new StringBuilder(), "search_albums.php");
                        HashMap hashMap = new HashMap();
                        hashMap.put("search_text", searchFragment2.searchText);
                        app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(searchFragment2.pageIndex, 0, "page", "is_in", hashMap), true, false).buildUrl(url, hashMap).enqueue(new RemixesLoadCallback(searchFragment2, new JsonResponseParser(13), 0));
                        break;
                    }
                    case 3: {
                        String url = UrlBuilder.buildUrl(new StringBuilder(), "search_playlists.php");
                        HashMap hashMap = new HashMap();
                        hashMap.put("search_text", searchFragment2.searchText);
                        app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(searchFragment2.pageIndex, 0, "page", "is_in", hashMap), true, false).buildUrl(url, hashMap).enqueue(new RemixesLoadCallback(searchFragment2, new JsonResponseParser(20), 2));
                        break;
                    }
                }
                break;
            }
            // Mode 18 is SeeAllAlbumsFragment with a grid layout. hasMore and loading are the
            // guards, and the result goes to a SeeAllAlbumsCallback.
            case 18: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((GridLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((GridLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                SeeAllAlbumsFragment seeAllAlbumsFragment = (SeeAllAlbumsFragment) this.owner;
                ArrayList arrayList;
                if (seeAllAlbumsFragment.hasMore || seeAllAlbumsFragment.loading || (arrayList = seeAllAlbumsFragment.albums) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = seeAllAlbumsFragment.albumGroupAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) seeAllAlbumsFragment.albumGroupAdapter.getAdapters().get(1)).setLoading(true);
                }
                seeAllAlbumsFragment.loading = true;
                // Only AlbumsTarget.TAG_ALBUMS sends 1; any other target value sends 0.
                int target = seeAllAlbumsFragment.target == AlbumsTarget.TAG_ALBUMS ? 1 : 0;
                String url = UrlBuilder.buildUrl(new StringBuilder(), "see_all_albums.php");
                HashMap hashMap = new HashMap();
                hashMap.put("target", String.valueOf(target));
                hashMap.put("target_id", String.valueOf(seeAllAlbumsFragment.targetId));
                app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(seeAllAlbumsFragment.page, 0, "page", "is_in", hashMap), true, false).buildUrl(url, hashMap).enqueue(new SeeAllAlbumsCallback(seeAllAlbumsFragment, new JsonResponseParser(13), 1));
                break;
            }
            // Mode 19 is SeeAllArtistsFragment with a linear layout. hasMore and isLoading are the
            // guards, and isLoading is set below.
            case 19: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                SeeAllArtistsFragment seeAllArtistsFragment = (SeeAllArtistsFragment) this.owner;
                ArrayList arrayList;
                if (seeAllArtistsFragment.hasMore || seeAllArtistsFragment.isLoading || (arrayList = seeAllArtistsFragment.artists) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = seeAllArtistsFragment.mergedAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) seeAllArtistsFragment.mergedAdapter.getAdapters().get(1)).setLoading(true);
                }
                seeAllArtistsFragment.isLoading = true;
                // ArtistsTarget.USER_ARTISTS sends target 1, and any other value sends 2.
                int target = seeAllArtistsFragment.target == ArtistsTarget.USER_ARTISTS ? 1 : 2;
                String url = UrlBuilder.buildUrl(new StringBuilder(), "see_all_artists.php");
                HashMap hashMap = new HashMap();
                hashMap.put("target", String.valueOf(target));
                hashMap.put("target_id", String.valueOf(seeAllArtistsFragment.targetId));
                app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(seeAllArtistsFragment.page, 0, "page", "is_in", hashMap), true, false).buildUrl(url, hashMap).enqueue(new SeeAllArtistsCallback(seeAllArtistsFragment, new JsonResponseParser(0), 1));
                break;
            }
            // Mode 20 is SeeAllFollowersFragment. It maps its target like mode 21 and sends
            // target, target_id and page as plain keys.
            case 20: {
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                SeeAllFollowersFragment seeAllFollowersFragment = (SeeAllFollowersFragment) this.owner;
                ArrayList arrayList;
                if (seeAllFollowersFragment.hasMore || seeAllFollowersFragment.loading || (arrayList = seeAllFollowersFragment.followers) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = seeAllFollowersFragment.concatAdapter;
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty()) {
                    ((ItemHeader) seeAllFollowersFragment.concatAdapter.getAdapters().get(1)).setLoading(true);
                }
                seeAllFollowersFragment.loading = true;
                // The request is sent only when getContext() is non-null, but the loading flag above is
                // already set.
                if (seeAllFollowersFragment.getContext() != null) {
                    // Ordinal 0 sends 1, 1 sends 2 and 2 sends 3; a larger ordinal throws
                    // IncompatibleClassChangeError.
                    int ordinal = seeAllFollowersFragment.target.ordinal();
                    int target;
                    if (ordinal == 0) {
                        target = 1;
                    } else if (ordinal == 1) {
                        target = 2;
                    } else if (ordinal == 2) {
                        target = 3;
                    } else {
                        throw new IncompatibleClassChangeError();
                    }
                    String url = UrlBuilder.buildUrl(new StringBuilder(), "see_all_followers.php");
                    HashMap hashMap = new HashMap();
                    hashMap.put("target", String.valueOf(target));
                    hashMap.put("target_id", String.valueOf(seeAllFollowersFragment.targetId));
                    hashMap.put("page", String.valueOf(seeAllFollowersFragment.page));
                    // Built with ApiRequest(true, false), and the fragment goes to a
                    // FollowersPageCallback.
                    new ApiRequest(true, false).buildUrl(url, hashMap).enqueue(new FollowersPageCallback(seeAllFollowersFragment, new JsonResponseParser(14), 1));
                }
                break;
            }
            // Modes 21 to 25 run in private helpers with the same three arguments. dx and dy are
            // passed along but not read there either.
            case 21:
                loadSeeAllPlaylists(recyclerView, dx, dy);
                break;
            case 22:
                loadSeeAllTracks(recyclerView, dx, dy);
                break;
            case 23:
                loadTrendingArtists(recyclerView, dx, dy);
                break;
            case 24:
                loadTrendingRadios(recyclerView, dx, dy);
                break;
            case 25:
                loadTrendingPlaylists(recyclerView, dx, dy);
                break;
            // Mode 9 and any mode outside 0 to 25 are treated as AccountAddToPlaylistActivity.
            default: {
                // The default branch expects a LinearLayoutManager and an
                // AccountAddToPlaylistActivity. Any owner of another type throws
                // ClassCastException here.
                int childCount = recyclerView.getChildCount();
                int itemCount = ((LinearLayoutManager) this.layoutManager).getItemCount();
                int firstVisible = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
                AccountAddToPlaylistActivity accountAddToPlaylistActivity = (AccountAddToPlaylistActivity) this.owner;
                ArrayList arrayList;
                // showEmptyState and isRefreshing are the guards, and isRefreshing is the flag set
                // once they pass. A null or empty playlists list stops the load.
                if (accountAddToPlaylistActivity.showEmptyState || accountAddToPlaylistActivity.isRefreshing || (arrayList = accountAddToPlaylistActivity.playlists) == null || arrayList.isEmpty() || itemCount - childCount > firstVisible) {
                    return;
                }
                ConcatAdapter groupAdapter = accountAddToPlaylistActivity.concatAdapter;
                // As in modes 4, 5 and 10, the loading row at index 1 is marked only when the
                // ConcatAdapter has more than one child adapter.
                if (groupAdapter != null && !groupAdapter.getAdapters().isEmpty() && accountAddToPlaylistActivity.concatAdapter.getAdapters().size() > 1) {
                    ((ItemHeader) accountAddToPlaylistActivity.concatAdapter.getAdapters().get(1)).setLoading(true);
                }
                accountAddToPlaylistActivity.isRefreshing = true;
                String url = UrlBuilder.buildUrl(new StringBuilder(), "account_my_playlists.php");
                HashMap hashMap = new HashMap();
                // pageNumber goes in as a plain page key, and the sort order goes to putAndEncode
                // under sort_id. The request goes to account_my_playlists.php with true, true, and
                // the activity goes to a PlaylistLoadCallback.
                hashMap.put("page", String.valueOf(accountAddToPlaylistActivity.pageNumber));
                app.account3.ApiRequest.putAndCreateRequest(hashMap, "is_in", app.account3.ApiRequest.putAndEncode(accountAddToPlaylistActivity.sortOrder, 0, "sort_id", "is_in", hashMap), true, true).buildUrl(url, hashMap).enqueue(new app.account3.PlaylistLoadCallback(accountAddToPlaylistActivity, new JsonResponseParser(20), 1));
                break;
            }
        }
    }
}
