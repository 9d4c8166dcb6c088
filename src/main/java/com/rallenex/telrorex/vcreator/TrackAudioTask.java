/*
 * Downloads the audio and then the cover, one after the other on the worker thread, into files
 * named from the track id, and posts both paths on success. Any IOException, including the one
 * download throws on cancel, skips the rest and goes to onTrackError unless the task was
 * cancelled. Both files are fetched on every run, writing over any earlier copy.
 */
package com.rallenex.telrorex.vcreator;

import android.content.Context;
import android.util.Log;

import com.rallenex.telrorex.models.TrackModel;

import java.io.File;
import java.io.IOException;

import d5.AppUtils;

/** Fetches the track's audio and cover into the app's cache for the clip. */
public class TrackAudioTask extends BackgroundFileTask {

    public interface TrackAudioListener {
        void onAudioProgress(int progress);

        void onTrackReady(String audioPath, String imagePath);

        void onTrackError();
    }

    private final Context context;
    private final TrackAudioListener listener;
    private final TrackModel track;

    public TrackAudioTask(Context context, TrackAudioListener listener, TrackModel track) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.track = track;
    }

    @Override
    void run() {
        String prefix = AppUtils.getMediaUrlPrefix(context);
        File folder = new File(context.getCacheDir(), "clips");
        File audio = new File(folder, "track_" + track.getId() + ".audio");
        File cover = new File(folder, "cover_" + track.getId() + ".image");
        try {
            // The audio takes the bar to 90%, the cover the rest.
            download(prefix + track.getAudioPath(), audio, percent -> listener.onAudioProgress(percent * 9 / 10));
            // Example: the cover at 50% reports 90 + 5 = 95, while the audio at 50% reports 45.
            download(prefix + track.getCoverPath(), cover, percent -> listener.onAudioProgress(90 + percent / 10));
            if (!cancelled) {
                mainHandler.post(() -> listener.onTrackReady(audio.getPath(), cover.getPath()));
            }
        } catch (IOException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            // A cancel ends in an IOException from download, but the listener hears nothing about
            // it.
            if (!cancelled) {
                mainHandler.post(listener::onTrackError);
            }
        }
    }
}
