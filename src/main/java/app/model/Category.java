/*
 * Pairs a name string and a value string with one ChannelList page held in group.
 */
package app.model;

public final class Category {
    public String name;
    public String value;
    public ChannelList group;
}
