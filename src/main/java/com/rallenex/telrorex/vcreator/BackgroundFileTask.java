/*
 * A base for one-shot jobs. execute starts a named thread that calls the subclass's run, and run
 * reports back by posting to mainHandler, so listeners run on the main thread. The volatile
 * cancelled flag is the only stop signal: subclasses check it before they post results, and
 * download checks it after each read.
 */
package com.rallenex.telrorex.vcreator;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The clip screen's work off the main thread: run() on a thread of its own, results handed to the
 * main thread, cancel() stops it at the next step. Also fetches a file with progress.
 */
abstract class BackgroundFileTask {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the worker thread sees a cancel set from the main thread without any other
     * synchronisation.
     */
    volatile boolean cancelled;
    private Thread thread;

    abstract void run();

    public void execute() {
        // Each call starts a new thread, and the field keeps only the latest one, which is the
        // thread cancel interrupts.
        thread = new Thread(this::run, getClass().getSimpleName());
        thread.start();
    }

    public void cancel(boolean interrupt) {
        cancelled = true;
        if (interrupt && thread != null) {
            thread.interrupt();
        }
    }

    interface Progress {
        void onProgress(int percent);
    }

    /** Saves the address's content to the file, telling the percent done when the size is known. */
    void download(String url, File file, Progress progress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status outside 200-299 fails; for example, 404 / 100 gives 4.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // This is -1 when the server sends no length, and then no progress is posted.
            long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // A cancel stops the copy after the current buffer and throws, leaving the
                    // partial file as it was written.
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Long arithmetic keeps done * 100 from overflowing. Example: 8 MB done of
                        // 32 MB gives 25.
                        int percent = (int) (done * 100 / total);
                        mainHandler.post(() -> progress.onProgress(percent));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
