package app.view;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.rallenex.telrorex.playback.MusicService;
import com.rallenex.telrorex.playback.activities.ArtistRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.LyricsViewActivity;
import com.rallenex.telrorex.playback.activities.SongArtworkViewActivity;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;
import com.rallenex.telrorex.playback.activities.SongPlayerLauncherActivity;
import com.rallenex.telrorex.playback.activities.StationRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.TrackArtworkViewActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import g7.g_2;

import java.util.ArrayList;

import jd.f_2;

import l7.j;

import q0.p1_2;
import q0.p_2;

import app.eventstore.e_2;

import t6.v_2;

import app.util.AppUtils;

import androidx.media3.exoplayer.upstream.BandwidthMeter;

/**
 * Each callback interface is handled by one object, and behaviour depends on kind. A kind with no
 * matching case in a method gets that method's default branch.
 */
public final class SwitchingHandler implements e_2, a3.d_2, g_2, p_2, e.b_2, BandwidthMeter.EventListener {
    public final int kind;

    public SwitchingHandler(int callType) {
        this.kind = callType;
    }

    public static ColorSpace.Named displayP3() {
        return ColorSpace.Named.DISPLAY_P3;
    }

    /**
     * Throws ClassCastException if source is not an ImageDecoder.Source.
     */
    public static ImageDecoder.Source asImageDecoderSource(Object source) {
        return (ImageDecoder.Source) source;
    }

    /**
     * Decodes made with these options aim for this color space instead of the default.
     */
    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static ColorSpace.Named srgb() {
        return ColorSpace.Named.SRGB;
    }

    /**
     * Adds this call's usage to the stored running totals. Case 5 and the default do the same
     * thing. playTime is widened to long before the add, so the sum uses long arithmetic.
     */
    @Override
    public void onBandwidthSample(int playTime, long dataUsage, long estimate) {
        switch (this.kind) {
            case 5:
                int serviceInit = MusicService.initMarker;
                long storedUsage = AppUtils.getLongSetting("total_data_usage");
                long storedPlayTime = AppUtils.getLongSetting("total_play_time");
                AppUtils.setLongSetting("total_data_usage", storedUsage + dataUsage);
                AppUtils.setLongSetting("total_play_time", storedPlayTime + ((long) playTime));
                return;
            default:
                int defaultServiceInit = MusicService.initMarker;
                long previousUsage = AppUtils.getLongSetting("total_data_usage");
                long previousPlayTime = AppUtils.getLongSetting("total_play_time");
                AppUtils.setLongSetting("total_data_usage", previousUsage + dataUsage);
                AppUtils.setLongSetting("total_play_time", previousPlayTime + ((long) playTime));
                return;
        }
    }

