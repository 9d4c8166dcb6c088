/*
 * Declares no methods, so every MinimizeActionListener method it serves must have a default body
 * in that interface; the class only carries its activity.
 */
package com.rallenex.telrorex.activities;

import widgets.MinimizeActionListener;

/**
 * The mini player's action listener: holds the MainActivity its taps, swipe-dismiss and click go
 * to. The listeners of the mini player read target and call the activity's player.
 */
public final class MinimizeActionHolder implements MinimizeActionListener {
    public final MainActivity target;

    public MinimizeActionHolder(MainActivity target) {
        this.target = target;
    }
}
