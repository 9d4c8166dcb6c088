/*
 * Selects which artist list SeeAllArtistsFragment requests; USER_ARTISTS is sent as 1, otherwise
 * 2.
 */
package app.ui;

public enum ArtistsTarget {
    USER_ARTISTS,
    TAG_ARTISTS;

    ArtistsTarget() {}
}
