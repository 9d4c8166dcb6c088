package app.model;

import b2.Photo;

import java.util.ArrayList;

/**
 * Home screen model with a hero photo, row lists, five banner slots and two album lists.
 */
public final class HomeLayout {
    public Photo hero;
    public ArrayList rows;
    public ChannelList topBanner;
    public ChannelList bottomBanner;
    public ChannelList middleBanner;
    public ChannelList sideBanner;
    public ChannelList footerBanner;
    public AlbumList topAlbums;
    public AlbumList bottomAlbums;
    public ArrayList extras;
}
