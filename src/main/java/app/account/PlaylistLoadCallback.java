/*
 * Receives a parsed ChannelList for MyPlaylistsFragment: mode 0 handles the first page and any
 * other mode an appended page. Both store end in playlistCreated and advance page on success;
 * failures either hide the content or just clear loading.
 */
package app.account;

import app.adapter.ItemHeader;
import app.model.ChannelList;
import app.callback.RecyclerAdapterBase;
import app.util.AppUtils;

public final class PlaylistLoadCallback extends RecyclerAdapterBase {

    public final MyPlaylistsFragment fragment;
    public final int mode;

    public PlaylistLoadCallback(MyPlaylistsFragment fragment, JsonResponseParser responseParser, int mode) {
        super(responseParser);

        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object response) {

        // First page: rows are shown through showPlaylists and loaded is set; null items hides the
        // content instead.
        switch (mode) {
            case 0: {
                ChannelList loadedAlbum = (ChannelList) response;

                if (!AppUtils.isUnavailable(fragment)) {

                    fragment.playlistCreated = loadedAlbum.end;

                    if (loadedAlbum.items != null) {

                        fragment.playlists.addAll(loadedAlbum.items);
                        fragment.showPlaylists();

                        fragment.page++;
                        fragment.loading = false;
                        fragment.loaded = true;
                    } else {
                        fragment.hideContent();
                    }
                }
                break;
            }
            default: {
                ChannelList loadedAlbum = (ChannelList) response;

                if (!AppUtils.isUnavailable(fragment)) {

                    fragment.playlistCreated = loadedAlbum.end;

                    if (loadedAlbum.items != null) {

                        // New rows are announced by range, e.g. 20 existing and 10 new gives
                        // notifyItemRangeInserted(20, 10).
                        int positionStart = fragment.playlists.size();
                        fragment.playlists.addAll(loadedAlbum.items);
                        fragment.playlistAdapter.notifyItemRangeInserted(positionStart, loadedAlbum.items.size());

                        fragment.page++;
                        fragment.loading = false;

                        if (fragment.concatAdapter != null) {
                            // The adapter at index 1 of concatAdapter is treated as the ItemHeader
                            // and its loading state cleared.
                            if (!fragment.concatAdapter.getAdapters().isEmpty()) {
                                ((ItemHeader) fragment.concatAdapter.getAdapters().get(1)).setLoading(false);
                            }
                        }
                    }
                    // loading is cleared here even when items is null.
                    fragment.loading = false;
                }
                break;
            }
        }

    }

    @Override
    public final void onFailure() {
        switch (mode) {
            case 0: {
                fragment.hideContent();
                break;
            }
            default: {
                // Appended pages keep the rows already shown and only clear loading.
                fragment.loading = false;
                break;
            }
        }
    }
}
