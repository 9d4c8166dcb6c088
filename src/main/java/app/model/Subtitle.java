/*
 * Holds one subtitle's index with its text, language, format and source strings, and writes them
 * into an Android Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Subtitle implements Parcelable {
    public int index;
    public String text;
    public String language;
    public String format;
    public String source;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int index is written first, then the four strings in declaration order; any reader
        // must follow the same order.
        dest.writeInt(index);
        dest.writeString(text);
        dest.writeString(language);
        dest.writeString(format);
        dest.writeString(source);
    }

    public static final Creator<Subtitle> CREATOR = new ParcelCreator(20);
}
