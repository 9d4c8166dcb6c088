/*
 * Closes or updates the screen it wraps according to a numeric type fixed at construction: 0 means
 * the main activity, and 1 to 4 and the default branch mean specific player-side activities.
 * finishPlayer finishes the wrapped activity for every type except 0. finishIfHidden finishes it
 * only when passed false; for type 0 it instead posts a MainTask to the UI thread, which shows or
 * hides the minimized player bar.
 */
package app.callbacks2;

import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.playback.activities.ArtistRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.LyricsViewActivity;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;
import com.rallenex.telrorex.playback.activities.StationRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

public final class ActivityFinisher {
    /**
     * Must match the class of activity: each branch casts activity to a fixed class, so a
     * mismatched pair throws ClassCastException when a method runs. Any value other than 0 to 4 is
     * treated as a track player.
     */
    public final int type;
    public final BaseActivity activity;

    public ActivityFinisher(BaseActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    private final void resetState() {
    }

    private final void setDelay(int delay) {
    }

    private final void setTimeout(int timeout) {
    }

    private final void setRetry(int retry) {
    }

    private final void setLimit(int limit) {
    }

    private final void setOffset(int offset) {
    }

    private final void setIndex(int index) {
    }

    private final void setEnabled(boolean enabled) {
    }

    private final void setVisible(boolean visible) {
    }

    // The main activity is left open; player screens are finished
    public final void finishPlayer() {
        int i = this.type;
        BaseActivity current = this.activity;
        switch (i) {
            case 0:
                return;
            case 1:
                ((ArtistRadioPlayerActivity) current).finish();
                return;
            case 2:
                ((LyricsViewActivity) current).finish();
                return;
            case 3:
                ((SongPlayerActivity) current).finish();
                return;
            case 4:
                ((StationRadioPlayerActivity) current).finish();
                return;
            default:
                ((TrackPlayerActivity) current).finish();
                return;
        }
    }

    public final void finishIfHidden(boolean param) {
        int i = this.type;
        BaseActivity current = this.activity;
        switch (i) {
            case 0:
                ((MainActivity) current).runOnUiThread(new MainTask(0, this, param));
                return;
            case 1:
                if (!param) ((ArtistRadioPlayerActivity) current).finish();
                return;
            case 2:
                if (!param) ((LyricsViewActivity) current).finish();
                return;
            case 3:
                if (!param) ((SongPlayerActivity) current).finish();
                return;
            case 4:
                if (!param) ((StationRadioPlayerActivity) current).finish();
                return;
            default:
                if (!param) ((TrackPlayerActivity) current).finish();
        }
    }
}
