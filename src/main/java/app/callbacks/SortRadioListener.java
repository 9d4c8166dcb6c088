/*
 * Turns a checked radio button in a sort sheet into a numeric sort choice for the callback held by
 * the owning dialog, then closes that dialog. The owner is always cast to SettingsDialogBinder and
 * its arg to the callback class for the sortMode, so the two must match or a ClassCastException is
 * thrown. If the mode does not recognise the checked id, no callback is called, but the dialog is
 * still dismissed.
 */
package app.callbacks;

import android.widget.RadioGroup;

import com.rallenex.telrorex.R;

import app.ui.widgets.SheetDialogFragment;
import app.account.ArtistSortController;
import app.account.FollowedPlaylistsSortListener;
import app.account.LikedSongsSortListener;
import app.trackmenu.IntCallback;
import app.ui.AlbumMenuListener;

public final class SortRadioListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Decides which callback class arg must be and which ids map to which numbers. Modes 0 to 4
     * have their own case; any other value uses IntCallback.
     */
    public final int sortMode;
    public final SheetDialogFragment owner;

    public SortRadioListener(SheetDialogFragment owner, int sortMode) {
        this.sortMode = sortMode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (sortMode) {
            case 4: {
                SettingsDialogBinder dialog = (SettingsDialogBinder) owner;
                AlbumMenuListener callback = (AlbumMenuListener) dialog.arg;

                // In this mode rbSortPopular maps to 0, whereas modes 0, 1 and 2 map it to 1. The
                // numbers only mean something to the matching callback.
                if (checkedId == R.id.rbSortPopular) {
                    callback.onSortSelected(0);
                } else if (checkedId == R.id.rbSortDuration) {
                    callback.onSortSelected(1);
                }
                dialog.dismiss();
                break;
            }
            case 0: {
                SettingsDialogBinder dialog = (SettingsDialogBinder) owner;
                ArtistSortController callback = (ArtistSortController) dialog.arg;

                // Recent gives 0 and popular gives 1; the same mapping is used by mode 1.
                if (checkedId == R.id.rbSortRecent) {
                    callback.onSortChanged(0);
                } else if (checkedId == R.id.rbSortPopular) {
                    callback.onSortChanged(1);
                }
                dialog.dismiss();
                break;
            }
            case 3: {
                SettingsDialogBinder dialog = (SettingsDialogBinder) owner;
                IndexCallback callback = (IndexCallback) dialog.arg;

                // Recently added gives 0 and oldest gives 1; any other checked id only closes the
                // dialog.
                if (checkedId == R.id.rbSortRecentlyAdded) {
                    callback.onSelected(0);
                } else if (checkedId == R.id.rbSortOldest) {
                    callback.onSelected(1);
                }
                dialog.dismiss();
                break;
            }
            case 1: {
                SettingsDialogBinder dialog = (SettingsDialogBinder) owner;
                FollowedPlaylistsSortListener callback = (FollowedPlaylistsSortListener) dialog.arg;

                if (checkedId == R.id.rbSortRecent) {
                    callback.onSortChanged(0);
                } else if (checkedId == R.id.rbSortPopular) {
                    callback.onSortChanged(1);
                }
                dialog.dismiss();
                break;
            }
            case 2: {
                SettingsDialogBinder dialog = (SettingsDialogBinder) owner;
                LikedSongsSortListener callback = (LikedSongsSortListener) dialog.arg;

                // This mode offers four choices, 0 to 3; for example, rbSortOldest gives
                // onSortChanged(3).
                if (checkedId == R.id.rbSortRecent) {
                    callback.onSortChanged(0);
                } else if (checkedId == R.id.rbSortPopular) {
                    callback.onSortChanged(1);
                } else if (checkedId == R.id.rbSortNewest) {
                    callback.onSortChanged(2);
                } else if (checkedId == R.id.rbSortOldest) {
                    callback.onSortChanged(3);
                }
                dialog.dismiss();
                break;
            }
            default: {
                // Reached for any sortMode other than 0 to 4. The four ids pass 0 to 3 to accept,
                // in the order tested.
                SettingsDialogBinder dialog = (SettingsDialogBinder) this.owner;
                IntCallback callback = (IntCallback) dialog.arg;

                if (checkedId == R.id.rbSortLatestChanges) {
                    callback.accept(0);
                } else if (checkedId == R.id.rbSortNewest) {
                    callback.accept(1);
                } else if (checkedId == R.id.rbSortMostLiked) {
                    callback.accept(2);
                } else if (checkedId == R.id.rbSortMostPlayed) {
                    callback.accept(3);
                }
                dialog.dismiss();
                break;
            }
        }
    }
}
