/*
 * Applies the result of a playlist page request to an AccountPlaylistFragment. Mode 0 handles the
 * first load and any other mode handles a following page. On success, the ChannelList's items are
 * appended to the fragment's tracks and its paging and loading fields are updated. A following
 * page also tells tracksAdapter exactly which rows were inserted. Neither success branch changes
 * anything when AppUtils.isUnavailable reports the fragment as unavailable.
 */
package app.account;

import androidx.recyclerview.widget.ConcatAdapter;
import app.adapter.ItemHeader;
import app.model.ChannelList;

import app.callback.RecyclerAdapterBase;

import java.util.ArrayList;

import app.util.AppUtils;

public final class PagingLoadCallback extends RecyclerAdapterBase {
    /**
     * Fixed at construction and read by both onSuccess and onFailure: 0 means the first load, and
     * every other value means a following page.
     */
    public final int mode;
    public final AccountPlaylistFragment owner;

    public PagingLoadCallback(AccountPlaylistFragment owner, JsonResponseParser parser, int mode) {
        super(parser);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        // A failed request: mode 0 shows the loading view (its error state); later pages only clear the
        // loading flag here.
        switch (mode) {
            case 0:
                owner.showLoading();
                break;
            default:
                owner.isLoading = false;
                break;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (mode) {
            case 0:
                ChannelList channelList = (ChannelList) result;
                AccountPlaylistFragment fragment = owner;
                if (!AppUtils.isUnavailable(fragment)) {
                    // end is copied into pagesLoaded before the null check, so it tracks the
                    // response even when there are no items.
                    fragment.pagesLoaded = channelList.end;

                    if (channelList.items != null) {
                        fragment.tracks.addAll(channelList.items);
                        fragment.showContent();
                        // loadedTracks grows by one per page received, not by the number of items.
                        fragment.loadedTracks += 1;
                        fragment.isLoading = false;
                        fragment.dataLoaded = true;
                    } else {
                        // A first response without items leaves isLoading and dataLoaded untouched
                        // and shows the loading view instead of the content.
                        fragment.showLoading();
                    }
                }
                break;
            default:
                ChannelList list = (ChannelList) result;
                AccountPlaylistFragment playlistFragment = owner;
                if (!AppUtils.isUnavailable(playlistFragment)) {
                    playlistFragment.pagesLoaded = list.end;
                    ArrayList entries = list.items;

                    if (entries != null) {
                        // The size before appending is the index of the first new row; for
                        // example, 20 tracks plus 10 new ones gives notifyItemRangeInserted(20,
                        // 10).
                        int cursor = playlistFragment.tracks.size();
                        playlistFragment.tracks.addAll(list.items);

                        playlistFragment.tracksAdapter.notifyItemRangeInserted(cursor, list.items.size());
                        playlistFragment.loadedTracks += 1;
                        playlistFragment.isLoading = false;

                        ConcatAdapter concatAdapter = playlistFragment.concatAdapter;
                        // The adapter at index 1 of the ConcatAdapter is cast to ItemHeader and
                        // its loading state is switched off.
                        if (concatAdapter != null && !concatAdapter.getAdapters().isEmpty()) {
                            ((ItemHeader) playlistFragment.concatAdapter.getAdapters().get(1))
                                    .setLoading(false);
                        }
                    }
                    // Cleared even when the page had no items, unlike in the first-load branch.
                    playlistFragment.isLoading = false;
                }
                break;
        }
    }
}
