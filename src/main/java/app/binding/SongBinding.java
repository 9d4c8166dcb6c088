/*
 * Holds the views of one queue row as plain public fields and does no lookups of its own. Whoever
 * builds it fills each field after the empty constructor runs, so a field left unset stays null.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of track_cell_7 (a row of the player queue list): the card (root, also cardView), the
 * now-playing indicator, names, artwork and the more button. Filled field by field.
 */
public final class SongBinding {
    public CardView root;
    public CardView cardView;
    public View indicatorView;
    public MaterialButton moreButton;
    public MaterialTextView titleView;
    public MaterialTextView subtitleView;
    public AppCompatImageView thumbnailView;

    public SongBinding() {
    }
}
