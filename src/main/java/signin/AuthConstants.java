/*
 * Creates a shared options value at class load, along with profile and email Scope objects.
 */
package signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.measurement.ta_2;

public abstract class AuthConstants {
    public static final ta_2 options;

    static {
        options = new ta_2(1);
        new Scope("profile", 1);
        new Scope("email", 1);
    }
}
