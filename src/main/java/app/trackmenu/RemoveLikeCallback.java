/*
 * Forwards the confirmation straight to TrackOptionsDialog.likeTrack with no check of its own, so
 * likeTrack alone decides what the toggle does.
 */
package app.trackmenu;

/**
 * Confirm action of the "remove like" dialog: once the user confirms, the track's like is
 * toggled off through the options dialog.
 */
public final class RemoveLikeCallback implements DoneCallback {
    public final TrackOptionsDialog target;

    public RemoveLikeCallback(TrackOptionsDialog target) {
        this.target = target;
    }

    @Override
    public void onDone() {
        target.likeTrack();
    }
}