    /**
     * Lists only transport contexts that have at least one event. The join yields one row per
     * event, so distinct collapses them to one row per context. With no events the list is empty.
     */
    @Override
    public Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        Cursor c = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            ArrayList<j> contexts = new ArrayList<>();
            // Column indexes follow the SELECT order: 1 is backend_name, 2 is priority and 3 is
            // extras. Changing the query means changing these too.
            while (c.moveToNext()) {
                f_2 contextB = j.a();
                contextB.L(c.getString(1));
                contextB.z = v7.a_2.b(c.getInt(2));
                String extras = c.getString(3);
                // extras is stored as Base64 text and decoded with default flags. A null column
                // stays null rather than becoming an empty array.
                contextB.y = extras == null ? null : Base64.decode(extras, 0);
                contexts.add(contextB.n());
            }
            return contexts;
        } finally {
            c.close();
        }
    }

    /**
     * obj must be an e.a_2 or the cast throws. Apart from that cast and one static read per kind,
     * nothing changes here.
     */
    @Override
    public void e(Object obj) {
        int i = this.kind;
        e.a_2 result = (e.a_2) obj;
        switch (i) {
            case 16:
                int artistInit = ArtistRadioPlayerActivity.initMarker;
                break;
            case 21:
                int songInit = SongPlayerActivity.initMarker;
                break;
            case 25:
                int stationInit = StationRadioPlayerActivity.initMarker;
                break;
            default:
                int trackInit = TrackPlayerActivity.initMarker;
                break;
        }
    }

    @Override
    public Object get() {
        return v_2.a();
    }

    /**
     * Copies the insets from f(647) onto the view as margins. The view's layout params must be
     * MarginLayoutParams or the cast throws. The field mapping is a to left, b to top, c to right
     * and d to bottom.
     */
    @Override
    public p1_2 t(View v, p1_2 insets) {
        switch (this.kind) {
            case 15:
                int artistInit = ArtistRadioPlayerActivity.initMarker;
                h0.b_2 artistInsets = insets.a.f(647);
                ViewGroup.MarginLayoutParams artistParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                artistParams.leftMargin = artistInsets.a;
                artistParams.rightMargin = artistInsets.c;
                artistParams.topMargin = artistInsets.b;
                artistParams.bottomMargin = artistInsets.d;
                // Only the params object was edited so far. Setting it again makes the view
                // request a layout with the new margins.
                v.setLayoutParams(artistParams);
                // Kinds 15, 17, 18, 20, 22, 24 and 26 return the incoming insets unchanged.
                return insets;
            case 17:
                int lyricsInit = LyricsViewActivity.initMarker;
                h0.b_2 lyricsInsets = insets.a.f(647);
                ViewGroup.MarginLayoutParams lyricsParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                lyricsParams.bottomMargin = lyricsInsets.d;
                lyricsParams.leftMargin = lyricsInsets.a;
                lyricsParams.rightMargin = lyricsInsets.c;
                lyricsParams.topMargin = lyricsInsets.b;
                v.setLayoutParams(lyricsParams);
                return insets;
            case 18:
                int songArtworkInit = SongArtworkViewActivity.initMarker;
                h0.b_2 songArtworkInsets = insets.a.f(647);
                ViewGroup.MarginLayoutParams songArtworkParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                songArtworkParams.bottomMargin = songArtworkInsets.d;
                songArtworkParams.leftMargin = songArtworkInsets.a;
                songArtworkParams.rightMargin = songArtworkInsets.c;
                songArtworkParams.topMargin = songArtworkInsets.b;
                v.setLayoutParams(songArtworkParams);
                return insets;
            case 20:
                int songInit = SongPlayerActivity.initMarker;
                h0.b_2 songInsets = insets.a.f(647);
                ViewGroup.MarginLayoutParams songParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                songParams.bottomMargin = songInsets.d;
                songParams.leftMargin = songInsets.a;
                songParams.rightMargin = songInsets.c;
                songParams.topMargin = songInsets.b;
                v.setLayoutParams(songParams);
                return insets;
            case 22:
                int launcherInit = SongPlayerLauncherActivity.initMarker;
                h0.b_2 launcherInsets = insets.a.f(647);
                ViewGroup.MarginLayoutParams launcherParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                launcherParams.bottomMargin = launcherInsets.d;
                launcherParams.leftMargin = launcherInsets.a;
                launcherParams.rightMargin = launcherInsets.c;
                launcherParams.topMargin = launcherInsets.b;
                v.setLayoutParams(launcherParams);
                return insets;
            case 24:
                int stationInit = StationRadioPlayerActivity.initMarker;
                h0.b_2 stationInsets = insets.a.f(647);
                ViewGroup.MarginLayoutParams stationParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                stationParams.bottomMargin = stationInsets.d;
                stationParams.leftMargin = stationInsets.a;
                stationParams.rightMargin = stationInsets.c;
                stationParams.topMargin = stationInsets.b;
                v.setLayoutParams(stationParams);
                return insets;
            case 26:
                int trackArtworkInit = TrackArtworkViewActivity.initMarker;
                h0.b_2 trackArtworkInsets = insets.a.f(647);
                ViewGroup.MarginLayoutParams trackArtworkParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                trackArtworkParams.bottomMargin = trackArtworkInsets.d;
                trackArtworkParams.leftMargin = trackArtworkInsets.a;
                trackArtworkParams.rightMargin = trackArtworkInsets.c;
                trackArtworkParams.topMargin = trackArtworkInsets.b;
                v.setLayoutParams(trackArtworkParams);
                return insets;
            case 27:
                int trackInit = TrackPlayerActivity.initMarker;
                h0.b_2 trackInsets = insets.a.f(647);
                ViewGroup.MarginLayoutParams trackParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                trackParams.leftMargin = trackInsets.a;
                trackParams.rightMargin = trackInsets.c;
                trackParams.topMargin = trackInsets.b;
                trackParams.bottomMargin = trackInsets.d;
                v.setLayoutParams(trackParams);
                // Kind 27 and every unmatched kind return p1_2.b instead of the incoming insets.
                return p1_2.b;
            default:
                int fallbackInit = TrackPlayerActivity.initMarker;
                h0.b_2 fallbackInsets = insets.a.f(647);
                ViewGroup.MarginLayoutParams fallbackParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                fallbackParams.leftMargin = fallbackInsets.a;
                fallbackParams.rightMargin = fallbackInsets.c;
                fallbackParams.topMargin = fallbackInsets.b;
                fallbackParams.bottomMargin = fallbackInsets.d;
                v.setLayoutParams(fallbackParams);
                return p1_2.b;
        }
    }

}
