/*
 * Describes a file by its timestamp, Uri, name, MIME type and size, held in final fields set only
 * by the two constructors. The Parcel constructor reads back exactly what writeToParcel writes, in
 * the same order, so the type round-trips through an Android Parcel.
 */
package app.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Thumbnail implements Parcelable {
    public final long timestamp;
    public final Uri uri;
    public final String mimeType;
    public final String name;
    public final long size;

    /**
     * This constructor takes name before mimeType, while the parcel stores mimeType before name;
     * keep both orders in mind when editing.
     */
    public Thumbnail(long timestamp, Uri uri, String name, String mimeType, long size) {
        this.timestamp = timestamp;
        this.uri = uri;
        this.name = name;
        this.mimeType = mimeType;
        this.size = size;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        // The Uri is written as a nested Parcelable with the same flags, so its class name goes
        // into the parcel with it.
        dest.writeParcelable(uri, flags);
        dest.writeString(mimeType);
        dest.writeString(name);
        dest.writeLong(size);
    }

    public Thumbnail(Parcel in) {
        timestamp = in.readLong();
        // Uri's class loader lets readParcelable find the Uri class; a null Uri written earlier
        // reads back as null.
        uri = in.readParcelable(Uri.class.getClassLoader());
        mimeType = in.readString();
        name = in.readString();
        size = in.readLong();
    }

    public static final Parcelable.Creator<Thumbnail> CREATOR = new ParcelCreator(23);
}
