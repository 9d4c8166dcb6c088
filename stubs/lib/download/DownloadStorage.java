// Stands in for the download library that can't be had here: the app-wide download manager made in MTApp.
package download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * The download manager: files are fetched into rootDownloadDir (app-private) through the
 * connection the app hands in, and copied out with openOutputStream.
 */
public final class DownloadStorage {
    public final Context context;
    public final Platform logger;
    public final String rootDownloadDir;
    // Each build gives one request its own config
    public final RequestConfig.Builder requestConfig;
    public final DownloadCenter tasks;

    public DownloadStorage(Context context, DownloadConnection connection, Platform platform) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.logger = platform;
        File directory = this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (directory == null) {
            directory = new File(this.context.getFilesDir(), "downloads");
        }
        directory.mkdirs();
        this.rootDownloadDir = directory.getAbsolutePath();
        this.requestConfig = new RequestConfig.Builder(connection, platform);
        this.tasks = new DownloadCenter();
    }

    /**
     * Opens a new file named fileName in the public Downloads folder: through MediaStore from
     * API 29, else as a plain file there. Returns null when neither can be made.
     */
    public OutputStream openOutputStream(String fileName) throws IOException {
        String name = new File(fileName).getName();
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            String type = URLConnection.guessContentTypeFromName(name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, type != null ? type : "application/octet-stream");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            try {
                Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    OutputStream stream = resolver.openOutputStream(uri);
                    if (stream != null) {
                        return stream;
                    }
                }
            } catch (RuntimeException e) {
                logger.logError("MediaStore refused " + name + ": " + e);
            }
        }
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (directory == null || (!directory.isDirectory() && !directory.mkdirs())) {
            return null;
        }
        return new FileOutputStream(new File(directory, name));
    }

    /**
     * Cancels the download with this id, if the center knows it.
     */
    public void cancel(int id) {
        tasks.cancel(id);
    }
}
