/*
 * Creates a fresh fragment for the screen selected by type on each get call, so callers never
 * share an instance. Types 0 to 8 each map to one fragment class; any other value, including
 * negatives, yields a PlaylistFragment.
 */
package app.callbacks2;

import java.util.function.Supplier;

import app.account.AccountLibraryFragment;
import app.ui.AlbumFragment;
import app.ui.ArtistFragment;
import app.ui.BrowseFragment;
import app.ui.HomeFragment;
import app.ui.PlaylistFragment;
import app.ui.SearchFragment;
import app.ui.SeeAllFollowersFragment;
import app.ui.TrendingFragment;
import app.ui.UserFragment;

public final class ComponentSupplier implements Supplier {
    public final int type;

    public ComponentSupplier(int type) {
        this.type = type;
    }

    @Override
    public final Object get() {
        // Example: type 4 returns a new SearchFragment, while type 12 falls through to the default
        // and returns a PlaylistFragment.
        switch (this.type) {
            case 0:
                return new UserFragment();
            case 1:
                return new HomeFragment();
            case 2:
                return new BrowseFragment();
            case 3:
                return new TrendingFragment();
            case 4:
                return new SearchFragment();
            case 5:
                return new AccountLibraryFragment();
            case 6:
                return new SeeAllFollowersFragment();
            case 7:
                return new AlbumFragment();
            case 8:
                return new ArtistFragment();
            default:
                return new PlaylistFragment();
        }
    }
}
