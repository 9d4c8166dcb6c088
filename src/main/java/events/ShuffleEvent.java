package events;

/**
 * Posted when playback should stop for an ad (play time used up, or a shuffle/radio start while
 * restricted); the player screens and MainActivity open AdPlayerActivity on it. Carries nothing.
 */
public final class ShuffleEvent {
}
