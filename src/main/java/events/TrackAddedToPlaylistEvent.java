package events;

import app.model.Video;

/**
 * Posted after a track was added to a playlist; caption is the playlist's new artwork address
 * (Video.caption), and the playlist's track count (Video.width) goes up by one.
 */
public final class TrackAddedToPlaylistEvent {
    public final Video playlist;
    public final String caption;

    public TrackAddedToPlaylistEvent(Video playlist, String caption) {
        this.playlist = playlist;
        this.caption = caption;
    }
}
