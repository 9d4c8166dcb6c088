/*
 * Builds the delete-account screen: a confirmation field, its layout and a delete button, wired to
 * a focus handler and a click action. validateDeleteConfirmation returns the typed text only when
 * it is the phrase "delete my account", ignoring case. Otherwise it returns null and shows an
 * error. dismissDialog is static and takes the fragment whose progress dialog it closes.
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

import java.util.Locale;

import app.callbacks.ActionClickListener;
import app.callbacks.FocusChangeHandler;
import app.ui.bindings.AccountFormBinding;

import androidx.fragment.app.Fragment;

public class DeleteAccountFragment extends Fragment {
    public AccountFormBinding binding;
    public Dialog progressDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_delete_account_fragment, container, false);

        // id reported when a required view is missing from the layout
        int missingId = R.id.confirmEditText;
        // The same missingId chain as the other forms: each successful lookup advances missingId,
        // so the exception names the first view that is absent.
        TextInputEditText confirmEditText = (TextInputEditText) view.findViewById(
                R.id.confirmEditText);
        if (confirmEditText != null) {
            missingId = R.id.confirmEditTextLayout;
            TextInputLayout confirmEditTextLayout = (TextInputLayout) view.findViewById(
                    R.id.confirmEditTextLayout);
            if (confirmEditTextLayout != null) {
                missingId = R.id.deleteButton;
                MaterialButton deleteButton = (MaterialButton) view.findViewById(
                        R.id.deleteButton);
                if (deleteButton != null) {
                    binding = new AccountFormBinding((LinearLayoutCompat) view, confirmEditText, confirmEditTextLayout,
                            deleteButton);

                    // views callbacks
                    confirmEditText.setOnFocusChangeListener(new FocusChangeHandler(3, this));
                    binding.button.setOnClickListener(new ActionClickListener(5, this));

                    return binding.root;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Clearing the binding means validateDeleteConfirmation throws if it is called after the
        // view is destroyed.
        binding = null;
        super.onDestroyView();
    }

    /**
     * The fragment argument must not be null. A null dialog, or one that is not showing, is left
     * alone.
     */
    public static void dismissDialog(DeleteAccountFragment fragment) {
        if ((fragment.progressDialog != null) && (fragment.progressDialog.isShowing())) {
            fragment.progressDialog.dismiss();
        }
    }

    public final String validateDeleteConfirmation() {
        String confirmMessage = binding.editText.getText() == null ?
                "" :
                binding.editText.getText().toString().trim();

        // Lowercasing with Locale.ENGLISH gives the same result on every device locale, so "Delete
        // My Account" is accepted. Only the outer spaces are trimmed, so "delete  my account" with
        // two inner spaces is rejected. Empty input also takes the error branch.
        if ((confirmMessage.length() == 0) || !confirmMessage.toLowerCase(Locale.ENGLISH).equals("delete my account")) {
            binding.editTextLayout.setErrorEnabled(true);
            binding.editTextLayout.setError(getString(R.string.type_delete_my_account_to_confirm));
            confirmMessage = null;
        } else {
            binding.editTextLayout.setError("");
            binding.editTextLayout.setErrorEnabled(false);
        }

        // The trimmed text is returned with its original casing, not the lowercased form.
        return confirmMessage;
    }
}
