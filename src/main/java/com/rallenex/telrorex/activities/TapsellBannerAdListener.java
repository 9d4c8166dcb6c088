/*
 * Hides the user page's banner container when a native banner request ends without an ad: on an
 * error, when none is available, or when there is no network. A filled request leaves the layout
 * as it is. INVISIBLE keeps the container's space in the layout.
 */
package com.rallenex.telrorex.activities;

import android.view.View;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerAd;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdLoadListener;

class TapsellBannerAdListener implements TapsellNativeBannerAdLoadListener {

    final
    UserPageActivity activity;

    TapsellBannerAdListener(UserPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFilled(TapsellNativeBannerAd tapsellNativeBannerAd) {
    }

    @Override
    public void onError(String s) {
        // Any exception from the view call is printed and swallowed, so an ad callback cannot
        // crash the activity.
        try {
            activity.adsBannerLayout.setVisibility(View.INVISIBLE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onNoAdAvailable() {
        try {
            activity.adsBannerLayout.setVisibility(View.INVISIBLE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onNoNetwork() {
        try {
            activity.adsBannerLayout.setVisibility(View.INVISIBLE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
