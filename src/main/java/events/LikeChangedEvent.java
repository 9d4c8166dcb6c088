package events;

import app.model.Episode;

/**
 * Posted after the server has liked or unliked a track; liked is the new state.
 */
public final class LikeChangedEvent {
    public final Episode track;
    public final boolean liked;

    public LikeChangedEvent(Episode track, boolean liked) {
        this.track = track;
        this.liked = liked;
    }
}
