package events;

/**
 * Posted after the user has deleted one of their playlists. Carries nothing.
 */
public final class PlaylistDeletedEvent {
}
