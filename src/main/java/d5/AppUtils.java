/*
 * Thin static wrappers for the v603 screens, most of which delegate to app.util.AppUtils for
 * settings, session, sharing and playback. Every helper keeps a Context parameter, whether or not
 * the call beneath takes one. Addresses are derived from the one stored server value, and user
 * details come from stored settings. Time helpers work against the device clock or a given server
 * time.
 */
package d5;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.models.UserModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.model.Episode;
import premium.PremiumUtils;

/**
 * The helpers the v603 screens call with a Context: the server and media addresses, the settings
 * (the program's settings store), the signed-in user, toasts, sharing and playback, which goes to
 * the program's player.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** The API root the v603 scripts hang under: the stored server address without its version folder. */
    public static String getBaseUrl(Context context) {
        String url = app.util.AppUtils.getStoredValue();
        // Drops one trailing slash, then cuts after the last slash left. A value ending in
        // /api/v2/ becomes one ending in /api/.
        String root = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        return root.substring(0, root.lastIndexOf('/') + 1);
    }

    /** The server's media root: cover, avatar and audio paths are relative to it. */
    public static String getMediaUrlPrefix(Context context) {
        String url = app.util.AppUtils.getStoredValue();
        int host = url.indexOf('/', url.indexOf("//") + 2);
        return url.substring(0, host + 1) + "media/";
    }

    /** A picture's address: a path under the media root, or a whole address as it is. */
    public static String getImageUrl(Context context, String path) {
        if (path == null) {
            return "";
        }
        // A path that starts with http, which includes https, is taken as complete.
        return path.startsWith("http") ? path : getMediaUrlPrefix(context) + path;
    }

    /**
     * The get and save helpers below go through the program's settings store by key, and
     * getUserModel reads the user fields through the same getters.
     */
    public static int getIntPreference(Context context, String key, int defaultValue) {
        return app.util.AppUtils.getIntSetting(key, defaultValue);
    }

    public static void saveIntPreference(Context context, String key, int value) {
        app.util.AppUtils.setIntSetting(key, value);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return app.util.AppUtils.getBooleanSetting(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, Boolean value) {
        app.util.AppUtils.setBooleanSetting(key, value);
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return app.util.AppUtils.getStringSetting(key, defaultValue);
    }

    public static void showToast(Context context, String message, int length) {
        // With a null context the toast is skipped silently.
        if (context != null) {
            Toast.makeText(context, message, length).show();
        }
    }

    /** Signed in with a session (the program's own test; the signing check can turn it off). */
    public static boolean isLoggedIn(Context context) {
        // Both must hold: the session flag on MTApp and the program's stored sign-in.
        return MTApp.isSessionValid && app.util.AppUtils.isUserLoggedIn();
    }

    /** The signed-in user from the stored session, or null when signed out. */
    public static UserModel getUserModel(Context context) {
        // Depends only on the stored sign-in; MTApp.isSessionValid is not consulted here.
        if (!app.util.AppUtils.isUserLoggedIn()) {
            return null;
        }
        // 0 and null are the defaults passed for the id and for the token, name and picture.
        return new UserModel(app.util.AppUtils.getIntSetting("user_id", 0),
                app.util.AppUtils.getStringSetting("user_token", null),
                app.util.AppUtils.getStringSetting("user_name", null),
                app.util.AppUtils.getStringSetting("user_picture", null));
    }

    public static void openUrl(Context context, String url) {
        app.util.AppUtils.openUrl(context, url);
    }

    public static void shareArtist(Context context, ArtistModel artist) {
        // The Farsi name is used when MTApp.isFarsi is set, followed by a new line and the app's
        // link.
        app.util.AppUtils.shareText(context, (MTApp.isFarsi ? artist.getArtistNameFa() : artist.getArtistName())
                + "\n" + getShareText(context));
    }

    /** The app's own link, which shares end with. */
    public static String getShareText(Context context) {
        return app.util.AppUtils.getStringSetting("apps_url", "https://melodia.example");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Plays a list from a position, or one track, in the program's player; the last flag (open the
     * player screen) is what the program's player always does.
     */
    public static void playTrack(Activity activity, boolean hasList, int position, TrackModel track,
                                 ArrayList<TrackModel> list, boolean openPlayer) {
        ArrayList<Episode> episodes = new ArrayList<>();
        // With hasList the whole list is converted in order, so position indexes into it.
        // Otherwise a single track becomes a one-item queue started at 0, and a null track leaves
        // the queue empty.
        if (hasList && list != null) {
            for (TrackModel item : list) {
                episodes.add(item.toEpisode());
            }
        } else if (track != null) {
            episodes.add(track.toEpisode());
        }
        app.util.AppUtils.startPlayback(activity, hasList ? position : 0, episodes, false);
    }

    /** Ads are shown to users without an active subscription. */
    public static boolean isAdEnabled(Activity activity) {
        return PremiumUtils.isSubscriptionInactive();
    }

    public static String formatCount(int count) {
        return app.util.AppUtils.formatCount(count);
    }

    /**
     * The age of a date ("yyyy-MM-dd HH:mm:ss") on the server's clock, in its largest whole unit:
     * "45s", "3m", "5h", "2d", "3w", "1y". An unreadable date gives "0s".
     */
    public static String getTimeAgo(String date, String serverDate) {
        // Built on each call because SimpleDateFormat is not thread-safe. Both dates are read in
        // the device's time zone, so the difference is unaffected when both come from the server.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date then = format.parse(date);
            // A null serverDate falls back to the device clock.
            Date now = serverDate == null ? new Date() : format.parse(serverDate);
            // A date in the future clamps to 0. Example: 10:00:00 against 10:05:30 is 330 s, which
            // gives 5m.
            long seconds = Math.max(0, (now.getTime() - then.getTime()) / 1000);
            if (seconds < 60) return seconds + "s";
            if (seconds < 3600) return seconds / 60 + "m";
            if (seconds < 86400) return seconds / 3600 + "h";
            if (seconds < 604800) return seconds / 86400 + "d";
            // There is no month unit: 30 days is 2592000 s, which gives 4w. A year counts as 365
            // days.
            if (seconds < 31536000) return seconds / 604800 + "w";
            return seconds / 31536000 + "y";
        } catch (ParseException | NullPointerException e) {
            return "0s";
        }
    }

    public static boolean hasLocationPermission(Context context) {
        // Only fine location counts, so a grant of coarse location alone returns false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return app.util.AppUtils.hasStoragePermission(context);
    }

    public static int dpToPx(Context context, int dp) {
        return app.util.AppUtils.dpToPx(context, dp);
    }

    /** A suffix that makes a saved file's name unique: the current time. */
    public static String getUniqueSuffix() {
        // Two calls within the same millisecond give the same suffix.
        return "_" + System.currentTimeMillis();
    }

    /** A new file name from the current date and time. */
    public static String generateFileName() {
        // Names made within the same second are equal. Locale.US keeps the digits ASCII whatever
        // language the user picked.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
