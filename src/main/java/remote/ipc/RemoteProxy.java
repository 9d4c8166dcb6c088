/*
 * Client side of a Binder interface: it wraps a remote IBinder and sends synchronous calls through
 * it.
 */
package remote.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteProxy implements RemoteInterface, IInterface {
    public final IBinder remote;

    public RemoteProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final Parcel transact(Parcel parcel, int transactionCode) throws RemoteException {
        // The caller owns the returned reply and must recycle it. The request parcel is recycled
        // here in every case, so it must not be reused. Flag 0 makes the call wait for the reply,
        // and readException rethrows any exception written by the remote side.
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(transactionCode, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
