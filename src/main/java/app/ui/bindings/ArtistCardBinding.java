/*
 * Groups the views of an artist or track card so callers reach each one through a final field: the
 * card container, a play button, a cover image, title, subtitle and duration texts, and a menu
 * image.
 */
package app.ui.bindings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ArtistCardBinding {
    public final CardView cardView;

    public final MaterialButton playButton;

    public final AppCompatImageView coverImage;

    public final MaterialTextView titleText;

    public final MaterialTextView subtitleText;

    public final MaterialTextView durationText;

    public final AppCompatImageView menuImage;

    /**
     * Keeps every argument unchanged in the field of the same name, so the caller must pass views
     * from one card in this exact order.
     */
    public ArtistCardBinding(CardView cardView,
            MaterialButton playButton, AppCompatImageView coverImage,
            MaterialTextView titleText, MaterialTextView subtitleText,
            MaterialTextView durationText, AppCompatImageView menuImage) {
        this.cardView = cardView;
        this.playButton = playButton;
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.menuImage = menuImage;
    }

}
