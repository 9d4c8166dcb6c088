/*
 * Handles Tapsell ad display events for ContentNotificationActivity. Opening an ad stores the
 * value 21 under the "csc" preference and the current epoch time in milliseconds under "cst".
 */
package com.rallenex.telrorex.activities;

import com.rallenex.telrorex.utils.AppUtils;

import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdShowListener;

import java.util.Calendar;

class ContentNotificationAdShowListener implements TapsellAdShowListener {
    final ContentNotificationActivity activity;

    ContentNotificationAdShowListener(final ContentNotificationActivity activity) {
        this.activity = activity;
    }

    public void onOpened(TapsellAd ad) {

        AppUtils.saveIntPref(activity, "csc", 21);
        long time = Calendar.getInstance().getTimeInMillis();
        AppUtils.saveLongPref(activity, "cst", time);

    }

    /**
     * The notification content is fetched only after the ad is dismissed, which continues the flow
     * that the play button began.
     */
    public void onClosed(TapsellAd ad) {
        activity.fetchNotificationData();
    }
}
