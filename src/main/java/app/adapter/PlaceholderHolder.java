package app.adapter;

import android.view.View;

/**
 * Holder with no binding or behaviour of its own.
 */
public final class PlaceholderHolder extends y4.b1_2 {
    public PlaceholderHolder(View view) {
        super(view);
    }
}
