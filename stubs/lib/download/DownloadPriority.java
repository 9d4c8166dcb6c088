// Stands in for the download library that can't be had here: the priority a download is queued with.
package download;

/**
 * Priority of a queued download; requests of the same priority run in the order they were made.
 * NORMAL is the only priority the app uses.
 */
public enum DownloadPriority {
    NORMAL
}
