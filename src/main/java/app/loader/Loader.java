/*
 * Runs one load at a time and reports its errors. startLoading clears any earlier fatal error,
 * wraps the loadable in a LoadTask bound to the calling thread's Looper, records it as currentTask
 * and starts it. isLoading and maybeThrowError read that shared state. release cancels the current
 * task, hands an optional ReleaseCallback to the executor, then passes the executor's x to its
 * Releaser.
 */
package app.loader;

import android.os.Looper;
import android.os.SystemClock;

import g2.k0;

import java.io.IOException;
import java.util.concurrent.Executors;

public final class Loader implements MaybeThrowable {
    /**
     * Both constants share the same time value and a false flag; they differ only in the action
     * code, 2 against 3.
     */
    public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(2, -9223372036854775807L, false);
    public static final LoadErrorAction DONT_RETRY_FATALLY = new LoadErrorAction(3, -9223372036854775807L, false);
    public LoadTask currentTask;
    public IOException fatalError;
    public final b3.a_2 executor;

    public Loader(String threadName) {
        // Builds a single-thread executor whose thread name is a fixed prefix joined to
        // threadName, so each loader's thread can be told apart.
        this(new b3.a_2(Executors.newSingleThreadExecutor(new k0("ExoPlayer:Loader:".concat(threadName), 0)), new Releaser(0), 0));
    }

    public Loader(b3.a_2 executor) {
        this.executor = executor;
    }

    public final boolean hasFatalError() {
        return this.fatalError != null;
    }

    public final boolean isLoading() {
        return this.currentTask != null;
    }

    @Override
    public final void maybeThrowError() {
        try {
            IOException error = this.fatalError;
            if (error != null) {
                throw error;
            }
            LoadTask task = this.currentTask;
            if (task != null) {
                int limit = task.minRetryCount;
                IOException cause = task.currentError;
                // The check is strictly greater than: with minRetryCount 3, the first three errors
                // stay hidden and the fourth is thrown.
                if (cause != null && task.errorCount > limit) {
                    throw cause;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public final void release(ReleaseCallback callback) {
        LoadTask task = this.currentTask;
        if (task != null) {
            task.cancel(true);
        }
        b3.a_2 executor = this.executor;
        if (callback != null) {
            // Wrapped as a TaskRunnable of kind 0, which calls onReleased, and handed to the
            // executor before the Releaser call.
            executor.execute(new TaskRunnable(0, callback));
        }
        ((Releaser) executor.y).accept(executor.x);
    }

    public final void startLoading(Loadable loadable, LoadCallback callback, int defaultMinRetryCount) {
        Looper looper = Looper.myLooper();
        // Throws NullPointerException when called from a thread without a Looper, because the task
        // needs that Looper.
        looper.getClass();
        this.fatalError = null;
        long startedAtMs = SystemClock.elapsedRealtime();
        LoadTask loadTask = new LoadTask(this, looper, loadable, callback, defaultMinRetryCount, startedAtMs);
        com.bumptech.glide.g_2.r(this.currentTask == null);
        this.currentTask = loadTask;
        loadTask.start();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets a checked throwable pass as unchecked.
        throw (T) thrown;
    }
}
