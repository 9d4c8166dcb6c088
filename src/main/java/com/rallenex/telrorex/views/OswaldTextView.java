/*
 * A TextView that applies the font in assets fonts/OswaldRegular.ttf from both of its
 * XML-inflation constructors.
 */
package com.rallenex.telrorex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OswaldTextView extends AppCompatTextView {

    public OswaldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public OswaldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        style(context);
    }

    private void style(Context context) {
        // A new Typeface is loaded from assets for every view instance.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/OswaldRegular.ttf");
        setTypeface(font);
    }

    @Override
    public boolean performClick() {
        // Only delegates to the superclass, leaving click handling unchanged.
        return super.performClick();
    }
}
