/*
 * Holds one nullable string; `getDownloads` creates one holder per queued row.
 */
package app.telrorex.misc;

public final class TextHolder {
    public String text = null;
}
