/*
 * Draws a row of page dots along the bottom of a RecyclerView, one dot per adapter item, plus a
 * highlighted dot that slides toward the next position as the first visible item scrolls.
 * getItemOffsets reserves bottomPadding below each item, and onDrawOver centres the dots
 * vertically in that strip. All sizes come from the system display density, which is read once
 * when the class loads.
 */
package app.ui.widgets;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;

import androidx.appcompat.app.AppCompatActivity;

public final class PageIndicatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * Density of the whole system display, not of the activity; at density 3, bottomPadding
     * becomes 120 px.
     */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;
    public final int bottomPadding = (int) (40 * density);
    public final float dotSize = 4f * density;
    public final float dotSpacing = 12f * density;
    public final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    public final int activeColor;
    public final int inactiveColor;
    public final Paint paint = new Paint();

    public PageIndicatorDecoration(AppCompatActivity activity) {
        this.activeColor = activity.getColor(R.color.indicator_color_active);
        this.inactiveColor = activity.getColor(R.color.indicator_color_inactive);

        // With a stroke width of dotSize and a radius of dotSize/2, the stroke reaches the centre,
        // so each dot draws as a solid disc twice dotSize across.
        paint.setStrokeWidth(dotSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        rect.bottom = bottomPadding;
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        if (recyclerView.getAdapter() != null) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            // The span of all dots and the gaps between them; for example, 5 items at density 1
            // give 5×4 + 4×12 = 68 px, which the next line centres horizontally.
            float totalWidth = dotSize * itemCount + dotSpacing * (Math.max(0, (itemCount - 1)));
            float indicatorStartX = (recyclerView.getWidth() - totalWidth) / 2f;
            // The vertical centre of the bottom padding strip.
            float indicatorPosY = recyclerView.getHeight() - bottomPadding / 2f;

            paint.setColor(inactiveColor);
            // The distance between neighbouring dot centres; start is the x position of each dot's
            // centre in turn.
            float itemWidth = dotSize + dotSpacing;
            float start = indicatorStartX;
            for (int i = 0; i < itemCount; i++) {
                float diameter = dotSize / 2f;
                canvas.drawCircle(start, indicatorPosY, diameter, paint);
                start += itemWidth;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int activePosition = layoutManager.findFirstVisibleItemPosition();
                if (activePosition != RecyclerView.NO_POSITION) {
                    View activeChild = layoutManager.findViewByPosition(activePosition);
                    if (activeChild != null) {
                        // The share of the first visible item that has scrolled past the left
                        // edge; for example, a width of 1000 and a left of -250 give 0.25, which
                        // the interpolator then eases.
                        float itemOffsetFraction = (float) (activeChild.getLeft() * -1) / activeChild.getWidth();
                        float movePerc = interpolator.getInterpolation(itemOffsetFraction);
                        paint.setColor(activeColor);

                        float highlightStart = indicatorStartX + itemWidth * activePosition;
                        if (movePerc == 0f) {
                            float diameter = dotSize / 2f;
                            canvas.drawCircle(highlightStart, indicatorPosY, diameter, paint);
                        } else {
                            // Moves the highlight that share of the way to the next dot; for
                            // example, movePerc 0.5 at density 1 shifts it by 8 px.
                            float partialLength = dotSize * movePerc + dotSpacing * movePerc;
                            float diameter = dotSize / 2f;
                            canvas.drawCircle(highlightStart + partialLength, indicatorPosY, diameter, paint);
                        }
                    }
                }
            }
        }
    }
}
