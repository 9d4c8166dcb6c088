/*
 * Pairs a ChannelList page, held in photo, with query and label strings.
 */
package app.model;


public final class SearchResult {
    public ChannelList photo;
    public String query;
    public String label;
}
