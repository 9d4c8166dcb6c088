/*
 * Drives a sign-up screen: it inflates the form, wires the name and email fields and the continue
 * button, and validates both fields when the button is tapped. If both pass, it opens a
 * confirmation dialog showing the email and hands the name and email to SignUpConfirmCallback. The
 * binding exists only between onCreateView and onDestroyView, so validateName and validateEmail
 * must only run while the view is alive. Both text fields report focus changes to one shared
 * FocusChangeHandler.
 */
package app.account2;

import android.os.Bundle;
import android.app.Dialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.callbacks.AppDialog;
import app.callbacks.FocusChangeHandler;

import app.ui.bindings.SignUpFormBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.R;

import java.util.regex.Pattern;

import androidx.fragment.app.Fragment;

public class SignUpFragment extends Fragment implements View.OnClickListener {
    /**
     * A single listener instance, built with this fragment, serves both text fields.
     */
    public final FocusChangeHandler focusListener = new FocusChangeHandler(7, this);
    public Dialog dialog;
    public SignUpFormBinding binding;

    @Override
    public final void onDestroyView() {
        // Cleared before the superclass call so the fragment drops its references to the destroyed
        // views; any later call to the validate methods would throw a NullPointerException.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_sign_up_fragment, container, false);
        // id always holds the resource being looked up next, so a failure names the first view
        // that is missing.
        int id = R.id.continueButton;
        MaterialButton continueButton = (MaterialButton) view.findViewById(R.id.continueButton);
        if (continueButton != null) {
            id = R.id.emailEditText;
            TextInputEditText emailEditText = (TextInputEditText) view.findViewById(R.id.emailEditText);
            if (emailEditText != null) {
                id = R.id.emailEditTextLayout;
                TextInputLayout emailEditTextLayout = (TextInputLayout) view.findViewById(R.id.emailEditTextLayout);
                if (emailEditTextLayout != null) {
                    id = R.id.userNameEditText;
                    TextInputEditText userNameEditText = (TextInputEditText) view.findViewById(R.id.userNameEditText);
                    if (userNameEditText != null) {
                        id = R.id.userNameEditTextLayout;
                        TextInputLayout userNameEditTextLayout = (TextInputLayout) view.findViewById(R.id.userNameEditTextLayout);
                        if (userNameEditTextLayout != null) {
                            // validateName later reads f as the name field and g as its layout,
                            // and validateEmail reads d as the email field and e as its layout.
                            binding = new SignUpFormBinding((LinearLayoutCompat) view, continueButton, emailEditText, emailEditTextLayout, userNameEditText, userNameEditTextLayout);
                            userNameEditText.setOnFocusChangeListener(focusListener);
                            emailEditText.setOnFocusChangeListener(focusListener);
                            continueButton.setOnClickListener(this);
                            return (LinearLayoutCompat) binding.b;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; for example, a missing emailEditTextLayout
        // makes the message name that layout.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onClick(View v) {
        // Taps after the fragment is detached are ignored, because the dialog needs the activity
        // as its context.
        if (v.getId() == R.id.continueButton && getActivity() != null) {
            String name = validateName();
            if (name != null) {
                // Email is checked only once the name passes, so an invalid name leaves any
                // earlier email error unchanged.
                String email = validateEmail();
                if (email != null) {
                    new AppDialog(getActivity(), R.drawable.icon_question_for_dialog, getString(R.string.signup_question, email), new SignUpConfirmCallback(this, name, email)).show();
                }
            }
        }
    }

    public final String validateName() {
        String name = "";
        if (((TextInputEditText) binding.f).getText() != null)
            name = ((TextInputEditText) binding.f).getText().toString().trim();
        // Runs of whitespace collapse to one space: "  Ann   Lee " trims to "Ann   Lee" and then
        // becomes "Ann Lee", which is 7 characters.
        name = name.replaceAll("\\s+", " ");
        // Accepts 4 to 40 Unicode letters, digits or spaces, so "Al" fails on length and "Zoë 2"
        // passes; null text becomes "" and fails.
        if (!Pattern.compile("^[\\p{L}\\p{N} ]{4,40}$").matcher(name).matches()) {
            ((TextInputLayout) binding.g).setErrorEnabled(true);
            ((TextInputLayout) binding.g).setError(getString(R.string.your_name_message));
            return null;
        }
        ((TextInputLayout) binding.g).setError("");
        ((TextInputLayout) binding.g).setErrorEnabled(false);
        return name;
    }

    public final String validateEmail() {
        String email = "";
        if (((TextInputEditText) binding.d).getText() != null)
            email = ((TextInputEditText) binding.d).getText().toString().trim();
        // Matching uses Android's built-in address pattern on the trimmed text, and that trimmed
        // text is what gets returned.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ((TextInputLayout) binding.e).setErrorEnabled(true);
            ((TextInputLayout) binding.e).setError(getString(R.string.please_enter_a_valid_email_address));
            return null;
        }
        ((TextInputLayout) binding.e).setError("");
        ((TextInputLayout) binding.e).setErrorEnabled(false);
        return email;
    }
}
