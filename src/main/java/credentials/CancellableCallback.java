/*
 * Captures a cancellation signal, an executor and a response callback so they can travel together
 * as a single-argument function. When apply is called, it forwards all three values plus its cast
 * argument to a credential provider helper and returns that helper's result.
 */
package credentials;

import android.os.CancellationSignal;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import java.util.concurrent.Executor;

import app.callbacks.ResponseCallback;
import functions.SingleArgFunction;

/**
 * Function that hands its cancellation signal, executor and callback to the
 * credential provider's lambda when invoked.
 */
public final class CancellableCallback implements SingleArgFunction {
    public final CancellationSignal cancelSignal;
    public final Executor executor;
    public final ResponseCallback callback;

    public CancellableCallback(CancellationSignal cancelSignal, Executor executor, ResponseCallback callback) {
        this.cancelSignal = cancelSignal;
        this.executor = executor;
        this.callback = callback;
    }

    /**
     * The argument is cast to Void, so any non-null value throws ClassCastException. In practice
     * only null passes, because Void has no ordinary instances.
     */
    @Override
    public final Object apply(Object unused) {
        return CredentialProviderPlayServicesImpl.$r8$lambda$CkXA6uyZF5r3Uy4uE_kF2MrG3TY(cancelSignal, executor, callback, (Void) unused);
    }
}
