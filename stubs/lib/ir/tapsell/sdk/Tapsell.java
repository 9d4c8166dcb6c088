/*
 * Stand-in for the Tapsell ad SDK (not served by any registry): no ad is ever filled, so every
 * request answers that no ad is available. Only the members the app calls.
 */
package ir.tapsell.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Tapsell {

    private Tapsell() {
    }

    /** Answers on the main thread, as the SDK does, that no ad is available for the zone. */
    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options,
                                 TapsellAdRequestListener listener) {
        // Context, zone and options go unused here, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(listener::onNoAdAvailable);
    }
}
