/*
 * Plain data holder: counts the reply omits stay 0, and subStatus stays null.
 */
package app.model;

/**
 * The counts shown on the library screen, and the user's subscription status.
 */
public final class LibraryCounts {
    public int likedSongsCount;
    public int followedArtistsCount;
    public int followedPlaylistsCount;
    public int myPlaylistsCount;
    public Progress subStatus;
}
