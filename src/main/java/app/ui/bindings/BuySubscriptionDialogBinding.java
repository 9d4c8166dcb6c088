/*
 * Holds the views of the buy-subscription dialog as final fields, which the constructor stores
 * without any lookup or check.
 */
package app.ui.bindings;

import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of buy_subscription_dialog: the plan name and price, the image, and the cancel and
 * continue buttons in a flipper that swaps them for a progress bar.
 */
public final class BuySubscriptionDialogBinding {
    public final RelativeLayout root;
    public final MaterialButton cancelButton;
    public final MaterialButton continueButton;
    public final AppCompatImageView messageImageView;
    public final MaterialTextView planName;
    public final MaterialTextView planPrice;
    public final ViewFlipper viewFlipper;

    /**
     * planName and planPrice are adjacent and share the MaterialTextView type, as do cancelButton
     * and continueButton as MaterialButton. A swapped pair still compiles, so the argument order
     * is the only guard.
     */
    public BuySubscriptionDialogBinding(RelativeLayout root, MaterialButton cancelButton,
            MaterialButton continueButton, AppCompatImageView messageImageView,
            MaterialTextView planName, MaterialTextView planPrice, ViewFlipper viewFlipper) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.continueButton = continueButton;
        this.messageImageView = messageImageView;
        this.planName = planName;
        this.planPrice = planPrice;
        this.viewFlipper = viewFlipper;
    }
}
