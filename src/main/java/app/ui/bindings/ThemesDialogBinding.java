/*
 * Gives the theme dialog typed access to its two option rows, their check-box images and its two
 * buttons through final fields set once by the constructor. The dark and light options each come
 * as a pair of a row and its check box. The row is layoutDark or layoutLight, and the check box is
 * first or second.
 */
package app.ui.bindings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;

/**
 * Views of themes_dialog: the dark and light rows with their check boxes, and the cancel and
 * change buttons.
 */
public final class ThemesDialogBinding {
    public final LinearLayoutCompat root;
    public final MaterialButton cancelButton;
    public final MaterialButton changeButton;
    /**
     * The names first and second carry no theme, so code using them must rely on this pairing:
     * first goes with layoutDark and second with layoutLight.
     */
    public final AppCompatImageView first; // R.id.checkboxDarkImageView
    public final AppCompatImageView second; // R.id.checkboxLightImageView
    public final LinearLayoutCompat layoutDark;
    public final LinearLayoutCompat layoutLight;

    /**
     * The check-box images share a type, as do the rows and the buttons, so swapping arguments
     * within any pair compiles and would mark the wrong theme.
     */
    public ThemesDialogBinding(LinearLayoutCompat root, MaterialButton cancelButton,
            MaterialButton changeButton, AppCompatImageView checkboxDarkImageView,
            AppCompatImageView checkboxLightImageView, LinearLayoutCompat layoutDark,
            LinearLayoutCompat layoutLight) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.changeButton = changeButton;
        this.first = checkboxDarkImageView;
        this.second = checkboxLightImageView;
        this.layoutDark = layoutDark;
        this.layoutLight = layoutLight;
    }
}
