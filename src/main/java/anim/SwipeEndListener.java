/*
 * Chains a second animation after the mini player's slide-out. When the slide ends, it animates
 * the view's layout height from its current height down to 1 pixel over owner.animDuration,
 * writing each step into the view's own LayoutParams object. That same LayoutParams object and the
 * starting height go to MinimizeAnimatorListener, which acts when the collapse ends.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import app.ui.widgets.MinimizeAnimatorListener;
import app.ui.widgets.MinimizeTouchListener;

/** After the mini player slides out, collapses its height to 1 px; MinimizeAnimatorListener then stops playback and restores the bar. */
public final class SwipeEndListener extends AnimatorListenerAdapter {
    private final MinimizeTouchListener owner;

    public SwipeEndListener(MinimizeTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View view = owner.view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The height is read after the slide has finished, so the collapse starts from the height
        // actually laid out; for example, 180 px shrinks step by step to 1.
        int height = view.getHeight();
        ValueAnimator collapse = ValueAnimator.ofInt(height, 1).setDuration(owner.animDuration);
        collapse.addListener(new MinimizeAnimatorListener(owner, params, height));
        collapse.addUpdateListener(animator -> {
            // The animated Integer becomes the height in pixels of the minimized bar.
            params.height = (int) animator.getAnimatedValue();
            view.setLayoutParams(params);
        });
        collapse.start();
    }
}
