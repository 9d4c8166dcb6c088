/*
 * Holds final references to the edit-profile views, all supplied at once through the constructor.
 * There is no inflate or bind method and no lookup or null check, so every argument is stored
 * exactly as given, null included, and the caller alone decides which views the binding refers to.
 */
package bindings;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of account_edit_profile_fragment: the name field, the private-account switch and the save
 * button.
 */
public final class EditProfileBinding {
    public final LinearLayoutCompat root;
    public final SwitchMaterial privateAccountSwitch;
    public final MaterialButton saveButton;
    public final TextInputEditText yourNameEditText;
    public final TextInputLayout yourNameEditTextLayout;

    public EditProfileBinding(LinearLayoutCompat root, SwitchMaterial privateAccountSwitch,
            MaterialButton saveButton, TextInputEditText yourNameEditText,
            TextInputLayout yourNameEditTextLayout) {
        this.root = root;
        this.privateAccountSwitch = privateAccountSwitch;
        this.saveButton = saveButton;
        this.yourNameEditText = yourNameEditText;
        this.yourNameEditTextLayout = yourNameEditTextLayout;
    }
}
