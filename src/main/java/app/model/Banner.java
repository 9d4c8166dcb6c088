/*
 * Holds four strings, title, link, image URL and caption, and writes them to an Android Parcel in
 * that order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Banner implements Parcelable {
    public String title;
    public String link;
    public String imageUrl;
    public String caption;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of these strings may be null, because Parcel.writeString accepts null and records it
        // as null.
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(imageUrl);
        dest.writeString(caption);
    }

    public static final Creator<Banner> CREATOR = new ParcelCreator(12);
}
