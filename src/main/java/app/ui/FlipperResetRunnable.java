/*
 * Switches on kind to cast target to the matching fragment. It resets that fragment's ViewFlipper
 * to child 0 only when AppUtils.isUnavailable returns false for the fragment.
 */
package app.ui;

import android.widget.ViewFlipper;

import app.util.AppUtils;

/**
 * Posted one second after a follow/unfollow on the artist (kind 0) or playlist (kind 1) screen:
 * turns that screen's flipper back to its first child while the fragment is still there.
 */
public final class FlipperResetRunnable implements Runnable {
    /** 0: the target is an ArtistFragment; 1: a PlaylistFragment; any other kind does nothing. */
    public final int kind;
    /**
     * Its runtime type must match kind, or the cast throws ClassCastException.
     */
    public final Object target;

    public FlipperResetRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // On the artist screen the binding field bottomSpacer is cast to ViewFlipper, so
                // it must be one.
                ArtistFragment fragment = (ArtistFragment) this.target;
                // The flipper is touched only while the fragment is still there, since its binding
                // is cleared once the view goes away.
                if (!AppUtils.isUnavailable(fragment)) {
                    ((ViewFlipper) fragment.binding.bottomSpacer).setDisplayedChild(0);
                }
                return;
            }
            case 1: {
                PlaylistFragment fragment2 = (PlaylistFragment) this.target;
                if (!AppUtils.isUnavailable(fragment2)) {
                    // The same rule holds for the playlist screen, whose binding exposes
                    // viewFlipper directly.
                    fragment2.binding.viewFlipper.setDisplayedChild(0);
                }
                return;
            }
        }
    }
}
