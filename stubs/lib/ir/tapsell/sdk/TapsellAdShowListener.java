/* Stand-in for the Tapsell ad SDK (see Tapsell): the shown ad's progress. */
package ir.tapsell.sdk;

public interface TapsellAdShowListener {
    void onOpened(TapsellAd ad);

    void onClosed(TapsellAd ad);
}
