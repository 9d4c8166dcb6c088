/*
 * Runs a countdown that ticks every second and acts only when it ends. Kind 0, built from a
 * SearchTextWatcher, waits two seconds and then calls search on the watcher's owner. Kind 1 stops
 * the given PlayerController after the given duration.
 */
package app.ui;

import android.os.CountDownTimer;

import player.PlayerController;

public final class CountdownTimer extends CountDownTimer {
    public final int kind;
    public final Object target;

    public CountdownTimer(PlayerController controller, long duration) {
        super(duration  , 1000L);
        this.kind = 1;
        this.target = controller;
    }

    public CountdownTimer(SearchTextWatcher watcher) {
        super(2000L, 1000L);
        this.kind = 0;
        this.target = watcher;
    }

    private void pauseTicks(long millisUntilFinished) {}

    private void resumeTicks(long millisUntilFinished) {}

    @Override
    public void onFinish() {
        switch(this.kind) {
            // The owner is cast to SearchFragment2 without a check, so a kind 0 timer needs an
            // owner of that type.
            case 0:
                ((SearchFragment2)((SearchTextWatcher)this.target).owner).search();
                return;
            default:
                ((PlayerController)this.target)
                        .stop();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks do nothing for either kind.
        switch(this.kind) {
            case 0:

            case 1:

        }
    }
}
