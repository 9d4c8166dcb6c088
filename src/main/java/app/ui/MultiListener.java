package app.ui;

import android.view.View;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.graphics.Insets;
import android.view.ViewGroup;

import app.adapter.AdapterCallback;
import app.adapter.OnSeeAllListener;
import events.SeeAllEvent;
import pa.e2_2;
import org.greenrobot.eventbus.EventBus;

/**
 * One class behind many callback interfaces; kind picks the behaviour for each one. Kinds not
 * handled by a method fall to its default branch.
 */
public final class MultiListener implements
        AdapterCallback,
        OnSeeAllListener,
        OnApplyWindowInsetsListener
{

    public final int kind;

    public MultiListener(int kind) { this.kind = kind; }

    @Override
    public e3.n_2[] d() {
        switch (this.kind) {
            case 19: {
                return new e3.n_2[] { new k3.b_2() };
            }
            case 20: {
                return new e3.n_2[] { new l4.a_2() };
            }
            case 21: {
                return new e3.n_2[] { new l4.c_2() };
            }
            case 22: {
                return new e3.n_2[] { new l4.d_2() };
            }
            case 23: {
                return new e3.n_2[] { new l4.a0_2() };
            }
            default: {
                // The default branch covers every kind not listed above.
                g2.j0_2 adjuster = new g2.j0_2(0L);
                e2_2 emptyList = e2_2.A;
                mc.b_2 readerFactory = new mc.b_2(17, emptyList);
                ga.f_2 parserFactory = b4.k_2.a;
                return new e3.n_2[] { new l4.e0_2(1, parserFactory, adjuster, readerFactory) };
            }
        }
    }

    private final void doNothing() {
    }

    private final void skipEvent() {
    }

    private final void ignoreEvent() {
    }

    @Override
    public void onSeeAll() {
        switch (this.kind) {
            // Kinds 0 and 3 post the same event; kinds not listed do nothing.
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
            default:
                return;
        }
    }

    @Override
    public void b(Object target) {
        d2.b1_2 listener = (d2.b1_2) target;
        switch (this.kind) {
            case 27: {
                // Kind 27 reports the release timeout as an error with code 1003; other kinds make
                // the plain s() call instead.
                a9.b_2 timeout = new a9.b_2("Player release timed out.", 8);
                listener.p(new m2.j(2, timeout, 1003));
                return;
            }
            default:
                listener.s();
                return;
        }
    }

    @Override
    public void j(Object target, d2.u_2 listener) {
        ((d2.b1_2) target).T(new d2.a1_2(listener));
    }

    /**
     * Every case does the same thing: the left, right and top margins follow the system insets,
     * and the bottom margin is left as it is.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 4: {
                Insets systemWindowInsets = insets.getInsets(647);
                // The view's layout params must be MarginLayoutParams, or this cast throws.
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginParams.leftMargin = systemWindowInsets.left;
                marginParams.rightMargin = systemWindowInsets.right;
                marginParams.topMargin = systemWindowInsets.top;
                v.setLayoutParams(marginParams);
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
