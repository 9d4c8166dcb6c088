/*
 * Wraps one untyped target and reads it differently per method: as a MusicService to log plays and
 * add listening time, as a Bundle of push notification data for the parameter getters, or as a
 * MediaCodec to forward codec calls. Each constructor fixes what target is: the given object, a
 * Handler on the main looper, or a copy of a Bundle. Calling a method meant for another kind fails
 * with ClassCastException. The notification getters all read through getParam, and the parsing
 * ones log a warning and return null instead of throwing.
 */
package playback;

import player.PlayerController;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaCodec;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import analytics.EventTracker;

import app.model.Episode;

import app.parser.JsonParsers;

import app.util.AppUtils;


import com.rallenex.telrorex.myroom.MyDatabase;
import com.rallenex.telrorex.playback.MusicService;

import androidx.core.os.HandlerCompat;



import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.MissingFormatArgumentException;



import org.json.JSONArray;
import org.json.JSONException;


public final class DelegateAdapter {

    public final Object target;

    public DelegateAdapter(Object target) {
        this.target = target;
    }

    /**
     * Only acts when the controller's playerType is 1. A null current item, null data or null JSON
     * ends it silently. The analytics event is recorded before the JSON conversion, so it is
     * logged even when no database row is written.
     */
    public void recordPlay() {
        MusicService service = (MusicService) target;
        if (PlayerController.getInstance(service).playerType == 1) {
            PlayableItem item = PlayerController.getInstance(service).getCurrentItem();
            if (item != null) {
                Episode trackInfo = (Episode) item.data;
                if (trackInfo != null) {
                    EventTracker.recordPlay(trackInfo);
                    String trackString = JsonParsers.trackToJson(trackInfo);
                    // The insert is handed to MyDatabase.executor, so the database write runs on
                    // that executor and not on the caller's thread.
                    if (trackString != null)
                        MyDatabase.executor.execute(new DatabaseTask(trackInfo, trackString, 1));
                }
            }
        }
    }

    public void addPlayedTime(long time) {
        // Adds time to the stored total under "g_p_t" for every playerType except 4.
        if (PlayerController.getInstance((MusicService) target).playerType != 4)
            AppUtils.setLongSetting(
                    "g_p_t",
                    AppUtils.getLongSetting("g_p_t") + time
            );
    }

    public void start() {
    }

    public void shutdown() {
    }

    /**
     * Copies the data, keeping only the keys that start with "google.c.a." and the "from" key.
     */
    public Bundle getFilteredBundle() {
        // The copy is filtered while the loop walks the original's key set, so no key set is
        // changed during its own iteration. For example, the keys "google.c.a.e", "from" and
        // "gcm.n.title" leave only the first two.
        Bundle bundle = new Bundle((Bundle) target);
        for (String key : ((Bundle) target).keySet()) {
            if (!key.startsWith("google.c.a.") && !key.equals("from")) {
                bundle.remove(key);
            }
        }
        return bundle;
    }

    public String getParam(String key) {
        BaseBundle bundle = (Bundle) target;
        // When the exact key is absent, a "gcm.n." key falls back to its "gcm.notification." form,
        // for example "gcm.n.title" to "gcm.notification.title". If neither key exists, getString
        // on the original key returns null.
        if (!bundle.containsKey(key) && key.startsWith("gcm.n.")) {
            String oldPrefixKey = !key.startsWith("gcm.n.") ? key : key.replace("gcm.n.",
                    "gcm.notification.");

            if (bundle.containsKey(oldPrefixKey)) {
                key = oldPrefixKey;
            }
        }
        return bundle.getString(key);
    }

