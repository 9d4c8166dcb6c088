/*
 * Stores a support reply cell's root, copy button, date text and message text as final references
 * passed straight through the constructor. With no bind method, no id is looked up or checked, so
 * the caller chooses each view.
 */
package bindings;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of support_message_admin_cell: a support reply with its date and a copy button.
 */
public final class SupportMessageAdminBinding {
    public final LinearLayoutCompat root;
    public final MaterialButton copyButton;
    public final MaterialTextView dateTextView;
    public final MaterialTextView messageTextView;

    public SupportMessageAdminBinding(LinearLayoutCompat root, MaterialButton copyButton,
            MaterialTextView dateTextView, MaterialTextView messageTextView) {
        this.root = root;
        this.copyButton = copyButton;
        this.dateTextView = dateTextView;
        this.messageTextView = messageTextView;
    }
}
