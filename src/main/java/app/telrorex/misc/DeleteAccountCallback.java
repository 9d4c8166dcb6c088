/*
 * Acts on DeleteAccountFragment once local cleanup after the account deletion has finished.
 * Success closes the progress dialog, sets MTApp.isTestMode and finishes the hosting activity.
 * Failure closes the dialog and shows a retry toast.
 */
package app.telrorex.misc;

import android.widget.Toast;

import app.account2.DeleteAccountFragment;
import app.util.AppUtils;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import dialog.ActionCallback;

/**
 * Follow-up of a deleted account (UpdateTask kind 9 through CleanupResultTask): once local data is
 * cleared the screen closes; on failure the error is shown.
 */
public final class DeleteAccountCallback implements ActionCallback {
    public final DeleteAccountFragment target;

    public DeleteAccountCallback(DeleteAccountFragment target) {
        this.target = target;
    }

    @Override
    public void onSuccess() {
        // Both getActivity() and getContext() must be non-null before touching the UI, so a callback arriving after
        // the fragment detached does nothing.
        DeleteAccountFragment deleteAccountFragment = target;
        if (deleteAccountFragment.getActivity() != null && deleteAccountFragment.getContext() != null) {
            DeleteAccountFragment.dismissDialog(deleteAccountFragment);
            // The flag is set before finish(), so it is already in place when the activity ends.
            MTApp.isTestMode = true;
            // getActivity() is checked again before finish() even though the outer condition already
            // required it.
            if (deleteAccountFragment.getActivity() != null) {
                deleteAccountFragment.getActivity().finish();
            }
        }
    }

    @Override
    public void onError() {
        DeleteAccountFragment deleteAccountFragment = target;
        if (deleteAccountFragment.getActivity() != null && deleteAccountFragment.getContext() != null) {
            DeleteAccountFragment.dismissDialog(deleteAccountFragment);
            // getString needs an attached fragment, which the condition above has confirmed.
            AppUtils.showToast(deleteAccountFragment.getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
        }
    }
}
