/*
 * Tracks position and duration as longs, plus label and state strings, and writes them to an
 * Android Parcel in that order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Progress implements Parcelable {
    public long position;
    public long duration;
    public String label;
    public String state;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong keeps values beyond the int range, such as 3000000000, intact through the
        // parcel.
        dest.writeLong(position);
        dest.writeLong(duration);
        dest.writeString(label);
        dest.writeString(state);
    }

    public static final Creator<Progress> CREATOR = new ParcelCreator(24);
}
