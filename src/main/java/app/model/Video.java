/*
 * Holds a video's serial, text fields, URLs and playback numbers, and writes them into an Android
 * Parcel. Equality depends only on serial.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import f9.ParcelCreator;

public final class Video implements Parcelable {
    public int serial;
    public String title;
    public String description;
    public String url;
    public String thumbnail;
    public String caption = null;
    public int duration = 0;
    public int width = 0, height = 0, bitrate = 0;
    public String codec;
    public int views = 0;

    public Video() {
    }

    // Leaves every field at its default value.
    public Video(int ignored) {}

    /**
     * Only serial is compared: serial 42 with url A equals serial 42 with url B.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {
            Video video = (Video) o;
            return serial == video.serial;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is one int, five strings, four ints, one string and one int; reading in any
        // other order misaligns every field after the first mismatch.
        dest.writeInt(serial);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeString(caption);
        dest.writeInt(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bitrate);
        dest.writeString(codec);
        dest.writeInt(views);
    }

    public static final Creator<Video> CREATOR = new ParcelCreator(22);
}
