package app.account;

import android.content.Intent;
import android.view.View;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tasks.GenericTask;

import androidx.fragment.app.FragmentManager;

/**
 * kind selects the behaviour: the back press of each host, and for kind 6 (target is a fragment
 * manager) also a cancelled back gesture.
 */
public final class FragmentBackHandler extends OnBackPressedCallback {
    public int kind;
    public Object target;

    public FragmentBackHandler(int kind, Object target) {
        this(true);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void handleOnBackPressed() {
        switch (this.kind) {
            case 0: {
                // Back first leaves the remove-songs selection, as its cancel button does.
                AccountPlaylistFragment fragment = (AccountPlaylistFragment) this.target;
                if (fragment.tracksAdapter != null && fragment.tracksAdapter.selectionMode) {
                    fragment.tracksAdapter.clearSelection();
                    fragment.binding.controlsLayout.setVisibility(View.GONE);
                } else {
                    fragment.requireActivity().getSupportFragmentManager().popBackStack();
                }
                return;
            }
            case 1: {
                // Main screen: close the top overlay page; with none left, leave the app.
                FragmentActivity main = (FragmentActivity) this.target;
                if (main.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    main.getSupportFragmentManager().popBackStack();
                } else {
                    main.finish();
                }
                return;
            }
            case 2:
                // The splash screen ignores back; it opens the main screen by itself.
                return;
            case 3:
            case 4:
            case 5: {
                // Player screens: an expanded queue sheet collapses first; otherwise back
                // minimizes like the minimize button, so playback keeps going.
                FragmentActivity player = (FragmentActivity) this.target;
                if (this.kind == 5) {
                    BottomSheetBehavior sheet = ((TrackPlayerActivity) player).bottomSheetBehavior;
                    if (sheet != null && sheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        return;
                    }
                }
                player.finish();
                player.startActivity(new Intent(player, MainActivity.class));
                return;
            }
            case 6:
                ((FragmentManager) this.target).popBackStack();
                return;
            case 7:
                // The ad cannot be skipped with back; its close button is the way out.
                return;
            case 8:
            case 9: {
                // Login and profile: back goes one page back, as their back button does; on the
                // first page it closes the screen.
                FragmentActivity account = (FragmentActivity) this.target;
                if (account.getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    account.finish();
                } else {
                    account.getSupportFragmentManager().popBackStack();
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void handleOnBackCancelled() {
        switch (this.kind) {
            case 6:
                // A cancelled back gesture leaves the back stack as it was; only the transactions
                // already queued are run.
                ((FragmentManager) this.target).executePendingTransactions();
                return;
            default:
                return;

        }
    }

    public final void onBackStarted() {
    }

    public FragmentBackHandler(boolean enabled) {
        super(enabled);
    }

    /**
     * A handler built for a fragment manager starts disabled.
     */
    public FragmentBackHandler(FragmentManager fragmentManager) {
        this(false);
        this.kind = 6;
        this.target = fragmentManager;
    }
}
