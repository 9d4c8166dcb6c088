/*
 * Forwards events from the fcm origin to the measurement SDK, filtered by rules held in
 * AnalyticsConfig. An event is dropped when the fcm origin or the event name is blocked, or when
 * the bundle holds any blocked parameter key. The _cmp event passes a second round of the same
 * checks and is tagged with a _cis value before logging. Every other event passes through
 * unchanged.
 */
package app.analytics;

import android.os.Bundle;

import analyticsrules.AnalyticsConfig;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import gmscollect.KeyList;

import gmsutil.Checks;

import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsBridge implements AnalyticsTarget {
    /**
     * Volatile so that a published instance is seen by all threads; nothing in this class assigns
     * it.
     */
    public static volatile AnalyticsBridge instance;
    public final AppMeasurementSdk appMeasurement;

    public AnalyticsBridge(AppMeasurementSdk appMeasurement) {
        Checks.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
        new ConcurrentHashMap();
    }

    public final void logFcmEvent(String str, Bundle bundle) {
        if (!AnalyticsConfig.blockedOrigins.contains("fcm") && !AnalyticsConfig.blockedEvents.contains(str)) {
            KeyList keyList = AnalyticsConfig.blockedParamKeys;
            int i = 0;
            int i2 = 0;
            // Linear scan over the blocked keys: any key found in the bundle ends the call without
            // logging, while reaching count means none matched.
            while (true) {
                if (i2 >= keyList.count) {
                    // Only _cmp gets the second pass, which reads the origin and key rules from
                    // AnalyticsConfig again before adding _cis.
                    if ("_cmp".equals(str)) {
                        if (AnalyticsConfig.blockedOrigins.contains("fcm")) {
                            return;
                        }
                        KeyList keyList2 = AnalyticsConfig.blockedParamKeys;
                        int length = keyList2.count;
                        while (true) {
                            if (i >= length) {
                                // The bundle is changed in place, so the caller's Bundle also
                                // carries _cis afterwards.
                                bundle.putString("_cis", "fcm_integration");
                                this.appMeasurement.logEvent("fcm", str, bundle);
                                return;
                            } else if (!bundle.containsKey((String) keyList2.get(i))) {
                                i++;
                            } else {
                                return;
                            }
                        }
                    } else {
                        this.appMeasurement.logEvent("fcm", str, bundle);
                        return;
                    }
                } else if (!bundle.containsKey((String) keyList.get(i2))) {
                    i2++;
                } else {
                    return;
                }
            }
        } else {
            return;
        }
    }
}
