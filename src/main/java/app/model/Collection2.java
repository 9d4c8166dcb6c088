/*
 * Identifies a collection by its name and key, and attaches one ChannelList page of albums.
 */
package app.model;

public final class Collection2 {
    public String name;
    public String key;
    public ChannelList albums;
}
