package layouts;

import androidx.cardview.widget.CardView;

import com.google.android.material.textview.MaterialTextView;

/**
 * Views of subscription_plan_cell: plan name, price and discount.
 */
public final class BrowseFeaturedBinding {
    public final CardView root;
    public final MaterialTextView planDiscount;
    public final MaterialTextView planName;
    public final MaterialTextView planPrice;

    /** The last argument is a layout tag the caller passes (9); it is not used. */
    public BrowseFeaturedBinding(CardView root, MaterialTextView planDiscount,
            MaterialTextView planName, MaterialTextView planPrice, int layoutTag) {
        this.root = root;
        this.planDiscount = planDiscount;
        this.planName = planName;
        this.planPrice = planPrice;
    }
}
