/*
 * Groups the views of a list row: a horizontal root layout, title and subtitle texts, and a cover
 * image.
 */
package app.ui.bindings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textview.MaterialTextView;

public final class ListItemBinding {
    public final LinearLayoutCompat rootLayout;

    public final MaterialTextView titleText;

    public final MaterialTextView subtitleText;

    public final AppCompatImageView coverImage;

    /**
     * Copies each argument into the field of the same name, so the caller must find all four views
     * in the row before building the binding.
     */
    public ListItemBinding(LinearLayoutCompat rootLayout, MaterialTextView titleText,
            MaterialTextView subtitleText, AppCompatImageView coverImage) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.coverImage = coverImage;
    }

}
