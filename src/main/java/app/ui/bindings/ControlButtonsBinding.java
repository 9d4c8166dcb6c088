/*
 * Exposes the left and right image views of a control row layout through two final fields.
 */
package app.ui.bindings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;

public final class ControlButtonsBinding {
    public final AppCompatImageView leftImage;

    public final AppCompatImageView rightImage;

    /**
     * Callers pass every view of the row in this order, and the binding keeps the two image views
     * for later access.
     */
    public ControlButtonsBinding(LinearLayoutCompat rootView,
            MaterialButton playButton, AppCompatImageView leftImage,
            AppCompatImageView rightImage, LinearLayoutCompat leftContainer,
            LinearLayoutCompat rightContainer,
            AppCompatImageView leftIcon, AppCompatImageView rightIcon,
            MaterialButton actionButton) {
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }

}
