/*
 * Serves as one ValueAnimator update listener for four different animations, chosen by kind.
 * target and extra are cast to whatever types that kind expects. Kind 0 animates a view's height,
 * kind 1 redraws a drawable, kind 2 pushes an animated float into ga.j drawables of an
 * AppBarLayout, and any other kind invalidates a parent view. If kind does not match the types
 * passed in, the first frame fails with a ClassCastException.
 */
package app.ui.widgets;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import ca.f_2;
import ca.p_2;

import com.google.android.material.appbar.AppBarLayout;

import h.i0_2;

import java.util.Iterator;

import worker.FragmentRef;

public final class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final Object extra;
    /**
     * Selects the case in onAnimationUpdate; every value above 2 takes the default case.
     */
    public final int kind;

    public AnimatorUpdater(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.kind) {
            case 0:
                MinimizeTouchListener minimizeTouchListener = (MinimizeTouchListener) this.target;
                ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) this.extra;
                // The animator must produce Integer values here; the pixel height is written into
                // the LayoutParams from extra, which are then re-applied so the view lays out
                // again.
                layoutParams.height = (int) animator.getAnimatedValue();
                minimizeTouchListener.view.setLayoutParams(layoutParams);
                break;
            case 1:
                p_2 viewDrawable = (p_2) this.target;
                f_2 versionedParcelable = (f_2) this.extra;
                viewDrawable.getClass();
                // Invalidates only when all three conditions hold, so a drawable that is not
                // visible is not redrawn on each frame.
                if (versionedParcelable.b(true) && versionedParcelable.m != 0 && viewDrawable.isVisible()) {
                    viewDrawable.invalidateSelf();
                }
                break;
            case 2:
                AppBarLayout appBarLayout = (AppBarLayout) this.target;
                ga.j elevationOverlayProvider = (ga.j) this.extra;
                int i = AppBarLayout.a0;
                // Kind 2 expects Float values; the same value goes to the ga.j from extra and,
                // when the bar's T drawable is also a ga.j, to that drawable too.
                float animatedValue = ((Float) animator.getAnimatedValue()).floatValue();
                elevationOverlayProvider.r(animatedValue);
                Drawable drawable = appBarLayout.T;
                if (drawable instanceof ga.j) {
                    ((ga.j) drawable).r(animatedValue);
                }
                Iterator it = appBarLayout.N.iterator();
                while (it.hasNext()) {
                    throw a0.i.k(it);
                }
                Iterator it2 = appBarLayout.O.iterator();
                while (it2.hasNext()) {
                    throw a0.i.k(it2);
                }
                break;
            default:
                ((View) ((i0_2) ((FragmentRef) this.target).target).d.getParent()).invalidate();
                break;
        }
    }
}
