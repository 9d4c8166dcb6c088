/*
 * Abstract Binder base for the service side of RemoteInterface, with a flags constant of 0.
 */
package remote.ipc;

import android.os.Binder;
import android.os.IInterface;

public abstract class RemoteStub extends Binder implements RemoteInterface, IInterface {
    public static final int defaultFlags = 0;
}
