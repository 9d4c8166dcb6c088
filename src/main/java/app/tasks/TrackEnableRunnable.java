/*
 * Re-enables the like button of the TrackPlayerActivity held by a TrackLikeCallback, which posts
 * it with a one-second delay after a like request succeeds or fails.
 */
package app.tasks;

import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

public final class TrackEnableRunnable implements Runnable {
    public final int kind;
    public final TrackLikeCallback owner;

    public TrackEnableRunnable(TrackLikeCallback trackLikeCallback, int i) {
        this.kind = i;
        this.owner = trackLikeCallback;
    }

    @Override
    public final void run() {
        // Both kinds do the same thing. The isDestroyed check matters because the delay lets the
        // activity close before this runs.
        switch (this.kind) {
            case 0:
                TrackPlayerActivity trackPlayerActivity = this.owner.activity;
                if (!trackPlayerActivity.isDestroyed()) {
                    trackPlayerActivity.binding.likeButton.setEnabled(true);
                    return;
                }
                return;
            default:
                TrackPlayerActivity trackPlayerActivity2 = this.owner.activity;
                if (!trackPlayerActivity2.isDestroyed()) {
                    trackPlayerActivity2.binding.likeButton.setEnabled(true);
                    return;
                }
                return;
        }
    }
}
