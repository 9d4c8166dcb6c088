/*
 * Reacts to font-loading results for one of two targets, picked by kind: kind 0 targets a Chip,
 * and any other kind a FontHolder. P and Q are the two callbacks inherited from g_2, and Q
 * receives the typeface and a fallback flag.
 */
package chip.ui;

import android.graphics.Typeface;

import com.bumptech.glide.g_2;
import com.google.android.material.chip.Chip;

import text.FontHolder;
import text.FontListener;

public final class ChipFontCallback extends g_2 {

    public final int kind;
    public final Object target;

    public ChipFontCallback(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    private final void reset(int code) {
    }

    @Override
    public final void P(int i) {
        // Kind 0 ignores P. Other kinds mark the holder failed and notify the listener if
        // listenerRef still yields one.
        switch (kind) {
            case 0:
                break;
            default: {
                FontHolder holder = (FontHolder) target;
                holder.failed = true;
                FontListener listener = (FontListener) holder.listenerRef.get();
                if (listener != null) {
                    listener.notifyLoaded();
                }
                break;
            }
        }
    }

    @Override
    public final void Q(Typeface typeface, boolean isFallback) {

        switch (kind) {

            case 0: {
                {
                    // Setting the text again, then requesting layout and a redraw, makes the chip
                    // measure and draw with the new typeface. The text comes from the drawable's
                    // chipText when shouldDrawText is set, and from the chip itself otherwise.
                    Chip chip = (Chip) target;

                    ChipDrawable chipDrawable = chip.A;
                    CharSequence charSequence = chipDrawable.shouldDrawText ? chipDrawable.chipText : chip.getText();
                    chip.setText(charSequence);

                    chip.requestLayout();
                    chip.invalidate();
                    return;
                }
            }
            default: {
                FontHolder holder = (FontHolder) target;
                // For a FontHolder, a fallback typeface changes nothing; only a non-fallback
                // result sets failed and notifies.
                if (!isFallback) {
                    holder.failed = true;
                    FontListener listener = (FontListener) holder.listenerRef.get();
                    if (listener != null) {
                        listener.notifyLoaded();
                    }
                }
            }
        }
    }
}
