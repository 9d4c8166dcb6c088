/*
 * Receives pages for SeeAllPlaylistsFragment, in the same two modes as the other page callbacks.
 * Mode 0 appends the first page to playlists, calls setupAdapter, advances page and sets loaded;
 * if the response or request fails, it hides coordinatorLayout and shows the error view. Any other
 * mode appends a later page, notifies playlistsSection of the range and clears the loading
 * indicator on the second adapter in sectionAdapter. AppUtils.isUnavailable guards every branch
 * that touches the fragment's views.
 */
package app.ui;

import app.account.JsonResponseParser;
import androidx.recyclerview.widget.ConcatAdapter;
import app.adapter.ItemHeader;
import app.callback.RecyclerAdapterBase;
import app.model.ChannelList;
import app.util.AppUtils;

import java.util.ArrayList;

public final class PlaylistsPageCallback extends RecyclerAdapterBase {
    /**
     * 0 handles the first page. Every other value is treated as a later page.
     */
    public final int mode;
    public final SeeAllPlaylistsFragment fragment;

    public PlaylistsPageCallback(SeeAllPlaylistsFragment seeAllPlaylistsFragment, JsonResponseParser parser, int i) {
        super(parser);
        this.mode = i;
        this.fragment = seeAllPlaylistsFragment;
    }

    @Override
    public final void onFailure() {
        switch (this.mode) {
            case 0:
                SeeAllPlaylistsFragment seeAllPlaylistsFragment = this.fragment;
                if (!AppUtils.isUnavailable(seeAllPlaylistsFragment)) {
                    // 4 is View.INVISIBLE. The playlists area stays hidden so that only the error
                    // view shows.
                    seeAllPlaylistsFragment.binding.coordinatorLayout.setVisibility(4);
                    seeAllPlaylistsFragment.binding.loadingErrorLayout.showError();
                }
                return;
            default:
                // A later-page failure keeps page unchanged, so the next request repeats the same
                // page.
                this.fragment.loading = false;
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.mode) {
            case 0:
                ChannelList albumList2 = (ChannelList) result;
                SeeAllPlaylistsFragment seeAllPlaylistsFragment = this.fragment;
                if (AppUtils.isUnavailable(seeAllPlaylistsFragment)) {
                    return;
                }
                // hasMore takes the end flag from every successful response, whether or not items
                // are present.
                seeAllPlaylistsFragment.hasMore = albumList2.end;
                ArrayList arrayList = albumList2.items;
                if (arrayList != null) {
                    // Appending happens before setupAdapter so that the adapter is built over the
                    // filled list.
                    seeAllPlaylistsFragment.playlists.addAll(arrayList);
                    seeAllPlaylistsFragment.setupAdapter();
                    seeAllPlaylistsFragment.page++;
                    seeAllPlaylistsFragment.loading = false;
                    // loaded becomes TRUE only here, after a first page with a non-null item list.
                    seeAllPlaylistsFragment.loaded = Boolean.TRUE;
                } else if (!AppUtils.isUnavailable(seeAllPlaylistsFragment)) {
                    seeAllPlaylistsFragment.binding.coordinatorLayout.setVisibility(4);
                    seeAllPlaylistsFragment.binding.loadingErrorLayout.showError();
                }
                return;
            default:
                ChannelList albumList3 = (ChannelList) result;
                SeeAllPlaylistsFragment seeAllPlaylistsFragment2 = this.fragment;
                if (AppUtils.isUnavailable(seeAllPlaylistsFragment2)) {
                    return;
                }
                seeAllPlaylistsFragment2.hasMore = albumList3.end;
                if (albumList3.items != null) {
                    // The old size gives the insert start. For example, 12 playlists plus 8 new
                    // ones notifies (12, 8).
                    int size = seeAllPlaylistsFragment2.playlists.size();
                    seeAllPlaylistsFragment2.playlists.addAll(albumList3.items);
                    seeAllPlaylistsFragment2.playlistsSection.notifyItemRangeInserted(size, albumList3.items.size());
                    seeAllPlaylistsFragment2.page++;
                    seeAllPlaylistsFragment2.loading = false;
                    ConcatAdapter concatAdapter = seeAllPlaylistsFragment2.sectionAdapter;
                    // With no concat adapter or no children, there is no header to update, so it
                    // returns.
                    if (concatAdapter == null || concatAdapter.getAdapters().isEmpty()) {
                        return;
                    }
                    ((ItemHeader) seeAllPlaylistsFragment2.sectionAdapter.getAdapters().get(1)).setLoading(false);
                    return;
                }
                // A null items list on a later page only resets loading.
                seeAllPlaylistsFragment2.loading = false;
                return;
        }
    }
}
