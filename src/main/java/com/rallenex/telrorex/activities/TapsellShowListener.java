/*
 * Tapsell ad show listener for FirebaseConsoleNotiContent. When an ad opens, it stores 21 under
 * "csc" and the current time in epoch milliseconds under "cst" in preferences. When the ad closes,
 * it calls fetchNotificationData, so the notification content loads only after the ad.
 */
package com.rallenex.telrorex.activities;

import com.rallenex.telrorex.utils.AppUtils;

import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdShowListener;

import java.util.Calendar;

class TapsellShowListener implements TapsellAdShowListener {

    TapsellShowListener(FirebaseConsoleNotiContent activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened(TapsellAd tapsellAd) {
        AppUtils.putIntPref(activity, "csc", 21);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        AppUtils.putLongPref(activity, "cst", currentTime);
    }

    @Override
    public void onClosed(TapsellAd tapsellAd) {
        activity.fetchNotificationData();
    }

    final FirebaseConsoleNotiContent activity;
}
