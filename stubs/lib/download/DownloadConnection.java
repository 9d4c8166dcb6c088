// Stands in for the download library that can't be had here: the connection the app hands in to fetch one URL.
package download;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * One HTTP connection used by a single download. The app supplies the implementation (OkHttp in
 * androidx.lifecycle.i kind 28, HttpURLConnection in app.state.TagCellBinding); the library only
 * calls these methods, from a background thread.
 */
public interface DownloadConnection {

    /**
     * A fresh connection of the same kind, so each download has its own state.
     */
    DownloadConnection create();

    /**
     * Opens uri only to learn the name of the file it serves.
     */
    String getFileName(Uri uri) throws IOException;

    /**
     * Opens uri from byte offset (0 for the whole body) and keeps the response for
     * getContentLength, openStream and close. Returns the HTTP status code.
     */
    int fetchResponseCode(Uri uri, long offset) throws IOException;

    /**
     * Length of the open response body in bytes, or -1 when unknown.
     */
    long getContentLength();

    /**
     * Body of the open response; null when there is none.
     */
    InputStream openStream() throws IOException;

    /**
     * Releases the open response, if any.
     */
    void close();
}
