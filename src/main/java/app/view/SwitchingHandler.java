/*
 * One class serves three callback roles, chosen at construction by an int. As a media3 bandwidth
 * listener, it adds each sample's bytes and time to two persisted long settings. As a
 * window-insets listener, it copies inset sizes into view margins and then either passes the
 * insets on or consumes them. Through apply, it reads from a SQLite database the distinct
 * transport contexts that still have events. The static helpers return color-space constants, cast
 * an image source, or set a decoding option.
 */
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

import java.util.ArrayList;

import com.google.android.datatransport.runtime.TransportContext;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.graphics.Insets;

import app.util.AppUtils;

import androidx.media3.exoplayer.upstream.BandwidthMeter;

public final class SwitchingHandler implements OnApplyWindowInsetsListener, BandwidthMeter.EventListener {
    /**
     * Fixed at construction. onApplyWindowInsets switches on it to decide whether to pass the
     * insets on or consume them. onBandwidthSample also switches on it, but every value takes the
     * same path.
     */
    public final int kind;

    public SwitchingHandler(int callType) {
        this.kind = callType;
    }

    public static ColorSpace.Named displayP3() {
        return ColorSpace.Named.DISPLAY_P3;
    }

    /**
     * Throws ClassCastException unless the argument really is an ImageDecoder.Source.
     */
    public static ImageDecoder.Source asImageDecoderSource(Object source) {
        return (ImageDecoder.Source) source;
    }

    /**
     * BitmapFactory reads this field when decoding with these options, and produces the bitmap in
     * the given color space.
     */
    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static ColorSpace.Named srgb() {
        return ColorSpace.Named.SRGB;
    }

    @Override
    public void onBandwidthSample(int playTime, long dataUsage, long estimate) {
        // Both branches read the two running totals, add the sample and write them back, so kind 5
        // and every other kind accumulate in the same way. In media3 the first argument is the
        // sample's elapsed milliseconds and the second is its bytes transferred; the bitrate
        // estimate is not stored. Example: stored totals of 1000 bytes and 4000 ms, plus a sample
        // of 250 bytes over 500 ms, leave 1250 and 4500.
        switch (this.kind) {
            case 5:
                long storedUsage = AppUtils.getLongSetting("total_data_usage");
                long storedPlayTime = AppUtils.getLongSetting("total_play_time");
                AppUtils.setLongSetting("total_data_usage", storedUsage + dataUsage);
                // The int is widened to long before the add, so the total can grow past the int
                // range.
                AppUtils.setLongSetting("total_play_time", storedPlayTime + ((long) playTime));
                return;
            default:
                long previousUsage = AppUtils.getLongSetting("total_data_usage");
                long previousPlayTime = AppUtils.getLongSetting("total_play_time");
                AppUtils.setLongSetting("total_data_usage", previousUsage + dataUsage);
                AppUtils.setLongSetting("total_play_time", previousPlayTime + ((long) playTime));
                return;
        }
    }

