package loaders;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.rallenex.telrorex.activities.SettingsActivity;

import java.io.File;

import app.callbacks2.LanguageSwitchListener;
import app.callbacks2.StorageUsageUpdater;
import app.telrorex.misc.ApiRequest;
import app.util.AppUtils;

/** Settings screen: adds up the media, image and HTTP cache sizes off the main thread and posts the total to the storage section. */
public final class ContentLoader implements Runnable {
    public final SettingsActivity activity;

    /**
     * kind is 23 at both callers (the cache-size job) and the listener is the screen's dismiss
     * listener; neither changes what is measured. The result goes to the activity.
     */
    public ContentLoader(int kind, SettingsActivity activity, LanguageSwitchListener listener) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long size = 0L;
        // Media cache: the SimpleCache the player streams through.
        try {
            size += AppUtils.getCache(activity).getCacheSpace();
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
        // Image cache: Glide's disk cache directory; null when there is no cache dir.
        size += folderSize(Glide.getPhotoCacheDir(activity));
        // HTTP cache: each open is a new session on the same folder, so it is closed after use.
        try {
            okhttp3.Cache httpCache = ApiRequest.openNetworkCache();
            if (httpCache != null) {
                size += httpCache.size();
                httpCache.close();
            }
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
        new Handler(Looper.getMainLooper()).post(new StorageUsageUpdater(activity, size));
    }

    /** Total bytes of the files under dir; 0 for null or a missing folder. */
    static long folderSize(File dir) {
        if (dir == null) {
            return 0L;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return dir.isFile() ? dir.length() : 0L;
        }
        long total = 0L;
        for (File file : files) {
            total += file.isDirectory() ? folderSize(file) : file.length();
        }
        return total;
    }
}
