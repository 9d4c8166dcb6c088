/*
 * Set once through the constructor and read through getters. CREATOR and writeToParcel let it go
 * through a Parcel and come back equal field for field.
 */
package com.rallenex.telrorex.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist as the v603 screens read it: names (Persian as the localized one), the image path
 * relative to AppUtils.getMediaUrlPrefix, the chart count (plays or likes, as the chart asks) and
 * the biography with the social links.
 */
public class ArtistModel implements Parcelable {
    /**
     * The framework looks this field up by name when unparcelling; without it, reading an
     * ArtistModel from a Parcel fails.
     */
    public static final Parcelable.Creator<ArtistModel> CREATOR = new Parcelable.Creator<ArtistModel>() {
        @Override
        public ArtistModel createFromParcel(Parcel in) {
            return new ArtistModel(in);
        }

        @Override
        public ArtistModel[] newArray(int size) {
            return new ArtistModel[size];
        }
    };

    private int artistId;
    private String artistName;
    private String artistNameFa;
    private String artistImage;
    private int chartCount;
    private String biography;
    private String instagram;
    private String telegram;
    private String facebook;

    public ArtistModel(int artistId, String artistName, String artistNameFa, String artistImage, int chartCount,
                       String biography, String instagram, String telegram, String facebook) {
        this.artistId = artistId;
        this.artistName = artistName;
        this.artistNameFa = artistNameFa;
        this.artistImage = artistImage;
        this.chartCount = chartCount;
        this.biography = biography;
        this.instagram = instagram;
        this.telegram = telegram;
        this.facebook = facebook;
    }

    private ArtistModel(Parcel in) {
        // Reads in the order writeToParcel writes: one int, four strings, one int, four strings.
        // This relies on Java evaluating the arguments left to right, and adding a field means
        // changing both places in step.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt(),
                in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings survive the round trip, since writeString and readString both carry null.
        dest.writeInt(artistId);
        dest.writeString(artistName);
        dest.writeString(artistNameFa);
        dest.writeString(artistImage);
        dest.writeInt(chartCount);
        dest.writeString(biography);
        dest.writeString(instagram);
        dest.writeString(telegram);
        dest.writeString(facebook);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flags are 0.
        return 0;
    }

    public int getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getArtistNameFa() {
        return artistNameFa;
    }

    public String getArtistImage() {
        return artistImage;
    }

    public int getChartCount() {
        return chartCount;
    }

    public String getBiography() {
        return biography;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getFacebook() {
        return facebook;
    }
}
