/*
 * Groups a song card's container, title and subtitle texts, and cover image, so the code that
 * fills a row can reach them directly.
 */
package app.ui.bindings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.material.textview.MaterialTextView;

public final class SongCardBinding {
    public final CardView cardView;

    public final MaterialTextView titleText;

    public final MaterialTextView subtitleText;

    public final AppCompatImageView coverImage;

    /**
     * Stores each view as given, in the field of the same name.
     */
    public SongCardBinding(CardView cardView,
            MaterialTextView titleText, MaterialTextView subtitleText,
            AppCompatImageView coverImage) {
        this.cardView = cardView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.coverImage = coverImage;
    }

}
