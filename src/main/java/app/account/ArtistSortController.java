/*
 * Applies followed-artist sort choices and a refetch action to FollowedArtistsFragment by writing
 * its public fields directly and calling its fetchArtists.
 */
package app.account;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.widgets.Action;

import com.rallenex.telrorex.R;

import app.util.AppUtils;

public final class ArtistSortController implements Action {
    public final FollowedArtistsFragment fragment;


    public ArtistSortController(FollowedArtistsFragment fragment) {
        this.fragment = fragment;
    }

    public void onSortChanged(int order) {

        FollowedArtistsFragment owner = fragment;

        // Sort changes are ignored while a load runs or before the first load finished, so the
        // list is never reset in the middle of a request.
        if (owner.loadingFlag || !owner.hasLoaded)
            return;

        AppUtils.setIntSetting("followed_artist_sort", order);
        owner.sortOrder = order;

        if (order == 1) {
            owner.binding.sortButton.setText(owner.getString(R.string.most_popular));
        } else {
            owner.binding.sortButton.setText(owner.getString(R.string.recently_followed));
        }

        // Paging restarts at page 0 with an empty list, so the refetch holds only artists in the
        // new order.
        owner.nextPage = 0;
        owner.hasLoaded = false;
        owner.artists.clear();

        owner.fetchArtists();
    }

    @Override
    public void execute() {

        FollowedArtistsFragment owner = fragment;

        ((CoordinatorLayout) owner.binding.coordinatorLayout).setVisibility(View.INVISIBLE);
        owner.fetchArtists();
    }
}
