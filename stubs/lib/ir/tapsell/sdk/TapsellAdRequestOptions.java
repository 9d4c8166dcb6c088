/* Stand-in for the Tapsell ad SDK (see Tapsell): the request's caching mode. */
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
    public final int cacheType;

    public TapsellAdRequestOptions(int cacheType) {
        this.cacheType = cacheType;
    }
}
