/*
 * Handles playlist-list actions for MyPlaylistsFragment: a sort choice, a created playlist, a long
 * press on a row and a retry action. Each path changes fragment state directly, then reloads,
 * updates the count or opens a dialog.
 */
package app.account;

import android.view.View;

import com.rallenex.telrorex.R;

import org.greenrobot.eventbus.EventBus;
import app.callbacks.IndexCallback;
import app.callbacks.PlaylistResultCallback;
import events.PlaylistCreatedEvent;
import app.model.Video;
import app.telrorex.misc.ApiRequest;
import app.trackmenu.MoreOptionsDialog;
import app.ui.widgets.Action;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class PlaylistActionsListener implements Action, PlaylistResultCallback, IndexCallback {

    public final MyPlaylistsFragment fragment;

    public PlaylistActionsListener(MyPlaylistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(int sortOrder) {
        // Sorting is ignored while a load runs or before the first load has finished.
        if (fragment.loading || !fragment.loaded) {
            return;
        }

        AppUtils.setIntSetting("my_playlists_sort", sortOrder);

        fragment.sortOrder = sortOrder;

        // 1 shows the oldest label; any other value shows recently added.
        if (sortOrder == 1) {
            fragment.binding.sortButton.setText(fragment.getString(R.string.oldest));
        } else {
            fragment.binding.sortButton.setText(fragment.getString(R.string.recently_added));
        }

        // Page, loaded flag and list are reset before loadPlaylistInfo so the list is rebuilt from
        // the start in the new order.
        fragment.page = 0;
        fragment.loaded = false;
        fragment.playlists.clear();

        fragment.loadPlaylistInfo();
    }

    @Override
    public void onResult(Video album) {

        // Cached list and library responses are dropped so the next load includes the new
        // playlist.
        ApiRequest.removeCachedEntries("account_my_playlists_info.php", "");
        ApiRequest.removeCachedEntries("account_my_playlists.php", "");
        ApiRequest.removeCachedEntries("account_library_info.php", "");

        // sortId holds the count shown in countTextView, e.g. 4 becomes 5.
        fragment.sortId++;
        fragment.binding.countTextView.setText(
                fragment.getString(R.string.count_playlists_placeholder,
                        AppUtils.formatCount(fragment.sortId)));

        PlaylistCreatedEvent event = new PlaylistCreatedEvent(album);
        EventBus.getDefault().post(event);
    }

    public void onPlaylistLongPress(int index) {
        ArrayList<Integer> menuItems = new ArrayList<>(Arrays.asList(R.id.itemEditPlaylist,
                R.id.itemDeletePlaylist));

        MoreOptionsDialog menuDialog = MoreOptionsDialog.newInstance(menuItems);
        // The menu listener keeps the pressed index for the edit or delete that follows.
        menuDialog.listener = new PlaylistEditListener(fragment, index);
        menuDialog.V();
        menuDialog.show(fragment.getChildFragmentManager(), menuDialog.getTag());
    }

    @Override
    public void execute() {
        fragment.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
        fragment.loadPlaylistInfo();
    }
}
