/*
 * Builds the forgot-password screen and handles its continue button. The fragment is the button's
 * click listener. The email field shares a focus handler created with the fragment. A click checks
 * the email against Android's EMAIL_ADDRESS pattern. If it passes, a question dialog is shown
 * naming the email. The dialog carries a ForgotPasswordConfirmCallback that holds this fragment
 * and the email.
 */
package app.account2;

import android.os.Bundle;
import android.app.Dialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.R;

import app.callbacks.AppDialog;
import app.callbacks.FocusChangeHandler;
import app.telrorex.misc.ThemeOptionBinding;
import app.ui.bindings.AccountFormBinding;

import androidx.fragment.app.Fragment;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {
    /**
     * Created once with the fragment, so the same handler is attached each time the view is
     * created again.
     */
    public final FocusChangeHandler focusListener = new FocusChangeHandler(5, this);

    public AccountFormBinding binding;
    public Dialog progressDialog;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_forgot_password_fragment, container, false);

        // id reported when a required view is missing from the layout
        int missingId = R.id.continueButton;
        // Each successful lookup advances missingId, so the exception below names the first view
        // that is missing.
        MaterialButton continueButton = (MaterialButton) view.findViewById(
                R.id.continueButton);
        if (continueButton != null) {
            missingId = R.id.emailEditText;
            TextInputEditText emailEditText = (TextInputEditText) view.findViewById(
                    R.id.emailEditText);
            if (emailEditText != null) {
                missingId = R.id.emailEditTextLayout;
                TextInputLayout emailEditTextLayout = (TextInputLayout) view.findViewById(
                        R.id.emailEditTextLayout);
                if (emailEditTextLayout != null) {
                    binding = new AccountFormBinding((LinearLayoutCompat) view, continueButton, emailEditText,
                            emailEditTextLayout);

                    // views callbacks
                    emailEditText.setOnFocusChangeListener(focusListener);
                    // The fragment itself handles the click in onClick below.
                    binding.button.setOnClickListener(this);

                    return binding.root;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    public final String validateEmail() {
        String email = binding.editText.getText() == null ?
                "" :
                binding.editText.getText().toString().trim();

        // Empty input fails the pattern, so a blank field gets the same error as a malformed
        // address.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            binding.editTextLayout.setErrorEnabled(true);
            binding.editTextLayout.setError(getString(R.string.please_enter_a_valid_email_address));
            email = null;
        } else {
            binding.editTextLayout.setError("");
            binding.editTextLayout.setErrorEnabled(false);
        }

        return email;
    }


    @Override
    public final void onClick(View view) {
        // A click is ignored unless it comes from the continue button and the fragment still has
        // an activity, because the dialog needs one.
        if ((view.getId() == R.id.continueButton) && (getActivity() != null)) {
            String email = validateEmail();
            if (email != null) {
                // The checked, trimmed email is both formatted into the question text and handed
                // to the confirm callback with this fragment.
                new AppDialog(getActivity(), R.drawable.icon_question_for_dialog, getString(R.string.forgot_password_question, email), new ForgotPasswordConfirmCallback(
                        ForgotPasswordFragment.this, email))
                        .show();
            }
        }
    }
}
