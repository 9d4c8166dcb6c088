/*
 * Exposes a player bar's action button, title text and content layout through final fields.
 */
package app.ui.bindings;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class PlayerBarBinding {
    public final MaterialButton actionButton;

    public final MaterialTextView titleText;

    public final LinearLayoutCompat contentLayout;

    /**
     * Callers pass the RelativeLayout root first; the three views after it become the fields, in
     * the same order.
     */
    public PlayerBarBinding(RelativeLayout rootView, MaterialButton actionButton,
            MaterialTextView titleText, LinearLayoutCompat contentLayout) {
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
    }

}
