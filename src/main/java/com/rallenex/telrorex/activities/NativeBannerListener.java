/*
 * Handles Tapsell native banner load results for FirebaseConsoleNotiContent. Each failure callback
 * (error, no ad, no network) hides the activity's banner container. Each call is wrapped in
 * try/catch, so a null container only prints a stack trace. A filled request changes nothing here.
 */
package com.rallenex.telrorex.activities;

import android.view.View;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerAd;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdLoadListener;

class NativeBannerListener implements TapsellNativeBannerAdLoadListener {

    NativeBannerListener(FirebaseConsoleNotiContent activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String s) {
        try {
            activity.tapsellBannerContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoAdAvailable() {
        try {
            activity.tapsellBannerContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoNetwork() {
        try {
            activity.tapsellBannerContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFilled(TapsellNativeBannerAd tapsellNativeBannerAd) {
    }

    /**
     * Set once in the constructor; its tapsellBannerContainer is the view that gets hidden.
     */
    final FirebaseConsoleNotiContent activity;
}
