/*
 * Holds one video template: its title, thumbnail, frame size, frame count, duration, template
 * video and cover box. It carries these between Android components as a Parcelable. Values are set
 * through setters after the empty constructor, and CREATOR rebuilds instances through the private
 * Parcel constructor.
 */
package com.rallenex.telrorex.models;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoTemplateModel implements Parcelable {

    private String title, thumbnailUrl;
    private int width, height, frameCount, duration;
    /** The template video, and the box the track's cover fills, in the 900 px preview space. */
    private String videoUrl;
    private int coverLeft, coverTop, coverWidth, coverHeight;

    public VideoTemplateModel() {

    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two strings, four ints, one
     * string, then four ints. Changing the order or adding a field on only one side shifts every
     * later value.
     */
    private VideoTemplateModel(Parcel in) {
        title = in.readString();
        thumbnailUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        frameCount = in.readInt();
        duration = in.readInt();
        videoUrl = in.readString();
        coverLeft = in.readInt();
        coverTop = in.readInt();
        coverWidth = in.readInt();
        coverHeight = in.readInt();
    }

    /**
     * The platform uses this public static field to rebuild single instances and arrays of this
     * type from a Parcel.
     */
    public static final Creator<VideoTemplateModel> CREATOR = new Creator<VideoTemplateModel>() {
        @Override
        public VideoTemplateModel createFromParcel(Parcel in) {
            return new VideoTemplateModel(in);
        }

        @Override
        public VideoTemplateModel[] newArray(int size) {
            return new VideoTemplateModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written into the parcel.
        return 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(thumbnailUrl);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(frameCount);
        parcel.writeInt(duration);
        parcel.writeString(videoUrl);
        parcel.writeInt(coverLeft);
        parcel.writeInt(coverTop);
        parcel.writeInt(coverWidth);
        parcel.writeInt(coverHeight);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getCoverLeft() {
        return coverLeft;
    }

    public int getCoverTop() {
        return coverTop;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    /**
     * Sets all four cover values at once. No field has its own setter, so a partial update must
     * pass the current values back from the getters.
     */
    public void setCoverBox(int left, int top, int width, int height) {
        this.coverLeft = left;
        this.coverTop = top;
        this.coverWidth = width;
        this.coverHeight = height;
    }
}
