/*
 * Receives pages of avatars for ChooseAvatarDialog and writes them into the dialog's shared list
 * state: avatars, page, loadingMore, loaded and reachedEnd. Each success sets reachedEnd. When the
 * page has items, it appends them, advances page and clears loadingMore. The first-page variant
 * rebuilds the list and marks it loaded, while later pages notify the adapter of the inserted
 * range. Success branches check the fragment with AppUtils.isUnavailable before touching it.
 */
package app.trackmenu;

import android.view.View;

import app.adapter.ItemHeader;
import app.model.ChannelList;
import app.account.JsonResponseParser;
import app.callback.RecyclerAdapterBase;
import app.util.AppUtils;

public final class ListLoadCallback extends RecyclerAdapterBase {

    /**
     * 0 handles the first page and any other value a later page; this choice changes both the
     * success and the failure handling.
     */
    public final int type;
    public final ChooseAvatarDialog fragment;

    public ListLoadCallback(ChooseAvatarDialog fragment, JsonResponseParser parser, int type) {
        super(parser);
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        switch (this.type) {
            case 0:
                ChooseAvatarDialog fragment = this.fragment;
                // A failed first page only shows the progress indicator again, and only while the
                // fragment is still usable.
                if (!AppUtils.isUnavailable(fragment)) {
                    fragment.binding.progressIndicator.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // A failed later page just clears loadingMore, without checking the fragment.
                this.fragment.loadingMore = false;
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch (this.type) {
            case 0:
                ChannelList shelf = (ChannelList) result;
                ChooseAvatarDialog fragment = this.fragment;
                // Skipped when the fragment is no longer usable, so a late response changes
                // neither its fields nor its views.
                if (!AppUtils.isUnavailable(fragment)) {
                    // shelf.end is taken as the end-of-list flag for both first and later
                    // pages.
                    fragment.reachedEnd = shelf.end;
                    // A page without items leaves page, loadingMore and loaded unchanged and only
                    // shows the progress indicator.
                    if (shelf.items != null) {
                        fragment.avatars.addAll(shelf.items);
                        // The first page rebuilds the list through setupAvatarList instead of
                        // notifying the adapter of an insert.
                        fragment.setupAvatarList();
                        fragment.page++;
                        fragment.loadingMore = false;
                        fragment.loaded = true;
                    } else {
                        if (!AppUtils.isUnavailable(fragment)) {
                            fragment.binding.progressIndicator.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            default:
                shelf = (ChannelList) result;
                fragment = this.fragment;
                if (!AppUtils.isUnavailable(fragment)) {
                    fragment.reachedEnd = shelf.end;

                    if (shelf.items != null) {
                        // Size is taken before addAll so the notified range starts at the first
                        // new row: with 20 avatars and 10 new items this notifies positions 20 to
                        // 29.
                        int itemCount = fragment.avatars.size();
                        fragment.avatars.addAll(shelf.items);
                        fragment.avatarAdapter.notifyItemRangeInserted(itemCount, shelf.items.size());
                        fragment.page++;
                        fragment.loadingMore = false;

                        // Clears the loading state of the adapter at index 1 of the grid adapter,
                        // only when the grid adapter exists and holds adapters.
                        if(fragment.gridAdapter != null && !fragment.gridAdapter.getAdapters().isEmpty())
                            ((ItemHeader) fragment.gridAdapter.getAdapters().get(1)).setLoading(false);
                    }
                }
        }
    }
}
