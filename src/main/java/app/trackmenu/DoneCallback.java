/*
 * Single-method callback interface whose onDone takes no arguments and returns nothing.
 */
package app.trackmenu;

public interface DoneCallback {
    void onDone();
}
