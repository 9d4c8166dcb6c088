/*
 * Immutable row value whose four fields are bound, in declaration order, to the insert's
 * placeholders 1 to 4.
 */
package app.telrorex.misc;

/**
 * One row of tracks_tbl: the like state and the counts of a track as the server last sent them.
 */
public final class TrackStats {
    public final int trackId;
    public final int isLiked;
    public final int likes;
    public final int plays;

    public TrackStats(int trackId, int isLiked, int likes, int plays) {
        this.trackId = trackId;
        this.isLiked = isLiked;
        this.likes = likes;
        this.plays = plays;
    }
}
