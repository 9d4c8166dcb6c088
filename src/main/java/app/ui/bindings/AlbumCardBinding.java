/*
 * Groups the views of one card layout (a card container, an action button, a title, a subtitle and
 * a cover image) so callers can reach them through final fields.
 */
package app.ui.bindings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class AlbumCardBinding {
    public final CardView cardView;

    public final MaterialButton actionButton;

    public final MaterialTextView titleText;

    public final MaterialTextView subtitleText;

    public final AppCompatImageView coverImage;

    /**
     * Stores each argument as given, with no null checks, so the caller must pass views already
     * found in the inflated card.
     */
    public AlbumCardBinding(CardView cardView,
            MaterialButton actionButton, MaterialTextView titleText,
            MaterialTextView subtitleText, AppCompatImageView coverImage) {
        this.cardView = cardView;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.coverImage = coverImage;
    }

}
