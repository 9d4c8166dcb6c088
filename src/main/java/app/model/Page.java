/*
 * Combines one Tile with three ChannelList pages: group, featured and albums.
 */
package app.model;

public final class Page {
    public Tile tile;
    public ChannelList group;
    public ChannelList featured;
    public ChannelList albums;
}
