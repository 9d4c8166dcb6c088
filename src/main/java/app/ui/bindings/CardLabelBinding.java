/*
 * Pairs a card container with its single title text view, storing both references unchanged.
 */
package app.ui.bindings;

import androidx.cardview.widget.CardView;

import com.google.android.material.textview.MaterialTextView;

public final class CardLabelBinding {
    public final CardView cardView;

    public final MaterialTextView titleText;

    public CardLabelBinding(CardView cardView, MaterialTextView titleText) {
        this.cardView = cardView;
        this.titleText = titleText;
    }

}
