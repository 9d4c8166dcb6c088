/*
 * Response callback for SeeAllArtistsFragment, built with kind 0 for the first request and another
 * kind for later pages. The first page fills the artists list and calls showContent, marking the
 * fragment as loaded. Later pages append to the list and report the inserted range to the artists
 * adapter. Nothing is touched once AppUtils.isUnavailable reports the fragment as unavailable.
 */
package app.ui;

import app.adapter.ItemHeader;
import androidx.recyclerview.widget.ConcatAdapter;

import app.account.JsonResponseParser;

import app.ui.bindings.SeeAllAlbumsBinding;

import app.util.AppUtils;

import java.util.ArrayList;

import app.model.ChannelList;

import app.callback.RecyclerAdapterBase;

public final class SeeAllArtistsCallback extends RecyclerAdapterBase {
    public final int kind;
    public final SeeAllArtistsFragment fragment;

    public SeeAllArtistsCallback(SeeAllArtistsFragment fragment, JsonResponseParser parser, int kind) {
        super(parser);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onFailure() {
        // On a first-page failure the content area is hidden (4 is invisible) before the error
        // view shows; a later-page failure only clears isLoading.
        switch (kind) {
            case  0 -> {
                SeeAllArtistsFragment target = this.fragment;
                if (!AppUtils.isUnavailable(target)) {
                    SeeAllAlbumsBinding binding = target.binding;
                    binding.coordinatorLayout.setVisibility(4);
                    binding.loadingErrorLayout.showError();
                }
            } default -> fragment.isLoading = false;
        }
    }

    @Override
    public final void onSuccess(Object object) {
        switch (kind) {
            case  0 -> {
                ChannelList page = (ChannelList) object;
                SeeAllArtistsFragment target = this.fragment;
                if (!AppUtils.isUnavailable(target)) {
                    target.hasMore = page.end;
                    ArrayList items = page.items;
                    // A null list is handled the same way as a failure.
                    if (items != null) {
                        target.artists.addAll(items);
                        target.showContent();
                        target.page++;
                        target.isLoading = false;
                        // Once loaded is TRUE, load() shows the stored artists again instead of
                        // sending a new request.
                        target.loaded = Boolean.TRUE;
                    } else if (!AppUtils.isUnavailable(target)) {
                        SeeAllAlbumsBinding binding = target.binding;
                        binding.coordinatorLayout.setVisibility(4);
                        binding.loadingErrorLayout.showError();
                    }
                }
            } default -> {
                ChannelList page = (ChannelList) object;
                SeeAllArtistsFragment target = this.fragment;
                if (!AppUtils.isUnavailable(target)) {
                    target.hasMore = page.end;
                    if (page.items != null) {
                        // The size before the append is the first new position: 15 artists plus 10
                        // more report positions 15 to 24.
                        int size = target.artists.size();
                        target.artists.addAll(page.items);
                        target.artistsAdapter.notifyItemRangeInserted(size, page.items.size());
                        target.page++;
                        target.isLoading = false;
                        ConcatAdapter adapter = target.mergedAdapter;
                        // When the merged adapter is non-empty, its index 1 is expected to be an
                        // ItemHeader, whose loading state is turned off.
                        if (adapter != null && !adapter.getAdapters().isEmpty()) {
                            ((ItemHeader) target.mergedAdapter.getAdapters().get(1)).setLoading(false);
                        }
                    }
                    target.isLoading = false;
                }
            }
        }
    }
}
