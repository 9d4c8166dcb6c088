/* Stand-in for the Tapsell ad SDK (see Tapsell): a filled ad, which this stand-in never hands out. */
package ir.tapsell.sdk;

import android.content.Context;

public class TapsellAd {

    /** Shows the ad: opened, then closed at once, since there is nothing to play. */
    public void show(Context context, TapsellShowOptions options, TapsellAdShowListener listener) {
        // Context and options are ignored here, unlike the real SDK.
        listener.onOpened(this);
        listener.onClosed(this);
    }
}
