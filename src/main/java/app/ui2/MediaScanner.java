/*
 * Asks the system media scanner to index one file. The constructor connects, the connected
 * callback starts the scan of the file's absolute path, and the completion callback disconnects,
 * so each instance serves one scan.
 */
package app.ui2;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public final MediaScannerConnection connection;
    public final File file;

    public MediaScanner(Context context, File file) {
        this.file = file;
        this.connection = new MediaScannerConnection(context, this);
        this.connection.connect();
    }

    @Override
    public final void onMediaScannerConnected() {
        String absolutePath = this.file.getAbsolutePath();
        // A null MIME type lets the scanner infer the type from the file extension.
        this.connection.scanFile(absolutePath, null);
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        this.connection.disconnect();
    }
}
