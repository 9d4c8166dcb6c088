/*
 * Handles taps on the minimized player's controls, using one listener instance per control, with
 * action choosing the button. 0 skips to the next item, 1 toggles between play and pause, 2 goes
 * to the previous item, and any other value opens an AppDialog. Each case reaches MainActivity
 * through the layout's actionListener, cast to MinimizeActionHolder, and does nothing when that
 * listener is null.
 */
package app.ui.widgets;

import app.callbacks.AppDialog;
import widgets.MinimizeActionListener;

import android.view.View;

import app.callbacks2.BaseActivity;

import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.views.MinimizeLayout;

import com.rallenex.telrorex.activities.MinimizeActionHolder;

public final class MinimizeClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; selects the branch in onClick.
     */
    public final int action;
    public final MinimizeLayout minimizeLayout;

    public MinimizeClickListener(com.rallenex.telrorex.views.MinimizeLayout minimizeLayout, int action) {
        this.action = action;
        this.minimizeLayout = minimizeLayout;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // The listener is read from the layout at tap time, not at construction, so a
                // listener set later still takes effect.
                MinimizeActionListener action = minimizeLayout.actionListener;
                if (action != null) {
                    ((MainActivity) ((MinimizeActionHolder) action).target).playbackManager.next();
                }
                break;
            case 1:
                MinimizeActionListener listener = minimizeLayout.actionListener;
                if (listener != null) {
                    MainActivity mainActivity = (MainActivity) ((MinimizeActionHolder) listener).target;
                    // Chooses the call from the current playback state, so a single button serves
                    // both play and pause.
                    if (mainActivity.playbackManager.isPlaying()) {
                        mainActivity.playbackManager.pause();
                    } else {
                        mainActivity.playbackManager.play();
                    }
                }
                break;
            case 2:
                MinimizeActionListener l = minimizeLayout.actionListener;
                if (l != null) {
                    ((MainActivity) ((MinimizeActionHolder) l).target).playbackManager.previous();
                }
                break;
            default:
                MinimizeActionListener info = minimizeLayout.actionListener;
                if (info != null) {
                    // The dialog is built on the MainActivity, cast to BaseActivity, and shown at
                    // once.
                    AppDialog infoDialog = new AppDialog((BaseActivity) (MainActivity) ((MinimizeActionHolder) info).target);
                    infoDialog.show();
                }
                break;
        }
    }
}
