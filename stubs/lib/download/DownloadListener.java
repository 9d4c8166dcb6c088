// Stands in for the download library that can't be had here: the callbacks a download reports to.
package download;

/**
 * Events of a download, identified by its id. Every call is made on the main thread.
 */
public interface DownloadListener {

    /**
     * The request was taken from the queue and waits for a free worker.
     */
    void onQueued(int id);

    /**
     * downloadedBytes of totalBytes have arrived; totalBytes is -1 when the server gave no length.
     */
    void onProgress(int id, long downloadedBytes, long totalBytes);

    /**
     * Part of the interface the app implements; this stand-in has no pause, so it never calls it.
     */
    void onPaused(int id);

    /**
     * The download was cancelled; its partial file has been deleted.
     */
    void onCancelled(int id);

    /**
     * The download stopped on an error; its partial file is kept, so a new request resumes it.
     */
    void onFailed(int id);

    /**
     * The whole file is at filepath, inside the storage's rootDownloadDir.
     */
    void onCompleted(String filepath, int id);
}
