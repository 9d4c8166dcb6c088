/*
 * Adds nothing to AppCompatImageButton. The three constructors pass through, so the view can be
 * built in code, inflated from XML, or given a default style attribute.
 */
package com.rallenex.telrorex.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/** The image button of the v603 screens' toolbars and rows. */
public class MainImageButton extends AppCompatImageButton {

    public MainImageButton(Context context) {
        super(context);
    }

    public MainImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
