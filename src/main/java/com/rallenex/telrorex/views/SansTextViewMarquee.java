/*
 * A text view that loads one of several bundled font files, chosen by the fontType XML attribute,
 * and always reports itself as focused so marquee scrolling keeps running. The constructor reads
 * the attribute once. The focus overrides keep the view permanently focused by reporting focus and
 * passing on only focus gains.
 */
package com.rallenex.telrorex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.rallenex.telrorex.R;

public class SansTextViewMarquee extends AppCompatTextView {

    public SansTextViewMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SansTextViewMarquee);
        // A missing attribute defaults to 1. Value 1 and any value outside 2 to 5 both select the
        // light font.
        int font = a.getInteger(R.styleable.SansTextViewMarquee_fontType, 1);

        int fontId;
        switch (font) {
            case 2:
                fontId =  R.string.font_iranyekan;
                break;
            case 3:
                fontId = R.string.font_iranyekan_moderate;
                break;
            case 4:
                fontId = R.string.font_iranyekan_medium;
                break;
            case 5:
                fontId = R.string.font_iranyekan_medium_slen12;
                break;
            case 1:
            default:
                fontId = R.string.font_iranyekan_light;
                break;
        }

        String fontName = getResources().getString(fontId);
        // The file name comes from a string resource, so a value X loads fonts/X.ttf from assets;
        // Typeface.createFromAsset throws if that file is absent.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
        setTypeface(typeface);
        a.recycle();
    }

    @Override
    public boolean isFocused() {
        // Always true, so TextView treats the view as focused and a marquee ellipsize keeps
        // scrolling even while another view holds input focus.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // A loss of focus is never passed on, so the framework's unfocus handling that would stop
        // the marquee does not run.
        if(focused)
            super.onFocusChanged(true, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The same rule at window level: losing window focus is dropped, so scrolling continues
        // while a dialog or another window is in front.
        if(hasWindowFocus)
            super.onWindowFocusChanged(true);
    }
}
