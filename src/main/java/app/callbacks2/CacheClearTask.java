/*
 * Runs on a background thread and clears three caches in turn. Each step has its own try, so a
 * failure in one is logged and the next step still runs. Only after all three does it post g0_2
 * kind 13 with done's target to the main looper, so the UI step always follows the clearing, even
 * when some of it failed.
 */
package app.callbacks2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.g0_2;
import androidx.media3.datasource.cache.Cache;

import com.bumptech.glide.Glide;
import com.rallenex.telrorex.activities.SettingsActivity;

import java.util.ArrayList;

import app.telrorex.misc.ApiRequest;
import app.util.AppUtils;
import credentials.RetryClickListener;

/** Settings "clear cache": empties the media, Glide disk and HTTP caches off the main thread, then hands the UI part to g0_2 kind 13. */
public final class CacheClearTask implements Runnable {
    public final SettingsActivity activity;
    public final RetryClickListener done;

    /**
     * kind is 24 at the caller (the clear-cache job). done carries the caller's MultiHandler, which
     * g0_2 kind 13 reads for the settings screen once the caches are empty.
     */
    public CacheClearTask(int kind, SettingsActivity activity, RetryClickListener done) {
        this.activity = activity;
        this.done = done;
    }

    @Override
    public void run() {
        // Media cache: every cached resource is removed; the cache itself stays open for the player.
        try {
            Cache cache = AppUtils.getCache(activity);
            // The keys are copied into a new list before removal, so removing resources does not
            // change the set being iterated.
            for (String key : new ArrayList<>(cache.getKeys())) {
                cache.removeResource(key);
            }
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
        // Glide's disk cache must be cleared off the main thread; its memory cache is cleared by
        // g0_2 kind 13 on the main thread.
        try {
            Glide.get(activity).clearDiskCache();
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
        try {
            // A null cache means there are no stored HTTP responses to evict.
            okhttp3.Cache httpCache = ApiRequest.openNetworkCache();
            if (httpCache != null) {
                httpCache.evictAll();
                // evictAll deletes the stored responses, and then this cache object is closed.
                httpCache.close();
            }
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
        // Posting to the main looper is what lets g0_2 touch the settings screen and Glide's
        // memory cache.
        new Handler(Looper.getMainLooper()).post(new g0_2(13, done.target));
    }
}
