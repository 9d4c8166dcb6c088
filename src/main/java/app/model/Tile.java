/*
 * Holds a tile's kind, title, subtitle, image, link and span, and writes them into an Android
 * Parcel with span last.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Tile implements Parcelable {
    public int kind;
    public String title;
    public String subtitle;
    public String image;
    public String link;
    public int span;

    /**
     * The no-argument constructor is the only one that starts span at 1 instead of 0.
     */
    public Tile() {
        span = 1;
    }

    // Leaves every field at its default value, span included.
    public Tile(int ignored) {}

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is one int, four strings, then one int; a reader must follow it exactly.
        dest.writeInt(kind);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(image);
        dest.writeString(link);
        dest.writeInt(span);
    }

    public static final Creator<Tile> CREATOR = new ParcelCreator(29);
}
