// Stands in for the download library that can't be had here: the settings a download request is made from.
package download;

import android.net.Uri;

/**
 * Settings for one download, filled in field by field and passed to new DownloadRequest(builder).
 * A negative id asks the center to assign one when the request is enqueued.
 */
public final class DownloadRequestBuilder {
    public int id = -1;
    public Uri uri;
    public DownloadPriority priority = DownloadPriority.NORMAL;
    public DownloadNetworkType networkType = DownloadNetworkType.DEFAULT;
    // Least time in milliseconds between two onProgress calls
    public long progressInterval = 100L;
    public DownloadListener listener;
}
