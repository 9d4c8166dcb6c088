/*
 * Serves the liked-songs screen as the action that hides the coordinator layout and reloads, and
 * as the handler for sort choices. A sort change is ignored until the first page has loaded. It
 * then saves the choice, relabels the sort button, resets paging and the list, and loads again.
 */
package app.account;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.rallenex.telrorex.R;

import app.ui.widgets.Action;
import app.util.AppUtils;

public final class LikedSongsSortListener implements Action {
    public final LikedSongsFragment owner;

    public LikedSongsSortListener(LikedSongsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void execute() {
        owner.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
        owner.loadSongs();
    }

    public void onSortChanged(int id) {
        // Only acts once a first load has finished and loaded is true, so a change during loading
        // is dropped.
        if (!owner.isFirstLoad && owner.loaded) {
            AppUtils.setIntSetting("liked_songs_sort", id);
            owner.sortOrder = id;

            // Ids 3, 2 and 1 pick oldest, newest and most popular; any other id, such as 0, shows
            // recently liked.
            if (id == 3) {
                owner.binding.sortButton.setText(owner.getString(R.string.oldest));
            } else if (id == 2) {
                owner.binding.sortButton.setText(owner.getString(R.string.newest));
            } else if (id == 1) {
                owner.binding.sortButton.setText(owner.getString(R.string.most_popular));
            } else {
                owner.binding.sortButton.setText(owner.getString(R.string.recently_liked));
            }

            // Paging and the list are reset before loadSongs, so the reload starts from offset 0
            // with an empty list.
            owner.nextPageOffset = 0;
            owner.loaded = false;
            owner.likedSongs.clear();
            owner.loadSongs();
        }
    }
}
