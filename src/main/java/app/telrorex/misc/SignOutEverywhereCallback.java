/*
 * Shows the fragment's progress dialog, made on first use, then schedules the sign-out work
 * through a Handler so the dialog stays visible during the wait and whatever follows.
 */
package app.telrorex.misc;

import android.os.Handler;

import androidx.lifecycle.g0_2;

import app.account2.SignOutEverywhereFragment;
import app.trackmenu.DoneCallback;
import app.util.AppUtils;

/**
 * Confirmed "sign out everywhere" dialog: shows the progress dialog and starts the sign-out
 * request (g0_2 kind 10) two seconds later.
 */
public final class SignOutEverywhereCallback implements DoneCallback {
    public final SignOutEverywhereFragment target;

    public SignOutEverywhereCallback(SignOutEverywhereFragment target) {
        this.target = target;
    }

    @Override
    public void onDone() {
        SignOutEverywhereFragment signOutEverywhereFragment = target;
        if (signOutEverywhereFragment.loadingDialog == null) {
            // requireContext throws IllegalStateException when the fragment is not attached, so
            // this must run while it is.
            signOutEverywhereFragment.loadingDialog = AppUtils.createProgressDialog(signOutEverywhereFragment.requireContext());
        }
        signOutEverywhereFragment.loadingDialog.show();
        // The follow-up action runs 2000 ms after the progress dialog appears, on the
        // looper of the calling thread.
        new Handler().postDelayed(new g0_2(10, signOutEverywhereFragment), 2000L);
    }
}
