/*
 * Wraps a single card view so it can be handled as a typed binding.
 */
package app.ui.bindings;

import androidx.cardview.widget.CardView;

public final class PlainCardBinding {
    public final CardView cardView;

    public PlainCardBinding(CardView cardView) {
        this.cardView = cardView;
    }

}
