/*
 * Progress values are milliseconds, the same unit MediaPlayer.seekTo takes. The listener holds the
 * activity only to reach its mediaPlayer.
 */
package com.rallenex.telrorex.vcreator;

import android.widget.SeekBar;

/**
 * The clip start on the preview bar: the secondary progress marks the minute the clip will take
 * from where the thumb is, and a preview that is playing jumps there on release.
 */
class PreviewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final FFmpegActivity activity;

    PreviewSeekBarListener(FFmpegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for code and touch changes alike. Example: progress 30000 marks up to 90000, and
        // the bar clamps a mark that goes past its max.
        seekBar.setSecondaryProgress(progress + 60 * 1000);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused or missing player is left where it is; the seek happens only while the preview
        // plays.
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.seekTo(seekBar.getProgress());
        }
    }
}
