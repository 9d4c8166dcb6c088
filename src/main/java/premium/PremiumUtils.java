/*
 * Stores and reads the subscription fields through AppUtils settings and keeps no state of its
 * own. save writes the four values together, and the other methods derive the status and texts
 * from the two stored timestamps.
 */
package premium;

import android.content.Context;

import com.rallenex.telrorex.R;

import app.util.AppUtils;

/**
 * The subscription status the server sends as sub_status (expire_ts, now_ts and the expiry time
 * as text), kept in the settings. {@link #isSubscriptionInactive()} is true while no
 * subscription is active: then the free limits apply (premium badges, 128 kbps, the download
 * queue cap, the play-time ad gate).
 */
public final class PremiumUtils {

    private PremiumUtils() {
    }

    /**
     * The four values are written one after another; callers read them only through this class.
     */
    public static void save(long expireTs, long nowTs, String expireTime, String expireTimeFa) {
        AppUtils.setLongSetting("user_sb_expire_ts", expireTs);
        AppUtils.setLongSetting("user_sb_now_ts", nowTs);
        AppUtils.setStringSetting("user_sb_expire_time", expireTime);
        AppUtils.setStringSetting("user_sb_expire_time_fa", expireTimeFa);
    }

    public static boolean isSubscriptionInactive() {
        // Compares two times that both came from the server, so the device clock never enters. An
        // expiry equal to the server's now counts as inactive.
        return AppUtils.getLongSetting("user_sb_expire_ts") <= AppUtils.getLongSetting("user_sb_now_ts");
    }

    /** Whole days left of the subscription, as the server's clock counted them. */
    public static String getRemainingDaysText(Context context) {
        // Example: expire 1,000,000 and now 827,200 give 172,800 s, which is 2 days. Integer
        // division drops a partial day, and Math.max turns an expired subscription's negative
        // count into 0.
        long seconds = AppUtils.getLongSetting("user_sb_expire_ts") - AppUtils.getLongSetting("user_sb_now_ts");
        return context.getString(R.string.remaining_days, Math.max(0, seconds / 86400));
    }

    public static String getUpgradeText(Context context) {
        return context.getString(R.string.buy_subscription);
    }
}
