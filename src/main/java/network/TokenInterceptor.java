package network;

import c6.k_2;

import com.google.android.gms.internal.measurement.kb_2;
import com.rallenex.telrorex.MTApp;

import app.model.Tile;

import le.g0_2;
import le.i;
import le.w_2;
import le.z_2;

import qe.g_2;

import utils.AppUtils;

/**
 * Adds a Token header to each request, and when offline marks cacheable requests with the
 * Cache-Control value.
 */
public final class TokenInterceptor implements z_2 {

    public final boolean useCache;

    public TokenInterceptor(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public final g0_2 a(g_2 chain) {
        kb_2 request = chain.e;

        Tile profile = AppUtils.getProfile();

        // When the flag is off, the request passes through unchanged with no headers added.
        if (!MTApp.isEnabled) {
            return chain.b(request);
        }

        k_2 h = request.q();

        if (profile != null && profile.image != null && !profile.image.isEmpty()) {
            h.j("Token", profile.image);
        } else {
            // Without a profile image value the literal "unknown" is sent, so the header is always
            // present.
            h.j("Token", "unknown");
        }

        // without a network connection, cached requests get the cache-control header
        if (!MTApp.isNetworkAvailable() && useCache) {
            i cacheControl = i.n;
            sd.g_2.e(cacheControl, "cacheControl");
            String cacheControlString = cacheControl.toString();
            // An empty directive string removes the header instead of sending an empty value.
            if (cacheControlString.length() == 0) {
                ((w_2) h.y).e("Cache-Control");
            } else {
                h.j("Cache-Control", cacheControlString);
            }
        }

        return chain.b(new kb_2(h));
    }

}
