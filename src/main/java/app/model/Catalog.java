/*
 * Bundles title, subtitle and footer strings with six ChannelList pages, each holding its own
 * items and end flag.
 */
package app.model;

public final class Catalog {
    public String title;
    public String subtitle;
    public String footer;
    public ChannelList featured;
    public ChannelList recent;
    public ChannelList popular;
    public ChannelList items;
    public ChannelList sections;
    public ChannelList albums;
}
