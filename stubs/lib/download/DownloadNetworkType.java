// Stands in for the download library that can't be had here: the kind of network a download may use.
package download;

/**
 * Network a download may run on. DEFAULT, the only type the app asks for, allows any network, so
 * the library makes no check for it.
 */
public enum DownloadNetworkType {
    DEFAULT
}
