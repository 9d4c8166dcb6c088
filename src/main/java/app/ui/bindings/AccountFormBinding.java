/*
 * Holds the text field, its layout and the button of a one-field form. Two constructors serve the
 * two forms and differ only in parameter order: one takes the field first and the button last, the
 * other takes the button first. Both fill all four fields and null none of them.
 */
package app.ui.bindings;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of the one-field account forms: account_delete_account_fragment (confirmEditText,
 * deleteButton) and account_forgot_password_fragment (emailEditText, continueButton). Each form
 * has one text field, its layout and one button.
 */
public final class AccountFormBinding {
    public final LinearLayoutCompat root;
    public final MaterialButton button;
    public final TextInputEditText editText;
    public final TextInputLayout editTextLayout;

    /** account_delete_account_fragment: confirmEditText, confirmEditTextLayout, deleteButton. */
    public AccountFormBinding(LinearLayoutCompat root, TextInputEditText editText,
            TextInputLayout editTextLayout, MaterialButton button) {
        this.root = root;
        this.editText = editText;
        this.editTextLayout = editTextLayout;
        this.button = button;
    }

    /** account_forgot_password_fragment: continueButton, emailEditText, emailEditTextLayout. */
    public AccountFormBinding(LinearLayoutCompat root, MaterialButton button,
            TextInputEditText editText, TextInputLayout editTextLayout) {
        // Because the parameter types come in a different order than in the other constructor,
        // Java can tell the two overloads apart. Swapping two arguments of the same type would
        // still go unnoticed.
        this.root = root;
        this.button = button;
        this.editText = editText;
        this.editTextLayout = editTextLayout;
    }
}
