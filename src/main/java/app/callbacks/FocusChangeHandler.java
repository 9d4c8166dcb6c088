/*
 * Shared focus listener that runs a form field's validation when the field loses focus; type picks
 * the target class and which checks run. Types 0 and 1 serve the playlist dialogs, 2 to 7 serve
 * account fragments, 8 and 9 serve two dialogs, and any other value serves the lyrics activity.
 * Gaining focus does nothing beyond calling getClass() on the target. Every returned value is
 * discarded, so only the validators' own side effects matter, such as the error shown by
 * validatePlaylistName.
 */
package app.callbacks;

import android.view.View;

import app.account2.ChangePasswordFragment;
import app.account2.DeleteAccountFragment;
import app.account2.EditProfileFragment;
import app.account2.ForgotPasswordFragment;
import app.account2.LoginFragment;
import app.account2.SignUpFragment;
import app.trackmenu.ReportDialog;
import app.trackmenu.SendChatSupportDialog;

import com.rallenex.telrorex.playback.activities.LyricsViewActivity;

public final class FocusChangeHandler implements View.OnFocusChangeListener {

     final public int type;
     /**
      * Must be an instance of the class its type expects, or the cast in onFocusChange throws
      * ClassCastException on the first focus change.
      */
     final public Object target;

    public FocusChangeHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.type) {
            case 0:
                CreatePlaylistDialog createPlaylistDialog = (CreatePlaylistDialog) this.target;
                if (!z) {
                    createPlaylistDialog.validatePlaylistName();
                    return;
                } else {
                    createPlaylistDialog.getClass();
                    return;
                }
            case 1:
                EditPlaylistDialog editPlaylistDialog = (EditPlaylistDialog) this.target;
                if (!z) {
                    editPlaylistDialog.validatePlaylistName();
                    return;
                } else {
                    editPlaylistDialog.getClass();
                    return;
                }
            case 2:
                ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) this.target;
                if (!z) {
                    // The second check runs only when the first returns non-null, so a bad current
                    // password holds back the new-password error until it is fixed.
                    if (changePasswordFragment.validateCurrentPassword() != null) {
                        changePasswordFragment.validateNewPassword();
                        return;
                    }
                    return;
                } else {
                    changePasswordFragment.getClass();
                    return;
                }
            case 3:
                DeleteAccountFragment deleteAccountFragment = (DeleteAccountFragment) this.target;
                if (!z) {
                    deleteAccountFragment.validateDeleteConfirmation();
                    return;
                } else {
                    deleteAccountFragment.getClass();
                    return;
                }
            case 4:
                EditProfileFragment editProfileFragment = (EditProfileFragment) this.target;
                if (!z) {
                    editProfileFragment.validateName();
                    return;
                } else {
                    editProfileFragment.getClass();
                    return;
                }
            case 5:
                ForgotPasswordFragment forgotPasswordFragment = (ForgotPasswordFragment) this.target;
                if (!z) {
                    forgotPasswordFragment.validateEmail();
                    return;
                } else {
                    forgotPasswordFragment.getClass();
                    return;
                }
            case 6:
                LoginFragment loginFragment = (LoginFragment) this.target;
                if (!z) {
                    // Same chaining: leaving the field with an invalid email runs validateEmail
                    // only, and validatePassword waits until the email passes.
                    if (loginFragment.validateEmail() != null) {
                        loginFragment.validatePassword();
                        return;
                    }
                    return;
                } else {
                    loginFragment.getClass();
                    return;
                }
            case 7:
                SignUpFragment signUpFragment = (SignUpFragment) this.target;
                if (!z) {
                    // The email is checked only after the name validates.
                    if (signUpFragment.validateName() != null) {
                        signUpFragment.validateEmail();
                        return;
                    }
                    return;
                } else {
                    signUpFragment.getClass();
                    return;
                }
            case 8:
                ReportDialog reportDialog = (ReportDialog) this.target;
                if (!z) {
                    // Only the call itself matters here; its returned text is dropped.
                    reportDialog.getReportText();
                    return;
                } else {
                    reportDialog.getClass();
                    return;
                }
            case 9:
                SendChatSupportDialog sendChatSupportDialog = (SendChatSupportDialog) this.target;
                if (!z) {
                    sendChatSupportDialog.getMessageText();
                    return;
                } else {
                    sendChatSupportDialog.getClass();
                    return;
                }
            default:
                // Every type above 9, and any negative type, lands here.
                LyricsViewActivity lyricsViewActivity = (LyricsViewActivity) this.target;
                if (!z) {
                    lyricsViewActivity.readLyricsInput();
                    return;
                } else {
                    lyricsViewActivity.getClass();
                    return;
                }
        }
    }
}
