/*
 * Holds direct references to the views of one message card so callers reach them through fields
 * instead of looking each up by id. The constructor only stores the six views it is given, in a
 * fixed parameter order, and checks nothing. Every field is final, so the set of views cannot
 * change once the holder is built.
 */
package app.ui.bindings;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of home_message_cell: a message card (root, also cardView) with its title, text, action
 * button and close button.
 */
public final class HomeMessageCellBinding {
    public final CardView b; // root view
    /**
     * When the caller passes the root card twice, b and c are the same object, so a change made
     * through either field shows on one view and there is no separate card state to keep in step.
     */
    public final CardView c; // R.id.cardView
    public final MaterialButton d; // R.id.closeMessageButton
    public final MaterialTextView e; // R.id.contentMessage
    public final MaterialButton f; // R.id.messageButton
    public final MaterialTextView g; // R.id.titleMessage

    /** The root card is passed twice, as root and as cardView. */
    public HomeMessageCellBinding(CardView root, CardView cardView,
            MaterialButton closeMessageButton, MaterialTextView contentMessage,
            MaterialButton messageButton, MaterialTextView titleMessage) {
        this.b = root;
        this.c = cardView;
        this.d = closeMessageButton;
        this.e = contentMessage;
        this.f = messageButton;
        this.g = titleMessage;
    }
}
