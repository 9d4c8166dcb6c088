/*
 * A button that, during construction, picks one of six background drawables at random. It also
 * applies an IRANSans typeface whose weight is chosen by the fontWeight XML attribute.
 */
package com.rallenex.telrorex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.rallenex.telrorex.R;

import java.util.Random;

public class SansButton extends AppCompatButton {

    public SansButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        style(context, attrs);
    }

    public SansButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style(context, attrs);
    }

    private void style(Context context, AttributeSet attrs) {
        //random background
        Random rand = new Random();
        // nextInt(6) returns 0 to 5, matching the six array entries, so changing the array means
        // changing this bound too.
        int i = rand.nextInt(6);
        // The Random is unseeded, so each button instance may get a different background.
        int[] btnBackground = {
                R.drawable.btnbg_info_lt,
                R.drawable.btnbg_error,
                R.drawable.btnbg_warning,
                R.drawable.btnbg_custom,
                R.drawable.btnbg_custom_dark,
                R.drawable.btnbg_success
        };
        this.setBackgroundResource(btnBackground[i]);

        //font
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SansButton);
        // A missing attribute reads as 1. The mapping is 2 to medium, 3 to bold, 4 to black, 5 to
        // ultralight, and 1 or any other value to light.
        int fontWeight = a.getInteger(R.styleable.SansButton_fontWeight, 1); // 1 -> default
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

        // The asset path is built from a string resource, so a resource value of X requires the
        // file fonts/X.ttf to exist in assets.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");

        setTypeface(font);

        // Recycled after the last read, since the TypedArray must not be used afterwards.
        a.recycle();
    }
}
