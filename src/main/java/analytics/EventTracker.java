/*
 * Holds static playback-reporting helpers and is never instantiated. recordPlay picks the account
 * or the anonymous play-count script by MTApp.isSessionValid. It sends the track's number and the
 * stored is_in setting through ApiRequest, and hands the reply to ResponseCallback kind 19
 * together with the track.
 */
package analytics;

import com.rallenex.telrorex.MTApp;

import java.util.HashMap;

import app.callbacks.ResponseCallback;
import app.model.Episode;
import app.telrorex.misc.ApiRequest;
import app.util.AppUtils;
import urls.UrlBuilder;

/**
 * Playback reports. A play that counts goes to the server, whose answer (ResponseCallback's
 * track-stats reply) brings the track's plays and likes and can_play, which stops the player when
 * this device is not the account's play session. Player states are not reported anywhere.
 */
public final class EventTracker {

    /**
     * A private constructor with no body, so only the static methods are ever used.
     */
    private EventTracker() {
    }

    /**
     * A track was played long enough to count (called from DelegateAdapter.recordPlay and
     * ApiRequest.saveLastPlayed). The script's name is not in the app's code; the stub serves it
     * as play_track.php.
     */
    public static void recordPlay(Episode track) {
        String url = UrlBuilder.buildUrl(new StringBuilder(), MTApp.isSessionValid ? "account_play_track.php" : "play_track.php");
        HashMap<String, String> params = new HashMap<>();
        params.put("track_id", String.valueOf(track.number));
        // is_in is sent as 0 when the setting was never stored; for example, a stored 1 goes out
        // as the string "1".
        params.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));
        // Any kind ResponseCallback doesn't list is the track-stats reply.
        new ApiRequest(false, true).buildUrl(url, params).enqueue(new ResponseCallback(19, track));
    }

    /** A player state or position report (called from PlaybackEventDispatcher). */
    public static void recordPlaybackState(int state) {
    }
}
