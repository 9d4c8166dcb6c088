/*
 * Describes an image by path, label, size and orientation values, and writes its width, height and
 * path into an Android Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class ImageInfo implements Parcelable {
    public String path;
    public String label;
    public int width, height, orientation, rotation;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole parcel layout for this type is two ints and then one string, in this order.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(path);
    }

    public static final Creator<ImageInfo> CREATOR = new ParcelCreator(28);
}
