/*
 * Runnable that, given a RecentlyPlayedLoadCallback, shows the songs of the RecentlyPlayedFragment
 * held in its target and then sets that fragment's loading flag to true. Nothing happens while
 * AppUtils.isUnavailable reports the fragment unavailable, and kind 0 and every other value run
 * the same steps.
 */
package app.ui;

import app.util.AppUtils;

public final class ViewUpdateRunnable implements Runnable {
    /**
     * Only 0 is treated separately, though both branches do the same.
     */
    public final int kind;
    public final RecentlyPlayedLoadCallback target;

    // Primary constructor
    public ViewUpdateRunnable(RecentlyPlayedLoadCallback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                showSongsForKindZero(this.target);
                break;
            default:
                showSongsForOtherKinds(this.target);
                break;
        }
    }

    private void showSongsForKindZero(RecentlyPlayedLoadCallback target) {
        // The callback's target has to be a RecentlyPlayedFragment, or this cast throws.
        RecentlyPlayedFragment fragment = (RecentlyPlayedFragment) target.target;
        if (!AppUtils.isUnavailable(fragment)) {
            fragment.showSongs();
            // Set after showSongs, so later loadSongs calls redisplay the held songs instead of
            // reading the database again.
            fragment.loading = true;
        }
    }

    private void showSongsForOtherKinds(RecentlyPlayedLoadCallback target) {
        RecentlyPlayedFragment fragment = (RecentlyPlayedFragment) target.target;
        if (!AppUtils.isUnavailable(fragment)) {
            fragment.showSongs();
            fragment.loading = true;
        }
    }
}
