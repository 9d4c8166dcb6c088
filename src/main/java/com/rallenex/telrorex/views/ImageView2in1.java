/*
 * Image view whose height is always half its measured width, whatever height the parent asks for.
 * A width of 601 px gives 300 px through integer division.
 */
package com.rallenex.telrorex.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageView2in1 extends androidx.appcompat.widget.AppCompatImageView {
    public ImageView2in1(Context context, AttributeSet attrs) {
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
