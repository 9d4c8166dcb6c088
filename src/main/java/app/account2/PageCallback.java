/*
 * Takes the parsed result of a payment history request and updates the paging state that
 * PaymentHistoryFragment keeps in public fields: items, page, loading, loaded and hasMore. Mode 0
 * handles the first load, which either rebuilds the list through setupAdapter or shows the error
 * layout. Any other mode handles a further page, appending rows to the existing adapter in place.
 */
package app.account2;

import android.view.View;

import app.callback.RecyclerAdapterBase;

import app.account.JsonResponseParser;
import app.adapter.ItemHeader;
import app.model.ChannelList;

import app.util.AppUtils;

public final class PageCallback extends RecyclerAdapterBase {
    /**
     * 0 for the first load; any other value for a further page.
     */
    public final int mode;
    public final PaymentHistoryFragment fragment;

    public PageCallback(PaymentHistoryFragment fragment, JsonResponseParser responseParser, int mode) {
        super(responseParser);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onFailure() {
        switch (mode) {
            case 0: // fetch payment history
                PaymentHistoryFragment fragment0 = (PaymentHistoryFragment) fragment;
                // Skipped when AppUtils.isUnavailable reports the fragment gone, so the binding is
                // not touched.
                if (AppUtils.isUnavailable(fragment0)) return;
                fragment0.binding.listView.setVisibility(View.INVISIBLE);
                fragment0.binding.errorLayout.showError();
                break;
            default: // further pages
                // A failed further page only clears loading and leaves the current list as it is.
                fragment.loading = false;
                break;
        }
        
    }

    @Override
    public final void onSuccess(Object object) {
        switch (mode) {
            case 0: // fetch payment history
                ChannelList groupEntries0 = (ChannelList) object;
                PaymentHistoryFragment fragment0 = (PaymentHistoryFragment) fragment;
                if (AppUtils.isUnavailable(fragment0)) return;
                fragment0.hasMore = groupEntries0.end;
                if (groupEntries0.items != null) {
                    fragment0.items.addAll(groupEntries0.items);
                    // setupAdapter rebuilds the whole list from items. page advances only when
                    // rows arrived, so a retry after a null result requests the same page number.
                    fragment0.setupAdapter();
                    fragment0.page++;
                    fragment0.loading = false;
                    fragment0.loaded = Boolean.TRUE;
                } else {
                    if (AppUtils.isUnavailable(fragment0)) return;
                    fragment0.binding.listView.setVisibility(View.INVISIBLE);
                    fragment0.binding.errorLayout.showError();
                }
                break;
            default: // further pages
                ChannelList groupEntries = (ChannelList) object;
                PaymentHistoryFragment fragment1 = (PaymentHistoryFragment) fragment;
                if (AppUtils.isUnavailable(fragment1)) return;
                fragment1.hasMore = groupEntries.end;
                if (groupEntries.items != null) {
                    // This equals the current size. With 10 rows already held and 5 received,
                    // positions 10 to 14 are reported as inserted, without rebuilding the adapter.
                    final int lastIndex = fragment1.items.size() - 1 + 1;
                    fragment1.items.addAll(groupEntries.items);
                    fragment1.historyAdapter.notifyItemRangeInserted(lastIndex, groupEntries.items.size());
                    fragment1.page++;
                    fragment1.loading = false;

                    if (fragment1.recyclerAdapter != null
                            && !fragment1.recyclerAdapter.getAdapters().isEmpty()) {
                        // Treats the ConcatAdapter's second child as the ItemHeader and turns its
                        // loading state off.
                        ItemHeader header = (ItemHeader) fragment1.recyclerAdapter.getAdapters().get(1);
                        header.setLoading(false);
                    }
                }
                // Cleared even when items is null, so a later load is not blocked.
                fragment1.loading = false;
                break;
        }
    }
}