    public boolean getBooleanParam(String key) {
        String value = getParam(key);
        // Accepts "1" or "true" in any letter case. A missing value gives false, because
        // Boolean.parseBoolean(null) is false.
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    public int[] getLightSettings() {
        JSONArray lightSettings = getJsonArrayParam("gcm.n.light_settings");
        if (lightSettings == null) {
            return null;
        }
        int[] returnColors = new int[3];
        try {
            // Expects exactly [color, int, int]. A wrong length is raised as a JSONException, so
            // it is logged by the first catch.
            if (lightSettings.length() != 3) {
                throw new JSONException("lightSettings don't have all three fields");
            }
            // Color.parseColor throws IllegalArgumentException for unparseable text, and
            // Color.BLACK is rejected the same way, so both end in the second catch. For
            // ["#FF0000", 100, 200] the result is {0xFFFF0000, 100, 200}; optInt yields 0 for
            // non-numeric entries.
            int color = Color.parseColor(lightSettings.optString(0));
            if (color == Color.BLACK) {
                throw new IllegalArgumentException("Transparent color is invalid");
            }
            returnColors[0] = color;
            returnColors[1] = lightSettings.optInt(1);
            returnColors[2] = lightSettings.optInt(2);
            return returnColors;
        } catch (JSONException e) {
            Log.w("NotificationParams", "LightSettings is invalid: " + lightSettings + ". Skipping setting LightSettings");
        } catch (IllegalArgumentException e) {
            Log.w("NotificationParams", "LightSettings is invalid: " + lightSettings + ". " + e.getMessage() + ". Skipping setting LightSettings");
        }
        return null;
    }

    public Object[] getLocalizationArgs(String key) {
        JSONArray jsonArray = getJsonArrayParam(key.concat("_loc_args"));
        if (jsonArray == null) {
            return null;
        }
        // Reads key plus "_loc_args" and converts each element with optString. The array is a
        // String[] typed as Object[], so it can be passed as format arguments to
        // Resources.getString.
        Object[] locArgs = new String[jsonArray.length()];
        for (int i = 0; i < locArgs.length; i++) {
            locArgs[i] = jsonArray.optString(i);
        }
        return locArgs;
    }

    public String getLocalizationKey(String key) {
        return getParam(key.concat("_loc_key"));
    }

    /**
     * A literal value under key wins. Otherwise key plus "_loc_key" names a string resource in
     * packageName, which is formatted with the "_loc_args" array if there is one. An unknown
     * resource name (getIdentifier returns 0), or a format that needs more arguments than
     * supplied, gives null after a warning.
     */
    public String getLocalizedString(Resources res, String packageName, String key) {
        String string = getParam(key);
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        String locKey = getLocalizationKey(key);
        if (TextUtils.isEmpty(locKey)) {
            return null;
        }
        int resourceId = res.getIdentifier(locKey, "string", packageName);
        if (resourceId == 0) {
            Log.w("NotificationParams", stripNotificationPrefix(key.concat("_loc_key")) + " " + "resource not found: " + key + " Default " + "value will be used.");
            return null;
        }
        Object[] args = getLocalizationArgs(key);
        if (args == null) {
            return res.getString(resourceId);
        }
        try {
            return res.getString(resourceId, args);
        } catch (MissingFormatArgumentException e) {
            Log.w("NotificationParams", "Missing format argument for " + stripNotificationPrefix(key) + ": " + Arrays.toString(args) + " Default " + "value will be used.", e);
            return null;
        }
    }

    public JSONArray getJsonArrayParam(String key) {
        String jsonArrayStr = getParam(key);
        JSONArray jsonArray = null;
        // Empty or missing text returns null without logging; only malformed JSON logs a warning.
        if (!TextUtils.isEmpty(jsonArrayStr)) {
            try {
                jsonArray = new JSONArray(jsonArrayStr);
            } catch (JSONException e) {
                Log.w("NotificationParams", "Malformed JSON for key " + stripNotificationPrefix(key) + ": " + jsonArrayStr + ", falling back to default");
            }
        }
        return jsonArray;
    }

    public Integer getIntegerParam(String key) {
        String param = getParam(key);
        // Returns null for a missing or empty value. It also returns null, after a warning, for
        // text that is not a valid int, such as "12.5" or a number outside the int range.
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            return Integer.parseInt(param);
        } catch (NumberFormatException e) {
            Log.w("NotificationParams", "Couldn't parse value of " + stripNotificationPrefix(key) + "(" + param + ") into an int");
        }
        return null;
    }

