package events;

import app.model.Video;

/**
 * Posted after the user has created a playlist; lists of own playlists insert it at the top.
 */
public final class PlaylistCreatedEvent {
    public final Video playlist;

    public PlaylistCreatedEvent(Video playlist) {
        this.playlist = playlist;
    }
}
