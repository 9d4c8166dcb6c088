/*
 * Runs later from a handler and recreates AdPlayerActivity, so that its creation path reads the
 * stored ads again; an activity that is finishing or destroyed is left alone.
 */
package adplayer;

import com.rallenex.telrorex.playerad.AdPlayerActivity;

/** Posted when no ad could be read: rebuilds the ad screen so it reads the stored ads again, unless the screen has closed meanwhile. */
public final class RetryRunnable implements Runnable {
    private final AdPlayerActivity activity;

    public RetryRunnable(AdPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.recreate();
        }
    }
}
