package app.adapter;

import android.view.View;

import recycler.ViewHolderItem;

/**
 * Holder for rows that need no binding or click handling.
 */
public final class SimpleViewHolder extends ViewHolderItem {
    public SimpleViewHolder(View view) { super(view); }
}
