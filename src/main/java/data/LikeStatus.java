/*
 * An immutable holder of three ints set in the constructor; nothing checks their ranges.
 */
package data;

/**
 * The stored like state of one track (tracks_tbl): status is is_liked, rank is likes, position is
 * plays, as in Episode (flags, rank, position).
 */
public final class LikeStatus {
    public final int status;
    public final int rank;
    public final int position;

    public LikeStatus(int status, int rank, int position) {
        this.status = status;
        this.rank = rank;
        this.position = position;
    }
}
