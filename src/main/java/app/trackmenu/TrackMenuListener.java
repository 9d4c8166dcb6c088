/*
 * Dispatches on the selected menu item id with one if chain, and an id matching no branch does
 * nothing. Each branch uses the activity and track captured at construction. Branches either open
 * a dialog, hand off to MainActivity with an action id, or launch the system equalizer panel
 * through the activity's result launcher.
 */
package app.trackmenu;

import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.util.Log;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

/**
 * Listener of the track player's more-options sheet: runs the picked entry (share, go to album,
 * likes, equalizer, report, artists) for the track shown.
 */
public final class TrackMenuListener implements SelectionListener {

    public final app.model.Episode argument;
    /**
     * Both the activity and the track are fixed when the sheet is built, so every selection acts
     * on that track.
     */
    public final TrackPlayerActivity target;

    public TrackMenuListener(TrackPlayerActivity target, app.model.Episode argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onSelected(int i) {
        TrackPlayerActivity trackPlayerActivity = target;
        app.model.Episode track = argument;
        // Share, album and likes each return at once; album and likes close the player and open
        // the main screen with an action id.
        if (i == R.id.itemShare) {
            // The share dialog gets mode 1 and the track's number.
            new app.callbacks.AppDialog(trackPlayerActivity, 1, track.number).show();
            return;
        }

        if (i == R.id.itemGoToAlbum) {
            // finish comes before startActivity. KEY_ALBUM_ID is filled from track.count, with
            // action id 3.
            trackPlayerActivity.finish();
            Intent intent = new Intent(trackPlayerActivity, MainActivity.class);
            intent.putExtra("KEY_ACTION_ID", 3);
            intent.putExtra("KEY_ALBUM_ID", track.count);
            trackPlayerActivity.startActivity(intent);
            return;
        }


        if (i == R.id.itemLikes) {
            trackPlayerActivity.finish();
            Intent intent2 = new Intent(trackPlayerActivity, MainActivity.class);
            // Action id 2 carries the track's number as KEY_TARGET_ID.
            intent2.putExtra("KEY_ACTION_ID", 2);
            intent2.putExtra("KEY_TARGET_ID", track.number);
            trackPlayerActivity.startActivity(intent2);
            return;
        }
        if (i == R.id.itemEqualizer) {
            // Starting the equalizer panel may fail when no app handles it; the user then sees a
            // message instead.
            try {
                Intent intent3 = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                intent3.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, trackPlayerActivity.getPackageName());

                androidx.media3.common.Player player = trackPlayerActivity.playerController.player;
                // Audio session 0 (the global mix) is sent when there is no player yet.
                intent3.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, player == null ? 0 : com.rallenex.telrorex.playback.MusicService.audioSessionId());
                intent3.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
                // launch throws ActivityNotFoundException when no activity handles the panel
                // intent, which lands in the catch below.
                trackPlayerActivity.pickerLauncher.launch(intent3);
            } catch (Exception e) {
                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                // The info dialog uses the info icon and the no-equalizer string.
                new app.callbacks.AppDialog(R.drawable.icon_info_for_dialog, trackPlayerActivity, trackPlayerActivity.getString(R.string.no_equalizer_message)).show();
            }
        } else if (i == R.id.itemReport) {
            ReportDialog reportDialog = new ReportDialog();
            Bundle bundle = new Bundle();
            // The report targets a track, identified by its number.
            bundle.putSerializable("KEY_TARGET_REPORT", ReportType.REPORT_TRACK);
            bundle.putInt("KEY_TARGET_ID", track.number);
            reportDialog.setArguments(bundle);
            reportDialog.show(trackPlayerActivity.getSupportFragmentManager(), reportDialog.getTag());
        } else if (i == R.id.itemArtists) {
            TrackArtistsDialog trackArtistsDialog = new TrackArtistsDialog();

            Bundle bundle2 = new Bundle();
            // The artists dialog gets only the track's number.
            bundle2.putInt("KEY_TRACK_ID", track.number);

            trackArtistsDialog.setArguments(bundle2);
            trackArtistsDialog.show(trackPlayerActivity.getSupportFragmentManager(), trackArtistsDialog.getTag());
        }
    }
}
