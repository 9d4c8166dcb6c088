package gestures;

import widgets.MinimizeActionListener;

/** Dismiss callback of the mini player's swipe handling: holds the listener that is told once the bar is swiped away. */
public final class GestureCallback {
    public final MinimizeActionListener listener;

    public GestureCallback(MinimizeActionListener listener) {
        this.listener = listener;
    }
}
