/*
 * Pairs a card container with one title text view, held in final fields set once by the
 * constructor.
 */
package app.ui.bindings;

import androidx.cardview.widget.CardView;

import com.google.android.material.textview.MaterialTextView;

public final class CardTitleBinding {
    public final CardView cardView;

    public final MaterialTextView titleText;

    public CardTitleBinding(CardView cardView,
            MaterialTextView titleText) {
        this.cardView = cardView;
        this.titleText = titleText;
    }

}
