package app.adapter;

import android.view.View;

import recycler.ViewHolderItem;

/**
 * Holder with no binding or click handling; it only wraps the given view.
 */
public final class SimpleViewHolder2 extends ViewHolderItem {
    public SimpleViewHolder2(View view) {
        super(view);
    }
}
