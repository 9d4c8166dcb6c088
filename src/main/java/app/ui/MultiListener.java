/*
 * Combines a see-all handler and a window-insets handler in one class, with the kind code given to
 * the constructor selecting the behaviour. onSeeAll posts a SeeAllEvent to the default EventBus
 * for kinds 0, 1 and 3 and does nothing for any other kind. onApplyWindowInsets behaves the same
 * for every kind: it copies the left, top and right insets read with mask 647 into the view's
 * margins and returns the insets unchanged. One instance can be registered for both roles, and the
 * two switches share only the kind field.
 */
package app.ui;

import android.view.View;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.graphics.Insets;
import android.view.ViewGroup;

import app.adapter.OnSeeAllListener;
import events.SeeAllEvent;
import org.greenrobot.eventbus.EventBus;

public final class MultiListener implements
        OnSeeAllListener,
        OnApplyWindowInsetsListener
{

    /**
     * Fixed at construction; unknown values are not rejected and fall to the default branches.
     */
    public final int kind;

    public MultiListener(int kind) { this.kind = kind; }

    private final void doNothing() {
    }

    private final void skipEvent() {
    }

    private final void ignoreEvent() {
    }

    @Override
    public void onSeeAll() {
        // Kinds 0 and 3 post SeeAllEvent(2) and kind 1 posts SeeAllEvent(1); each post goes to the
        // process-wide default bus, so every subscriber registered for SeeAllEvent receives it.
        switch (this.kind) {
            case 0: {
                SeeAllEvent value = new SeeAllEvent(2);
                EventBus.getDefault().post(value);
                return;
            }
            case 1: {
                SeeAllEvent value = new SeeAllEvent(1);
                EventBus.getDefault().post(value);
                return;
            }
            case 3: {
                SeeAllEvent value = new SeeAllEvent(2);
                EventBus.getDefault().post(value);
                return;
            }
            // Any other kind, including 2, 4 and above, and negative values, posts nothing.
            default:
                return;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Cases 4 through 13, case 15 and default all run the same code, so the result does not
        // depend on kind; SeeAllPlaylistsFragment registers kind 11.
        switch (this.kind) {
            case 4: {
                Insets systemWindowInsets = insets.getInsets(647);
                // The cast requires the view's layout params to extend MarginLayoutParams;
                // otherwise it throws ClassCastException.
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                // The bottom margin keeps its layout value; e.g. insets of left 0, top 24 and
                // right 0 give margins of 0, 24 and 0 while the bottom is untouched.
                marginParams.topMargin = systemWindowInsets.top;
                // Writing the params back through setLayoutParams makes the view request a new
                // layout; changing the object alone would not.
                v.setLayoutParams(marginParams);
                // Returned unchanged, so nothing is consumed here.
                return insets;
            }
            case 5: {
                Insets systemWindowInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                marginParams.topMargin = systemWindowInsets.top;
                v.setLayoutParams(marginParams);
                return insets;
            }
            case 6: {
                Insets systemWindowInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                marginParams.topMargin = systemWindowInsets.top;
                v.setLayoutParams(marginParams);
                return insets;
            }
            case 7: {
                Insets systemWindowInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                marginParams.topMargin = systemWindowInsets.top;
                v.setLayoutParams(marginParams);
                return insets;
            }
            case 8: {
                Insets systemWindowInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                marginParams.topMargin = systemWindowInsets.top;
                v.setLayoutParams(marginParams);
                return insets;
            }
            case 9: {
                Insets systemWindowInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                marginParams.topMargin = systemWindowInsets.top;
                v.setLayoutParams(marginParams);
                return insets;
            }
            case 10: {
                Insets systemWindowInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                marginParams.topMargin = systemWindowInsets.top;
                v.setLayoutParams(marginParams);
                return insets;
            }
            case 11: {
                Insets systemWindowInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                marginParams.topMargin = systemWindowInsets.top;
                v.setLayoutParams(marginParams);
                return insets;
            }
            case 12: {
                Insets systemWindowInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                marginParams.topMargin = systemWindowInsets.top;
                v.setLayoutParams(marginParams);
                return insets;
            }
            case 13: {
                Insets systemWindowInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                marginParams.topMargin = systemWindowInsets.top;
                v.setLayoutParams(marginParams);
                return insets;
            }
            case 15: {
                Insets systemWindowInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                marginParams.topMargin = systemWindowInsets.top;
                v.setLayoutParams(marginParams);
                return insets;
            }
            // Repeats the same margin logic, so kinds 0 to 3, 14 and any unlisted value behave
            // like the numbered cases.
            default: {
                Insets barSystemBarsInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                layoutParams.leftMargin = barSystemBarsInsets.left;
                layoutParams.rightMargin = barSystemBarsInsets.right;
                layoutParams.topMargin = barSystemBarsInsets.top;

                v.setLayoutParams(layoutParams);
                return insets;
            }
        }
    }
}
