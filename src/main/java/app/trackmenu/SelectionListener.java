/*
 * Callback interface that passes the position of a selected item to its listener.
 */
package app.trackmenu;

public interface SelectionListener {

    void onSelected(int position);
}
