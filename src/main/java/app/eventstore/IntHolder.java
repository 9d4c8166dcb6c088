/*
 * Immutable wrapper for a single int value.
 */
package app.eventstore;

public final class IntHolder {
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
