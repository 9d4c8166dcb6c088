/*
 * toColor returns its argument unchanged; no bits are converted.
 */
package d5;

/** Colours as the v603 screens hand them to views: an ARGB int is used as it is. */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int toColor(int color) {
        return color;
    }
}
