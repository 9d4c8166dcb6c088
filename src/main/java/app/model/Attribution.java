/*
 * Groups source and license strings, a ChannelList page of links and an int level.
 */
package app.model;

public final class Attribution {
    public String source;
    public String license;
    public ChannelList links;
    public int level;
}
