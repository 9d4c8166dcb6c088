/*
 * Three kinds of playlist target; declaration order fixes each ordinal.
 */
package app.ui;

public enum PlaylistsTarget {
    ARTIST_PLAYLISTS,
    TAG_PLAYLISTS,
    USER_PLAYLISTS,
}
