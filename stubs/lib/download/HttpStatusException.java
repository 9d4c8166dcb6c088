// Stands in for the download library that can't be had here: the error a connection throws for an HTTP answer it can't follow.
package download;

import java.io.IOException;

/**
 * Thrown for an HTTP answer a download cannot go on with, such as too many redirects or a status
 * other than 200 or 206. code is the HTTP status that caused it.
 */
public class HttpStatusException extends IOException {
    public final int code;

    public HttpStatusException(String message, int code) {
        super(message + " (HTTP " + code + ")");
        this.code = code;
    }
}
