/*
 * Holds a program's channel number, its schedule and description strings and three numeric extras,
 * and writes them all into an Android Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Program implements Parcelable {
    public int channel;
    public String name;
    public String startTime;
    public String endTime;
    public String description;
    public String rating;
    public String genre;
    /**
     * Field initializers run under both constructors, so runtime, year and episodeNumber start at
     * zero either way.
     */
    public int runtime = 0;
    public int year = 0;
    public int episodeNumber = 0;

    public Program() {
    }

    // Leaves every field at its default value.
    public Program(int ignored) {}

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is one int, then six strings, then three ints. A reader that skips or
        // reorders a field misreads every field after it.
        dest.writeInt(channel);
        dest.writeString(name);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(description);
        dest.writeString(rating);
        dest.writeString(genre);
        dest.writeInt(runtime);
        dest.writeInt(year);
        dest.writeInt(episodeNumber);
    }

    public static final Creator<Program> CREATOR = new ParcelCreator(13);
}
