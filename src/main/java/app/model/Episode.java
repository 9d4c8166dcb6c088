/*
 * Holds one episode's text fields and int counters and writes them into an Android Parcel.
 * Equality depends on number alone. Two helper checks turn state and count into booleans.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Episode implements Parcelable {
    public int number;
    public String title;
    public String subtitle;
    public String url;
    public String imageUrl;
    public String duration;
    public String summary;
    public String airDate;
    public String author;
    public int count = 0, progress = 0, position = 0, rank = 0, flags = 0;
    public int state = 0;
    public String note;

    public Episode() {
    }

    // Leaves every field at its default value.
    public Episode(int ignored) {}

    /**
     * Only a state of exactly 1 counts as active; 0 or any other value, such as 2, gives false.
     */
    public boolean isActive() { return state == 1; }
    /**
     * A negative count is treated like zero, so a count of -1 gives false.
     */
    public boolean hasItems() { return count > 0; }

    /**
     * Two episodes are equal when their numbers match, whatever else differs; number 7 with title
     * A equals number 7 with title B.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {
            Episode that = (Episode) o;
            return number == that.number;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // number and count are written before the strings, which differs from the field
        // declaration order; a reader must follow this exact sequence.
        dest.writeInt(number);
        dest.writeInt(count);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(duration);
        dest.writeString(summary);
        dest.writeString(airDate);
        dest.writeString(author);
        dest.writeInt(progress);
        dest.writeInt(position);
        dest.writeInt(rank);
        // The flags parameter hides the field with the same name here, so this.flags is needed to
        // write the counter field.
        dest.writeInt(this.flags);
        dest.writeInt(state);
        dest.writeString(note);
    }

    public static final Creator<Episode> CREATOR = new ParcelCreator(27);
}
