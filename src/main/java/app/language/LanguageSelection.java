/*
 * Acts on LoginFragment only while it is still attached. Success hides the progress dialog, sets
 * MTApp.isOfflineMode and finishes the activity. Failure hides progress and shows a retry toast,
 * leaving the login screen open so the user can try again.
 */
package app.language;

import android.widget.Toast;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import app.account2.LoginFragment;
import app.util.AppUtils;
import dialog.ActionCallback;

/** After a login is saved, UpdateTask kind 9 clears the old account's local data and reports here: success closes the login screen. */
public final class LanguageSelection implements ActionCallback {
    public final LoginFragment fragment;

    public LanguageSelection(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // A result that arrives after the fragment has left its activity changes nothing on screen.
        if (fragment.getActivity() != null && fragment.getContext() != null) {
            fragment.dismissProgressDialog();
            // Set before finishing so whatever resumes next sees the new account.
            MTApp.isOfflineMode = true;
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onError() {
        if (fragment.getActivity() != null && fragment.getContext() != null) {
            fragment.dismissProgressDialog();
            // getString needs an attached fragment, which the condition above has just confirmed.
            AppUtils.showToast(fragment.getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
        }
    }
}
