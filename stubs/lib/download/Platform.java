// Stands in for the download library that can't be had here: where listener calls run and where errors are logged.
package download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Delivers listener calls on the main thread and writes the library's log lines.
 */
public final class Platform {
    public static final Platform DEFAULT = new Platform("Download");

    private final String tag;
    private Handler mainHandler;

    private Platform(String tag) {
        this.tag = tag;
    }

    /**
     * Runs task on the main thread. The handler is made on first use, once the main looper exists.
     */
    public void post(Runnable task) {
        Handler handler;
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.post(task);
    }

    public void logError(String message) {
        Log.e(tag, message);
    }
}
