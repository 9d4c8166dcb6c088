/*
 * Receives parsed trending playlist pages for TrendingPlaylistsFragment. Mode 0 handles the first
 * page by filling the list and showing it. Any other mode appends a later page as new cell
 * adapters inserted before the trailing loading item. Both modes advance the fragment's page
 * counter only on a successful page with items.
 */
package app.ui;

import app.account.JsonResponseParser;
import androidx.appcompat.app.AppCompatActivity;
import app.adapter.HomeCellAdapter;
import app.adapter.ItemHeader;
import app.model.Collection2;
import app.model.ChannelList;
import app.callback.RecyclerAdapterBase;
import app.util.AppUtils;

public final class PagedRadiosCallback extends RecyclerAdapterBase {
    public final int mode;
    public final app.ui.TrendingPlaylistsFragment owner;
    @Override
    public final void onFailure() {
        // Mode 0 shows the error view. Other modes only reset pageLoading and keep what is already
        // listed.
        switch (mode) {
            case 0:
                app.ui.TrendingPlaylistsFragment fragment = owner;
                if (!AppUtils.isUnavailable(fragment)) {
                    fragment.binding.errorLayout.showError();
                }
                return;
            default:
                owner.pageLoading = false;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (mode) {
            case 0:
                app.ui.TrendingPlaylistsFragment fragment = owner;
                ChannelList list = (ChannelList) obj;
                if (!AppUtils.isUnavailable(fragment)) {
                    // The end flag is copied even when items is null.
                    fragment.pageFailed = list.end;
                    if (list.items != null) {
                        fragment.playlists.addAll(list.items);
                        fragment.showPlaylists();
                        // The page number advances only after items arrive, so a failed page is
                        // requested again with the same number.
                        fragment.page++;
                        fragment.pageLoading = false;
                        fragment.loaded = Boolean.TRUE;
                        return;
                    }
                    if (!AppUtils.isUnavailable(fragment)) {
                        fragment.binding.errorLayout.showError();
                    }
                }
                return;
            default:
                app.ui.TrendingPlaylistsFragment owner = this.owner;
                ChannelList list2 = (ChannelList) obj;
                if (!AppUtils.isUnavailable(owner)) {
                    owner.pageFailed = list2.end;

                    if (list2.items != null) {
                        // n1 is the playlist count before appending and serves as the start
                        // position passed to notifyItemRangeInserted.
                        int n1 = owner.playlists.size();
                        owner.playlists.addAll(list2.items);

                        // n2 is the index of the last sub-adapter, so new cells go in just before
                        // it. Example: with four cells plus the trailing item, n2 is 4; two new
                        // collections land at 4 and 5, and the trailing item moves to 6.
                        int n2 = owner.adapter.getAdapters().size() - 1;

                        for (Collection2 collection : (java.util.List<Collection2>) list2.items) {
                            // useFarsiNames selects the key field as title, otherwise the name
                            // field.
                            String title = owner.useFarsiNames ? collection.key : collection.name;

                            HomeCellAdapter adapter = new HomeCellAdapter((AppCompatActivity) owner.getActivity(), collection.albums, title, new MultiListener(17), 4);
                            owner.adapter.addAdapter(n2, adapter);

                            n2++;
                        }

                        owner.adapter.notifyItemRangeInserted(n1, list2.items.size());
                        owner.page++;
                        owner.pageLoading = false;

                        // The last sub-adapter is cast to ItemHeader and its loading state is
                        // turned off once the page is in.
                        if (owner.adapter != null && !owner.adapter.getAdapters().isEmpty()) {
                            ((ItemHeader) owner.adapter.getAdapters().get(owner.adapter.getAdapters().size() - 1)).setLoading(false);
                        }
                    }
                }
        }
    }

    public PagedRadiosCallback(app.ui.TrendingPlaylistsFragment trendingPlaylistsFragment, app.account.JsonResponseParser jsonResponseParser, int n) {
        super(jsonResponseParser);
        this.mode = n;
        this.owner = trendingPlaylistsFragment;
    }
}
