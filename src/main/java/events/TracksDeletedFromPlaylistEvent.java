package events;

import app.model.Video;

/**
 * Posted after tracks were removed from a playlist; count is how many were removed.
 */
public final class TracksDeletedFromPlaylistEvent {
    public final Video playlist;
    public final int count;

    public TracksDeletedFromPlaylistEvent(Video playlist, int count) {
        this.playlist = playlist;
        this.count = count;
    }
}
