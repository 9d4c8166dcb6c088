/*
 * Image view forced to half its width in height after normal measurement, ignoring the height
 * spec. A width of 480 px gives 240 px, and 481 also gives 240.
 */
package com.rallenex.telrorex.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SliderImageView extends AppCompatImageView {
    public SliderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = width / 2;

        setMeasuredDimension(width, height);
    }
}
