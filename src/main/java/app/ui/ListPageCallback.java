/*
 * Receives pages for BrowsePopularFragment and writes the results into its tracks, page, loading,
 * loaded and hasMore fields. Mode 0 handles the first page: it appends, calls the fragment's
 * setupAdapter and marks it loaded, or shows the error view when the response has no items. Any
 * other mode appends a later page, notifies tracksSection of the inserted range and clears the
 * loading indicator in sectionAdapter. Every branch first checks AppUtils.isUnavailable so that it
 * never touches a fragment that is not available.
 */
package app.ui;

import app.account.JsonResponseParser;
import androidx.recyclerview.widget.ConcatAdapter;
import app.adapter.ItemHeader;
import app.callback.RecyclerAdapterBase;
import app.model.ChannelList;
import app.util.AppUtils;

import java.util.ArrayList;

public final class ListPageCallback extends RecyclerAdapterBase {
    /**
     * Selects the first-page path when 0 and the later-page path for any other value.
     */
    public final int mode;
    public final BrowsePopularFragment fragment;

    public ListPageCallback(BrowsePopularFragment browseTracksFragment, JsonResponseParser parser, int i) {
        super(parser);
        this.mode = i;
        this.fragment = browseTracksFragment;
    }

    @Override
    public final void onFailure() {
        switch (this.mode) {
            case 0:
                BrowsePopularFragment browsePopularFragment = this.fragment;
                if (!AppUtils.isUnavailable(browsePopularFragment)) {
                    // Only a first-page failure shows the error view. A later-page failure leaves
                    // the shown list in place.
                    browsePopularFragment.binding.errorLayout.showError();
                }
                return;
            default:
                // After a later-page failure, page stays the same and only loading is cleared.
                this.fragment.loading = false;
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.mode) {
            case 0:
                ChannelList channelList2 = (ChannelList) result;
                BrowsePopularFragment browsePopularFragment = this.fragment;
                if (AppUtils.isUnavailable(browsePopularFragment)) {
                    return;
                }
                // hasMore receives the response's end flag on every successful response, before
                // the item check.
                browsePopularFragment.hasMore = channelList2.end;
                ArrayList arrayList = channelList2.items;
                if (arrayList != null) {
                    // tracks is filled before setupAdapter, so the adapter it builds already
                    // contains the first page.
                    browsePopularFragment.tracks.addAll(arrayList);
                    browsePopularFragment.setupAdapter();
                    browsePopularFragment.page++;
                    browsePopularFragment.loading = false;
                    // Marks the first page as loaded, so the fragment's loadPage can rebuild the
                    // list later without a new request.
                    browsePopularFragment.loaded = Boolean.TRUE;
                } else if (!AppUtils.isUnavailable(browsePopularFragment)) {
                    browsePopularFragment.binding.errorLayout.showError();
                }
                return;
            default:
                ChannelList channelList3 = (ChannelList) result;
                BrowsePopularFragment browsePopularFragment2 = this.fragment;
                if (AppUtils.isUnavailable(browsePopularFragment2)) {
                    return;
                }
                browsePopularFragment2.hasMore = channelList3.end;
                if (channelList3.items != null) {
                    // The count before appending is where the new rows start. For example, 30
                    // existing tracks and 10 new ones notify (30, 10).
                    int size = browsePopularFragment2.tracks.size();
                    browsePopularFragment2.tracks.addAll(channelList3.items);
                    browsePopularFragment2.tracksSection.notifyItemRangeInserted(size, channelList3.items.size());
                    browsePopularFragment2.page++;
                    browsePopularFragment2.loading = false;
                    ConcatAdapter concatAdapter = browsePopularFragment2.sectionAdapter;
                    // A missing or empty sectionAdapter means there is no header to update, so the
                    // method returns early.
                    if (concatAdapter == null || concatAdapter.getAdapters().isEmpty()) {
                        return;
                    }
                    ((ItemHeader) browsePopularFragment2.sectionAdapter.getAdapters().get(1)).setLoading(false);
                    return;
                }
                // A null item list on a later page only clears loading, so page is not advanced.
                browsePopularFragment2.loading = false;
                return;
        }
    }
}
