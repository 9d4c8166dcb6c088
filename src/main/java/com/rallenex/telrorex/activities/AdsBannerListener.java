/*
 * Hides the comments screen's native banner container whenever a banner request ends without an
 * ad: no ad available, an error, or no network. A filled request does nothing here, so the
 * container keeps the visibility it already has.
 */
package com.rallenex.telrorex.activities;

import android.view.View;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerAd;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdLoadListener;

class AdsBannerListener implements TapsellNativeBannerAdLoadListener {

    /**
     * The activity whose banner container is hidden; it is read only when a callback arrives.
     */
    final CommentsActivity commentsActivity;

    AdsBannerListener(CommentsActivity commentsActivity) {
        this.commentsActivity = commentsActivity;
    }

    @Override
    public void onRequestFilled(TapsellNativeBannerAd tapsellNativeBannerAd) {

    }

    @Override
    public void onNoAdAvailable() {
        // Any exception, such as the container not yet being assigned, is printed and swallowed so
        // a failed ad callback cannot crash the screen.
        try {
            commentsActivity.adsBannerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        try {
            commentsActivity.adsBannerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoNetwork() {
        try {
            commentsActivity.adsBannerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
