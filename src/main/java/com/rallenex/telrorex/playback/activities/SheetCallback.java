/*
 * Drives two of the track player's views from the queue sheet's drag. Each onSlide call sets the
 * anchor's alpha and the title's alpha from the same clamped offset, so the two alphas always add
 * up to 1. Nothing happens on state changes.
 */
package com.rallenex.telrorex.playback.activities;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The track player's queue sheet callback. Collapsed, the sheet shows its anchor and hides its
 * title (TrackPlayerActivity.onCreate sets that start); as the sheet is pulled open the anchor
 * fades out and the title fades in, and the reverse as it closes.
 */
public final class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    /** Only kind 1 (the track player's queue sheet) exists. */
    public final int kind;
    /**
     * Read on every slide for its binding, so the activity must have its binding set before the
     * sheet can move.
     */
    public final TrackPlayerActivity activity;

    public SheetCallback(int kind, TrackPlayerActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Empty: the alphas are set only in onSlide.
     */
    @Override
    public void onStateChanged(View bottomSheet, int newState) {
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        // slideOffset runs from 0 (collapsed) to 1 (expanded); below 0 the sheet is under its
        // peek height, which counts as collapsed.
        float offset = Math.max(0f, Math.min(1f, slideOffset));
        // Example: slideOffset 0.25 gives the anchor alpha 0.75 and the title alpha 0.25. An
        // offset of -0.4 clamps to 0, which keeps the collapsed look of anchor 1 and title 0.
        activity.binding.bottomSheetAnchorView.setAlpha(1f - offset);
        activity.binding.bottomSheetTitle.setAlpha(offset);
    }
}
