/*
 * A LinearLayoutCompat that keeps the normal linear measuring, then forces its own height to equal
 * the width it measured.
 */
package com.rallenex.telrorex.views;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import android.util.AttributeSet;

public class SquareLinearLayout extends LinearLayoutCompat {

    public SquareLinearLayout(@NonNull Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent pass has to run first so that getMeasuredWidth holds this pass's width.
        // Children stay measured against the original height spec and are not measured again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // height follows the measured width
        int width = getMeasuredWidth();
        // If the width spec gives 300 pixels, the view reports 300 by 300 whatever its height spec
        // or content.
        setMeasuredDimension(width, width);
    }
}
