/*
 * Applies parsed ChannelList responses to AccountWhatsNewFragment's list, adapters and paging
 * fields. Kind 0 handles the first page: it redraws through showContent or shows the error layout.
 * Any other kind appends a following page and notifies only the inserted range. Every branch
 * writes the fragment's public fields directly.
 */
package app.account;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.adapter.ItemHeader;
import app.model.ChannelList;

import app.callback.RecyclerAdapterBase;

import app.util.AppUtils;

/**
 * Handles the responses of the first (kind 0) and the following page requests
 * of AccountWhatsNewFragment: updates the list, the adapters and the page number.
 */
public final class PagedLoadObserver extends RecyclerAdapterBase {
    /**
     * 0 selects the first-page handling; any other value is treated as a following page.
     */
    public final int kind;
    public final AccountWhatsNewFragment fragment;

    public PagedLoadObserver(AccountWhatsNewFragment f,
                             JsonResponseParser j, int kind) {
        super(j);
        this.kind = kind;
        fragment = f;
    }

    // Called with the parsed response.
    @Override
    public final void onSuccess(Object resultObject) {
        switch (kind) {
            case 0: {
            final ChannelList response = (ChannelList) resultObject;
            final AccountWhatsNewFragment owner = fragment;
            if (AppUtils.isUnavailable(owner)) return;

            // response.end is copied before the null check, so it is stored even when the items
            // are missing.
            owner.isEmptyShown = response.end;

            if (response.items != null) {
                // Add new items to the list
                owner.whatsNewItems.addAll(response.items);
                // Refresh the UI to show new items
                owner.showContent();
                owner.page++; // Increment page for the next load request
                owner.isRetrying = false;
                // Mark as loaded
                owner.isLoaded = true;
            } else if (!AppUtils.isUnavailable(owner)) {
                owner.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                owner.binding.loadingErrorLayout.showError();
            }}
                break;
            default:
            final ChannelList response = (ChannelList) resultObject;
            final AccountWhatsNewFragment owner = fragment;
            if (AppUtils.isUnavailable(owner)) return;

            owner.isEmptyShown = response.end;

            // A null item list on a later page changes only isEmptyShown; page and isRetrying stay
            // as they were.
            if (response.items != null) {
                // The offset is the size before adding: with 20 items shown and 10 received,
                // positions 20 to 29 are reported as inserted.
                final int offset = owner.whatsNewItems.size();
                owner.whatsNewItems.addAll(response.items);
                owner.whatsNewAdapter.notifyItemRangeInserted(offset, response.items.size());
                owner.page++;
                owner.isRetrying = false;

                // Turns off the loading state of the concat's second adapter, an ItemHeader.
                if (owner.itemAdapter != null && !owner.itemAdapter.getAdapters().isEmpty())
                    ((ItemHeader) owner.itemAdapter.getAdapters().get(1)).setLoading(false);
            }
                break;
        }
    }

    @Override
    public final void onFailure() {
        switch (kind) {
            case 0: {
                final AccountWhatsNewFragment owner = fragment;
                if (AppUtils.isUnavailable(owner)) return;
                // A first-page failure hides the content and shows the error layout.
                owner.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                owner.binding.loadingErrorLayout.showError();
            }
                break;
            default:
                final AccountWhatsNewFragment owner = fragment;
                // Reset the retrying flag
                owner.isRetrying = false;
        }
    }
}
