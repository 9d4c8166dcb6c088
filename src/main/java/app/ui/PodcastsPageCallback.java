/*
 * Receives pages for BrowsePodcastsFragment and updates its items, page, loading, loaded and
 * hasMore fields. Mode 0, used by the fragment's loadPage, appends the first page and calls
 * setupAdapter, or shows the error view when there are no items. Any other mode appends a later
 * page and notifies the fragment's adapter of the inserted range. If the fragment's concatAdapter
 * is non-empty, it also turns off the loading state of the ItemHeader at index 1.
 * AppUtils.isUnavailable is checked first in each branch that touches the fragment's views.
 */
package app.ui;

import app.account.JsonResponseParser;
import androidx.recyclerview.widget.ConcatAdapter;
import app.adapter.ItemHeader;
import app.callback.RecyclerAdapterBase;
import app.model.ChannelList;
import app.util.AppUtils;

import java.util.ArrayList;

public final class PodcastsPageCallback extends RecyclerAdapterBase {
    /**
     * 0 selects the first-page path. Any other value selects the later-page path.
     */
    public final int mode;
    public final BrowsePodcastsFragment fragment;

    public PodcastsPageCallback(BrowsePodcastsFragment browsePodcastsFragment, JsonResponseParser parser, int i) {
        super(parser);
        this.mode = i;
        this.fragment = browsePodcastsFragment;
    }

    @Override
    public final void onFailure() {
        switch (this.mode) {
            case 0:
                BrowsePodcastsFragment browsePodcastsFragment = this.fragment;
                if (!AppUtils.isUnavailable(browsePodcastsFragment)) {
                    // A first-page failure replaces the loading view with the error view. Its
                    // try-again button calls loadPage again.
                    browsePodcastsFragment.binding.errorLayout.showError();
                }
                return;
            default:
                // A later-page failure only clears loading. The list and page are left as they
                // are.
                this.fragment.loading = false;
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.mode) {
            case 0:
                ChannelList channelList2 = (ChannelList) result;
                BrowsePodcastsFragment browsePodcastsFragment = this.fragment;
                if (AppUtils.isUnavailable(browsePodcastsFragment)) {
                    return;
                }
                // The response's end flag is copied into hasMore before the items are checked.
                browsePodcastsFragment.hasMore = channelList2.end;
                ArrayList arrayList = channelList2.items;
                if (arrayList != null) {
                    browsePodcastsFragment.items.addAll(arrayList);
                    // items already contains the first page when setupAdapter builds
                    // TrackListAdapter over it and enables pull-to-refresh.
                    browsePodcastsFragment.setupAdapter();
                    browsePodcastsFragment.page++;
                    browsePodcastsFragment.loading = false;
                    // After this, the fragment's loadPage takes the rebuild path until onRefresh
                    // resets loaded.
                    browsePodcastsFragment.loaded = Boolean.TRUE;
                } else if (!AppUtils.isUnavailable(browsePodcastsFragment)) {
                    browsePodcastsFragment.binding.errorLayout.showError();
                }
                return;
            default:
                ChannelList channelList3 = (ChannelList) result;
                BrowsePodcastsFragment browsePodcastsFragment2 = this.fragment;
                if (AppUtils.isUnavailable(browsePodcastsFragment2)) {
                    return;
                }
                browsePodcastsFragment2.hasMore = channelList3.end;
                if (channelList3.items != null) {
                    // The insert position is the size before appending. For example, with 25 items
                    // and 25 new ones, notifyItemRangeInserted(25, 25) is called.
                    int size = browsePodcastsFragment2.items.size();
                    browsePodcastsFragment2.items.addAll(channelList3.items);
                    browsePodcastsFragment2.adapter.notifyItemRangeInserted(size, channelList3.items.size());
                    browsePodcastsFragment2.page++;
                    browsePodcastsFragment2.loading = false;
                    ConcatAdapter concatAdapter = browsePodcastsFragment2.concatAdapter;
                    // Returns when there is no concat adapter or it has no children, so there is
                    // no header to update.
                    if (concatAdapter == null || concatAdapter.getAdapters().isEmpty()) {
                        return;
                    }
                    ((ItemHeader) browsePodcastsFragment2.concatAdapter.getAdapters().get(1)).setLoading(false);
                    return;
                }
                // A later page with null items clears loading without advancing page.
                browsePodcastsFragment2.loading = false;
                return;
        }
    }
}
