/*
 * Receives the result of a TrendingRadiosFragment page request, with mode choosing between the
 * first page (0) and any later page. Every result path does nothing when AppUtils.isUnavailable
 * reports the fragment unavailable. A first page appends its items to the fragment's radios and
 * calls showRadios; a later page appends the items and inserts one HomeCellAdapter per item into
 * the fragment's ConcatAdapter, then clears the loading state of the last child. Successful pages
 * advance pageNumber and clear the fragment's loading flag.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;

import app.account.JsonResponseParser;
import app.adapter.HomeCellAdapter;
import app.adapter.ItemHeader;
import app.model.ChannelList;
import app.model.SearchResult;


import app.callback.RecyclerAdapterBase;

import app.util.AppUtils;

public final class PageLoadObserver extends RecyclerAdapterBase {

    /**
     * 0 selects first-page handling; any other value selects next-page handling.
     */
    public final int mode;
    public final TrendingRadiosFragment owner;

    // Primary constructor
    public PageLoadObserver(TrendingRadiosFragment owner, JsonResponseParser parser, int mode) {
        super(parser);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        // A failed later page only clears the loading flag and shows no error.
        if (this.mode != 0) {
            this.owner.loading = false;
            return;
        }

        TrendingRadiosFragment fragment = this.owner;
        // The error layout is shown only for a failed first page, and only while the fragment is
        // available.
        if (!AppUtils.isUnavailable(fragment)) {
            fragment.binding.errorLayout.showError();
        }
    }

    @Override
    public final void onSuccess(Object value) {
        if (this.mode != 0) {
            ChannelList productList = (ChannelList) value;
            TrendingRadiosFragment fragment = this.owner;
            if (AppUtils.isUnavailable(fragment)) return;

            // hasMore is copied from end as received, before the null-items check.
            fragment.hasMore = productList.end;
            // With null items this returns without clearing loading or advancing pageNumber.
            if (productList.items == null) return;

            // startIndex is the size before appending: with 20 radios held and 10 new ones,
            // notifyItemRangeInserted reports positions 20 to 29.
            int startIndex = fragment.radios.size();
            fragment.radios.addAll(productList.items);

            // New cells go in before the last child adapter
            int insertAt = fragment.adapter.getAdapters().size() - 1;
            // insertAt grows by one per item so the new cells keep their order: with 3 child
            // adapters, they go to positions 2, 3, 4 and so on, pushing the last child to the end.
            for (Object entry : productList.items) {
                SearchResult item = (SearchResult) entry;
                // useEnglishTitles picks label; otherwise query is shown.
                String label = fragment.useEnglishTitles ? item.label : item.query;
                HomeCellAdapter adapter = new HomeCellAdapter(
                        (AppCompatActivity) fragment.getActivity(),
                        item.photo,
                        label,
                        new MultiListener(16),
                        3
                );
                fragment.adapter.addAdapter(insertAt, adapter);
                insertAt++;
            }

            fragment.adapter.notifyItemRangeInserted(startIndex, productList.items.size());
            fragment.pageNumber++;
            fragment.loading = false;

            // The last child adapter is cast to ItemHeader, so it must be one for this cast to
            // succeed.
            ConcatAdapter adapter = fragment.adapter;
            if (adapter != null && !adapter.getAdapters().isEmpty()) {
                ((ItemHeader) fragment.adapter.getAdapters()
                        .get(fragment.adapter.getAdapters().size() - 1))
                        .setLoading(false);
            }
            return;
        }

        ChannelList productList = (ChannelList) value;
        TrendingRadiosFragment fragment = this.owner;
        if (AppUtils.isUnavailable(fragment)) return;

        fragment.hasMore = productList.end;
        // A first page without items counts as a failure and shows the error layout.
        if (productList.items == null) {
            if (!AppUtils.isUnavailable(fragment)) {
                fragment.binding.errorLayout.showError();
            }
            return;
        }

        fragment.radios.addAll(productList.items);
        fragment.showRadios();
        fragment.pageNumber++;
        fragment.loading = false;
        // Set last, after the radios are shown and the counters updated.
        fragment.loaded = Boolean.TRUE;
    }
}
