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
    public final LinearLayoutCompat root;
    public final MaterialButton cancelButton;
    public final TextInputEditText messageEditText;
    public final TextInputLayout messageEditTextLayout;
    public final MaterialButton sendButton;
    public final ViewAnimator viewFlipper;

    public SendChatSupportDialogBinding(LinearLayoutCompat root, MaterialButton cancelButton,
            TextInputEditText messageEditText, TextInputLayout messageEditTextLayout,
            MaterialButton sendButton, ViewAnimator viewFlipper) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.messageEditText = messageEditText;
        this.messageEditTextLayout = messageEditTextLayout;
        this.sendButton = sendButton;
        this.viewFlipper = viewFlipper;
    }
}
