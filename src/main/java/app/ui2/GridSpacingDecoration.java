/*
 * Gives each grid cell left and right insets based on its column, so every gap between cells
 * equals the spacing. Left and right are mirrored in right-to-left layouts.
 */
package app.ui2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int spacing;

    public GridSpacingDecoration(int i, int i2) {
        this.spanCount = i;
        this.spacing = i2;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State listState) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        int position = holder != null ? holder.getAbsoluteAdapterPosition() : -1;
        int i = this.spanCount;
        // Column index from the adapter position; a view with no holder gets position -1, and
        // Java's remainder then gives column -1.
        int i2 = position % i;
        // Layout direction 1 is right-to-left, so the same values are applied with left and right
        // swapped.
        if (recyclerView.getContext().getResources().getConfiguration().getLayoutDirection() == 1) {
            int i3 = this.spacing;
            rect.right = i3 - ((i2 * i3) / i);
            rect.left = ((i2 + 1) * i3) / i;
            return;
        }
        int i4 = this.spacing;
        // For spanCount 3 and spacing 30: column 0 gets left 30, right 10; column 1 left 20, right
        // 20; column 2 left 10, right 30, so each inner gap is 10+20 = 30.
        rect.left = i4 - ((i2 * i4) / i);
        rect.right = ((i2 + 1) * i4) / i;
    }
}
