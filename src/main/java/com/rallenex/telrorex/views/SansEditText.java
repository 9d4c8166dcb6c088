/*
 * An EditText that applies an IRANSans typeface whose weight is chosen by its fontWeight XML
 * attribute in both inflation constructors.
 */
package com.rallenex.telrorex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.rallenex.telrorex.R;

public class SansEditText extends AppCompatEditText {

    public SansEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context, attrs);
    }

    public SansEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        style(context, attrs);
    }

    private void style(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SansEditText);

        // An absent attribute reads as 1. The mapping is 2 to medium, 3 to bold, 4 to black, 5 to
        // ultralight, and 1 or any unlisted value to light.
        int fontWeight = a.getInteger(R.styleable.SansEditText_fontWeight, 1); // 1 -> default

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
}
