/*
 * Tapsell ad request listener bound to a FirebaseConsoleNotiContent. All five callbacks have empty
 * bodies, so a request made with it has no effect on the activity.
 */
package com.rallenex.telrorex.activities;

import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;

class TapsellRequestListener implements TapsellAdRequestListener {

    TapsellRequestListener(FirebaseConsoleNotiContent activity) {
        this.activity = activity;
    }

    @Override
    public void onAdAvailable(TapsellAd tapsellAd) {
    }

    @Override
    public void onNoAdAvailable() {
    }

    @Override
    public void onNoNetwork() {
    }

    @Override
    public void onExpiring(TapsellAd tapsellAd) {
    }

    @Override
    public void onError(String s) {
    }

    final FirebaseConsoleNotiContent activity;
}
