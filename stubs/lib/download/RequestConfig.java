// Stands in for the download library that can't be had here: the connection and platform one download runs with.
package download;

/**
 * What a single download runs with: its own connection and the platform that delivers its events.
 */
public final class RequestConfig {
    public final DownloadConnection connection;
    public final Platform platform;

    RequestConfig(DownloadConnection connection, Platform platform) {
        this.connection = connection;
        this.platform = platform;
    }

    /**
     * Kept by the storage; each build gives a config with a fresh connection made from the one the
     * app handed in.
     */
    public static final class Builder {
        private final DownloadConnection connection;
        private final Platform platform;

        Builder(DownloadConnection connection, Platform platform) {
            this.connection = connection;
            this.platform = platform;
        }

        public RequestConfig build() {
            return new RequestConfig(connection.create(), platform);
        }
    }
}
