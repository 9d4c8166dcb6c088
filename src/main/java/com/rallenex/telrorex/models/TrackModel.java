/*
 * An immutable Parcelable value: every field comes through the constructor, and getters expose all
 * of them except albumId and duration. toEpisode is the bridge to the player's Episode type. The
 * private parcel constructor reuses the public one, so its reads must follow writeToParcel's write
 * order.
 */
package com.rallenex.telrorex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallenex.telrorex.MTApp;

import app.model.Episode;
import d5.AppUtils;

/**
 * A track as the v603 screens and adapters read it (v4.TrackParser fills it). Paths are relative
 * to AppUtils.getMediaUrlPrefix; the localized fields are the Persian title and artist.
 */
public class TrackModel implements Parcelable {
    /**
     * Looked up by name when a TrackModel is read from a Parcel, for single objects and for
     * arrays.
     */
    public static final Parcelable.Creator<TrackModel> CREATOR = new Parcelable.Creator<TrackModel>() {
        @Override
        public TrackModel createFromParcel(Parcel in) {
            return new TrackModel(in);
        }

        @Override
        public TrackModel[] newArray(int size) {
            return new TrackModel[size];
        }
    };

    private int id;
    private int albumId;
    private String title;
    private String localizedTitle;
    private String subtitle;
    private String localizedSubtitle;
    private String coverPath;
    private String audioPath;
    private int trackType;
    private int collabCount;
    private int plays;
    private int likes;
    private int duration;

    public TrackModel(int id, int albumId, String title, String localizedTitle, String subtitle, String localizedSubtitle,
                      String coverPath, String audioPath, int trackType, int collabCount, int plays, int likes, int duration) {
        this.id = id;
        this.albumId = albumId;
        this.title = title;
        this.localizedTitle = localizedTitle;
        this.subtitle = subtitle;
        this.localizedSubtitle = localizedSubtitle;
        this.coverPath = coverPath;
        this.audioPath = audioPath;
        this.trackType = trackType;
        this.collabCount = collabCount;
        this.plays = plays;
        this.likes = likes;
        this.duration = duration;
    }

    private TrackModel(Parcel in) {
        // Reads two ints, six strings and five ints, matching writeToParcel one for one. Java
        // evaluates these arguments left to right, which is what makes the chained call read them
        // in order.
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing the order or count here without the same change in the parcel constructor
        // shifts every later field on the way back.
        dest.writeInt(id);
        dest.writeInt(albumId);
        dest.writeString(title);
        dest.writeString(localizedTitle);
        dest.writeString(subtitle);
        dest.writeString(localizedSubtitle);
        dest.writeString(coverPath);
        dest.writeString(audioPath);
        dest.writeInt(trackType);
        dest.writeInt(collabCount);
        dest.writeInt(plays);
        dest.writeInt(likes);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // Nothing written is a file descriptor, so the flags are 0.
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLocalizedSubtitle() {
        return localizedSubtitle;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getTrackType() {
        return trackType;
    }

    public int getCollabCount() {
        return collabCount;
    }

    public int getPlays() {
        return plays;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * The track as the program's player and track menu take it (the fields JsonParsers.parseTrack
     * fills), with the paths made whole.
     */
    public Episode toEpisode() {
        // Read from the application context on each call, and the same prefix is used for both
        // paths.
        String prefix = AppUtils.getMediaUrlPrefix(MTApp.getAppContext());
        Episode episode = new Episode();
        episode.number = id;
        episode.count = albumId;
        episode.imageUrl = title;
        episode.duration = localizedTitle;
        episode.subtitle = subtitle;
        episode.url = localizedSubtitle;
        // Only the two paths change. A stored path gets the prefix in front, and a null path stays
        // null instead of becoming the bare prefix.
        episode.summary = coverPath == null ? null : prefix + coverPath;
        episode.airDate = audioPath == null ? null : prefix + audioPath;
        // trackType and collabCount are not copied into the Episode; the counts and the duration
        // are copied unchanged.
        episode.progress = duration;
        episode.position = plays;
        episode.rank = likes;
        return episode;
    }
}
