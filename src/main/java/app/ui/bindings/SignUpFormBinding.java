/*
 * Holds the sign-up form's fields and continue button in single-letter final fields, b through g,
 * which the constructor sets once in parameter order. The two inputs follow one pattern: each edit
 * text is paired with the TextInputLayout that wraps it, d with e and f with g. Input is read from
 * the edit texts, while the layouts show hints and errors.
 */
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
    public final LinearLayoutCompat b; // root view
    public final MaterialButton c; // R.id.continueButton
    public final TextInputEditText d; // R.id.emailEditText
    public final TextInputLayout e; // R.id.emailEditTextLayout
    public final TextInputEditText f; // R.id.userNameEditText
    public final TextInputLayout g; // R.id.userNameEditTextLayout

    /**
     * The two edit texts share a type, and so do the two layouts, so swapping the e-mail and name
     * arguments compiles and would show e-mail errors under the name field.
     */
    public SignUpFormBinding(LinearLayoutCompat root, MaterialButton continueButton,
            TextInputEditText emailEditText, TextInputLayout emailEditTextLayout,
            TextInputEditText userNameEditText, TextInputLayout userNameEditTextLayout) {
        this.b = root;
        this.c = continueButton;
        this.d = emailEditText;
        this.e = emailEditTextLayout;
        this.f = userNameEditText;
        this.g = userNameEditTextLayout;
    }
}
