/*
 * Gives the support chat dialog typed access to its message field and buttons through
 * single-letter final fields, b through g, set once from the constructor arguments in the same
 * order. The letter-to-view link lives only in the assignments, so adding a view means adding both
 * a field and an argument.
 */
package app.ui.bindings;

import android.widget.ViewAnimator;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of send_chat_support_dialog: the message field and its layout, and the cancel and send
 * buttons in a flipper that swaps them for a progress bar.
 */
public final class SendChatSupportDialogBinding {
    public final LinearLayoutCompat b; // root view
    public final MaterialButton c; // R.id.cancelButton
    public final TextInputEditText d; // R.id.messageEditText
    public final TextInputLayout e; // R.id.messageEditTextLayout
    public final MaterialButton f; // R.id.sendButton
    /**
     * Typed as ViewAnimator, the superclass of ViewFlipper, so it accepts the layout's flipper and
     * can switch the displayed child, but the flipper's auto-flip methods need a cast.
     */
    public final ViewAnimator g; // R.id.viewFlipper

    /**
     * cancelButton and sendButton are the only pair of the same type, so swapping those two
     * arguments compiles and puts the send action on the cancel button.
     */
    public SendChatSupportDialogBinding(LinearLayoutCompat root, MaterialButton cancelButton,
            TextInputEditText messageEditText, TextInputLayout messageEditTextLayout,
            MaterialButton sendButton, ViewAnimator viewFlipper) {
        this.b = root;
        this.c = cancelButton;
        this.d = messageEditText;
        this.e = messageEditTextLayout;
        this.f = sendButton;
        this.g = viewFlipper;
    }
}
