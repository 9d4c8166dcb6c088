package app.adapter;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.i;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a header row whose root view is a linear layout.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final i binding;

    public HeaderViewHolder(i binding) {
        super(((LinearLayoutCompat)binding.x));
        this.binding = binding;
    }
}
