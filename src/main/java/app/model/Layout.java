/*
 * Groups six ChannelList pages: header, body, footer, sections, albums and items.
 */
package app.model;

public final class Layout {
    public ChannelList header;
    public ChannelList body;
    public ChannelList footer;
    public ChannelList sections;
    public ChannelList albums;
    public ChannelList items;
}
