/*
 * Immutable value that pairs a stored row id with its transport context and event, compared and
 * hashed by all three.
 */
package app.eventstore;

import l7.j;

public final class PersistedEvent {
    public final long id;
    public final j transportContext;
    public final l7.i event;

    public PersistedEvent(long id, j transportContext, l7.i event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PersistedEvent) {
            PersistedEvent other = (PersistedEvent) o;
            // This instance's transportContext and event must be non-null, or these calls and
            // hashCode throw NullPointerException.
            if (id == other.id && transportContext.equals(other.transportContext) && event.equals(other.event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long id = this.id;
        // The id's halves are XORed into one int, then each field is mixed in with a multiply by
        // 1000003 and an XOR.
        return (((int) (id >>> 32 ^ id) ^ 0xf4243) * 1000003 ^ transportContext.hashCode()) * 1000003 ^ event.hashCode();
    }

    @Override
    public final String toString() {
        return "PersistedEvent{id=" + id + ", transportContext=" + transportContext + ", event=" + event + "}";
    }
}
