package app.ui;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

/**
 * Span sizes for the see-all album and playlist grids: each loaded item takes one cell; the rows
 * after them (the paging footer, or the single "no items" message) take the whole width, which is
 * 4 cells in landscape and 3 in portrait. kind is the caller's variant number and is only kept.
 */
public final class GridFooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final Fragment fragment;
    public final boolean isLandscape;
    public final int kind;

    public GridFooterSpanSizeLookup(Fragment fragment, boolean isLandscape, int kind) {
        this.fragment = fragment;
        this.isLandscape = isLandscape;
        this.kind = kind;
    }

    @Override
    public int getSpanSize(int position) {
        List items = fragment instanceof SeeAllAlbumsFragment
                ? ((SeeAllAlbumsFragment) fragment).albums
                : ((SeeAllPlaylistsFragment) fragment).playlists;
        if (items != null && position < items.size()) {
            return 1;
        }
        return isLandscape ? 4 : 3;
    }
}
