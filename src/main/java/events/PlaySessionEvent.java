package events;

/**
 * Posted when the server refuses playback here (can_play false); MainActivity opens
 * PlaySessionActivity to move the play session to this device. Carries nothing.
 */
public final class PlaySessionEvent {
}
