// Stands in for the download library that can't be had here: one download and the work of fetching it.
package download;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One download. The caller fills rootDownloadDir, config and downloadCenter before adding it to the
 * center's set c and queue d; the center then runs it on a worker thread. The file is written to
 * "name.part" in rootDownloadDir and renamed to its name when complete.
 */
public final class DownloadRequest implements Comparable<DownloadRequest>, Runnable {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final int HTTP_OK = 200;
    private static final int HTTP_PARTIAL = 206;
    private static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

    public int id;
    public final Uri url;
    public final DownloadPriority priority;
    public final DownloadNetworkType networkType;
    public final long progressInterval;
    // Read on the main thread each time an event is delivered, so a replaced listener gets the rest
    public volatile DownloadListener callback;
    public String rootDownloadDir;
    public RequestConfig config;
    public DownloadCenter downloadCenter;
    // Set by cancel or by clearing the download list; the worker stops at its next check
    public volatile boolean canceled;

    volatile DownloadStatus status = DownloadStatus.PENDING;
    private final long sequence = SEQUENCE.getAndIncrement();
    private final AtomicBoolean finished = new AtomicBoolean();

    public DownloadRequest(DownloadRequestBuilder builder) {
        this.id = builder.id;
        this.url = builder.uri;
        this.priority = builder.priority;
        this.networkType = builder.networkType;
        this.progressInterval = builder.progressInterval;
        this.callback = builder.listener;
    }

    /**
     * Higher priority first, then the order the requests were made.
     */
    @Override
    public int compareTo(DownloadRequest other) {
        int byPriority = Integer.compare(other.priority.ordinal(), priority.ordinal());
        return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
    }

    /**
     * Fetches the file through the config's connection, reporting progress at most every
     * progressInterval ms, and ends with exactly one of onCompleted, onCancelled or onFailed.
     */
    @Override
    public void run() {
        if (canceled) {
            finishCancelled(null);
            return;
        }
        status = DownloadStatus.RUNNING;
        DownloadConnection connection = config.connection;
        File part = null;
        try {
            File directory = new File(rootDownloadDir);
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("cannot create " + directory);
            }
            String name = safeName(connection.getFileName(url));
            File target = new File(directory, name);
            part = new File(directory, name + ".part");

            long offset = part.length();
            int code = connection.fetchResponseCode(url, offset);
            // A partial file the server cannot continue is dropped and fetched again from the start.
            if (offset > 0 && code == HTTP_RANGE_NOT_SATISFIABLE) {
                connection.close();
                part.delete();
                offset = 0;
                code = connection.fetchResponseCode(url, 0L);
            }
            if (code == HTTP_OK) {
                offset = 0;
            } else if (code != HTTP_PARTIAL) {
                throw new HttpStatusException("unexpected response for " + url, code);
            }
            long length = connection.getContentLength();
            long total = length < 0 ? -1L : offset + length;

            InputStream input = connection.openStream();
            if (input == null) {
                throw new IOException("no response body for " + url);
            }
            long done = offset;
            long lastReport = 0L;
            try (InputStream in = input; OutputStream out = new FileOutputStream(part, offset > 0)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (canceled) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= progressInterval) {
                        lastReport = now;
                        final long downloaded = done;
                        deliver(listener -> listener.onProgress(id, downloaded, total));
                    }
                }
            }
            if (canceled) {
                finishCancelled(part);
                return;
            }
            if (total >= 0 && done != total) {
                throw new IOException("body ended at " + done + " of " + total + " bytes");
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot rename " + part + " to " + target);
            }
            if (finished.compareAndSet(false, true)) {
                status = DownloadStatus.COMPLETED;
                final String path = target.getAbsolutePath();
                deliver(listener -> listener.onCompleted(path, id));
            }
        } catch (IOException | RuntimeException e) {
            if (canceled) {
                finishCancelled(part);
            } else if (finished.compareAndSet(false, true)) {
                status = DownloadStatus.FAILED;
                downloadCenter.remove(this);
                config.platform.logError("Download " + id + " of " + url + " failed: " + e);
                deliver(listener -> listener.onFailed(id));
            }
        } finally {
            connection.close();
        }
    }

    /**
     * Ends a cancelled download once: deletes its partial file, leaves the center and reports
     * onCancelled.
     */
    void finishCancelled(File part) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        status = DownloadStatus.CANCELLED;
        if (part != null) {
            part.delete();
        }
        downloadCenter.remove(this);
        deliver(listener -> listener.onCancelled(id));
    }

    void deliver(Event event) {
        config.platform.post(() -> {
            DownloadListener listener = callback;
            if (listener != null) {
                event.sendTo(listener);
            }
        });
    }

    /**
     * Keeps only the last path segment of the name the server gave, so the file stays in its
     * directory.
     */
    private String safeName(String name) {
        String base = name == null ? "" : new File(name.replace('\\', '/')).getName().trim();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return "download-" + id;
        }
        return base;
    }

    interface Event {
        void sendTo(DownloadListener listener);
    }
}