    public Long getEventTime() {
        String timeStr = getParam("gcm.n.event_time");
        if (TextUtils.isEmpty(timeStr)) {
            return null;
        }
        try {
            return Long.parseLong(timeStr);
        } catch (NumberFormatException e) {
            Log.w("NotificationParams", "Couldn't parse value of " + stripNotificationPrefix("gcm.n.event_time") + "(" + timeStr + ") into a long");
        }
        return null;
    }



    public long[] getVibrateTimings() {
        JSONArray vibrateTimingsJSONArray = getJsonArrayParam("gcm.n.vibrate_timings");
        if (vibrateTimingsJSONArray == null) {
            return null;
        }
        try {
            // At least two timings are required: [100] is rejected, while [0, 200, 100] becomes
            // {0, 200, 100}. optLong gives 0 for non-numeric entries.
            if (vibrateTimingsJSONArray.length() <= 1) {
                throw new JSONException("vibrateTimings have invalid length");
            }
            long[] vibrateTimings = new long[vibrateTimingsJSONArray.length()];
            for (int i = 0; i < vibrateTimings.length; i++) {
                vibrateTimings[i] = vibrateTimingsJSONArray.optLong(i);
            }
            return vibrateTimings;
        } catch (JSONException | NumberFormatException e) {
            Log.w("NotificationParams", "User defined vibrateTimings is invalid: " + vibrateTimingsJSONArray + ". Skipping setting vibrateTimings.");
            return null;
        }
    }

    public void setParameters(Bundle params) {
        ((MediaCodec) target).setParameters(params);
    }

    public void flush() {
    }

    /**
     * Forwards to the wrapped MediaCodec with the offset fixed at 0, so size counts bytes from the
     * start of the buffer at index.
     */
    public void queueInputBuffer(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) target).queueInputBuffer(index,
                0,
                size,
                presentationTimeUs,
                flags);
    }

    public void release() {
    }

    /**
     * Builds an asynchronous Handler on the main looper, whose messages are not held back by
     * synchronous barriers.
     */
    public DelegateAdapter() {
        Looper looper = Looper.getMainLooper();
        Handler newHandler;
        // From API 28 HandlerCompat.createAsync builds it. On earlier versions the non-public
        // Handler(Looper, Callback, boolean) constructor is called by reflection with async set to
        // true.
        if (Build.VERSION.SDK_INT >= 28) {
            newHandler = HandlerCompat.createAsync(looper);
        } else {
            try {
                Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
                newHandler = constructor.newInstance(looper, null, true);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                // If the reflective constructor cannot be found or invoked, a plain synchronous
                // Handler on the same looper is used.
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) " + "constructor", e);
                newHandler = new Handler(looper);
            } catch (InvocationTargetException e) {
                // An exception thrown inside the constructor is unwrapped: unchecked causes are
                // rethrown as they are, and checked ones are wrapped in a RuntimeException.
                final Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new RuntimeException(cause);
                }
            }
        }
        target = newHandler;
    }

    public static String stripNotificationPrefix(String key) {
        if (key.startsWith("gcm.n.")) {
            // 6 is the length of "gcm.n.", so "gcm.n.title" becomes "title"; other keys are
            // returned unchanged.
            return key.substring(6);
        }
        return key;
    }

    public static boolean hasLocalNotificationFlag(Bundle data) {
        // True when the flag is "1" under either "gcm.n.e" or "gcm.notification.e"; any other
        // value, or no value, gives false.
        return "1".equals(data.getString("gcm.n.e")) || "1".equals(data.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    public DelegateAdapter(Bundle data) {
        // Null data is rejected at once. The wrapper keeps its own copy of the mappings, so later
        // puts or removes on data do not show through.
        if (data == null) {
            throw new NullPointerException("data");
        }
        target = new Bundle(data);
    }
}
