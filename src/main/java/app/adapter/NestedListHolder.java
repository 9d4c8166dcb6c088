package app.adapter;

import android.view.View;

/**
 * Plain holder for the row that hosts a nested horizontal list.
 */
public final class NestedListHolder extends y4.b1_2 {
    public NestedListHolder(View v) {
        super(v);
    }
}
