/*
 * Holds one cell's four views in final fields set once by the constructor, so a holder reaches
 * them without repeated lookups.
 */
package ub;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.material.textview.MaterialTextView;

/**
 * Views of user_cell: the avatar (thumbnailView), the name (labelView, id textView1) and the
 * private-account icon (iconView, id privateImageView).
 */
public final class BrowseFeaturedBinding {
    public final CardView root;
    public final AppCompatImageView iconView;
    public final MaterialTextView labelView;
    public final AppCompatImageView thumbnailView;

    /** The last argument is a layout tag the caller passes (10); it is not used. */
    public BrowseFeaturedBinding(CardView root, AppCompatImageView iconView,
            MaterialTextView labelView, AppCompatImageView thumbnailView, int layoutTag) {
        // The views are stored exactly as passed and none is checked for null, so a null view only
        // fails when a caller uses that field.
        this.root = root;
        this.iconView = iconView;
        this.labelView = labelView;
        this.thumbnailView = thumbnailView;
    }
}
