/*
 * Receives the adapter position of a row whose swipe has finished.
 */
package app.ui.widgets;

public interface SwipeListener {
    void onSwiped(int position);
}
