package app.adapter;

import android.view.View;

import recycler.ViewHolderItem;

/**
 * Holder for rows that need no binding or click handling.
 */
public final class BaseViewHolder extends ViewHolderItem {
    public BaseViewHolder(View view) {
        super(view);
    }
}
