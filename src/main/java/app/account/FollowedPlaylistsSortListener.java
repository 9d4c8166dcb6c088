/*
 * Handles retry and sort actions for FollowedPlaylistsFragment: execute hides the content and
 * calls loadData, while onSortChanged stores the new sort choice, relabels the sort button and
 * reloads from page 0 with an empty list.
 */
package app.account;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.rallenex.telrorex.R;

import app.ui.widgets.Action;
import app.util.AppUtils;

public final class FollowedPlaylistsSortListener implements Action {
    public final FollowedPlaylistsFragment fragment;

    public FollowedPlaylistsSortListener(FollowedPlaylistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        ((CoordinatorLayout) fragment.binding.coordinatorLayout).setVisibility(View.INVISIBLE);
        fragment.loadData();
    }

    public void onSortChanged(int sortOrder) {
        // Ignored while a request is in flight or before the first load has finished, so a sort
        // change cannot overlap a load.
        if(fragment.busy || !fragment.loaded)
            return;

        AppUtils.setIntSetting("followed_playlists_sort", sortOrder);
        fragment.sortOption = sortOrder;

        if(sortOrder == 1)
            fragment.binding.sortButton.setText(fragment.getString(R.string.most_popular));
        else
            fragment.binding.sortButton.setText(fragment.getString(R.string.recently_followed));

        fragment.page = 0;
        fragment.loaded = false;
        fragment.playlists.clear();
        fragment.loadData();
    }
}
