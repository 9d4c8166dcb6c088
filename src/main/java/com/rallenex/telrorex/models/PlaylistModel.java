/*
 * Holds one playlist's metadata as a mutable bean that can travel through Android Parcels, for
 * example inside Intents or Bundles. The private Parcel constructor, reached through CREATOR,
 * reads the fields in exactly the order writeToParcel writes them: four ints and ten strings,
 * interleaved. badgeCount is kept outside that stream.
 */
package com.rallenex.telrorex.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class PlaylistModel implements Parcelable {

    /**
     * CREATOR is the static field Android's Parcelable mechanism looks up to rebuild instances;
     * newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<PlaylistModel> CREATOR = new Parcelable.Creator<PlaylistModel>() {
        @Override
        public PlaylistModel createFromParcel(Parcel in) {
            return new PlaylistModel(in);
        }

        @Override
        public PlaylistModel[] newArray(int size) {
            return new PlaylistModel[size];
        }
    };
    private int playlistId;
    private int trackCount;
    private int likeCount;
    private String title;
    private String description;
    private String ownerName;
    private String ownerImage;
    /**
     * These five start as null and their getters are marked Nullable, so callers must handle a
     * missing cover, share link, share text or date.
     */
    private String coverImage = null;
    private String coverImageMedium = null;
    private String shareUrl = null;
    private String shareText = null;
    private String createdDate = null;
    private int duration;

    private String creatorName;

    public PlaylistModel(){}

    /**
     * The read order must match writeToParcel field for field. Swapping two reads of the same type
     * mixes their values without error, and a type mismatch shifts every later read. Strings
     * written as null come back as null.
     */
    private PlaylistModel(Parcel in) {
        this.playlistId = in.readInt();
        this.trackCount = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.coverImage = in.readString();
        this.coverImageMedium = in.readString();
        this.duration = in.readInt();
        this.creatorName = in.readString();
        this.likeCount = in.readInt();
        this.ownerName = in.readString();
        this.ownerImage = in.readString();
        this.shareUrl = in.readString();
        this.shareText = in.readString();
        this.createdDate = in.readString();
    }
    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
    public void setOwnerImage(String ownerImage) {
        this.ownerImage = ownerImage;
    }
    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }
    public void setCoverImageMedium(String coverImageMedium) {
        this.coverImageMedium = coverImageMedium;
    }
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }
    public int getTrackCount() {
        return trackCount;
    }
    public int getLikeCount() {
        return likeCount;
    }
    public String getOwnerName() {
        return ownerName;
    }
    /**
     * 0 means no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    public String getOwnerImage() {
        return ownerImage;
    }
    public int getPlaylistId() {
        return playlistId;
    }
    public String getTitle() {
        return title;
    }
    public String getDescription() {
        return description;
    }
    @Nullable
    public String getCoverImage() {
        return coverImage;
    }
    @Nullable
    public String getCoverImageMedium() {
        return coverImageMedium;
    }
    @Nullable
    public String getShareUrl() {
        return shareUrl;
    }
    @Nullable
    public String getShareText() {
        return shareText;
    }
    @Nullable
    public String getCreatedDate() {
        return createdDate;
    }
    public int getDuration() {
        return duration;
    }
    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later value is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.playlistId);
        dest.writeInt(this.trackCount);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.coverImage);
        dest.writeString(this.coverImageMedium);
        dest.writeInt(this.duration);
        dest.writeString(this.creatorName);
        dest.writeInt(this.likeCount);
        dest.writeString(this.ownerName);
        dest.writeString(this.ownerImage);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareText);
        dest.writeString(this.createdDate);
    }
    public String getCreatorName() {
        return creatorName;
    }

    /** New items in the playlist since the user last opened it (a list's "new" badge; not parcelled). */
    private int badgeCount;

    /**
     * Returns 0 after a Parcel round trip, because the Parcel constructor never sets this field.
     */
    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
