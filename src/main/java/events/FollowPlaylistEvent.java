package events;

import app.model.Video;

/**
 * Posted after the server has followed or unfollowed a playlist; following is the new state.
 */
public final class FollowPlaylistEvent {
    public final Video playlist;
    public final boolean following;

    public FollowPlaylistEvent(Video playlist, boolean following) {
        this.playlist = playlist;
        this.following = following;
    }
}
