package app.ui.bindings;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of home_message_cell: a message card (root, also cardView) with its title, text, action
 * button and close button.
 */
public final class HomeMessageCellBinding {
    public final CardView root;
    public final CardView cardView;
    public final MaterialButton closeMessageButton;
    public final MaterialTextView contentMessage;
    public final MaterialButton messageButton;
    public final MaterialTextView titleMessage;

    /** The root card is passed twice, as root and as cardView. */
    public HomeMessageCellBinding(CardView root, CardView cardView,
            MaterialButton closeMessageButton, MaterialTextView contentMessage,
            MaterialButton messageButton, MaterialTextView titleMessage) {
        this.root = root;
        this.cardView = cardView;
        this.closeMessageButton = closeMessageButton;
        this.contentMessage = contentMessage;
        this.messageButton = messageButton;
        this.titleMessage = titleMessage;
    }
}
