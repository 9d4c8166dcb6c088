/*
 * Handles native banner load results for ContentNotificationActivity. A filled request does
 * nothing here. No ad, an error or no network each set adsBannerLayout to visibility 8, which is
 * View.GONE, so the empty container takes no layout space.
 */
package com.rallenex.telrorex.activities;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerAd;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdLoadListener;

class ContentNotificationBannerAdListener implements TapsellNativeBannerAdLoadListener {
    final ContentNotificationActivity activity;

    ContentNotificationBannerAdListener(final ContentNotificationActivity activity) {
        this.activity = activity;
    }

    public void onRequestFilled(final TapsellNativeBannerAd ad) {

    }

    public void onNoAdAvailable() {
        // The catch stops an exception from escaping this SDK callback, for example a
        // NullPointerException if adsBannerLayout is still unassigned because onCreate has not
        // reached it.
        try {
            activity.adsBannerLayout.setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onError(final String s) {
        try {
            activity.adsBannerLayout.setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNoNetwork() {
        try {
            activity.adsBannerLayout.setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
