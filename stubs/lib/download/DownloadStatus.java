// Stands in for the download library that can't be had here: the state of one download.
package download;

/**
 * State of a download. The order matters: DownloadAdapter switches on the ordinal (1 waiting,
 * 2 running, 3 completed). INVALID means the center holds no request for the id or URL asked about.
 */
public enum DownloadStatus {
    INVALID,
    PENDING,
    RUNNING,
    COMPLETED,
    CANCELLED,
    FAILED
}
