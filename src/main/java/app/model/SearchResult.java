package app.model;

import b2.Photo;

/**
 * Search hit pairing a photo with the query and a label.
 */
public final class SearchResult {
    public Photo photo;
    public String query;
    public String label;
}
