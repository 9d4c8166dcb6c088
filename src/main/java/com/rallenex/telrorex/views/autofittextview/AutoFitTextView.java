/*
 * A text view that loads a bundled font and hands text sizing to an AutofitHelper. The constructor
 * sets the typeface first, then builds the helper from the same XML attributes and registers this
 * view as its size-change listener. The getters and setters pass straight through to the helper.
 * The line-count and text-size overrides keep the helper in step with values set on the view
 * itself.
 */
package com.rallenex.telrorex.views.autofittextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.rallenex.telrorex.R;

import me.grantland.widget.AutofitHelper;

public class AutoFitTextView extends AppCompatTextView implements AutofitHelper.OnTextSizeChangeListener{
    private AutofitHelper autofitHelper;

    private void initAutofit(Context context, AttributeSet attrs, int defStyleAttr){
        String fontName = getResources().getString(R.string.font_name_black);
        // The asset path comes from a string resource: a value of Foo loads fonts/Foo.ttf, and if
        // that file is missing createFromAsset throws and construction fails.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/"+ fontName +".ttf");
        setTypeface(tf);

        autofitHelper = AutofitHelper.create(this, attrs, defStyleAttr)
                .addOnTextSizeChangeListener(this);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAutofit(context, attrs, 0);
    }

    public AutofitHelper getAutofitHelper() {
        return autofitHelper;
    }

    public float getMaxTextSize() {
        return autofitHelper.getMaxTextSize();
    }

    public float getMinTextSize() {
        return autofitHelper.getMinTextSize();
    }

    public float getPrecision() {
        return autofitHelper.getPrecision();
    }

    @Override
    public void onTextSizeChange(float textSize, float oldTextSize) {

    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // The superclass constructor can call this override before initAutofit assigns the helper,
        // so the null check prevents a NullPointerException during construction.
        if (autofitHelper != null)
            autofitHelper.setMaxLines(lines);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (autofitHelper != null)
            autofitHelper.setMaxLines(maxLines);
    }

    public void setMaxTextSize(float size) {
        autofitHelper.setMaxTextSize(size);
    }

    public void setMinTextSize(int minSize) {
        // The minimum is always read in sp here, so passing 12 means 12 sp whatever unit the
        // maximum uses.
        autofitHelper.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minSize);
    }

    public void setPrecision(float precision) {
        autofitHelper.setPrecision(precision);
    }

    public void setSizeToFit(boolean sizeToFit) {
        autofitHelper.setEnabled(sizeToFit);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Passes sizes set directly on the view to the helper, guarded for the same
        // construction-time reason as setLines.
        if (autofitHelper != null)
            autofitHelper.setTextSize(unit, size);
    }
}
