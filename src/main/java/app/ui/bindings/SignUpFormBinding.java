package app.ui.bindings;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of account_sign_up_fragment: the e-mail and name fields with their layouts and the
 * continue button.
 */
public final class SignUpFormBinding {
    public final LinearLayoutCompat root;
    public final MaterialButton continueButton;
    public final TextInputEditText emailEditText;
    public final TextInputLayout emailEditTextLayout;
    public final TextInputEditText userNameEditText;
    public final TextInputLayout userNameEditTextLayout;

    public SignUpFormBinding(LinearLayoutCompat root, MaterialButton continueButton,
            TextInputEditText emailEditText, TextInputLayout emailEditTextLayout,
            TextInputEditText userNameEditText, TextInputLayout userNameEditTextLayout) {
        this.root = root;
        this.continueButton = continueButton;
        this.emailEditText = emailEditText;
        this.emailEditTextLayout = emailEditTextLayout;
        this.userNameEditText = userNameEditText;
        this.userNameEditTextLayout = userNameEditTextLayout;
    }
}
