/*
 * Builds the change-password screen and checks what the user typed into it. onCreateView inflates
 * the layout and looks up three text fields, their three layouts and the save button. It wraps
 * them in a binding and wires one shared focus handler and a click action to them.
 * validateCurrentPassword and validateNewPassword read the trimmed text, set or clear the error on
 * the matching layout, and return the password or null. The binding exists only between
 * onCreateView and onDestroyView, so the validators must run inside that window.
 */
package app.account2;

import android.os.Bundle;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.R;

import app.callbacks.ActionClickListener;
import app.callbacks.FocusChangeHandler;
import app.ui.bindings.ChangePasswordBinding;

import androidx.fragment.app.Fragment;

public class ChangePasswordFragment extends Fragment {
    public ChangePasswordBinding binding;
    public Dialog progressDialog;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view itself and the container
        // attaches it.
        View view = inflater.inflate(R.layout.account_change_password_fragment, container, false);

        // id reported when a required view is missing from the layout
        int missingId = R.id.confirmNewPasswordEditText;
        // Each successful lookup moves missingId to the next id before that id is looked up. If
        // any lookup returns null, missingId names exactly that view; for example, a missing save
        // button leaves it at R.id.saveButton.
        TextInputEditText confirmNewPasswordEditText = (TextInputEditText) view.findViewById(
                R.id.confirmNewPasswordEditText);
        if (confirmNewPasswordEditText != null) {
            missingId = R.id.confirmNewPasswordEditTextLayout;
            TextInputLayout confirmNewPasswordEditTextLayout = (TextInputLayout) view.findViewById(
                    R.id.confirmNewPasswordEditTextLayout);
            if (confirmNewPasswordEditTextLayout != null) {
                missingId = R.id.currentPasswordEditText;
                TextInputEditText currentPasswordEditText = (TextInputEditText) view.findViewById(
                        R.id.currentPasswordEditText);
                if (currentPasswordEditText != null) {
                    missingId = R.id.currentPasswordEditTextLayout;
                    TextInputLayout currentPasswordEditTextLayout = (TextInputLayout) view.findViewById(
                            R.id.currentPasswordEditTextLayout);
                    if (currentPasswordEditTextLayout != null) {
                        missingId = R.id.newPasswordEditText;
                        TextInputEditText newPasswordEditText = (TextInputEditText) view.findViewById(
                                R.id.newPasswordEditText);
                        if (newPasswordEditText != null) {
                            missingId = R.id.newPasswordEditTextLayout;
                            TextInputLayout newPasswordEditTextLayout = (TextInputLayout) view.findViewById(
                                    R.id.newPasswordEditTextLayout);
                            if (newPasswordEditTextLayout != null) {
                                missingId = R.id.saveButton;
                                MaterialButton saveButton = (MaterialButton) view.findViewById(
                                        R.id.saveButton);
                                if (saveButton != null) {
                                    // The layout's root must be a LinearLayoutCompat, otherwise
                                    // this cast throws ClassCastException.
                                    binding = new ChangePasswordBinding((LinearLayoutCompat) view,
                                            confirmNewPasswordEditText, confirmNewPasswordEditTextLayout,
                                            currentPasswordEditText, currentPasswordEditTextLayout,
                                            newPasswordEditText, newPasswordEditTextLayout, saveButton);

                                    // views callbacks
                                    FocusChangeHandler focusChangeHandler = new FocusChangeHandler(2, this);
                                    // The same handler instance serves all three fields. The first
                                    // is reached through the local variable and the others through
                                    // the binding, which hold the same views.
                                    currentPasswordEditText.setOnFocusChangeListener(focusChangeHandler);
                                    ((TextInputEditText) binding.newPasswordEditText).setOnFocusChangeListener(focusChangeHandler);
                                    ((TextInputEditText) binding.confirmNewPasswordEditText).setOnFocusChangeListener(focusChangeHandler);
                                    ((MaterialButton) binding.saveButton).setOnClickListener(new ActionClickListener(3, this));

                                    return (LinearLayoutCompat) binding.root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null. The exception message carries
        // the resource name of that view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // After this, any validator call throws NullPointerException until the view is created
        // again.
        binding = null;
        super.onDestroyView();
    }

    public final void dismissDialog() {
        // A null dialog, or one that is not showing, is left alone.
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the trimmed current password, or null after showing an error on its layout when the
     * field is empty or all whitespace.
     */
    public final String validateCurrentPassword() {
        String currentPassword = ((TextInputEditText) binding.currentPasswordEditText).getText() == null ?
                "" :
                ((TextInputEditText) binding.currentPasswordEditText).getText().toString().trim();

        // trim() keeps some Unicode spaces, so look for any non-whitespace code point
        boolean blank = true;
        // For example, a field holding only U+3000 (ideographic space) survives trim(), but
        // Character.isWhitespace is true for it, so the field still counts as blank.
        for (int i = 0; i < currentPassword.length(); ) {
            int codePoint = currentPassword.codePointAt(i);
            if (!Character.isWhitespace(codePoint)) {
                blank = false;
                break;
            }
            // A supplementary character is a surrogate pair, so the index advances by 2 to land on
            // the next code point.
            i += Character.charCount(codePoint);
        }

        if (blank) {
            ((TextInputLayout) binding.currentPasswordEditTextLayout).setErrorEnabled(true);
            ((TextInputLayout) binding.currentPasswordEditTextLayout).setError(getString(R.string.please_enter_the_current_password));
            // Null tells the caller that validation failed; the error text is already on screen.
            currentPassword = null;
        } else {
            ((TextInputLayout) binding.currentPasswordEditTextLayout).setError("");
            ((TextInputLayout) binding.currentPasswordEditTextLayout).setErrorEnabled(false);
        }

        return currentPassword;
    }

    /**
     * Returns the trimmed new password only when it is non-blank and equals the trimmed
     * confirmation; otherwise it returns null. A blank password puts the error on the new-password
     * layout, and a mismatch puts it on the confirmation layout. Both errors are cleared only when
     * the passwords match.
     */
    public final String validateNewPassword() {
        String newPassword = ((TextInputEditText) binding.newPasswordEditText).getText() == null ?
                "" :
                ((TextInputEditText) binding.newPasswordEditText).getText().toString().trim();
        String confirm = ((TextInputEditText) binding.confirmNewPasswordEditText).getText() == null ?
                "" :
                ((TextInputEditText) binding.confirmNewPasswordEditText).getText().toString().trim();

        // trim() keeps some Unicode spaces, so look for any non-whitespace code point
        boolean blank = true;
        for (int i = 0; i < newPassword.length(); ) {
            int codePoint = newPassword.codePointAt(i);
            if (!Character.isWhitespace(codePoint)) {
                blank = false;
                break;
            }
            i += Character.charCount(codePoint);
        }

        if (blank) {
            ((TextInputLayout) binding.newPasswordEditTextLayout).setErrorEnabled(true);
            ((TextInputLayout) binding.newPasswordEditTextLayout).setError(getString(R.string.please_enter_the_new_password));
            newPassword = null;
        } else {
            // The comparison is exact and case-sensitive after trimming. "abc " and "abc" match,
            // but "abc" and "ABC" do not. A blank confirmation fails here too, because the new
            // password is already known to be non-blank.
            if (!newPassword.equals(confirm)) {
                ((TextInputLayout) binding.confirmNewPasswordEditTextLayout).setErrorEnabled(true);
                ((TextInputLayout) binding.confirmNewPasswordEditTextLayout).setError(getString(R.string.the_passwords_does_not_match));
                newPassword = null;
            } else {
                ((TextInputLayout) binding.newPasswordEditTextLayout).setError("");
                ((TextInputLayout) binding.newPasswordEditTextLayout).setErrorEnabled(false);
                ((TextInputLayout) binding.confirmNewPasswordEditTextLayout).setError("");
                ((TextInputLayout) binding.confirmNewPasswordEditTextLayout).setErrorEnabled(false);
            }
        }

        // The returned value is trimmed, so leading and trailing spaces typed by the user are
        // never part of the new password.
        return newPassword;
    }
}
