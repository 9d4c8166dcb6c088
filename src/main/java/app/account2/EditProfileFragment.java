/*
 * Builds the edit-profile screen and checks the name typed into it. onCreateView looks up a
 * switch, a save button, and the name field and its layout, then binds them. It fills the name
 * field and the switch from AppUtils.getCurrentUser() and wires a focus handler and a click
 * action. validateName normalises the name and checks it against a pattern. It sets or clears the
 * layout's error and returns the name or null.
 */
package app.account2;

import android.os.Bundle;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.R;

import java.util.regex.Pattern;

import app.model.Tile;

import app.callbacks.ActionClickListener;
import app.callbacks.FocusChangeHandler;
import bindings.EditProfileBinding;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;

public class EditProfileFragment extends Fragment {
    public EditProfileBinding binding;
    public Dialog progressDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_edit_profile_fragment, container, false);

        // id reported when a required view is missing from the layout
        int missingId = R.id.privateAccountSwitch;
        // Each successful lookup advances missingId, so the exception below names the first view
        // that is missing.
        SwitchMaterial privateAccountSwitch = (SwitchMaterial) view.findViewById(
                R.id.privateAccountSwitch);
        if (privateAccountSwitch != null) {
            missingId = R.id.saveButton;
            MaterialButton saveButton = (MaterialButton) view.findViewById(
                    R.id.saveButton);
            if (saveButton != null) {
                missingId = R.id.yourNameEditText;
                TextInputEditText yourNameEditText = (TextInputEditText) view.findViewById(
                        R.id.yourNameEditText);
                if (yourNameEditText != null) {
                    missingId = R.id.yourNameEditTextLayout;
                    TextInputLayout yourNameEditTextLayout = (TextInputLayout) view.findViewById(
                            R.id.yourNameEditTextLayout);
                    if (yourNameEditTextLayout != null) {
                        binding = new EditProfileBinding((LinearLayoutCompat) view, privateAccountSwitch, saveButton,
                                yourNameEditText, yourNameEditTextLayout);

                        // setup views
                        final Tile tile = AppUtils.getCurrentUser();
                        ((TextInputEditText) binding.yourNameEditText).setText(tile.title);
                        ((SwitchMaterial) binding.privateAccountSwitch).setChecked(tile.span == 1);

                        ((TextInputEditText) binding.yourNameEditText).setOnFocusChangeListener(new FocusChangeHandler(4, this));
                        binding.saveButton.setOnClickListener(new ActionClickListener(4, this));

                        return (LinearLayoutCompat) binding.root;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // The validator needs the binding, so it must not run after the view is destroyed.
        binding = null;
        super.onDestroyView();
    }

    public final void dismissDialog() {
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    public final String validateName() {
        String name = ((TextInputEditText) binding.yourNameEditText).getText() == null ?
                "" :
                ((TextInputEditText) binding.yourNameEditText).getText().toString().trim();

        // Runs after trim, so only inner runs of whitespace remain to collapse. "Ann \t Lee"
        // becomes "Ann Lee".
        name = name.replaceAll("\\s+", " ");

        // Accepts 4 to 40 characters, each a Unicode letter, a Unicode digit or a plain space.
        // "Al" fails as too short, "Al-Bo" fails on the hyphen, and "Ann Lee" passes.
        final String pattern = "^[\\p{L}\\p{N} ]{4,40}$";
        if (!Pattern.compile(pattern).matcher(name).matches()) {
            ((TextInputLayout) binding.yourNameEditTextLayout).setErrorEnabled(true);
            ((TextInputLayout) binding.yourNameEditTextLayout).setError(getString(R.string.your_name_message));
            // Null marks a failed check. On success, the normalised name is returned, not the raw
            // field text.
            name = null;
        } else {
            ((TextInputLayout) binding.yourNameEditTextLayout).setError("");
            ((TextInputLayout) binding.yourNameEditTextLayout).setErrorEnabled(false);
        }

        return name;
    }
}
