/*
 * Carries an artist's rank, name, bio and portrait string, and writes them into an Android Parcel
 * so the object can be passed between components.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Artist implements Parcelable {
    public int rank;
    public String name;
    public String bio;
    public String portrait;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: a reader must take rank, then name, bio and portrait,
        // or every later field shifts.
        dest.writeInt(rank);
        dest.writeString(name);
        dest.writeString(bio);
        dest.writeString(portrait);
    }

    public static final Creator<Artist> CREATOR = new ParcelCreator(26);
}
