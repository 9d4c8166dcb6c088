/*
 * Receives Tapsell ad request callbacks for the ContentNotificationActivity passed to its
 * constructor. Every callback body is empty, so none of these events changes the activity or
 * starts an ad.
 */
package com.rallenex.telrorex.activities;

import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;

class ContentNotificationAdRequestListener implements TapsellAdRequestListener {
    final ContentNotificationActivity activity;

    ContentNotificationAdRequestListener(final ContentNotificationActivity activity) {
        this.activity = activity;
    }

    public void onAdAvailable(final TapsellAd ad) {

    }

    public void onNoAdAvailable() {
    }

    public void onError(final String s) {
    }

    public void onNoNetwork() {
    }

    public void onExpiring(final TapsellAd ad) {
    }
}
