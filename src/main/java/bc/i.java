/*
 * Gives grid span sizes for five screens, chosen by type: 0 FollowedPlaylistsFragment, 1
 * MyPlaylistsFragment, 2 ChooseAvatarDialog, 3 SeeAllAlbumsFragment, and any other value
 * SeeAllPlaylistsFragment. Positions inside the screen's list take one span, while positions at or
 * past its size take a wider span chosen by hasMore.
 */
package bc;

import java.util.ArrayList;

import app.account.FollowedPlaylistsFragment;
import app.account.MyPlaylistsFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.fragment.app.Fragment;
import app.trackmenu.ChooseAvatarDialog;
import app.ui.SeeAllAlbumsFragment;
import app.ui.SeeAllPlaylistsFragment;

public final class i extends GridLayoutManager.SpanSizeLookup {

    public final int type;
    public final Fragment fragment;
    /**
     * Picks the larger of the two wide spans for positions past the list.
     */
    public final boolean hasMore;

    public i(Fragment fragment, boolean hasMore, int type) {
        this.type = type;
        this.fragment = fragment;
        this.hasMore = hasMore;
    }

    @Override
    public final int getSpanSize(int position) {
        // The fragment must be of the class that matches type, or the cast throws
        // ClassCastException.
        switch (type) {
            case 0: {
                final ArrayList playlists = ((FollowedPlaylistsFragment) fragment).playlists;
                // For example, with 10 playlists position 9 gets 1 span, and position 10 gets 4
                // when hasMore is set or 3 otherwise; a null list gives 1 for every position.
                return playlists != null && (position >= playlists.size()) ? hasMore ? 4 : 3 : 1;
            }
            case 1: {
                final ArrayList playlists = ((MyPlaylistsFragment) fragment).playlists;
                return playlists != null && (position >= playlists.size()) ? hasMore ? 4 : 3 : 1;
            }
            case 2: {
                // The avatar grid is wider: footers take 6 spans in landscape, otherwise 4.
                final ArrayList avatars = ((ChooseAvatarDialog) fragment).avatars;
                return avatars != null && (position >= avatars.size()) ? hasMore ? 6 : 4 : 1;
            }
            case 3: {
                final ArrayList playlists = ((SeeAllAlbumsFragment) fragment).albums;
                return playlists != null && (position >= playlists.size()) ? hasMore ? 4 : 3 : 1;
            }
            default: {
                final ArrayList albums = ((SeeAllPlaylistsFragment) fragment).playlists;
                return albums != null && (position >= albums.size()) ? hasMore ? 4 : 3 : 1;
            }
        }
    }
}
