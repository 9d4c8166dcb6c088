/*
 * Holds a header row whose root, the binding's x view, must be a LinearLayoutCompat, and keeps the
 * binding for later use.
 */
package app.adapter;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final ThreeViewBinding binding;

    public HeaderViewHolder(ThreeViewBinding binding) {
        super(((LinearLayoutCompat)binding.x));
        this.binding = binding;
    }
}
