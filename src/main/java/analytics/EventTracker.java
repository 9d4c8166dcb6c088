package analytics;

import app.model.Episode;

/**
 * Playback analytics hook. The app has no analytics backend, so nothing is sent or stored: the
 * players call these methods and nothing reads what they would record.
 */
public final class EventTracker {

    private EventTracker() {
    }

    /** A track was played long enough to count (called from DelegateAdapter.recordPlay). */
    public static void recordPlay(Episode track) {
    }

    /** A player state or position report (called from PlaybackEventDispatcher). */
    public static void recordPlaybackState(int state) {
    }
}
