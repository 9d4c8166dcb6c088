/*
 * Wraps only the root card, since this cell needs no other view lookups; the holder reaches the
 * card through target.
 */
package app.telrorex.misc;

import androidx.cardview.widget.CardView;

/**
 * View binding of fast_play_liked_songs_cell (FastPlayAdapter viewType 0): target is the root
 * CardView.
 */
public final class LikedSongsCardBinding {
    public final CardView target;

    public LikedSongsCardBinding(CardView target) {
        this.target = target;
    }
}