    /**
     * Expects a SQLiteDatabase and throws ClassCastException otherwise. The join leaves out any
     * context that has no event, and DISTINCT lists each context once however many events point at
     * it. With no events the returned list is empty.
     */
    public Object apply(Object input) {
        SQLiteDatabase db = (SQLiteDatabase) input;
        Cursor c = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            ArrayList<TransportContext> contexts = new ArrayList<>();
            while (c.moveToNext()) {
                // Only columns 1 to 3 feed the builder: the backend name, the stored int priority
                // mapped back through PriorityMapping, and the extras. Because _id takes part in
                // DISTINCT, two rows with equal name, priority and extras but different ids each
                // yield a context.
                TransportContext.Builder contextB = TransportContext.builder();
                contextB.setBackendName(c.getString(1));
                contextB.setPriority(com.google.android.datatransport.runtime.util.PriorityMapping.valueOf(c.getInt(2)));
                String extras = c.getString(3);
                // Extras are stored as Base64 text and decoded with flag 0 (Base64.DEFAULT). A
                // NULL column leaves the extras null instead of being decoded.
                contextB.setExtras(extras == null ? null : Base64.decode(extras, 0));
                contexts.add(contextB.build());
            }
            return contexts;
        } finally {
            // Runs on return and on any exception from the cursor or the builder, so the cursor is
            // closed on every path.
            c.close();
        }
    }

    /**
     * Copies the insets of types 647 (system bars, display cutout) onto the view as margins. The
     * view's layout params must be MarginLayoutParams or the cast throws.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Every case reads the same inset types, 647, and assigns the four sides to the view's
        // margins instead of adding them. Repeated dispatches therefore do not pile up, and
        // margins from the layout are replaced. Kinds 15, 17, 18, 20, 22, 24 and 26 return the
        // incoming insets, so dispatch keeps handing them to child views. Example: insets of left
        // 0, top 63, right 0 and bottom 42 give margins of 0, 63, 0 and 42.
        switch (this.kind) {
            case 15:
                Insets artistInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams artistParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                artistParams.leftMargin = artistInsets.left;
                artistParams.rightMargin = artistInsets.right;
                artistParams.topMargin = artistInsets.top;
                artistParams.bottomMargin = artistInsets.bottom;
                // Writing the fields alone changes nothing on screen. setLayoutParams hands the
                // params back to the view, which then requests a new layout with the margins.
                v.setLayoutParams(artistParams);
                return insets;
            case 17:
                Insets lyricsInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams lyricsParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                lyricsParams.bottomMargin = lyricsInsets.bottom;
                lyricsParams.leftMargin = lyricsInsets.left;
                lyricsParams.rightMargin = lyricsInsets.right;
                lyricsParams.topMargin = lyricsInsets.top;
                v.setLayoutParams(lyricsParams);
                return insets;
            case 18:
                Insets songArtworkInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams songArtworkParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                songArtworkParams.bottomMargin = songArtworkInsets.bottom;
                songArtworkParams.leftMargin = songArtworkInsets.left;
                songArtworkParams.rightMargin = songArtworkInsets.right;
                songArtworkParams.topMargin = songArtworkInsets.top;
                v.setLayoutParams(songArtworkParams);
                return insets;
            case 20:
                Insets songInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams songParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                songParams.bottomMargin = songInsets.bottom;
                songParams.leftMargin = songInsets.left;
                songParams.rightMargin = songInsets.right;
                songParams.topMargin = songInsets.top;
                v.setLayoutParams(songParams);
                return insets;
            case 22:
                Insets launcherInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams launcherParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                launcherParams.bottomMargin = launcherInsets.bottom;
                launcherParams.leftMargin = launcherInsets.left;
                launcherParams.rightMargin = launcherInsets.right;
                launcherParams.topMargin = launcherInsets.top;
                v.setLayoutParams(launcherParams);
                return insets;
            case 24:
                Insets stationInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams stationParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                stationParams.bottomMargin = stationInsets.bottom;
                stationParams.leftMargin = stationInsets.left;
                stationParams.rightMargin = stationInsets.right;
                stationParams.topMargin = stationInsets.top;
                v.setLayoutParams(stationParams);
                return insets;
            case 26:
                Insets trackArtworkInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams trackArtworkParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                trackArtworkParams.bottomMargin = trackArtworkInsets.bottom;
                trackArtworkParams.leftMargin = trackArtworkInsets.left;
                trackArtworkParams.rightMargin = trackArtworkInsets.right;
                trackArtworkParams.topMargin = trackArtworkInsets.top;
                v.setLayoutParams(trackArtworkParams);
                return insets;
            case 27:
                Insets trackInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams trackParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                trackParams.leftMargin = trackInsets.left;
                trackParams.rightMargin = trackInsets.right;
                trackParams.topMargin = trackInsets.top;
                trackParams.bottomMargin = trackInsets.bottom;
                v.setLayoutParams(trackParams);
                // Kind 27 and every unmatched kind return WindowInsetsCompat.CONSUMED instead of the incoming insets.
                return WindowInsetsCompat.CONSUMED;
            // Kind 5 and any value not listed above also land here, so a handler built for
            // bandwidth sampling still sets margins if it is registered for insets.
            default:
                Insets fallbackInsets = insets.getInsets(647);
                ViewGroup.MarginLayoutParams fallbackParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                fallbackParams.leftMargin = fallbackInsets.left;
                fallbackParams.rightMargin = fallbackInsets.right;
                fallbackParams.topMargin = fallbackInsets.top;
                fallbackParams.bottomMargin = fallbackInsets.bottom;
                v.setLayoutParams(fallbackParams);
                return WindowInsetsCompat.CONSUMED;
        }
    }

}
