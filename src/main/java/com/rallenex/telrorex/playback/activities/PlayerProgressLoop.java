/*
 * One class serves three screens by switching on kind, and each branch reads that screen's handler
 * and player fields directly. Whoever starts the loop posts it once on the matching handler. They
 * stop it with removeCallbacks for this runnable, which drops every pending copy.
 */
package com.rallenex.telrorex.playback.activities;

import android.os.Handler;

import androidx.media3.common.Player;

import com.rallenex.telrorex.views.MinimizeLayout;

/**
 * The 500 ms progress loop of a player view: kind 2 the mini player bar (MinimizeLayout), 28 the
 * lyrics screen, any other kind the song player screen. Each run updates the progress while the
 * player is playing and re-posts itself on the view's handler, so the loop ends only when its
 * callbacks are removed from that handler.
 */
public final class PlayerProgressLoop implements Runnable {
    /**
     * Picks the branch on every run. It never changes, so a loop stays with one screen.
     */
    public final int kind;
    public final Object target;

    public PlayerProgressLoop(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2: {
                // The cast comes before the try, so a target of the wrong type throws without
                // re-posting, and the loop ends there.
                MinimizeLayout minimizeLayout = (MinimizeLayout) this.target;
                // This runnable re-posts itself every 500 ms. The finally block re-posts even when
                // updateProgress throws, so the loop only ends when its callbacks are removed from
                // the handler.
                final Handler handler = minimizeLayout.handler;
                try {
                    // Only STATE_READY is checked, and a paused player is also in that state.
                    // Buffering, idle and ended states skip the update until the next run.
                    if (minimizeLayout.player.getPlaybackState() == Player.STATE_READY && minimizeLayout.player.playerType != 2) {
                        minimizeLayout.updateProgress();
                    }
                } finally {
                    handler.postDelayed(this, 500);
                }
                return;
            }
            case 28: {
                LyricsViewActivity activity = (LyricsViewActivity) this.target;
                // Captured before the try, so the finally block re-posts on the same handler the
                // screen held when this run began.
                final Handler handler2 = activity.handler;
                try {
                    // No update happens while lyrics are being submitted, but the 500 ms re-post
                    // still happens.
                    if (!activity.isLyricsSubmitting && activity.playerController.getPlaybackState() == Player.STATE_READY) {
                        activity.updateProgress();
                    }
                } finally {
                    handler2.postDelayed(this, 500);
                }
                return;
            }
            default: {
                // Any kind without its own case, including values above 28, treats target as a
                // SongPlayerActivity.
                SongPlayerActivity songPlayer = (SongPlayerActivity) this.target;
                final Handler handler3 = songPlayer.handler;
                try {
                    // No update happens while the user is seeking, so the seek position is not
                    // overwritten.
                    if (!songPlayer.isReady && songPlayer.playerController.getPlaybackState() == Player.STATE_READY) {
                        songPlayer.updateProgress();
                    }
                } finally {
                    handler3.postDelayed(this, 500);
                }
                return;
            }
        }
    }
}
