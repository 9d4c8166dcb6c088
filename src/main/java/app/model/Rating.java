/*
 * Holds a score with its source, comment and author, and writes them into an Android Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Rating implements Parcelable {
    public int score;
    public String source;
    public String comment;
    public String author;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // score is the only int and is written first; the three strings follow in declaration
        // order, and a reader must match this.
        dest.writeInt(score);
        dest.writeString(source);
        dest.writeString(comment);
        dest.writeString(author);
    }

    public static final Creator<Rating> CREATOR = new ParcelCreator(25);
}
