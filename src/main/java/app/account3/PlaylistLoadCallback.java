/*
 * Handles responses to playlist page requests for the add-to-playlist activity, with callbackType
 * choosing between two behaviours. Type 0 handles a first load: it fills the list and calls
 * showPlaylists, or shows the error layout. Any other type handles a later page: it appends the
 * items, notifies the adapter of the inserted range only and clears the footer header's loading
 * flag. When items arrive, both paths advance pageNumber and clear isRefreshing, and both record
 * in showEmptyState whether the server marked the list as ended.
 */
package app.account3;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.account.JsonResponseParser;

import app.adapter.ItemHeader;

import app.model.ChannelList;

import com.rallenex.telrorex.account.activities.AccountAddToPlaylistActivity;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callback.RecyclerAdapterBase;

public final class PlaylistLoadCallback extends RecyclerAdapterBase {
    /**
     * 0 selects the first-load branch; any other value selects the next-page branch in both
     * onSuccess and onFailure.
     */
    public final int callbackType;
    public final AccountAddToPlaylistActivity activity;

    public PlaylistLoadCallback(AccountAddToPlaylistActivity accountAddToPlaylistActivity, JsonResponseParser jsonResponseParser, int i) {
        super(jsonResponseParser);
        this.callbackType = i;
        this.activity = accountAddToPlaylistActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.callbackType) {
            case 0:
                ChannelList albumList = (ChannelList) obj;
                int i = AccountAddToPlaylistActivity.DEFAULT_SORT;
                // Set before the null check, so the end flag is kept even when the page carries no
                // items.
                this.activity.showEmptyState = albumList.end;
                if (albumList.items != null) {
                    this.activity.playlists.addAll(albumList.items);
                    this.activity.showPlaylists();
                    AccountAddToPlaylistActivity accountAddToPlaylistActivity = this.activity;
                    // The page advances only after the items are added; setting isLoaded lets
                    // PlaylistListener accept sort changes from now on.
                    accountAddToPlaylistActivity.pageNumber++;
                    accountAddToPlaylistActivity.isRefreshing = false;
                    accountAddToPlaylistActivity.isLoaded = true;
                    return;
                }
                ((CoordinatorLayout) this.activity.binding.coordinatorLayout).setVisibility(4);
                this.activity.binding.loadingErrorLayout.showError();
                return;
            default:
                ChannelList albumList2 = (ChannelList) obj;
                int i2 = AccountAddToPlaylistActivity.DEFAULT_SORT;
                this.activity.showEmptyState = albumList2.end;
                if (albumList2.items != null) {
                    // The old size is the insertion offset, e.g. 20 existing rows plus 10 new ones
                    // gives notifyItemRangeInserted(20, 10), so only the new rows are bound.
                    int size = this.activity.playlists.size();
                    this.activity.playlists.addAll(albumList2.items);
                    this.activity.playlistAdapter.notifyItemRangeInserted(size, albumList2.items.size());
                    AccountAddToPlaylistActivity accountAddToPlaylistActivity2 = this.activity;
                    accountAddToPlaylistActivity2.pageNumber++;
                    accountAddToPlaylistActivity2.isRefreshing = false;
                    // Index 1 of the concat adapter is cast to ItemHeader, so the concat adapter
                    // is expected to hold the playlist adapter first and the header second.
                    if (accountAddToPlaylistActivity2.concatAdapter != null && !accountAddToPlaylistActivity2.concatAdapter.getAdapters().isEmpty()) {
                        ((ItemHeader) this.activity.concatAdapter.getAdapters().get(1)).setLoading(false);
                        return;
                    }
                    return;
                }
                // With no items on a later page only the refresh flag is cleared; the list,
                // pageNumber and the footer stay as they were.
                this.activity.isRefreshing = false;
                return;
        }
    }

    @Override
    public final void onFailure() {
        switch (this.callbackType) {
            case 0:
                int i = AccountAddToPlaylistActivity.DEFAULT_SORT;
                ((CoordinatorLayout) this.activity.binding.coordinatorLayout).setVisibility(4);
                this.activity.binding.loadingErrorLayout.showError();
                return;
            default:
                // A failed later page only clears the refresh flag; the rows already shown stay
                // visible.
                this.activity.isRefreshing = false;
                return;
        }
    }
}
