/*
 * RecyclerAdapterBase subclass built with a parser; it receives either an error or a parsed
 * ChannelList. By mode, it updates the fragment's list, page counter, loading and loaded flags,
 * hasMore and adapters.
 */
package app.ui;

import androidx.recyclerview.widget.ConcatAdapter;

import app.account.JsonResponseParser;
import app.adapter.ItemHeader;
import app.callback.RecyclerAdapterBase;
import app.model.ChannelList;
import app.util.AppUtils;

import java.util.ArrayList;

/** Receives pages of the latest tracks for BrowseLatestFragment: mode 0 the first page, any other mode a later one. */
public final class TopArtistsCallback extends RecyclerAdapterBase {
    public final int mode;
    public final BrowseLatestFragment fragment;

    public TopArtistsCallback(BrowseLatestFragment fragment, JsonResponseParser parser, int mode) {
        super(parser);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        // A failed first page shows the error state; a failed later page only clears the loading
        // flag so scrolling can ask again.
        if (mode == 0) {
            if (!AppUtils.isUnavailable(fragment)) {
                fragment.binding.errorLayout.showError();
            }
            return;
        }
        // This branch writes only the flag, without checking that the fragment is still there.
        fragment.loading = false;
    }

    @Override
    public void onSuccess(Object result) {
        ChannelList page = (ChannelList) result;
        if (AppUtils.isUnavailable(fragment)) {
            return;
        }
        // hasMore takes page.end in both modes, even when items is null.
        fragment.hasMore = page.end;
        ArrayList items = page.items;
        if (mode == 0) {
            if (items != null) {
                fragment.items.addAll(items);
                // setupAdapter runs only after the first items are in the list, and page advances
                // by one for each page whose items arrive.
                fragment.setupAdapter();
                fragment.page++;
                fragment.loading = false;
                fragment.loaded = Boolean.TRUE;
            } else {
                // A first page without items counts as an error.
                fragment.binding.errorLayout.showError();
            }
            return;
        }
        if (items != null) {
            // The insert starts at the old end, e.g. 20 rows plus 10 new ones notify 20 to 29.
            int size = fragment.items.size();
            fragment.items.addAll(items);
            fragment.adapter.notifyItemRangeInserted(size, items.size());
            fragment.page++;
            fragment.loading = false;
            ConcatAdapter concatAdapter = fragment.concatAdapter;
            // The footer added by setupAdapter sits at index 1.
            if (concatAdapter != null && concatAdapter.getAdapters().size() > 1) {
                ((ItemHeader) concatAdapter.getAdapters().get(1)).setLoading(false);
            }
        }
        // This is also reached when a later page has no items, so scrolling is not left blocked.
        fragment.loading = false;
    }
}
