package events;

import app.model.Genre;

/**
 * Posted after the server has followed or unfollowed an artist; following is the new state.
 */
public final class FollowingChangedEvent {
    public final Genre artist;
    public final boolean following;

    public FollowingChangedEvent(Genre artist, boolean following) {
        this.artist = artist;
        this.following = following;
    }
}
