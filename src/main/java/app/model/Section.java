/*
 * Holds a section's position, heading, footer and untyped entries list, and writes them into an
 * Android Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

import java.util.ArrayList;

public final class Section implements Parcelable {
    public int position;
    public String heading;
    public String footer;
    public ArrayList entries;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(heading);
        dest.writeString(footer);
        // writeList passes each element to Parcel.writeValue, so every entry must be a type that
        // Parcel can write, or the call throws.
        dest.writeList(entries);
    }

    public static final Creator<Section> CREATOR = new ParcelCreator(17);
}
