/*
 * Runs one click action, chosen by an integer type, on a stored target that each action casts to
 * the class it needs. Most actions dismiss or cancel a dialog. Others clear a search box and
 * re-run its adapter filter with an empty query, toggle the sleep timer, finish an activity, or
 * validate an account form and schedule the matching account task behind a progress dialog. Type
 * and target are fixed at construction, so they must match: a target of the wrong class throws
 * ClassCastException on click.
 */
package app.callbacks;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.lifecycle.g0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.SongArtworkViewActivity;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;
import com.rallenex.telrorex.playback.activities.TrackArtworkViewActivity;

import app.account2.ChangePasswordFragment;
import app.account2.ChangePasswordTask;
import app.account2.DeleteAccountFragment;
import app.account2.EditProfileFragment;
import app.account2.SignOutEverywhereFragment;

import app.telrorex.misc.SignOutEverywhereCallback;

import app.adapter.AdapterSearchFilter;

import androidx.fragment.app.Fragment;

import app.tasks.GenericTask;


import player.PlayerController;

import app.account2.DeleteAccountTask;
import app.account2.EditProfileTask;

import app.trackmenu.DoneCallback;
import app.trackmenu.DownloadQualityDialog;
import app.trackmenu.LoadingDialog;
import app.trackmenu.ThemesDialog;
import app.trackmenu.RadioInfoDialog;
import app.trackmenu.ShuffleLoadingDialog;
import app.trackmenu.SleepTimerDialog;
import app.trackmenu.StreamQualityDialog;

import app.ui.ArtistLatestSongsFragment;
import app.ui.ArtistRemixesFragment;
import app.ui.ArtistTopSongsFragment;
import app.ui.SearchFragment2;

import app.util.AppUtils;

public final class ActionClickListener implements View.OnClickListener {

    // selects which click action runs on the target
    public final int type;
    /**
     * The class this must have depends on type: a Context for type 2, an AppDialog for types 1, 12
     * and 14, a LoadingDialog for types 7 and 13, and so on.
     */
    public final Object target;

