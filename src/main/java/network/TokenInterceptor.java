/*
 * Adds a Token header to every outgoing OkHttp request while MTApp.isEnabled is set. The header
 * holds the current user's image field, or "unknown" when there is no user or that field is null
 * or empty. For an interceptor built with useCache, requests made while offline are also forced to
 * the cache.
 */
package network;

import com.rallenex.telrorex.MTApp;

import app.model.Tile;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import app.util.AppUtils;

public final class TokenInterceptor implements Interceptor {

    public final boolean useCache;

    public TokenInterceptor(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Tile profile = AppUtils.getCurrentUser();

        // When disabled, the request passes through untouched, with neither the header nor any
        // cache control.
        if (!MTApp.isEnabled) {
            return chain.proceed(request);
        }

        Request.Builder h = request.newBuilder();

        if (profile != null && profile.image != null && !profile.image.isEmpty()) {
            // header() replaces any Token value already on the request rather than adding a second
            // one.
            h.header("Token", profile.image);
        } else {
            h.header("Token", "unknown");
        }

        // without a network connection, cached requests get the cache-control header
        if (!MTApp.isNetworkAvailable() && useCache) {
            h.cacheControl(CacheControl.FORCE_CACHE);
        }

        return chain.proceed(h.build());
    }

}
