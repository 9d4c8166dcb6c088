package events;

/**
 * Posted with a track's play and like counts from the server; the player screen shows them.
 */
public final class PlaysLikesEvent {
    public final int likesCount;
    public final int playsCount;

    public PlaysLikesEvent(int likesCount, int playsCount) {
        this.likesCount = likesCount;
        this.playsCount = playsCount;
    }
}
