// Stands in for the download library that can't be had here: the set, queue and workers that run downloads.
package download;

import android.net.Uri;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds every known request and runs the queued ones. The app enqueues by itself: it adds the
 * request to c (under c's lock) and to d. The field and method names are the ones the app uses.
 */
public final class DownloadCenter {
    private static final int WORKERS = 3;

    // Every request the center knows, guarded by its own lock; completed ones stay until cancelled
    public final HashSet<DownloadRequest> c = new HashSet<>();
    // Requests waiting to be handed to a worker, highest priority first
    public final PriorityBlockingQueue<DownloadRequest> d = new PriorityBlockingQueue<>();
    // Last id given to a request that came without one
    public final AtomicInteger g = new AtomicInteger();

    private final ExecutorService workers = Executors.newFixedThreadPool(WORKERS, task -> {
        Thread thread = new Thread(task, "download-worker");
        thread.setDaemon(true);
        return thread;
    });

    DownloadCenter() {
        Thread dispatcher = new Thread(this::dispatch, "download-dispatcher");
        dispatcher.setDaemon(true);
        dispatcher.start();
    }

    /**
     * Status of the known request with this id, or INVALID.
     */
    public DownloadStatus r(int id) {
        synchronized (c) {
            for (DownloadRequest request : c) {
                if (request.id == id) {
                    return request.status;
                }
            }
        }
        return DownloadStatus.INVALID;
    }

    /**
     * Status of the known request for this URL, or INVALID.
     */
    public DownloadStatus s(Uri url) {
        synchronized (c) {
            for (DownloadRequest request : c) {
                if (request.url.equals(url)) {
                    return request.status;
                }
            }
        }
        return DownloadStatus.INVALID;
    }

    /**
     * Cancels the known request with this id. One still in the queue ends at once; a running one
     * ends at the worker's next check.
     */
    void cancel(int id) {
        DownloadRequest found = null;
        synchronized (c) {
            for (DownloadRequest request : c) {
                if (request.id == id) {
                    found = request;
                    break;
                }
            }
            if (found != null) {
                found.canceled = true;
                c.remove(found);
            }
        }
        if (found != null && d.remove(found)) {
            found.finishCancelled(null);
        }
    }

    void remove(DownloadRequest request) {
        synchronized (c) {
            c.remove(request);
        }
    }

    /**
     * Moves queued requests to the workers for as long as the process lives. Requests cancelled
     * while queued, including those flagged when the list is cleared, end without a download.
     */
    private void dispatch() {
        while (true) {
            DownloadRequest request;
            try {
                request = d.take();
            } catch (InterruptedException e) {
                return;
            }
            if (request.canceled) {
                request.finishCancelled(null);
                continue;
            }
            request.deliver(listener -> listener.onQueued(request.id));
            workers.execute(request);
        }
    }
}
