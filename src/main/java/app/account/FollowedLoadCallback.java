/*
 * Handles replies to followed-playlist requests for FollowedPlaylistsFragment, appending each
 * returned ChannelList page to the fragment's playlists. Type 0 marks a first load, which draws
 * the list with showPlaylists and sets loaded; any other type marks a later page, which notifies
 * the existing adapter of the inserted range and turns off the header adapter's loading state.
 * Both success paths copy data.end into pendingFlag, advance page and clear busy. All success work
 * is skipped when AppUtils.isUnavailable reports the fragment unavailable.
 */
package app.account;

import androidx.recyclerview.widget.ConcatAdapter;
import app.adapter.ItemHeader;
import app.callback.RecyclerAdapterBase;
import app.model.ChannelList;
import app.util.AppUtils;

import java.util.ArrayList;

public final class FollowedLoadCallback extends RecyclerAdapterBase {

    public final FollowedPlaylistsFragment fragment;
    /**
     * 0 for the first page and any other value for later pages; it picks the branch in both
     * onSuccess and onFailure.
     */
    public final int type;

    public FollowedLoadCallback(FollowedPlaylistsFragment fragment, JsonResponseParser compressedJsonParser, int type) {
        super(compressedJsonParser);
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        switch(type) {
            case 0: {
                final ChannelList data = (ChannelList) result;
                if (!AppUtils.isUnavailable(fragment)) {
                    fragment.pendingFlag = data.end;
                    final ArrayList albums = data.items;

                    // On a null album list, page and loaded are not updated, and the error view
                    // is shown.
                    if (albums != null) {
                        fragment.playlists.addAll(albums);
                        fragment.showPlaylists();

                        fragment.page += 1;
                        fragment.busy = false;
                        fragment.loaded = true;
                    } else {
                        fragment.showError();
                    }
                }
                break;
            }
            default: {
                final ChannelList data = (ChannelList) result;
                if (!AppUtils.isUnavailable(fragment)) {
                    fragment.pendingFlag = data.end;

                    if(data.items != null) {
                        // last is the size before appending, so it is the first new position: with
                        // 20 playlists and 10 new items, positions 20 to 29 are reported as
                        // inserted.
                        final int last = fragment.playlists.size();
                        fragment.playlists.addAll(data.items);

                        fragment.playlistAdapter.notifyItemRangeInserted(last, data.items.size());

                        fragment.page += 1;
                        fragment.busy = false;

                        final ConcatAdapter concatAdapter = fragment.concatAdapter;
                        if (concatAdapter != null && !concatAdapter.getAdapters().isEmpty()) {
                            // The second adapter in concatAdapter must be an ItemHeader, or this
                            // cast throws.
                            final ItemHeader headerItem = (ItemHeader) concatAdapter.getAdapters().get(1);
                            headerItem.setLoading(false);
                        }
                    }
                    // busy is cleared even when the page carried no items list, so further pages
                    // can still be requested.
                    fragment.busy = false;
                }
                break;
            }
        }
    }

    @Override
    public final void onFailure() {
        switch(type) {
            case 0: {
                // The end-of-load hook for a first load shows the error view. For later pages it
                // only clears busy, so paging can continue.
                fragment.showError();
                break;
            }
            default: {
                fragment.busy = false;
                break;
            }
        }
    }
}
