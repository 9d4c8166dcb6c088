/*
 * Plain holder around a given view, used for the nested slider row, with no binding and no click
 * handling.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public final class NestedListHolder extends RecyclerView.ViewHolder {
    public NestedListHolder(View v) {
        super(v);
    }
}
