package app.ui;

/**
 * Albums target
 */
public enum AlbumsTarget {
    /**
     * Its only value; SeeAllAlbumsFragment sends target 1 for it and 0 for a null target.
     */
    TAG_ALBUMS
}
