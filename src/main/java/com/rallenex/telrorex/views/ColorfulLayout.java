/*
 * Paints one filled rounded rectangle over the layout's whole area, behind its children. The
 * colour starts transparent, so nothing shows until setBgColor supplies one.
 */
package com.rallenex.telrorex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.util.AppUtils;

public class ColorfulLayout extends LinearLayoutCompat {
    private float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private void initPaint(Context context) {
        radius = AppUtils.dpToPx(context, 10);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public ColorfulLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaint(context);
        // A layout without a background or divider skips onDraw unless drawing is enabled here.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs before the children are drawn, so the rectangle stays beneath them; both
        // corner axes use the same radius.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
    }

    public void setBgColor(@ColorInt int color) {
        paint.setColor(color);
        // Changing the paint alone does not redraw the view; invalidate schedules a redraw so the
        // new colour appears.
        invalidate();
    }
}
