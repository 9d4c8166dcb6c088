/*
 * Finishes the dismissal of the minimized player bar once its exit animation ends. Playback is
 * stopped through the MainActivity reached via the gesture controller's listener, provided that
 * listener is set. The bar's animation, alpha and translation are then reset, and its height is
 * restored to targetHeight.
 */
package app.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.rallenex.telrorex.activities.MainActivity;

import com.rallenex.telrorex.activities.MinimizeActionHolder;
import widgets.MinimizeActionListener;

public final class MinimizeAnimatorListener extends AnimatorListenerAdapter {
    public final ViewGroup.LayoutParams params;
    public final int targetHeight;
    public final MinimizeTouchListener owner;

    public MinimizeAnimatorListener(MinimizeTouchListener owner, ViewGroup.LayoutParams params, int targetHeight) {
        this.owner = owner;
        this.params = params;
        this.targetHeight = targetHeight;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        MinimizeTouchListener minimizeTouchListener = this.owner;
        View view = minimizeTouchListener.view;
        // The controller's listener is cast through MinimizeActionListener to MinimizeActionHolder
        // to reach the activity; a null listener skips only the stop, and the view is still reset.
        MinimizeActionListener delegateRef = (MinimizeActionListener) minimizeTouchListener.controller.listener;
        if (delegateRef != null) {
            ((MainActivity) ((MinimizeActionHolder) delegateRef).target).playbackManager.stop();
        }
        view.clearAnimation();
        // Clearing the listener keeps it from firing again when the view's property animator is
        // reused.
        view.animate().setListener(null);
        view.setAlpha(1f);
        view.setTranslationX(0f);
        int targetHeight = this.targetHeight;
        ViewGroup.LayoutParams params = this.params;
        // Writes the stored height into the same LayoutParams object and re-applies it, so the bar
        // lays out at that height again.
        params.height = targetHeight;
        view.setLayoutParams(params);
    }
}
