/*
 * Handles the result of a liked-songs page request for a LikedSongsFragment, where type 0 marks
 * the first page and any other value a following page. On success the new items are added to
 * likedSongs, nextPageOffset goes up by one and isFirstLoad is cleared. The first page redraws the
 * whole list and sets loaded; later pages only notify the inserted range and stop the header's
 * loading state. Failure shows an error on the first page, and on later pages it only clears
 * isFirstLoad.
 */
package app.account;

import app.adapter.ItemHeader;
import app.callback.RecyclerAdapterBase;
import app.model.ChannelList;
import app.util.AppUtils;

import java.util.ArrayList;

public final class LikedSongsLoadCallback extends RecyclerAdapterBase {
    public final LikedSongsFragment owner;
    public final int type;

    /**
     * The parser is handed to the base class, and type selects the branch used in both callbacks.
     */
    public LikedSongsLoadCallback(LikedSongsFragment owner, JsonResponseParser fragment, int _type) {
        super(fragment);
        this.type = _type;
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        switch (this.type) {
            case 0:
                this.owner.showError();
                break;
            default:
                // A failed later page leaves the loaded songs in place.
                this.owner.isFirstLoad = false;
        }
    }

    @Override
    public final void onSuccess(Object data) {
        switch (type) {
            case 0:
                ChannelList channel = (ChannelList)data;
                LikedSongsFragment fragment = this.owner;

                // Both branches skip all work when AppUtils reports the fragment unavailable.
                if (!AppUtils.isUnavailable(fragment)) {
                    // isLoadingMore takes the response's end flag as it is.
                    fragment.isLoadingMore = channel.end;
                    ArrayList arrayList = channel.items;

                    // Null items on the first page count as an error, and nothing else is changed.
                    if (arrayList != null) {
                        fragment.likedSongs.addAll(arrayList);
                        fragment.showSongs();
                        fragment.nextPageOffset++;
                        fragment.isFirstLoad = false;
                        fragment.loaded = true;
                    } else fragment.showError();
                }
                break;
            default:
                ChannelList channel2 = (ChannelList)data;
                LikedSongsFragment fragment2 = this.owner;

                if (!AppUtils.isUnavailable(fragment2)) {
                    fragment2.isLoadingMore = channel2.end;

                    if (channel2.items != null) {
                        // The old size is read before addAll so the inserted range starts at the
                        // old end: with 20 songs and 10 new ones this notifies 20 to 29.
                        int currentSize = fragment2.likedSongs.size();
                        fragment2.likedSongs.addAll(channel2.items);
                        fragment2.songsAdapterListener.notifyItemRangeInserted(currentSize, channel2.items.size());
                        fragment2.nextPageOffset++;
                        fragment2.isFirstLoad = false;

                        // The header is the adapter at index 1 of the liked-songs adapter list.
                        if (fragment2.likedSongsAdapter != null && !fragment2.likedSongsAdapter.getAdapters().isEmpty()) {
                            ItemHeader header = (ItemHeader)fragment2.likedSongsAdapter.getAdapters().get(1);
                            header.setLoading(false);
                        }
                    }
                }
        }
    }
}
