/*
 * A TextView that applies an IRANSans typeface chosen by its fontWeight XML attribute, like the
 * other Sans views. It also dims itself while being pressed. The touch handler only adjusts alpha
 * and then passes every event to the superclass, so click behaviour stays that of a normal
 * TextView.
 */
package com.rallenex.telrorex.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.rallenex.telrorex.R;

public class SansTextViewHover extends AppCompatTextView {

    public SansTextViewHover(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context, attrs);

    }

    public SansTextViewHover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        style(context, attrs);
    }

    private void style(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SansTextViewHover);
        // An absent attribute reads as 1. The mapping is 2 to medium, 3 to bold, 4 to black, 5 to
        // ultralight, and 1 or any unlisted value to light.
        int fontWeight = a.getInteger(R.styleable.SansTextViewHover_fontWeight, 1); // 1 -> default
        String fontName;
        switch (fontWeight) {
            case 2:
                fontName = getResources().getString(R.string.iransans_medium);
                break;

            case 3:
                fontName = getResources().getString(R.string.iransans_bold);
                break;

            case 4:
                fontName = getResources().getString(R.string.iransans_black);
                break;

            case 5:
                fontName = getResources().getString(R.string.iransans_ultralight);
                break;

            case 1:
            default:
                fontName = getResources().getString(R.string.iransans_light);
                break;
        }

        // The file name comes from a string resource, so a resource value of X requires
        // fonts/X.ttf in assets.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");

        setTypeface(font);

        // Recycled only after the attribute has been read; the array must not be touched after
        // this.
        a.recycle();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Press dims the view to 40% opacity, and release or cancel restores full opacity. Other
        // actions, such as moves outside the view, leave the alpha as it is until one of those
        // arrives.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.4f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
        }
        // The superclass still receives every event, so clicks and long presses fire as usual and
        // its return value decides whether the gesture is consumed.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Only delegates to the superclass, leaving click handling unchanged.
        return super.performClick();
    }
}
