/*
 * Kinds of follower target; SeeAllFollowersFragment sends the ordinal plus one.
 */
package app.ui;

public enum FollowersTarget {
    ARTIST_FOLLOWERS,
    PLAYLIST_FOLLOWERS,
    TRACK_FOLLOWERS,
}
