/*
 * Bundles four callback roles for one PlaylistFragment and acts directly on that fragment's public
 * fields. Overflow menu picks open a share dialog, a followers list, a user page or a report
 * dialog. A login refreshes the player, and a retry hides the content and reloads. A sort pick
 * stores the choice, relabels the sort button and reloads from the first page.
 */
package app.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.rallenex.telrorex.R;

import app.ui.widgets.Action;
import app.trackmenu.IntCallback;
import app.trackmenu.ReportDialog;
import app.trackmenu.ReportType;
import app.trackmenu.SelectionListener;
import player.PlayerController;
import app.callbacks.AppDialog;
import app.callbacks.LoginCallback;
import app.util.AppUtils;

public final class PlaylistActionListener implements SelectionListener, LoginCallback, Action, IntCallback {
    public final PlaylistFragment owner;

    public PlaylistActionListener(PlaylistFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int id) {
        PlaylistFragment f = owner;

        // Menu ids not matched below are ignored.
        if (id == R.id.itemShare) {
            AppDialog d = new AppDialog(
                    f.getContext(),
                    4,
                    f.playlistId
            );
            d.show();

        } else if (id == R.id.itemFollowers) {
            FragmentManager manager = f.requireActivity().getSupportFragmentManager();
            Fragment fragment = new SeeAllFollowersFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_TARGET_FOLLOWERS", FollowersTarget.PLAYLIST_FOLLOWERS);
            bundle.putInt("KEY_TARGET_ID", f.playlistId);
            bundle.putString("KEY_TARGET_TITLE", f.getString(R.string.followers));
            fragment.setArguments(bundle);
            FragmentTransaction transaction = manager.beginTransaction();
            // Replaces whatever is in the overlay container and adds the change to the back stack,
            // so Back returns to the playlist.
            transaction.replace(R.id.overlayFragmentContainer, fragment, null);
            transaction.addToBackStack(null);
            transaction.commit();

        } else if (id == R.id.itemUserPage) {
            FragmentManager manager = f.requireActivity().getSupportFragmentManager();
            Fragment fragment = new UserFragment();
            Bundle b = new Bundle();
            b.putInt("KEY_USER_ID", f.playlist.bitrate);
            fragment.setArguments(b);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.overlayFragmentContainer, fragment, null);
            transaction.addToBackStack(null);
            transaction.commit();

        } else if (id == R.id.itemReport) {
            ReportDialog rD = new ReportDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_TARGET_REPORT", ReportType.REPORT_PLAYLIST);
            bundle.putInt("KEY_TARGET_ID", f.playlistId);
            rD.setArguments(bundle);
            rD.V();
            // Shown through the child fragment manager, so the dialog belongs to the playlist
            // fragment rather than to the activity.
            rD.show(f.getChildFragmentManager(), rD.getTag());
        }
    }

    @Override
    public void onLogin() {
        PlayerController.getInstance(this.owner.getContext()).refresh();
    }

    @Override
    public void execute() {
        PlaylistFragment f = this.owner;
        // INVISIBLE hides the content but keeps its layout space while loadData runs.
        f.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
        f.loadData();
    }

    @Override
    public void accept(int position) {
        PlaylistFragment f = this.owner;

        // A sort pick acts only when loading is true and loadingMore is false. Otherwise it is
        // ignored and nothing is stored.
        if (!f.loadingMore && f.loading) {
            AppUtils.setIntSetting("playlist_tracks_sort", position);
            f.sortOrder = position;

            // Position 3 shows "most played", 2 "most liked", 1 "newest", and 0 or any other value
            // "latest changes". For example, position 5 is stored as 5 but labelled as latest
            // changes.
            if (f.sortOrder == 3) {
                f.binding.sortButton.setText(f.getString(R.string.most_played));
            } else if (f.sortOrder == 2) {
                f.binding.sortButton.setText(f.getString(R.string.most_liked));
            } else if (f.sortOrder == 1) {
                f.binding.sortButton.setText(f.getString(R.string.newest));
            } else {
                f.binding.sortButton.setText(f.getString(R.string.latest_changes));
            }

            // Paging restarts at 0 and the old tracks are cleared before loadData, so the new
            // order does not mix with pages fetched under the old one.
            f.currentPage = 0;
            f.loading = false;
            f.tracks.clear();
            f.loadData();
        }
    }
}
