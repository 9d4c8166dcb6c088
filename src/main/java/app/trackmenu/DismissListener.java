/*
 * Callback run after the download quality dialog saves and closes.
 */
package app.trackmenu;

public interface DismissListener {
    void onDismiss();
}
