/*
 * Holds a genre's code, three text labels, sort order and three item counts, and writes them into
 * an Android Parcel. Two genres are equal whenever their codes match.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Genre implements Parcelable {
    public int code;
    public String label;
    public String shortName;
    public String colorHex;
    public int sortOrder;
    public int count = 0;
    public int maxItems = 0;
    public int minItems = 0;

    public Genre() {
    }

    // Leaves every field at its default value.
    public Genre(int ignored) {}

    /**
     * Only code is compared: code 3 labelled Rock equals code 3 labelled Pop.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {
            Genre that = (Genre) o;
            return code == that.code;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout mixes types: code, then three strings, then four ints. A reader must follow
        // the same sequence.
        dest.writeInt(code);
        dest.writeString(label);
        dest.writeString(shortName);
        dest.writeString(colorHex);
        dest.writeInt(sortOrder);
        dest.writeInt(count);
        dest.writeInt(maxItems);
        dest.writeInt(minItems);
    }

    public static final Creator<Genre> CREATOR = new ParcelCreator(14);
}
