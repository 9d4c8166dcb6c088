/*
 * Provides static helpers: one passes a lifecycle event to an activity's registry, and one
 * attaches a tagged reporting fragment to an activity, first registering lifecycle callbacks on
 * API 29 and above.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

public abstract class k0 {
    /**
     * Activities that do not implement u_2, or whose f returns null, are ignored.
     */
    public static void a(Activity activity, o_2 event) {
        sd.g_2.e(event, "event");
        if (activity instanceof u_2) {
            x_2 registry = ((u_2) activity).f();
            if (registry != null) {
                registry.d(event);
            }
        }
    }

    public static void b(Activity activity) {
        if (Build.VERSION.SDK_INT >= 29) {
            m0_2.a_2.Companion.getClass();
            l0_2.a(activity);
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Adds the reporting fragment only once per activity
        if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction()
                    .add(new m0_2(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Running the pending transaction at once makes the fragment findable by its tag right
            // away, so a repeated call sees it and adds no second one.
            fragmentManager.executePendingTransactions();
        }
    }
}
