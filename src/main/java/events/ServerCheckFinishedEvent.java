package events;

/**
 * Posted when the server check is over (a server answered and its settings are stored, or every
 * server was tried); MainActivity then runs its version and connection checks. Carries nothing.
 */
public final class ServerCheckFinishedEvent {
}
