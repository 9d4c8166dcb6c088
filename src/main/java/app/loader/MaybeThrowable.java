/*
 * Lets a caller ask a component to throw any error it has stored.
 */
package app.loader;

public interface MaybeThrowable {
    void maybeThrowError();
}
