/*
 * Single-method hook that reports a chosen position as an int.
 */
package app.callbacks;

public interface IndexCallback {
    void onSelected(int index);
}
