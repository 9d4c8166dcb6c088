/*
 * Registers a new m0_2.a_2 as lifecycle callbacks on the given activity.
 */
package androidx.lifecycle;

import android.app.Activity;

public final class l0_2 {
    public static void a(Activity activity) {
        sd.g_2.e(activity, "activity");
        activity.registerActivityLifecycleCallbacks(new m0_2.a_2());
    }
}
