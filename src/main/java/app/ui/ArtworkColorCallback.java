/*
 * Palette listener for the playlist page. When generation finishes it checks that the fragment
 * still has a context and a binding, then paints that binding's gradient view through
 * paintGradient, using the fragment's secondaryTextColor as fallback.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.palette.graphics.Palette;

/** Playlist page palette result: tints the header gradient from the artwork's dominant colour. */
public final class ArtworkColorCallback implements Palette.PaletteAsyncListener {
    public final ArtworkTarget owner;

    /** kind is 3 at the only caller (ArtworkTarget mode 1, the playlist page). */
    public ArtworkColorCallback(int kind, ArtworkTarget owner) {
        this.owner = owner;
    }

    @Override
    public void onGenerated(Palette palette) {
        // owner.target must be a PlaylistFragment, or this cast throws ClassCastException.
        PlaylistFragment fragment = (PlaylistFragment) owner.target;
        // The page may have been left while the palette was being made.
        if (fragment.getContext() == null || fragment.binding == null) {
            return;
        }
        paintGradient(fragment.binding.gradientView, palette, fragment.secondaryTextColor);
    }

    /**
     * Sets a top-to-bottom gradient on view, from the palette's dominant colour (fallback when the
     * palette is null or has no dominant swatch) to fully transparent.
     */
    public static void paintGradient(View view, Palette palette, int fallback) {
        // For example, a palette with no dominant swatch returns fallback itself, just as a null
        // palette does.
        int color = palette == null ? fallback : palette.getDominantColor(fallback);
        // The second stop, 0, is fully transparent, so the colour fades out towards the bottom.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color, 0});
        drawable.setCornerRadius(0.0F);
        view.setBackground(drawable);
    }
}
