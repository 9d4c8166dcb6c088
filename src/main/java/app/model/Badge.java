/*
 * Holds a badge's level, label, color, icon and tooltip, and writes them into an Android Parcel
 * with level first as an int and the four strings after.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Badge implements Parcelable {
    public int level;
    public String label;
    public String color;
    public String icon;
    public String tooltip;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A reader must take one int and then four strings in this order, or each later field
        // shifts.
        dest.writeInt(level);
        dest.writeString(label);
        dest.writeString(color);
        dest.writeString(icon);
        dest.writeString(tooltip);
    }

    public static final Creator<Badge> CREATOR = new ParcelCreator(18);
}
