/*
 * Bundles the views of one track row so the code filling a row can set artwork, the two text lines
 * and the two marks without id lookups. The constructor copies its six arguments into final fields
 * in declaration order and validates nothing, so a null argument simply gives a null field.
 */
package app.ui.bindings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textview.MaterialTextView;

/**
 * Views of horizontal_track_cell as the track list of an album or playlist uses it: artwork,
 * title (textView1), subtitle (textView2), the album and premium marks.
 */
public final class HorizontalTrackCellBinding {
    public final LinearLayoutCompat b; // root view
    public final AppCompatImageView c; // R.id.albumIndicator
    public final AppCompatImageView d; // R.id.premiumImageView
    public final MaterialTextView e; // R.id.textView1
    public final MaterialTextView f; // R.id.textView2
    public final AppCompatImageView g; // R.id.thumbnailImageView

    /**
     * albumIndicator, premiumImageView and thumbnailImageView are all AppCompatImageViews, and the
     * two text views share a type as well, so a call site that swaps two of them still compiles
     * but shows content on the wrong view.
     */
    public HorizontalTrackCellBinding(LinearLayoutCompat root, AppCompatImageView albumIndicator,
            AppCompatImageView premiumImageView, MaterialTextView textView1,
            MaterialTextView textView2, AppCompatImageView thumbnailImageView) {
        this.b = root;
        this.c = albumIndicator;
        this.d = premiumImageView;
        this.e = textView1;
        this.f = textView2;
        this.g = thumbnailImageView;
    }
}