    public ActionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Case order does not matter in a Java switch. The default branch, though written in the
        // middle, runs only for types with no case of their own, such as 23 or 25, and treats the
        // target as a TrackArtworkViewActivity.
        switch (type) {
            case 15: {
                RadioInfoDialog dialog = (RadioInfoDialog) target;

                // Both usage counters are set back to zero before the dialog closes, so a later
                // read sees 0 for data usage and for play time.
                AppUtils.setLongSetting("total_data_usage", 0L);
                AppUtils.setLongSetting("total_play_time", 0L);
                dialog.dismiss();

                break;
            }
            case 21: {
                ArtistTopSongsFragment fragment = (ArtistTopSongsFragment) target;

                // The box is cleared first and the adapter then gets an empty query, so the full
                // list shows again. The filter step is guarded because the adapter can still be
                // null.
                fragment.binding.searchInput.setText("");

                if (fragment.songAdapter != null) {
                    new AdapterSearchFilter(0, fragment.songAdapter).filter("");
                }

                break;
            }
            case 19: {
                ArtistLatestSongsFragment fragment = (ArtistLatestSongsFragment) target;
                // Same reset as type 21, applied to this fragment's own adapter.
                fragment.binding.searchInput.setText("");

                if (fragment.adapter != null) {
                    new AdapterSearchFilter(0, fragment.adapter).filter("");
                }

                break;
            }
            case 20: {
                ArtistRemixesFragment fragment = (ArtistRemixesFragment) target;

                // Same reset as type 21, applied to the remixes list.
                fragment.binding.searchInput.setText("");

                if (fragment.adapter != null) {
                    new AdapterSearchFilter(0, fragment.adapter).filter("");
                }

                break;
            }
            case 26: {
                SongArtworkViewActivity activity = (SongArtworkViewActivity) target;

                activity.finish();

                break;
            }
            case 16: {
                SleepTimerDialog dialog = (SleepTimerDialog) target;
                // The dialog closes first, then the timer state is flipped by passing back the
                // negation of the current state. An active timer gives setEnabled(false) and an
                // inactive one gives setEnabled(true).
                dialog.dismiss();

                boolean started = PlayerController.getInstance(dialog.getContext()).isSleepTimerActive();
                PlayerController.getInstance(dialog.getContext()).setEnabled(!started);

                break;
            }
            case 22: {
                SearchFragment2 fragment = (SearchFragment2) target;

                // A pending delayed search is cancelled first, so it cannot refill the lists after
                // they are cleared below.
                if (fragment.searchTimer != null) {
                    fragment.searchTimer.cancel();
                }

                fragment.binding.y.setVisibility(View.INVISIBLE);
                fragment.binding.A.setText("");

                // These steps together return the search screen to its starting state: pageIndex
                // 0, lists cleared, the tab row hidden and the mixed adapter reattached. Keep them
                // together so the next search starts with no stale page or tab.
                fragment.selectedTab = 1;
                fragment.binding.C.selectTab(fragment.binding.C.getTabAt(0));
                fragment.pageIndex = 0;
                fragment.clearLists();

                fragment.binding.C.setVisibility(View.GONE);
                fragment.binding.z.setAdapter(fragment.mixedAdapter);

                break;
            }
            case 27: {
                SongPlayerActivity activity = (SongPlayerActivity) target;
                activity.binding.searchEditText.setText("");
                if (activity.songAdapter != null) {
                    // isFiltering is turned off at once. The GenericTask is only posted to this
                    // thread's looper, so it runs after this click returns, which is after the
                    // empty-query filter below has started.
                    activity.songAdapter.isFiltering = false;
                    new Handler().post(new GenericTask(6, activity.songAdapter));
                    new AdapterSearchFilter(1, activity.songAdapter).filter("");
                }

                break;
            }
            default: {
                TrackArtworkViewActivity activity = (TrackArtworkViewActivity) target;

                activity.finish();

                break;
            }
            case 14: {
                AppDialog dialog = (AppDialog) target;
                dialog.dismiss();

                break;
            }
            case 0: {
                ActionDialog dialog = (ActionDialog) target;
                dialog.dismiss();

                break;
            }
            case 10: {
                SettingsDialogBinder dialog = (SettingsDialogBinder) target;
                dialog.dismiss();

                break;
            }
            case 8: {
                DownloadQualityDialog dialog = (DownloadQualityDialog) target;
                dialog.dismiss();

                break;
            }
            case 17: {
                StreamQualityDialog dialog = (StreamQualityDialog) target;
                dialog.dismiss();

                break;
            }
            case 18: {
                ThemesDialog dialog = (ThemesDialog) target;
                dialog.dismiss();

                break;
            }
            // cancel rather than dismiss, so a cancel listener set on the dialog also runs before
            // the dialog closes.
            case 12: {
                AppDialog dialog = (AppDialog) target;
                dialog.cancel();

                break;
            }
            case 1: {
                AppDialog dialog = (AppDialog) target;
                dialog.dismiss();

                break;
            }
            case 13: {
                LoadingDialog dialog = (LoadingDialog) target;

                // The pending runnable is removed before dismissing, so the delayed callback
                // cannot fire on a dialog that is already closed. The removal is skipped when the
                // handler is null.
                if (dialog.handler != null) {
                    dialog.handler.removeCallbacks((g0_2) dialog.runnable);
                }

                dialog.dismiss();

                break;
            }
            case 9: {
                ShuffleLoadingDialog dialog = (ShuffleLoadingDialog) target;

                // Same sequence as type 13, using the shuffle dialog's dismiss runnable.
                if (dialog.handler != null) {
                    dialog.handler.removeCallbacks((g0_2) dialog.dismissRunnable);
                }

                dialog.dismiss();

                break;
            }
            case 7: {
                // Identical to type 13.
                LoadingDialog dialog = (LoadingDialog) target;

                if (dialog.handler != null) {
                    dialog.handler.removeCallbacks((g0_2) dialog.runnable);
                }

                dialog.dismiss();

                break;
            }
            case 11: {
                ShuffleLoadingDialog dialog = (ShuffleLoadingDialog) target;

                // Identical to type 9.
                if (dialog.handler != null) {
                    dialog.handler.removeCallbacks((g0_2) dialog.dismissRunnable);
                }

                dialog.dismiss();

                break;
            }
            case 3: {
                ChangePasswordFragment fragment = (ChangePasswordFragment) target;
                // Each validate call returns null when its field is invalid, and the click then
                // does nothing more. The new password is checked only after the current one
                // passes.
                String currentPassword = fragment.validateCurrentPassword();

                if (currentPassword != null) {
                    String newPassword = fragment.validateNewPassword();

                    if (newPassword != null) {
                        // The progress dialog is created once per fragment and reused on later
                        // clicks.
                        if (fragment.progressDialog == null) {
                            fragment.progressDialog = AppUtils.createProgressDialog(fragment.requireContext());
                        }
                        fragment.progressDialog.show();

                        // The task runs 2000 ms later on this thread's looper while the progress
                        // dialog is already showing. Each click that passes validation posts its
                        // own task.
                        new Handler().postDelayed(new ChangePasswordTask(fragment, currentPassword, newPassword), 2000L);
                    }
                }

                break;
            }
            case 4: {
                EditProfileFragment fragment = (EditProfileFragment) target;
                // A null name means validation failed and the click does nothing else. Otherwise
                // the same show-progress-then-delayed-task steps as type 3 follow.
                String newName = fragment.validateName();

                if (newName != null) {
                    if (fragment.progressDialog == null) {
                        fragment.progressDialog = AppUtils.createProgressDialog(fragment.requireContext());
                    }
                    fragment.progressDialog.show();

                    new Handler().postDelayed(new EditProfileTask(fragment, newName), 2000L);
                }

                break;
            }
            case 5: {
                DeleteAccountFragment fragment = (DeleteAccountFragment) target;
                // The confirmation check returns the password to send, or null to stop here.
                String password = fragment.validateDeleteConfirmation();

                if (password != null) {
                    if (fragment.progressDialog == null) {
                        fragment.progressDialog = AppUtils.createProgressDialog(fragment.requireContext());
                    }
                    fragment.progressDialog.show();

                    new Handler().postDelayed(new DeleteAccountTask(fragment, password), 2000L);
                }

                break;
            }
            case 6: {
                SignOutEverywhereFragment fragment = (SignOutEverywhereFragment) target;

                // Nothing is signed out on this click. A question dialog is shown, and
                // SignOutEverywhereCallback receives the answer.
                new AppDialog(fragment.requireContext(), R.drawable.icon_question_for_dialog,
                        fragment.getString(R.string.sign_out_everywhere_question),
                        new SignOutEverywhereCallback(fragment)).show();

                break;
            }
            case 2: {
                Context context = (Context) target;

                // The target here is a plain Context, used both to build the dialog and to read
                // the message string.
                new AppDialog(R.drawable.icon_info_for_dialog, context, context.getString(R.string.message_15)).show();
                break;
            }
        }
    }

    // dismisses the given dialog when clicked; the host is not used
    public ActionClickListener(AppDialog dialog, DoneCallback host) {
        // Type 14 is the plain AppDialog dismiss case in onClick.
        this.type = 14;
        this.target = dialog;
    }
}
