package gestures;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Lets a full-screen artwork be dragged up or down; released past a quarter of its height it slides out and the screen closes. */
public final class ArtworkTouchListener implements View.OnTouchListener {
    private static final long ANIM_DURATION = 200L;

    private final Activity activity;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public ArtworkTouchListener(Activity activity) {
        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float deltaY = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(deltaY) > touchSlop) {
                    dragging = true;
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    view.setTranslationY(deltaY);
                    // Fully opaque at rest, half transparent once dragged by the view's height.
                    view.setAlpha(Math.max(0.5f, 1f - Math.abs(deltaY) / (2f * Math.max(1, view.getHeight()))));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    view.performClick();
                } else if (Math.abs(deltaY) > view.getHeight() / 4f) {
                    float end = Math.signum(deltaY) * view.getRootView().getHeight();
                    view.animate().translationY(end).alpha(0f).setDuration(ANIM_DURATION)
                            .withEndAction(activity::finish);
                } else {
                    view.animate().translationY(0f).alpha(1f).setDuration(ANIM_DURATION);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                view.animate().translationY(0f).alpha(1f).setDuration(ANIM_DURATION);
                dragging = false;
                return true;
            default:
                return false;
        }
    }
}
