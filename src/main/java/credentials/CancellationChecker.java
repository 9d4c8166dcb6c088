/*
 * Reports whether a credential flow should stop: a null signal counts as not canceled, a canceled
 * signal returns true, and both of those cases are logged.
 */
package credentials;

import android.os.CancellationSignal;
import android.util.Log;

public final class CancellationChecker {
    public static boolean checkCanceled(CancellationSignal cancellationSignal) {
        if (cancellationSignal == null) {
            Log.i("PlayServicesImpl", "No cancellationSignal found");
            return false;
        }
        if (!cancellationSignal.isCanceled()) {
            return false;
        }
        Log.i("PlayServicesImpl", "the flow has been canceled");
        return true;
    }
}
