/*
 * Response callback for ItemsFragment requests. Kind 0 handles the first page, which fills the
 * list and switches the fragment from loading to content. Any other kind handles a later page,
 * appending items and notifying the adapter in place. Both paths do nothing once the fragment is
 * detached.
 */
package app.ui;

import adapters.FooterAdapter;
import adapters.MergedAdapter;

import common.ResponseParser;

import helpers.FragmentChecks;

import java.util.ArrayList;

import models.ItemsPage;

import request.ResponseCallback;

public final class ItemsCallback extends ResponseCallback {
    public final int kind;
    public final ItemsFragment fragment;

    public ItemsCallback(ItemsFragment fragment, ResponseParser parser, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        super(parser);
    }

    @Override
    public final void onFailure() {
        // A failed first page shows the error view; a failed later page only clears isLoading and
        // leaves the shown list as it is.
        switch (kind) {
            case  0 -> {
                ItemsFragment target = this.fragment;
                if (!FragmentChecks.isDetached(target)) {
                    target.binding.loadingErrorLayout.showError();
                }
            } default -> fragment.isLoading = false;
        }
    }

    @Override
    public final void onSuccess(Object object) {
        switch (kind) {
            case  0 -> {
                ItemsPage page = (ItemsPage) object;
                ItemsFragment target = this.fragment;
                if (!FragmentChecks.isDetached(target)) {
                    target.hasMore = page.hasMore;
                    ArrayList items = page.items;
                    // A null item list is handled as a failure and shows the error view.
                    if (items != null) {
                        target.items.addAll(items);
                        target.showContent();
                        target.page++;
                        target.isLoading = false;
                        target.loaded = Boolean.TRUE;
                    } else if (!FragmentChecks.isDetached(target)) {
                        target.binding.loadingErrorLayout.showError();
                    }
                }
            } default -> {
                ItemsPage page = (ItemsPage) object;
                ItemsFragment target = this.fragment;
                if (!FragmentChecks.isDetached(target)) {
                    target.hasMore = page.hasMore;
                    if (page.items != null) {
                        // The old size is read before appending so the insert notice starts at the
                        // first new item: 20 items plus a page of 10 report positions 20 to 29.
                        int size = target.items.size();
                        target.items.addAll(page.items);
                        target.itemsAdapter.notifyItemRangeInserted(size, page.items.size());
                        target.page++;
                        target.isLoading = false;
                        MergedAdapter adapter = target.mergedAdapter;
                        // In a non-empty merged adapter, the adapter at index 1 is taken to be the
                        // footer, and its loading indicator is turned off.
                        if (adapter != null && !adapter.getAdapters().isEmpty()) {
                            ((FooterAdapter) target.mergedAdapter.getAdapters().get(1)).setLoading(false);
                        }
                    }
                }
            }
        }
    }
}
