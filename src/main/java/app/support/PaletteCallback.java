/*
 * Receives the album artwork's palette and paints the album page's gradient. The fragment is
 * reached through owner.target, and painting is skipped once the page has detached or its view
 * binding is gone.
 */
package app.support;

import androidx.palette.graphics.Palette;

import app.ui.AlbumFragment;
import app.ui.ArtworkColorCallback;
import app.ui.ArtworkTarget;

/** Album page palette result: tints the header gradient from the artwork's dominant colour. */
public final class PaletteCallback implements Palette.PaletteAsyncListener {
    public final ArtworkTarget owner;

    /** kind is 25 at the only caller (ArtworkTarget mode 0, the album page). */
    public PaletteCallback(int kind, ArtworkTarget owner) {
        this.owner = owner;
    }

    @Override
    public void onGenerated(Palette palette) {
        // owner.target must be an AlbumFragment for this cast to succeed.
        AlbumFragment fragment = (AlbumFragment) owner.target;
        // The page may have been left while the palette was being made.
        if (fragment.getContext() == null || fragment.binding == null) {
            return;
        }
        // On the album page the binding keeps R.id.gradientView in dividerView.
        ArtworkColorCallback.paintGradient(fragment.binding.dividerView, palette, fragment.secondaryTextColor);
    }
}
