/*
 * Reacts to download events for one row of DownloadAdapter. Every state callback drops events
 * whose id differs from the downloadId it was built with. It changes the row's views only while
 * DownloadAdapter.isPositionVisible accepts the stored position. onCompleted also copies a
 * finished file found under the storage root into a stream from DownloadStorage and deletes the
 * source. On older Android it asks the media scanner to index the copy. It then drops the matching
 * episode from the adapter's list and tells the DownloadDialogListener.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import app.ui.bindings.DownloadCellBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;

import kotlin.jvm.internal.Intrinsics;
import app.callbacks2.ConfigurableHandler;
import app.callbacks2.DownloadDialogListener;
import download.DownloadListener;
import download.DownloadStorage;
import android.media.MediaScannerConnection;
import app.model.Episode;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class DownloadCallback implements DownloadListener {
    /**
     * Supplies the adapter, and through it the activity and DownloadStorage; DownloadHolder passes
     * itself both here and as itemHolder.
     */
    public final DownloadHolder downloadHolder;
    public final int downloadId;
    /**
     * Adapter position captured when the download was started; it is never refreshed, so later
     * visibility checks use this index even if rows have moved.
     */
    public final int position;
    public final DownloadHolder itemHolder;
    /**
     * Name given to the public copy; DownloadHolder builds it as subtitle, " - ", imageUrl and
     * ".mp3".
     */
    public final String fileName;

    public DownloadCallback(DownloadHolder downloadHolder, int downloadId, int position, final DownloadHolder itemHolder, final String fileName) {
        this.downloadHolder = downloadHolder;
        this.downloadId = downloadId;
        this.position = position;
        this.itemHolder = itemHolder;
        this.fileName = fileName;
    }

    @Override
    public final void onProgress(int id, long downloadedBytes, long totalBytes) {
        DownloadCellBinding binding = itemHolder.binding;
        DownloadAdapter adapter = downloadHolder.adapter;
        int downloadId = this.downloadId;

        // Events carrying any other id are ignored.
        if (id != downloadId) return;

        if (DownloadAdapter.isPositionVisible(adapter, position)) {
            // Example: 1500 of 4000 bytes gives 37.5, so the indicator shows 37 after the int cast
            // while the text shows 38 from Math.round. The text shows the formatted total size,
            // not the bytes received.
            float progress = (downloadedBytes * 100.0f) / totalBytes;
            ((CircularProgressIndicator) binding.c).setProgress((int) progress);
            ((MaterialTextView) binding.e).setText(
                    adapter.activity.getString(R.string.downloading_percent, AppUtils.formatFileSize(totalBytes), Math.round(progress))
            );
        }
    }

    @Override
    public final void onCancelled(int id) {
        DownloadAdapter adapter = downloadHolder.adapter;
        DownloadCellBinding binding = itemHolder.binding;
        int downloadId = this.downloadId;
        if (id != downloadId) return;
        // Cancelled puts the row back into the same idle look the DownloadHolder constructor gives
        // a fresh row.
        if (DownloadAdapter.isPositionVisible(adapter, position)) {
            ((MaterialTextView) binding.e).setText(adapter.activity.getString(R.string.ready_to_download));
            ((MaterialButton) binding.d).setVisibility(View.VISIBLE);
            ((MaterialButton) binding.b).setVisibility(View.INVISIBLE);
            ((MaterialButton) binding.g).setVisibility(View.INVISIBLE);
            binding.c.hide();
            ((CircularProgressIndicator) binding.c).setIndeterminate(false);
            ((CircularProgressIndicator) binding.c).setProgress(0);
        }
    }

    @Override
    public final void onFailed(int id) {
        DownloadAdapter adapter = downloadHolder.adapter;
        DownloadCellBinding binding = itemHolder.binding;
        int downloadId = this.downloadId;
        if (id != downloadId) return;
        // Failed matches cancelled except for its status text.
        if (DownloadAdapter.isPositionVisible(adapter, position)) {
            ((MaterialTextView) binding.e).setText(adapter.activity.getString(R.string.download_failed));
            ((MaterialButton) binding.d).setVisibility(View.VISIBLE);
            ((MaterialButton) binding.b).setVisibility(View.INVISIBLE);
            ((MaterialButton) binding.g).setVisibility(View.INVISIBLE);
            binding.c.hide();
            ((CircularProgressIndicator) binding.c).setIndeterminate(false);
            ((CircularProgressIndicator) binding.c).setProgress(0);
        }
    }

    /**
     * Paused and queued both show b instead of d, and call show() on the indicator instead of hide().
     */
    @Override
    public final void onPaused(int id) {
        DownloadAdapter adapter = downloadHolder.adapter;
        DownloadCellBinding binding = itemHolder.binding;
        int downloadId = this.downloadId;
        if (id != downloadId) return;
        // The indicator stays shown with progress reset to 0.
        if (DownloadAdapter.isPositionVisible(adapter, position)) {
            ((MaterialTextView) binding.e).setText(adapter.activity.getString(R.string.ready_to_download));
            ((MaterialButton) binding.d).setVisibility(View.INVISIBLE);
            ((MaterialButton) binding.b).setVisibility(View.VISIBLE);
            ((MaterialButton) binding.g).setVisibility(View.INVISIBLE);
            binding.c.show();
            ((CircularProgressIndicator) binding.c).setIndeterminate(false);
            ((CircularProgressIndicator) binding.c).setProgress(0);
        }
    }

    @Override
    public final void onQueued(int id) {
        DownloadAdapter adapter = downloadHolder.adapter;
        DownloadCellBinding binding = itemHolder.binding;
        int downloadId = this.downloadId;
        if (id != downloadId) return;
        if (DownloadAdapter.isPositionVisible(adapter, position)) {
            ((MaterialTextView) binding.e).setText(adapter.activity.getString(R.string.ready_to_download));
            ((MaterialButton) binding.d).setVisibility(View.INVISIBLE);
            ((MaterialButton) binding.b).setVisibility(View.VISIBLE);
            ((MaterialButton) binding.g).setVisibility(View.INVISIBLE);
            binding.c.show();
            ((CircularProgressIndicator) binding.c).setIndeterminate(false);
            ((CircularProgressIndicator) binding.c).setProgress(0);
        }
    }

    @Override
    public final void onCompleted(String filepath, int id) {
        DownloadAdapter adapter = downloadHolder.adapter;
        DownloadCellBinding binding = itemHolder.binding;
        int downloadId = this.downloadId;

        // Only this view update depends on the id and visibility checks; the copy and the list
        // removal below run for every completion.
        if (id == downloadId && DownloadAdapter.isPositionVisible(adapter, position)) {
            ((MaterialTextView) binding.e).setText(adapter.activity.getString(R.string.download_completed));
            ((MaterialButton) binding.d).setVisibility(View.INVISIBLE);
            ((MaterialButton) binding.b).setVisibility(View.INVISIBLE);
            ((MaterialButton) binding.g).setVisibility(View.VISIBLE);
            ((CircularProgressIndicator) binding.c).hide();
            ((CircularProgressIndicator) binding.c).setIndeterminate(false);
            ((CircularProgressIndicator) binding.c).setProgress(100);
        }

        DownloadStorage storage = adapter.downloadManager;
        Context context = storage.context;
        download.Platform logger = storage.logger;
        // Both filepath and fileName must be non-null; the Kotlin check throws before any file
        // work starts.
        Intrinsics.checkNotNullParameter(filepath, "filepath");
        String fileName = this.fileName;
        Intrinsics.checkNotNullParameter(fileName, "filename");
        // Files inside the app's download directory are moved to the public download directory
        if (StringsKt.startsWith(filepath, storage.rootDownloadDir, false)) {
            try {
                OutputStream stream = storage.openOutputStream(fileName);
                // A null stream skips copying and leaves the source file where it is.
                if (stream != null) {
                    try {
                        InputStream input = new FileInputStream(filepath);
                        byte[] buffer = new byte[8092];
                        while (true) {
                            int read = input.read(buffer);
                            // read returns -1 at end of stream, and a zero count also ends the
                            // loop.
                            if (read <= 0) {
                                break;
                            }
                            stream.write(buffer, 0, read);
                        }
                        // The source is deleted only after the whole loop has written every byte
                        // read, so an exception during copying keeps the original.
                        File file = new File(filepath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // Below API 29 the path is rebuilt as the public Downloads folder plus
                        // fileName and announced both by a scan broadcast and by
                        // MediaScannerConnection.
                        if (Build.VERSION.SDK_INT < 29) {
                            try {
                                String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                        .getAbsolutePath();
                                File publicFile = new File(absolutePath, fileName);
                                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                        Uri.fromFile(publicFile)));
                                MediaScannerConnection.scanFile(context, new String[]{publicFile.getAbsolutePath()}, null, null);
                            } catch (Exception ignored) {
                                // media scanning is best effort
                            }
                        }
                    } catch (Throwable t) {
                        // closeFinally closes the stream and attaches any close failure to t. t is
                        // then rethrown, and an Exception reaches the outer catch and is logged.
                        CloseableKt.closeFinally(stream, t);
                        throw t;
                    }
                    // Reached only when the copy finished without throwing.
                    stream.close();
                }
            } catch (Exception e) {
                // Copy errors are logged and swallowed, so the finished row is still removed
                // below.
                logger.logError("Failed to copy file to public download directory: " + e.getMessage());
            }
        }

        // Drop the finished download from the list
        ArrayList<?> items = adapter.items;
        int size = items.size();
        // Removes only the first episode whose number equals id. The break right after the removal
        // keeps the captured size and the index from going stale. If no episode matches, the list
        // and listener are left untouched.
        for (int i = 0; i < size; i++) {
            if (((Episode) items.get(i)).number != id) {
                continue;
            }
            items.remove(i);
            adapter.notifyItemRemoved(i);
            // The listener is optional and is told only when a row was actually removed.
            DownloadDialogListener listener = adapter.listener;
            if (listener != null) {
                listener.onItemRemoved(id);
            }
            break;
        }
    }
}
