/*
 * Shares one seek bar listener between three player screens, picked by kind: 0 for
 * LyricsViewActivity, 1 for SongPlayerActivity and any other value for TrackPlayerActivity, with
 * the owner cast to match. While the user drags, the current-time label follows the thumb.
 * Touching sets a per-activity flag, and releasing seeks the player, clears that flag and calls
 * updateProgress. Progress values are treated as milliseconds both for the label and for
 * Player.seekTo.
 */
package app.tasks;

import android.widget.SeekBar;

import app.callbacks2.BaseActivity;

import com.rallenex.telrorex.playback.activities.LyricsViewActivity;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import androidx.media3.common.Player;

import player.PlayerController;

import app.util.AppUtils;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;

    public final BaseActivity owner;

    public SeekBarListener(BaseActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Only user-driven changes update the label; changes made by code (fromUser false) leave
        // it alone. For example, dragging to 65000 formats 65 seconds.
        switch (kind) {
            case 0: {
                if (fromUser) {
                    ((LyricsViewActivity) owner).binding.timeCurrentTextView.setText(AppUtils.formatTimeMillis(i));
                }
                return;
            }
            case 1: {
                if (fromUser) {
                    ((SongPlayerActivity) owner).binding.currentTimeText.setText(AppUtils.formatTimeMillis(i));
                }
                return;
            }
            default: {
                if (fromUser) {
                    ((TrackPlayerActivity) owner).binding.currentTimeText.setText(AppUtils.formatTimeMillis(i));
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // The flag set here stays true from touch until onStopTrackingTouch clears it, so it marks
        // the span of a drag.
        switch (kind) {
            case 0: {
                ((LyricsViewActivity) owner).isLyricsSubmitting = true;
                return;
            }
            case 1: {
                ((SongPlayerActivity) owner).isReady = true;
                return;
            }
            default: {
                ((TrackPlayerActivity) owner).isBound = true;
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0: {
                LyricsViewActivity lyricsViewActivity = (LyricsViewActivity) owner;
                PlayerController playerController = lyricsViewActivity.playerController;
                int progress = seekBar.getProgress();
                Player audioSessionProvider = playerController.player;
                // With no player yet, the seek is skipped, but the flag is still cleared and the
                // progress refreshed.
                if (audioSessionProvider != null) {
                    audioSessionProvider.seekTo((long) progress);
                }

                // The flag is cleared after seeking and before updateProgress, so the refresh runs
                // with the drag already over.
                lyricsViewActivity.isLyricsSubmitting = false;
                lyricsViewActivity.updateProgress();
                return;
            }
            case 1: {
                SongPlayerActivity songPlayerActivity = (SongPlayerActivity) owner;
                PlayerController playerController2 = songPlayerActivity.playerController;
                int progress2 = seekBar.getProgress();
                Player audioSessionProvider2 = playerController2.player;
                if (audioSessionProvider2 != null) {
                    audioSessionProvider2.seekTo((long) progress2);
                }

                songPlayerActivity.isReady = false;
                songPlayerActivity.updateProgress();
                return;
            }
            default: {
                TrackPlayerActivity trackPlayerActivity = (TrackPlayerActivity) owner;
                PlayerController playerController3 = trackPlayerActivity.playerController;
                int progress3 = seekBar.getProgress();
                Player audioSessionProvider3 = playerController3.player;
                if (audioSessionProvider3 != null) {
                    audioSessionProvider3.seekTo((long) progress3);
                }

                trackPlayerActivity.isBound = false;
                trackPlayerActivity.updateProgress();
            }
        }
    }
}
