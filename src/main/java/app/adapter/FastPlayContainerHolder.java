package app.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Plain holder for the container row; FastPlayAdapter.onCreateViewHolder() sets up its grid when it creates it.
 */
public final class FastPlayContainerHolder extends RecyclerView.ViewHolder {

    public FastPlayContainerHolder(View v) {
        super(v);
    }
}
