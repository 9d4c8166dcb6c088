/*
 * A holder of static helpers only; the private constructor keeps it from being instantiated.
 */
package urls;

import app.util.AppUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the app's API addresses and POST requests. The base is the server that last answered
 * (pref "zzz_value", else ServerUrls.urls[0]); each endpoint is a script name appended to it.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * Appends the stored server base and then script (e.g. "home_data.php") to sb and returns the
     * whole text. Callers pass a fresh StringBuilder.
     */
    public static String buildUrl(StringBuilder sb, String script) {
        // Nothing is inserted between the base and script, so any separating slash must already be
        // part of the stored base. sb is not cleared, so text already in it would be prepended to
        // the address.
        sb.append(AppUtils.getStoredValue());
        sb.append(script);
        return sb.toString();
    }

    /**
     * A POST of body to url; the caller builds it and hands it to its client.
     */
    public static Request.Builder createRequest(String url, RequestBody body) {
        return new Request.Builder().url(url).post(body);
    }
}
