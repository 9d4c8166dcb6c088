/*
 * One object bound to an AccountPlaylistFragment fills four callback roles: it applies a chosen
 * track sort, reloads tracks on retry, handles the share and followers menu items, and pushes the
 * header below the system bars. Each method reads and writes the fragment's fields directly.
 */
package app.account;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import app.ui.widgets.Action;
import app.callbacks.AppDialog;
import app.ui.FollowersTarget;
import app.ui.SeeAllFollowersFragment;
import app.trackmenu.IntCallback;
import app.trackmenu.SelectionListener;
import app.util.AppUtils;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import androidx.fragment.app.FragmentManager;

public final class PlaylistMenuListener implements OnApplyWindowInsetsListener, SelectionListener, Action, IntCallback {
    public final AccountPlaylistFragment fragment;

    public PlaylistMenuListener(AccountPlaylistFragment accountPlaylistFragment) {
        this.fragment = accountPlaylistFragment;
    }

    /**
     * Ignored while tracks load or before the first load finishes. Otherwise it saves the choice,
     * relabels the sort button (3 most played, 2 most liked, 1 newest, anything else latest
     * changes) and reloads from the start.
     */
    @Override
    public void accept(int sortId) {
        AccountPlaylistFragment accountPlaylistFragment = this.fragment;
        if (accountPlaylistFragment.isLoading || !accountPlaylistFragment.dataLoaded) {
            return;
        }
        AppUtils.setIntSetting("playlist_tracks_sort", sortId);
        accountPlaylistFragment.sortOrder = sortId;
        if (sortId == 3) {
            ((MaterialButton) accountPlaylistFragment.binding.timeText).setText(accountPlaylistFragment.getString(R.string.most_played));
        } else if (sortId == 2) {
            ((MaterialButton) accountPlaylistFragment.binding.timeText).setText(accountPlaylistFragment.getString(R.string.most_liked));
        } else if (sortId == 1) {
            ((MaterialButton) accountPlaylistFragment.binding.timeText).setText(accountPlaylistFragment.getString(R.string.newest));
        } else {
            ((MaterialButton) accountPlaylistFragment.binding.timeText).setText(accountPlaylistFragment.getString(R.string.latest_changes));
        }
        // loadedTracks is what the data request passes along with the "page" key, so setting it to
        // zero and clearing the list makes loadTracks() start from the first page.
        accountPlaylistFragment.loadedTracks = 0;
        accountPlaylistFragment.dataLoaded = Boolean.FALSE;
        accountPlaylistFragment.tracks.clear();
        accountPlaylistFragment.loadTracks();
    }

    /**
     * Hides the header while loadTracks() fetches again.
     */
    @Override
    public void execute() {
        AccountPlaylistFragment accountPlaylistFragment = this.fragment;
        accountPlaylistFragment.binding.headerLayout.setVisibility(View.INVISIBLE);
        accountPlaylistFragment.loadTracks();
    }

    /**
     * Share opens an AppDialog in mode 4 with the playlist's serial. Followers replaces the
     * overlay container with a followers list for this playlist id; because it is on the back
     * stack, back returns to the playlist. Other item ids do nothing.
     */
    @Override
    public void onSelected(int itemId) {
        AccountPlaylistFragment accountPlaylistFragment = this.fragment;
        if (itemId == R.id.itemShare) {
            AppDialog appDialog = new AppDialog(accountPlaylistFragment.getContext(), 4, accountPlaylistFragment.viewModel.serial);
            appDialog.show();
            return;
        }
        if (itemId == R.id.itemFollowers) {
            FragmentManager fragmentManager = accountPlaylistFragment.requireActivity().getSupportFragmentManager();
            Fragment seeAllFollowersFragment = new SeeAllFollowersFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_TARGET_FOLLOWERS", FollowersTarget.PLAYLIST_FOLLOWERS);
            bundle.putInt("KEY_TARGET_ID", accountPlaylistFragment.playlistId);
            bundle.putString("KEY_TARGET_TITLE", accountPlaylistFragment.getString(R.string.followers));
            seeAllFollowersFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.overlayFragmentContainer, seeAllFollowersFragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
        Insets systemInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The top margin is 60dp plus the inset taken from systemInsets.top. For example, at density
        // 2 with an inset of 48px, the margin is 120 + 48 = 168px.
        layoutParams.topMargin = AppUtils.dpToPx(this.fragment.requireContext(), 60) + systemInsets.top;
        view.setLayoutParams(layoutParams);
        // The insets are returned as they came in, so child views still receive them.
        return insetsCompat;
    }
}
