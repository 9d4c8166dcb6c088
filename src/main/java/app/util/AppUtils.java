/*
 * Static helpers shared across the app: typed reads and writes on one private SharedPreferences
 * file, which also holds the login session, play-time counters, server value and cache size, plus
 * permission checks, locale-aware formatters and share/view intents. startPlayback combines
 * several of them: it checks the notification permission, then the stored play time through
 * hasElapsedPlayTime, before turning episodes into queue items for PlayerController. likeTrack
 * removes cached account entries, then posts a form through a freshly built OkHttp client and
 * reports through a callback. Lower-level pieces parse HTTP-style status lines, close resources,
 * unmarshal parcels and lazily build one shared media cache, with rethrow letting checked
 * exceptions escape undeclared.
 */
package app.util;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import kotlin.text.CharsKt;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;


import app.callbacks2.BaseActivity;
import app.telrorex.misc.ApiRequest;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import okhttp3.Call;
import com.google.android.gms.common.internal.Preconditions;
import okhttp3.ConnectionPool;
import events.ShuffleEvent;
import androidx.fragment.app.Fragment;
import urls.UrlBuilder;
import okhttp3.OkHttpClient;
import okhttp3.FormBody;
import okhttp3.Protocol;
import kotlin.jvm.internal.Intrinsics;
import app.model.Episode;
import app.model.Tile;
import network.LikeCallback;
import network.LikeResponseHandler;
import network.TokenInterceptor;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import androidx.core.content.ContextCompat;
import player.PlayerController;
import premium.PremiumUtils;
import okhttp3.internal.http.StatusLine;
import app.ui2.ServerUrls;
import androidx.media3.database.StandaloneDatabaseProvider;
import okio.Sink;
import okio.RealBufferedSink;
import okio.Source;
import okio.RealBufferedSource;
import kotlin.text.StringsKt;
import app.account.SwitchRunnable;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.GetPostNotificationActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import java.io.File;
import java.net.ProtocolException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class AppUtils {
    public static Boolean cachedFlag;
    /**
     * Media cache shared by every caller; getCache creates it on first use and returns the same
     * instance afterwards.
     */
    public static Cache cache;

    /**
     * Every setting helper below opens the same private preferences file, so a key written by one
     * set* method is what the matching get* method reads back; the default is returned only when
     * the key is absent.
     */
    public static String getStringSetting(String key, String defaultValue) {
        SharedPreferences sharedPreferences = MTApp.getAppContext().getSharedPreferences("settings_v607", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static Boolean getBooleanSetting(String str, Boolean bool) {
        return MTApp.getAppContext().getSharedPreferences("settings_v607", Context.MODE_PRIVATE).getBoolean(str, bool);
    }

    public static int getIntSetting(String key, int defaultValue) {
        return MTApp.getAppContext().getSharedPreferences("settings_v607", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * A missing key reads as 0, which is the starting value for counters such as the stored play
     * time.
     */
    public static long getLongSetting(String key) {
        return MTApp.getAppContext().getSharedPreferences("settings_v607", Context.MODE_PRIVATE).getLong(key, 0);
    }

    /**
     * Resets the values isUserLoggedIn checks (user_is false, user_id 0, token removed), so the
     * session reads as logged out right away. apply() updates the in-memory preferences at once
     * and writes to disk later.
     */
    public static void clearUserSession() {
        MTApp.isSessionValid = false;
        setBooleanSetting("user_is", false);
        setIntSetting("user_id", 0);
        setStringSetting("user_name", null);
        setStringSetting("user_email", null);
        setStringSetting("user_picture", null);
        setStringSetting("user_token", null);
        setIntSetting("user_pv", 0);
        PremiumUtils.save(0, 0, null, null);
    }

    /**
     * Checks only the permission that matters on the running API level and never requests it;
     * callers must ask for it themselves when this returns false.
     */
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Android 12 و پایین‌تر
            return ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Android 13+
            return ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Before API 33 notifications need no runtime permission, so older devices always pass.
     */
    public static boolean hasNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // TIRAMISU = Android 13
            return ContextCompat.checkSelfPermission(context,
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Posting to the main looper lets this be called from any thread; callers pass a Toast length
     * constant as ID.
     */
    public static void showToast(String message, int ID) {
        new Handler(Looper.getMainLooper()).post(new SwitchRunnable(ID, 20, message));
    }


    /**
     * Falls back to the first entry of ServerUrls.urls until a value has been stored under this
     * key.
     */
    public static String getStoredValue() {
        return AppUtils.getStringSetting("zzz_value", ServerUrls.urls[0]);
    }

    /**
     * Storing null with putString removes the key, which is how clearUserSession makes later reads
     * return their defaults.
     */
    public static void setStringSetting(String str, String str2) {
        SharedPreferences.Editor edit = MTApp.getAppContext().getSharedPreferences("settings_v607", Context.MODE_PRIVATE).edit();
        edit.putString(str, str2);
        edit.apply();
    }

    public static void setBooleanSetting(String str, Boolean bool) {
        SharedPreferences.Editor edit = MTApp.getAppContext().getSharedPreferences("settings_v607", Context.MODE_PRIVATE).edit();
        edit.putBoolean(str, bool);
        edit.apply();
    }

    public static void setIntSetting(String str, int i) {
        SharedPreferences.Editor edit = MTApp.getAppContext().getSharedPreferences("settings_v607", Context.MODE_PRIVATE).edit();
        edit.putInt(str, i);
        edit.apply();
    }

    public static void setLongSetting(String str, long j) {
        SharedPreferences.Editor edit = MTApp.getAppContext().getSharedPreferences("settings_v607", Context.MODE_PRIVATE).edit();
        edit.putLong(str, j);
        edit.apply();
    }

    /**
     * The null check comes first so the short-circuit OR never calls methods on a null fragment;
     * any lifecycle state without a context, attachment or view counts as unavailable.
     */
    public static boolean isUnavailable(Fragment baseFragment) {
        return baseFragment == null || baseFragment.isRemoving() ||
                baseFragment.getContext() == null
                || baseFragment.isDetached() || !baseFragment.isAdded() ||
                baseFragment.getView() == null;
    }

    /**
     * TYPE_NULL marks a field that takes no keyboard input, so any other input type counts as
     * editable.
     */
    public static boolean hasInputType(EditText editText) {
        return (editText.getInputType() != InputType.TYPE_NULL);
    }

    /**
     * applyDimension scales by the display density and the cast truncates: 10 dp at density 2.75
     * gives 27.5, returned as 27. A null context or a failure returns 0.
     */
    public static int dpToPx(Context ctx, int dp) {
        if (ctx == null) return 0;
        try {
            Resources res = ctx.getResources();
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    res.getDisplayMetrics());
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
        return 0;
    }

    /**
     * Empties a directory depth-first: each subdirectory is cleared before it is deleted, but the
     * directory passed in is kept. listFiles returns null for a plain file or on an I/O error, and
     * then nothing happens; failed deletes are ignored.
     */
    public static void deleteRecursively(File file) {
        File[] subFiles = file.listFiles();
        if (subFiles != null) {
            for (File subFile : subFiles) {
                if (subFile.isDirectory()) {
                    deleteRecursively(subFile);
                }
                subFile.delete();
            }
        }
    }

    /**
     * True only for users without an active subscription whose stored play time, in whole minutes,
     * has reached the "perfect" threshold. Subscribers always get false.
     */
    public static boolean hasElapsedPlayTime() {
        if (PremiumUtils.isSubscriptionInactive()) {
            // The threshold is stored in minutes; with no stored value it is 0, so any
            // non-negative play time reaches it.
            int second = getIntSetting("perfect", 0);
            long playTimeMillis = getLongSetting("g_p_t");
            if (playTimeMillis < 0) {
                setLongSetting("g_p_t", 0);
            }
            // Play time is truncated to whole minutes: 179999 ms gives 2 minutes, so a threshold
            // of 3 is not yet reached. A negative stored total is written back as 0 for later
            // calls.
            long playTime = TimeUnit.MILLISECONDS.toMinutes(playTimeMillis);
            return playTime >= second;
        }
        return false;
    }

    /**
     * Order matters: an empty or null list does nothing, a missing notification permission opens
     * the permission screen instead of playing, and only then is the play-time limit consulted.
     * Every element of tiles must be an Episode or the cast below throws.
     */
    public static void startPlayback(Context context, int startIndex, ArrayList tiles, boolean shuffle) {
        if (tiles == null || tiles.isEmpty()) return;

        if (!AppUtils.hasNotificationPermission(context)) {
            context.startActivity(new Intent(context, GetPostNotificationActivity.class));
            return;
        }

        // Only a shuffle request is blocked by the limit; it posts a ShuffleEvent on the default
        // EventBus for a subscriber to handle and starts nothing.
        boolean hasElapsedPT = AppUtils.hasElapsedPlayTime();
        if (shuffle && hasElapsedPT) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ShuffleEvent());
            return;
        }

        // Each track becomes a queue item of kind 1 (online tracks, the type play() gets below); a
        // demo track (is_demo) plays its demo clip, any other its full audio.
        ArrayList episodes = new ArrayList<>();
        for (Object tile : tiles) {
            Episode episode = (Episode) tile;
            playback.PlayableItem item = new playback.PlayableItem();
            item.kind = 1;
            item.id = String.valueOf(episode.number);
            item.title = episode.imageUrl;
            item.subtitle = episode.subtitle;
            item.duration = episode.progress;
            item.artwork = episode.summary == null ? null : Uri.parse(episode.summary);
            String audio = episode.isActive() ? episode.author : episode.airDate;
            item.uri = audio == null ? null : Uri.parse(audio);
            item.data = episode;
            episodes.add(item);
        }
        // Hands the whole converted list to the player, with startIndex choosing the first item
        // and TrackPlayerActivity as the screen to open.
        PlayerController.getInstance(context).play(context, 1, episodes, startIndex, TrackPlayerActivity.class);
    }

    /**
     * Shares the stored apps_url, or the built-in default when none is stored, through the system
     * chooser; a failure to start the chooser is only logged.
     */
    public static void shareApp(Context context) {
        try {
            String url = AppUtils.getStringSetting("apps_url", "https://melodia.example");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Melodia");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            context.startActivity(Intent.createChooser(shareIntent, "Share with"));
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    public static void shareText(Context context, String text) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Melodia");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(shareIntent, "Share with"));
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    /**
     * Returns immediately after queueing the request; the outcome reaches callback through
     * LikeResponseHandler on an OkHttp thread. A null context skips everything, including the
     * cache removal.
     */
    public static void likeTrack(Context context, Episode episode, LikeCallback callback) {
        if (context == null) return;

        // Entries for the library and liked-songs endpoints are removed before the like is sent,
        // using an empty second argument for each.
        ApiRequest.removeCachedEntries("account_library_info.php", "");
        ApiRequest.removeCachedEntries("account_liked_songs_info.php", "");
        ApiRequest.removeCachedEntries("account_liked_songs.php", "");

        String apiUrl = UrlBuilder.buildUrl(new StringBuilder(), "account_like_track.php");
        FormBody.Builder form = new FormBody.Builder();

        String key1 = "track_id";
        String value1 = String.valueOf(episode.number);
        // FormBody.Builder form-encodes the name and the value.
        form.add(key1, value1);

        // A new client is built on every call: 30-second connect, read and write timeouts, no
        // retry after a failed connection, the shared network cache, a TokenInterceptor and its
        // own connection pool.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(30L, unit);
        clientBuilder.readTimeout(30L, unit);
        clientBuilder.writeTimeout(30L, unit);
        clientBuilder.retryOnConnectionFailure(false);
        clientBuilder.cache(ApiRequest.openNetworkCache());
        TokenInterceptor tokenInterceptor = new TokenInterceptor(false);
        clientBuilder.addInterceptor(tokenInterceptor);
        clientBuilder.connectionPool(new ConnectionPool());
        OkHttpClient client = new OkHttpClient(clientBuilder);

        Call call = client.newCall(UrlBuilder.createRequest(apiUrl, form.build()).build());

        LikeResponseHandler callbackHandler = new LikeResponseHandler(callback, episode);
        // Asynchronous: the handler receives both the callback and the episode so the result can
        // be tied back to the track.
        call.enqueue(callbackHandler);
    }

    /**
     * Only modes 1, 2 and 3 map to a message (off, one, all); any other value shows nothing.
     */
    public static void showRepeatToast(BaseActivity activity, int playbackMode) {
        if (playbackMode == 1) {
            showToast(activity.getString(R.string.repeat_off), Toast.LENGTH_SHORT);
        } else if (playbackMode == 2) {
            showToast(activity.getString(R.string.repeat_one), Toast.LENGTH_SHORT);
        } else if (playbackMode == 3) {
            showToast(activity.getString(R.string.repeat_all), Toast.LENGTH_SHORT);
        }
    }

    public static void showShuffleToast(BaseActivity activity, boolean isShuffle) {
        if (isShuffle) {
            showToast(activity.getString(R.string.shuffle_enabled), Toast.LENGTH_SHORT);
        } else {
            showToast(activity.getString(R.string.shuffle_disabled), Toast.LENGTH_SHORT);
        }
    }

    /**
     * All four values must be present and valid; a stored flag alone, or user_id 0, still counts
     * as logged out.
     */
    public static boolean isUserLoggedIn() {
        return getBooleanSetting("user_is", false) &&
                getIntSetting("user_id", 0) > 0 &&
                getStringSetting("user_email", null) != null &&
                getStringSetting("user_token", null) != null;
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the caller must dismiss it
     * itself.
     */
    public static Dialog createProgressDialog(Context ctx) {
        Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0.6f);
        }
        dialog.setContentView(R.layout.progress_dialog);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Zero or negative sizes short-circuit to "0 MB", which also keeps Math.log10 away from
     * non-positive input.
     */
    public static String formatFileSize(long bytes) {
        if (bytes <= 0) return "0 MB";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // digitGroups is the power of 1024 that fits: 1536 bytes gives log10(1536)/log10(1024) ≈
        // 1.06, so 1, and the result is 1536/1024 = "1.5 kB".
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.##").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Under an hour only minutes and seconds are shown: 125 gives "02:05", while 3725 gives
     * "01:02:05". Digits follow the fa-IR locale when MTApp.isFarsi is set.
     */
    public static String formatTimeSeconds(long seconds) {
        Locale locale = MTApp.isFarsi ? new Locale("fa", "IR") : Locale.ENGLISH;
        if (seconds < 3600) {
            return String.format(locale, "%02d:%02d",
                    TimeUnit.SECONDS.toMinutes(seconds) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.SECONDS.toSeconds(seconds) % TimeUnit.MINUTES.toSeconds(1));
        }
        return String.format(locale, "%02d:%02d:%02d",
                TimeUnit.SECONDS.toHours(seconds),
                TimeUnit.SECONDS.toMinutes(seconds) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.SECONDS.toSeconds(seconds) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Same layout as formatTimeSeconds but from milliseconds, with any remainder below one second
     * dropped: 125999 gives "02:05".
     */
    public static String formatTimeMillis(long millis) {
        Locale locale = MTApp.isFarsi ? new Locale("fa", "IR") : Locale.ENGLISH;
        if (millis < 3600000) {
            return String.format(locale, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
        }
        return String.format(locale, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Packs the stored session into a Tile, reusing its fields (id in kind, name in title, email
     * in subtitle, token in image, picture in link, user_pv in span); returns null when
     * isUserLoggedIn is false.
     */
    public static Tile getCurrentUser() {
        if (isUserLoggedIn()) {
            Tile tile = new Tile();
            tile.kind = AppUtils.getIntSetting("user_id", 0);
            tile.title = AppUtils.getStringSetting("user_name", "unknown");
            tile.subtitle = AppUtils.getStringSetting("user_email", "unknown");
            tile.image = AppUtils.getStringSetting("user_token", null);
            tile.link = AppUtils.getStringSetting("user_picture", null);
            tile.span = AppUtils.getIntSetting("user_pv", 1);
            return tile;
        }
        return null;
    }

    /**
     * Converts "yyyy-MM-dd" text to "MMM dd, yyyy" with US month abbreviations; input that cannot
     * be parsed returns the literal "0000-00-00".
     */
    public static String formatDate(String dateStr) {
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date date = originalFormat.parse(dateStr);
            if (date == null) return "0000-00-00";
            SimpleDateFormat targetFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            return targetFormat.format(date);
        } catch (ParseException e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return "0000-00-00";
        }
    }

    /**
     * Values up to 9999 are printed in full with locale grouping; larger ones are divided by 1000
     * until below 1000 and get the suffix for that many divisions, in English or Farsi.
     */
    public static String formatCount(float value) {
        String[] suffixArray;
        Locale locale;
        if (MTApp.isFarsi) {
            locale = new Locale("fa", "IR");
            suffixArray = new String[]{"", " \u0647\u0632\u0627\u0631", " \u0645\u06cc\u0644\u06cc\u0648\u0646",
                    " \u0645\u06cc\u0644\u06cc\u0627\u0631\u062f", " \u062a\u0631\u06cc\u0644\u06cc\u0648\u0646",
                    " \u062a\u0631\u06cc\u0644\u06cc\u0627\u0631\u062f", " \u06a9\u0648\u06cc\u06cc\u0646"};
        } else {
            locale = Locale.ENGLISH;
            suffixArray = new String[]{"", "K", "M", "B", "T", "P", "E"};
        }

        // Zero and negative values all print as "0".
        if (value <= 0) return "0";
        if (value <= 9999) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
            return numberFormat.format(value);
        }
        int digitGroups = 0;
        // Example: 1,500,000 is divided twice to 1.5, so digitGroups is 2 and the English result
        // is "1.5M"; 12345 becomes 12.345 with one division.
        while (value / 1000 >= 1) {
            value /= 1000;
            digitGroups++;
        }
        DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(locale));
        // "#.#" keeps at most one decimal, so 12.345 prints as "12.3K", and a whole value such as
        // 2.0 prints without a decimal as "2K".
        return decimalFormat.format(value) + suffixArray[digitGroups];
    }

    /**
     * Digits and grouping follow the app language; any formatting failure yields "0".
     */
    public static String formatInteger(int value) {
        try {
            Locale locale = MTApp.isFarsi ? new Locale("fa", "IR") : Locale.ENGLISH;
            NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
            return numberFormat.format(value);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Accepts only 0 to 255: the arithmetic shift of a negative value is -1, so negatives fail.
     * Values from 128 wrap when cast, for example 200 becomes -56.
     */
    public static byte toByteExact(long x) {
        com.google.common.base.Preconditions.checkArgument(x >> 8 == 0, "out of range: %s", x);
        return (byte) x;
    }

    /**
     * Accepts "HTTP/1.0" or "HTTP/1.1", "ICY " (treated as HTTP/1.0) and "SOURCETABLE " (treated
     * as HTTP/1.1), then exactly three code characters and an optional space plus message.
     * "HTTP/1.1 200 OK" yields HTTP_1_1, 200 and "OK". Any mismatch throws ProtocolException
     * through rethrow.
     */
    public static StatusLine parseStatusLine(String statusLine) {
        try {
            Intrinsics.checkNotNullParameter(statusLine, "statusLine");
            boolean isHttp1 = StringsKt.startsWith(statusLine, "HTTP/1.", false);
            Protocol protocol = Protocol.HTTP_1_0;
            Protocol http11 = Protocol.HTTP_1_1;
            int codeStart;
            if (isHttp1) {
                int length = statusLine.length();
                codeStart = 9;
                // The length check guards charAt(8), which must be the space after "HTTP/1.x"; the
                // code then starts at index 9.
                if (length < 9 || statusLine.charAt(8) != ' ') {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
                // The minor version is the digit at index 7: '0' keeps HTTP_1_0, '1' selects
                // HTTP_1_1, anything else such as "HTTP/1.2" is rejected.
                int minorVersion = statusLine.charAt(7) - 48;
                if (minorVersion != 0) {
                    if (minorVersion != 1) {
                        throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                    }
                    protocol = http11;
                }
            } else if (StringsKt.startsWith(statusLine, "ICY ", false)) {
                codeStart = 4;
            } else {
                if (!StringsKt.startsWith(statusLine, "SOURCETABLE ", false)) {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
                codeStart = 12;
                protocol = http11;
            }
            int length = statusLine.length();
            // The code is always three characters wide, so "HTTP/1.1 20" is rejected as too short.
            int codeEnd = codeStart + 3;
            if (length < codeEnd) {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            String codeText = statusLine.substring(codeStart, codeEnd);
            Intrinsics.checkNotNullExpressionValue(codeText, "substring(...)");
            CharsKt.checkRadix(10);
            int codeLength = codeText.length();
            Integer code;
            // Parses the code as a base-10 integer, accumulating negatively to detect overflow; null if invalid.
            parsed:
            {
                invalid:
                {
                    if (codeLength != 0) {
                        int result = 0;
                        char firstChar = codeText.charAt(0);
                        // result holds the negated value so that Integer.MIN_VALUE fits for a
                        // negative sign; a leading '+' or '-' is consumed, but a sign alone is
                        // invalid.
                        int limit = -2147483647;
                        int index;
                        int negative;
                        if (firstChar < '0') {
                            index = 1;
                            if (codeLength == 1) {
                                break invalid;
                            }
                            if (firstChar != '+') {
                                if (firstChar != '-') {
                                    break invalid;
                                }
                                limit = Integer.MIN_VALUE;
                                negative = 1;
                            } else {
                                negative = 0;
                            }
                        } else {
                            negative = 0;
                            index = 0;
                        }
                        // This starting bound is replaced by limit / 10 the first time result
                        // drops below it; a result still below limit / 10 would overflow when
                        // multiplied by 10.
                        int limitBeforeMultiply = -59652323;
                        while (true) {
                            if (index >= codeLength) {
                                if (negative != 0) {
                                    code = result;
                                    break parsed;
                                }
                                code = -result;
                                break parsed;
                            }
                            int digit = Character.digit(codeText.charAt(index), 10);
                            if (digit < 0) {
                                break;
                            }
                            if (result < limitBeforeMultiply) {
                                if (limitBeforeMultiply != -59652323) {
                                    break;
                                }
                                limitBeforeMultiply = limit / 10;
                                if (result < limitBeforeMultiply) {
                                    break;
                                }
                            }
                            int scaled = result * 10;
                            // Checking scaled < limit + digit keeps the comparison itself from
                            // overflowing. For "200", result goes 0, -2, -20, -200 and is negated
                            // to 200 at the end.
                            if (scaled < limit + digit) {
                                break;
                            }
                            result = scaled - digit;
                            index++;
                        }
                    }
                }
                code = null;
            }
            if (code == null) {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            int statusCode = code;
            String message;
            // After the code only end of line or a space may follow; "HTTP/1.1 200OK" is rejected.
            if (statusLine.length() > codeEnd) {
                if (statusLine.charAt(codeEnd) != ' ') {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
                // Skips the three code digits and the space: for "HTTP/1.1 200 OK", 9 becomes 13
                // and the message is "OK".
                codeStart += 4;
                message = statusLine.substring(codeStart);
                Intrinsics.checkNotNullExpressionValue(message, "substring(...)");
            } else {
                message = "";
            }
            return new StatusLine(protocol, statusCode, message);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Closes full, or does nothing when it is null; when cause is null, an exception thrown by
     * close() propagates unchecked through rethrow.
     */
    public static final void closeQuietly(AutoCloseable full, Throwable cause) {
        // Ensure the resource is closed, handling any errors that happen during close().
        try {
            if (full != null) {
                // With a cause present, the type dispatch below is skipped entirely. A failure in
                // close() is added to cause as a suppressed exception.
                if (cause != null) {
                    try {
                        full.close();
                        return;
                    } catch (Throwable t2) {
                        cause.addSuppressed(t2);
                        return;
                    }
                }
                if (full instanceof AutoCloseable) {
                    // Without a cause, any exception from close() reaches the outer catch and is
                    // rethrown as is, unwrapped.
                    full.close();
                } else if (full instanceof ExecutorService) {
                    ExecutorService executorService = (ExecutorService) full;
                    if (executorService != ForkJoinPool.commonPool()) {
                        boolean finished = executorService.isTerminated();
                        if (!finished) {
                            executorService.shutdown();
                            boolean interrupted = false;
                            while (!finished) {
                                try {
                                    finished = executorService.awaitTermination(1L, TimeUnit.DAYS);
                                } catch (InterruptedException e) {
                                    if (!interrupted) { // we do not try to shutdown the executor again
                                        executorService.shutdownNow();
                                        interrupted = true; // we will restore the interruption at the end
                                    }
                                }
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt(); // restore the interruption
                            }
                        }
                    }
                } else if (full instanceof TypedArray) {
                    ((TypedArray) full).recycle();
                } else if (full instanceof MediaMetadataRetriever) {
                    ((MediaMetadataRetriever) full).release();
                } else {
                    if (!((Object) full instanceof MediaDrm)) {
                        throw new IllegalArgumentException();
                    }
                    ((MediaDrm) (Object) full).release();
                }
            }
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    /**
     * Wraps sink in an Okio buffered sink; a null sink fails the Kotlin null check, which names
     * the parameter "<this>".
     */
    public static final RealBufferedSink wrapSink(Sink sink) {
        Intrinsics.checkNotNullParameter(sink, "<this>");
        return new RealBufferedSink(sink);
    }

    /**
     * Source counterpart of wrapSink with the same null check.
     */
    public static final RealBufferedSource wrapSource(Source source) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        return new RealBufferedSource(source);
    }

    /**
     * Rebuilds an object from bytes produced by Parcel marshalling; creator must not be null and
     * the result must be a SafeParcelable or the cast throws.
     */
    public static SafeParcelable deserialize(byte[] bytes, Parcelable.Creator creator) {
        Preconditions.checkNotNull(creator);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data, so it is reset to 0 before
        // the creator reads.
        parcel.setDataPosition(0);
        SafeParcelable result = (SafeParcelable) creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    /**
     * The first call fixes the cache directory (MelodiaCache under the external files dir of
     * wrapper) and size limit; later calls return that instance and ignore the argument.
     */
    public static Cache getCache(ContextWrapper wrapper) {
        if (cache == null) {
            // cache_size is stored in gibibytes as a float: the default 2.0 times 1024^3 gives
            // 2147483648 bytes for the least-recently-used evictor.
            long maxBytes = (long) (MTApp.getAppContext().getSharedPreferences("settings_v607", Context.MODE_PRIVATE).getFloat("cache_size", 2.0F)
                    * 1.0737418E09F);
            StandaloneDatabaseProvider databaseProvider = new StandaloneDatabaseProvider(wrapper.getApplicationContext());
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxBytes);
            cache = new SimpleCache(new File(wrapper.getExternalFilesDir(null), "MelodiaCache"), evictor, databaseProvider);
        }
        return cache;
    }

    public abstract int measureMargin(View view, ViewGroup.MarginLayoutParams marginLayoutParams);

    public abstract int getLayoutType();

    public abstract ViewPropertyAnimator animateView(View view, int i);

    // Throws the given throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure lets T act as an unchecked type at call sites, so checked exceptions pass
        // without a throws clause; the RuntimeException return type lets callers write "throw
        // rethrow(t)", though nothing is ever returned.
        throw (T) thrown;
    }
}
