/*
 * Hides the lyrics screen's ad banner area when the Tapsell native banner request fails, finds no
 * network or has no ad to show.
 */
package com.rallenex.telrorex.activities;

import android.view.View;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerAd;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdLoadListener;

class LyricsInfoBannerAdListener implements TapsellNativeBannerAdLoadListener {

    /**
     * Kept so the callbacks can reach the package-private adsBannerLayout.
     */
    final LyricsInfoActivity activity;

    LyricsInfoBannerAdListener(LyricsInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * A filled request changes nothing here; the layout keeps its current visibility.
     */
    @Override
    public void onRequestFilled(TapsellNativeBannerAd ad) {
    }

    @Override
    public void onError(String error) {
        try {
            activity.adsBannerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoNetwork() {
        try {
            activity.adsBannerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoAdAvailable() {
        try {
            activity.adsBannerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
