/*
 * Bare ViewHolder that only wraps the given view; it keeps no binding and handles no clicks.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public final class PlaceholderHolder extends RecyclerView.ViewHolder {
    public PlaceholderHolder(View view) {
        super(view);
    }
}
