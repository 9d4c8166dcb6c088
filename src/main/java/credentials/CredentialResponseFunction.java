package credentials;

import android.os.CancellationSignal;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import auth.AuthResult;

import credentialapi.CredentialResultCallback;

import java.util.concurrent.Executor;

import functions.SingleArgFunction;

/**
 * Adapts a one-argument function into the provider's response handler: the cancellation signal,
 * executor and result callback are fixed at construction, and each call casts its argument to
 * AuthResult and passes all four on, returning whatever the handler returns.
 */
public final class CredentialResponseFunction implements SingleArgFunction {
    public final CancellationSignal signal;
    public final Executor executor;
    public final CredentialResultCallback callback;

    public CredentialResponseFunction(CancellationSignal cancellationSignal, Executor executor, CredentialResultCallback callback) {
        this.signal = cancellationSignal;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        CredentialResultCallback resultCallback = this.callback;
        // An argument that is not an AuthResult throws ClassCastException at this cast.
        AuthResult authResult = (AuthResult) obj;
        return CredentialProviderPlayServicesImpl.$r8$lambda$nLqf08e3fIgSrrhjRatjutfw5fE(this.signal, this.executor, resultCallback, authResult);
    }
}
