/*
 * Implements DownloadConnection over an OkHttp client. fetchResponseCode resets the redirect
 * budget, opens the URL through openFollowingRedirects and stores the final response, which
 * getContentLength, openStream and close then read. getFileName follows the same redirect path but
 * closes its response at once and derives the name in fileNameOf. The response and the redirect
 * counter are per-instance state, so one instance serves one transfer at a time, and create hands
 * out fresh instances that share the client.
 */
package com.rallenex.telrorex;

import android.net.Uri;

import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import download.DownloadConnection;
import download.HttpStatusException;

/**
 * The connection MTApp hands to the download component: fetches one URL with OkHttp, following
 * redirects itself, and keeps the open response for getContentLength, openStream and close.
 */
public final class OkHttpDownloadConnection implements DownloadConnection {
    /**
     * Shared with every instance made by create, so timeouts and the connection pool are common to
     * all of them.
     */
    public final okhttp3.OkHttpClient client;
    // The open response of fetchResponseCode, if any
    public okhttp3.Response response;
    // The redirect counter used by openFollowingRedirects
    public final AtomicInteger redirects;

    public OkHttpDownloadConnection(okhttp3.OkHttpClient client) {
        // A null client is replaced by one with 30-second timeouts.
        if (client == null) {
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            builder.connectTimeout(30000L, timeUnit);
            builder.readTimeout(30000L, timeUnit);
            builder.writeTimeout(30000L, timeUnit);
            client = builder.build();
        }
        this.client = client;
        // Starts at 0; getFileName and fetchResponseCode set it to 5 before calling
        // openFollowingRedirects.
        this.redirects = new AtomicInteger();
    }

    @Override
    public void close() {
        okhttp3.Response response = this.response;
        if (response != null) {
            response.close();
        }
    }

    /**
     * Opens uri and follows redirects recursively with the same offset. The first non-redirect
     * response is returned open and must be closed by the caller.
     */
    public okhttp3.Response openFollowingRedirects(okhttp3.OkHttpClient client, Uri uri, long offset) throws HttpStatusException, java.io.IOException {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder();
        String url = uri.toString();
        request.url(url);
        // When resuming, an unencoded body is requested so the byte range applies to raw bytes;
        // offset 1024 sends "Range: bytes=1024-".
        if (offset > 0L) {
            request.header("Accept-Encoding", "identity");
            request.header("Range", "bytes=" + offset + "-");
        }
        okhttp3.Request built = request.build();
        // execute blocks the calling thread and throws IOException on network failure; HTTP error
        // codes do not throw but come back as ordinary responses.
        okhttp3.Response response = client.newCall(built).execute();
        int code = response.code();
        // Only 301, 302, 303 and 307 are followed; every other code, 308 included, is returned as
        // is.
        if (code != 307) {
            switch (code) {
                case 301:
                case 302:
                case 303:
                    break;
                default:
                    return response;
            }
        }
        // The redirect response is closed before the next hop so its connection is not held open.
        response.close();
        // Each followed redirect uses up one of the attempts set before the request
        if (redirects.decrementAndGet() < 0) {
            // With the budget of 5 set by getFileName and fetchResponseCode, five redirects are
            // followed and the sixth throws.
            throw new HttpStatusException("redirects too many times", code);
        }
        // The header can still be read after close, because close releases the body while the
        // headers stay in the response object.
        String location = response.header("Location");
        if (location == null) {
            throw new HttpStatusException("redirects got no `Location` header", code);
        }
        Uri next = Uri.parse(location);
        // The recursion reuses offset, so a resumed range request keeps its Range header on every
        // hop, and the shared counter bounds the depth.
        return openFollowingRedirects(client, next, offset);
    }

    @Override
    public DownloadConnection create() {
        // The copy shares client but starts with no response and its own counter.
        return new OkHttpDownloadConnection(client);
    }

    @Override
    public String getFileName(Uri uri) throws HttpStatusException, java.io.IOException {
        // Resets the budget so each lookup gets five redirects, whatever earlier calls used.
        redirects.set(5);
        okhttp3.Response response = openFollowingRedirects(client, uri, 0L);
        // Taken from the final request, after redirects, so the fallback name comes from the last
        // URL reached.
        String url = response.request().url().toString();
        String header = response.header("Content-Disposition");
        String disposition = header == null ? null : header;
        response.close();
        return fileNameOf(url, disposition);
    }

    @Override
    public long getContentLength() {
        okhttp3.Response response = this.response;
        if (response != null) {
            okhttp3.ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // contentLength gives -1 when the server sent no length, the same value returned
                // below when there is no response.
                return responseBody.contentLength();
            }
        }
        return -1L;
    }

    @Override
    public InputStream openStream() {
        okhttp3.Response response = this.response;
        if (response != null) {
            okhttp3.ResponseBody responseBody = response.body();
            if (responseBody != null) {
                return responseBody.byteStream();
            }
        }
        return null;
    }

    @Override
    public int fetchResponseCode(Uri uri, long offset) throws HttpStatusException, java.io.IOException {
        redirects.set(5);
        okhttp3.Response response = openFollowingRedirects(client, uri, offset);
        // Kept open so getContentLength and openStream read this same response; close releases it.
        this.response = response;
        return response.code();
    }

    /**
     * Name of the file served at url: the filename parameter of the Content-Disposition header
     * when there is one, else the last segment of the URL path ("" when it has none).
     */
    static String fileNameOf(String url, String disposition) {
        if (disposition != null) {
            // The match ignores case. For the header attachment; filename="song.mp3"; size=10 the
            // text after filename= is "song.mp3"; size=10, which is cut at ';' to "song.mp3" and
            // then unquoted to song.mp3.
            int start = disposition.toLowerCase(Locale.ROOT).indexOf("filename=");
            if (start >= 0) {
                String name = disposition.substring(start + "filename=".length());
                int end = name.indexOf(';');
                if (end >= 0) {
                    name = name.substring(0, end);
                }
                name = name.trim();
                if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
                    name = name.substring(1, name.length() - 1);
                }
                // An empty name, as from filename="", falls through to the URL path.
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }
        // A URL whose path is /a/b.mp3 and which carries a query gives b.mp3, since the query is
        // not part of the path segment.
        String segment = Uri.parse(url).getLastPathSegment();
        return segment == null ? "" : segment;
    }
}
