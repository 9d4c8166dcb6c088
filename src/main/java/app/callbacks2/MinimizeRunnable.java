/*
 * Refreshes MainActivity's minimized player bar through an ActivityFinisher whose activity must be
 * the MainActivity. Type 0 zeroes the progress indicator and reloads the track info; any other
 * type only updates the play/pause icon.
 */
package app.callbacks2;

import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.views.MinimizeLayout;

public final class MinimizeRunnable implements Runnable {
    public final int type;
    public final ActivityFinisher owner;

    public MinimizeRunnable(ActivityFinisher owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.owner.activity;
                MinimizeLayout min = ((MinimizeLayout) mainActivity.binding.minimizeLayout);

                // Both values go to 0, clearing the previous progress before the track info is
                // redrawn.
                min.progressIndicator.setMax(0);
                min.progressIndicator.setProgress(0);
                ((MinimizeLayout) mainActivity.binding.minimizeLayout).updateTrackInfo();

                return;
            default:
                ((MinimizeLayout) ((MainActivity) this.owner.activity).binding.minimizeLayout).updatePlayPauseIcon();
                return;
        }
    }
}
