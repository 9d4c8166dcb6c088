/*
 * Receives a Palette result and tints one gradient view on a player screen. kind decides which
 * activity class owner.target is cast to and which of its views is painted. All three branches
 * call ArtworkColorCallback.paintGradient with that screen's secondary text colour, and each one
 * skips the work once the activity is destroyed.
 */
package app.launcher;

import android.view.View;

import androidx.palette.graphics.Palette;

import com.rallenex.telrorex.playback.activities.ArtistRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.StationRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import app.ui.ArtworkColorCallback;
import app.ui.ArtworkTarget;

/** Player screens' palette result: tints the gradient behind the artwork from its dominant colour; kind picks the screen. */
public final class LauncherCallback implements Palette.PaletteAsyncListener {
    public final int kind;
    public final ArtworkTarget owner;

    /** kind 12 is the artist radio player, 17 the station radio player, 18 the track player. */
    public LauncherCallback(int kind, ArtworkTarget owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onGenerated(Palette palette) {
        switch (kind) {
            case 12: {
                ArtistRadioPlayerActivity activity = (ArtistRadioPlayerActivity) owner.target;
                // Palette generation finishes asynchronously, so the activity may already be gone
                // by the time this runs.
                if (!activity.isDestroyed()) {
                    // topEdge holds R.id.gradientView on this screen.
                    ArtworkColorCallback.paintGradient((View) activity.views.topEdge, palette, activity.secondaryTextColor);
                }
                break;
            }
            case 17: {
                StationRadioPlayerActivity activity = (StationRadioPlayerActivity) owner.target;
                if (!activity.isDestroyed()) {
                    ArtworkColorCallback.paintGradient(activity.binding.headerDetailsView, palette, activity.secondaryTextColor);
                }
                break;
            }
            // Any kind other than 12 or 17 lands here, so owner.target must then be a
            // TrackPlayerActivity for the cast to succeed.
            default: {
                TrackPlayerActivity activity = (TrackPlayerActivity) owner.target;
                if (!activity.isDestroyed()) {
                    ArtworkColorCallback.paintGradient(activity.binding.gradientView, palette, activity.secondaryTextColor);
                }
                break;
            }
        }
    }
}
