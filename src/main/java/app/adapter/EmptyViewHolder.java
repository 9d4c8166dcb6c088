package app.adapter;

import android.view.View;

import recycler.ViewHolderItem;

/**
 * Holder with no bound data, for cells that only need a plain view.
 */
public final class EmptyViewHolder extends ViewHolderItem {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
