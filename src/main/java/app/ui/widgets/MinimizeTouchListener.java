/*
 * Turns a horizontal swipe on the minimized player bar into either a dismiss animation or a snap
 * back. DOWN records the start point and obtains a VelocityTracker. MOVE decides when the gesture
 * becomes a swipe and then drags the view. UP weighs distance and velocity, and both UP and CANCEL
 * recycle the tracker and reset the shared fields. A null tracker means no gesture is in progress,
 * so UP, MOVE or CANCEL without a preceding DOWN returns false at once.
 */
package app.ui.widgets;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import anim.SwipeEndListener;

import com.rallenex.telrorex.views.MinimizeLayout;

import gestures.GestureCallback;

// this class changes the alpha for the player bar while swiping to left/right, and dismisses it past half the width or on a fling.
public final class MinimizeTouchListener implements View.OnTouchListener {
    public final int minFlingVelocity;
    public final int touchSlop;
    public final int maxFlingVelocity;
    public final GestureCallback controller;
    public final MinimizeLayout view;
    public final long animDuration;
    /**
     * Set once a MOVE passes the slop test and kept until UP or CANCEL; it gates both the drag and
     * dismissal.
     */
    public boolean swiping;
    public VelocityTracker velocityTracker;
    public float downX;
    public float downY;
    /**
     * The last drag distance; each event's local coordinates are shifted by it to make up for the
     * view's own translation.
     */
    public float translation;
    /**
     * Starts at 1 so the first event fetches the view's real width; the width is fetched again
     * while it stays below 2.
     */
    public int width = 1;
    /**
     * Holds plus or minus touchSlop in the swipe's direction and is subtracted from the
     * translation so the view does not jump when the swipe starts; for example, slop 8 and deltaX
     * 10 give a translation of 2.
     */
    public int swipeDirection;

    public MinimizeTouchListener(MinimizeLayout view, GestureCallback controller) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(view.getContext());
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        // Sixteen times the system minimum, so only fast flicks dismiss without a drag past half
        // the width.
        this.minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity() * 16;
        this.maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        this.animDuration = (long) view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.controller = controller;
    }

    public final boolean onTouch(View touchedView, MotionEvent motionEvent) {
        motionEvent.offsetLocation(translation, 0.0f);

        if (width < 2) {
            width = this.view.getWidth();
        }

        int action = motionEvent.getActionMasked();
        boolean isRtl = false;
        switch (action) {
            // ACTION_DOWN returns false so the view still receives the press for its own click
            // handling.
            case 0:
                // positions which swiped
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();

                this.controller.getClass();
                VelocityTracker velocityTracker = VelocityTracker.obtain();
                this.velocityTracker = velocityTracker;
                velocityTracker.addMovement(motionEvent);
                return false;

            case 1:
                velocityTracker = this.velocityTracker;
                if (velocityTracker == null) {
                    return false;
                }
                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                // Computes velocity in pixels per second for the checks below.
                velocityTracker.computeCurrentVelocity(1000);
                boolean dismiss = false;
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());

                // dragged past half the width
                if (Math.abs(deltaX) > (float) width / 2 && swiping) {
                    dismiss = true;
                    // The exit direction follows the drag: a positive deltaX makes isRtl true, and
                    // the view leaves to the right.
                    isRtl = deltaX > 0.0f;

                    // fast horizontal fling
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= (float) maxFlingVelocity && absVelocityY < absVelocityX) {
                    // A fling counts only if it points the same way as the drag so far; for
                    // example, a left drag followed by a rightward flick snaps back.
                    if (swiping && (velocityX < 0.0f) == (deltaX < 0.0f)) {
                        dismiss = true;
                        isRtl = velocityTracker.getXVelocity() > 0.0f;
                    }
                }

                if (dismiss) {
                    // dismiss
                    view.animate().translationX(isRtl ? width : -width).setDuration(animDuration).alpha(0.0f).setListener(new SwipeEndListener(this));
                } else if (swiping) {
                    // cancel
                    view.animate().translationX(0.0f).alpha(1.0f).setDuration(animDuration).setListener(null);
                }
                // Recycling and nulling the tracker ends the gesture, so later events without a
                // new DOWN are rejected.
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                translation = 0.0f;
                downX = 0.0f;
                downY = 0.0f;
                this.swiping = false;
                break;

            case 2:
                if (this.velocityTracker == null) {
                    return false;
                }
                this.velocityTracker.addMovement(motionEvent);
                deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;

                // The gesture becomes a swipe when horizontal travel exceeds the slop and vertical
                // travel is under half of it; for example, deltaX 20 passes with deltaY 9 but not
                // with deltaY 10.
                if (Math.abs(deltaX) > (float) touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    int i = touchSlop;
                    if (deltaX <= 0.0f) {
                        i = -i;
                    }
                    swipeDirection = i;
                    // Stops parent views from intercepting the rest of the gesture.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent obtain = MotionEvent.obtain(motionEvent);
                    // Sends the view a copy of the event turned into ACTION_CANCEL, keeping the
                    // pointer index in the upper bits, so the view drops its pressed state and
                    // pending click.
                    obtain.setAction(obtain.getActionIndex() << 8 | 3);
                    view.onTouchEvent(obtain);
                    obtain.recycle();
                }

                if (swiping) {
                    translation = deltaX;
                    view.setTranslationX(deltaX - ((float) swipeDirection));
                    // Alpha falls twice as fast as the drag and reaches 0 at half the width; for
                    // example, width 1000 and deltaX 250 give 0.5, clamped to the range 0 to 1.
                    view.setAlpha(Math.max(0.0f, Math.min(1.0f, 1.0f - ((Math.abs(deltaX) * 2.0f) / ((float) width)))));
                    // Consumes the move while swiping so the view's own touch handling does not
                    // act on it.
                    return true;
                }
                break;

            case 3:
                if (this.velocityTracker == null) {
                    return false;
                }
                // CANCEL snaps the bar back even if no swipe had started, then resets the state
                // just as UP does.
                view.animate().translationX(0.0f).alpha(1.0f).setDuration(animDuration).setListener(null);
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                translation = 0.0f;
                downX = 0.0f;
                downY = 0.0f;
                this.swiping = false;
                break;
        }
        return false;
    }
}
