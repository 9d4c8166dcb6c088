/*
 * Handles two events on the add-to-playlist activity. The retry action hides the coordinator
 * layout and reloads. A sort choice saves the new order, relabels the sort button and restarts
 * paging from an empty list.
 */
package app.account3;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.callbacks.IndexCallback;

import app.ui.widgets.Action;

import app.util.AppUtils;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.AccountAddToPlaylistActivity;

public final class PlaylistListener implements Action, IndexCallback {
    public final AccountAddToPlaylistActivity activity;

    public PlaylistListener(AccountAddToPlaylistActivity accountAddToPlaylistActivity) {
        this.activity = accountAddToPlaylistActivity;
    }

    @Override
    public void execute() {
        AccountAddToPlaylistActivity accountAddToPlaylistActivity = this.activity;
        ((CoordinatorLayout) accountAddToPlaylistActivity.binding.coordinatorLayout).setVisibility(4);
        accountAddToPlaylistActivity.loadPlaylists();
    }

    @Override
    public void onSelected(int i) {
        AccountAddToPlaylistActivity accountAddToPlaylistActivity = this.activity;
        // Ignores the choice while a load is running or before the first page has arrived, so a
        // sort change cannot mix with a page still in flight.
        if (accountAddToPlaylistActivity.isRefreshing || !accountAddToPlaylistActivity.isLoaded.booleanValue()) {
            return;
        }
        AppUtils.setIntSetting("my_playlists_sort", i);
        accountAddToPlaylistActivity.sortOrder = i;
        // Only order 1 labels the button oldest; every other value shows recently added.
        if (i == 1) {
            ((MaterialButton) accountAddToPlaylistActivity.binding.sortButton).setText(accountAddToPlaylistActivity.getString(R.string.oldest));
        } else {
            ((MaterialButton) accountAddToPlaylistActivity.binding.sortButton).setText(accountAddToPlaylistActivity.getString(R.string.recently_added));
        }
        // Resetting the page to 0 and clearing the list before loadPlaylists makes the next
        // response fill the list from scratch instead of appending to rows in the old order.
        accountAddToPlaylistActivity.pageNumber = 0;
        accountAddToPlaylistActivity.isLoaded = false;
        accountAddToPlaylistActivity.playlists.clear();
        accountAddToPlaylistActivity.loadPlaylists();
    }
}
