package device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Describes the phone and the app version for support messages. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** For example "Google Pixel 7, Android 14 (API 34), app 6.1.2". */
    public static String describe(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + "), app " + version;
    }
}
