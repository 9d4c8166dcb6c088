/*
 * Lets list rows be swiped to the right and draws a delete badge next to each moving row, growing
 * and fading in with the swipe. The constructor loads the background and a white-tinted icon from
 * the application context and converts the dp sizes to pixels. onChildDraw paints the badge while
 * a swipe is active, and onSwiped hands the result to the SwipeListener.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

public final class SwipeDeleteCallback extends ItemTouchHelper.Callback {
    public final SwipeListener listener;
    public final Drawable deleteIcon;
    public final Drawable deleteBackground;

    /**
     * The swipe distance in pixels, 120 dp, at which the badge reaches full opacity and size.
     */
    public final float swipeThreshold;
    public final int iconSize;
    public final int iconMargin;

    public SwipeDeleteCallback(SwipeListener listener) {
        this.listener = listener;

        Context context = MTApp.getAppContext();
        this.deleteBackground = context.getDrawable(R.drawable.bg_swipe_delete);

        Drawable icon = context.getDrawable(R.drawable.icon_delete);
        if (icon != null) {
            // mutate gives this drawable its own state, so the white tint and the alpha changes
            // here do not affect other uses of the same resource.
            Drawable mutableIcon = icon.mutate();
            mutableIcon.setTint(Color.WHITE);
            this.deleteIcon = mutableIcon;
        } else {
            this.deleteIcon = null;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, metrics);
        this.iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, metrics);

        this.swipeThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, metrics);
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1 is ItemTouchHelper.ACTION_STATE_SWIPE; drags and other states skip the badge and use
        // the default drawing.
        if (actionState != 1) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        // Draws only for rightward movement and only when both drawables loaded; otherwise just
        // the default drawing runs.
        if (dX > 0 && deleteBackground != null && deleteIcon != null) {
            View itemView = viewHolder.itemView;
            // Progress goes from 0 to 1 over the first swipeThreshold pixels; for example, 60 dp
            // of the 120 dp threshold gives 0.5, so alpha is 127 and scale is 0.85.
            float progress = Math.min(1f, dX / swipeThreshold);
            int alpha = (int) (255 * progress);

            float scale = 0.7f + 0.3f * progress;
            int currentIconSize = (int) (iconSize * scale);
            int currentMargin = iconMargin;
            int iconLeft = itemView.getLeft() + currentMargin;
            // The badge centre stays fixed at iconMargin plus half the full iconSize, so the badge
            // grows around a point that does not move.
            int iconX = iconLeft + iconSize / 2;
            int iconY = itemView.getTop() + itemView.getHeight() / 2;

            int left = iconX - currentIconSize / 2;
            int top = iconY - currentIconSize / 2;
            int right = left + currentIconSize;
            int bottom = top + currentIconSize;

            deleteBackground.setAlpha(alpha);
            deleteBackground.setBounds(left, top, right, bottom);
            deleteBackground.draw(canvas);

            // The icon uses its smaller intrinsic side scaled by the same factor and is centred on
            // the same point, so it sits inside the background.
            int intrinsicSize = Math.min(deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
            int currentIconJust = (int) (intrinsicSize * scale);
            left = iconX - currentIconJust / 2;
            top = iconY - currentIconJust / 2;
            right = left + currentIconJust;
            bottom = top + currentIconJust;

            deleteIcon.setAlpha(alpha);
            deleteIcon.setBounds(left, top, right, bottom);
            deleteIcon.draw(canvas);

            // Resets alpha to 255 after drawing, because these drawables are kept and reused on
            // every frame.
            deleteBackground.setAlpha(255);
            deleteIcon.setAlpha(255);
        }

        // The default handling still applies the row's dX translation for the swipe.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /** Rows can be swiped to the right (the side the delete badge is drawn on); no dragging. */
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returns false to reject any move; the movement flags already allow no dragging.
        return false;
    }

    /** A finished swipe hands the row's position to the listener, which deletes the item. */
    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwiped(viewHolder.getBindingAdapterPosition());
    }
}
