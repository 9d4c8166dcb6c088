/*
 * Receives follower pages for SeeAllFollowersFragment and writes the results into the fragment's
 * public fields. Mode 0 handles the first page: it fills followers, builds the adapter and marks
 * the fragment loaded. Any other mode appends a later page and notifies the existing adapter. Both
 * modes do nothing once AppUtils.isUnavailable reports the fragment.
 */
package app.ui;

import app.account.JsonResponseParser;
import androidx.recyclerview.widget.ConcatAdapter;
import app.adapter.ItemHeader;
import app.callback.RecyclerAdapterBase;
import app.model.ChannelList;
import app.util.AppUtils;

import java.util.ArrayList;

public final class FollowersPageCallback extends RecyclerAdapterBase {
    /**
     * 0 means the first page and any other value means a later page.
     * SeeAllFollowersFragment.loadPage always passes 0.
     */
    public final int mode;
    public final SeeAllFollowersFragment fragment;

    public FollowersPageCallback(SeeAllFollowersFragment fragment, JsonResponseParser parser, int i) {
        super(parser);
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onFailure() {
        switch (this.mode) {
            case 0:
                SeeAllFollowersFragment fragment = this.fragment;
                if (!AppUtils.isUnavailable(fragment)) {
                    // 4 is View.INVISIBLE. The list area is hidden while the error view is shown
                    // in its place.
                    fragment.binding.coordinatorLayout.setVisibility(4);
                    fragment.binding.loadingErrorLayout.showError();
                }
                return;
            default:
                // A failed later page only clears loading. page is not advanced, so the next
                // request asks for the same page.
                this.fragment.loading = false;
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.mode) {
            case 0:
                ChannelList slideList2 = (ChannelList) result;
                SeeAllFollowersFragment fragment = this.fragment;
                if (AppUtils.isUnavailable(fragment)) {
                    return;
                }
                // The response's end flag is copied into hasMore on every success.
                fragment.hasMore = slideList2.end;
                ArrayList arrayList = slideList2.items;
                if (arrayList != null) {
                    // Items are appended before setupAdapter, because setupAdapter chooses between
                    // the empty-message adapter and the list adapter by checking followers.
                    fragment.followers.addAll(arrayList);
                    fragment.setupAdapter();
                    fragment.page++;
                    fragment.loading = false;
                    // With loaded TRUE, a later loadPage, for example after the view is rebuilt,
                    // reuses followers without a request.
                    fragment.loaded = Boolean.TRUE;
                } else if (!AppUtils.isUnavailable(fragment)) {
                    fragment.binding.coordinatorLayout.setVisibility(4);
                    fragment.binding.loadingErrorLayout.showError();
                }
                return;
            default:
                ChannelList slideList3 = (ChannelList) result;
                SeeAllFollowersFragment fragment2 = this.fragment;
                if (AppUtils.isUnavailable(fragment2)) {
                    return;
                }
                fragment2.hasMore = slideList3.end;
                if (slideList3.items != null) {
                    // The old size is the insert position. For example, with 20 followers and 15
                    // new ones, the range (20, 15) is notified.
                    int size = fragment2.followers.size();
                    fragment2.followers.addAll(slideList3.items);
                    fragment2.followersAdapter.notifyItemRangeInserted(size, slideList3.items.size());
                    fragment2.page++;
                    fragment2.loading = false;
                    ConcatAdapter concatAdapter = fragment2.concatAdapter;
                    // Stops here when no concat adapter exists, for example when the first page
                    // was empty and only a message adapter was set.
                    if (concatAdapter == null || concatAdapter.getAdapters().isEmpty()) {
                        return;
                    }
                    ((ItemHeader) fragment2.concatAdapter.getAdapters().get(1)).setLoading(false);
                    return;
                }
                // A later-page response with null items clears loading but does not advance page.
                fragment2.loading = false;
                return;
        }
    }
}
