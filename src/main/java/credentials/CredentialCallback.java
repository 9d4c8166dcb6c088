/*
 * Holds one callback whose meaning depends on which constructor built it, with six untyped slots
 * reused across three layouts and kind recording which layout is in place. A create-request
 * failure (kind 0) is handed, with every stored value, to a static handler on the play-services
 * provider. A get-request failure takes the non-zero branch, which logs a warning and starts the
 * same request again through a CredentialExecutor. resolve reads the slots in the executor-first
 * layout, wraps them in a DeferredTask and runs it on the stored executor.
 */
package credentials;

import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.lifecycle.d0_2;

import async.CompleterResolver;
import async.FutureCompleter;

import credentialapi.CreateRequest;
import credentialapi.CredentialResultCallback;
import credentialapi.GetRequest;

import functions.NoArgFunction;

import lang.UnitResult;

import options.CredentialOption;

import playcredentials.CredentialController;

import session.DeferredTask;

import app.credential.CredentialExecutor;

import tasks.FailureListener;

import util.Dispatcher;

import java.util.List;
import java.util.concurrent.Executor;

public final class CredentialCallback implements FailureListener, CompleterResolver {
    /**
     * Set to 0, 1 or 2 by the three constructors; onFailure uses 0 for the create layout and
     * treats any other value as the get layout.
     */
    public final int kind;
    /**
     * Holds the provider, the get request or the dispatcher, according to kind; payload, extra and
     * callback likewise change type per constructor.
     */
    public final Object owner;
    public final Object payload;
    public final Object extra;
    public final Executor executor;
    public final Object callback;

    public CredentialCallback(CredentialProviderPlayServicesImpl credentialProviderPlayServicesImpl, CreateRequest createRequest, CancellationSignal cancellationSignal, Executor executor, CredentialResultCallback resultCallback) {
        this.kind = 0;
        this.owner = credentialProviderPlayServicesImpl;
        this.payload = createRequest;
        this.extra = cancellationSignal;
        this.executor = executor;
        this.callback = resultCallback;
    }

    @Override
    public Object resolve(FutureCompleter completer) {
        // These casts hold only for objects built by the executor-first constructor; the other
        // layouts put different types in these slots and would throw ClassCastException.
        Dispatcher dispatcher = (Dispatcher) this.owner;
        String key = (String) this.payload;
        NoArgFunction action = (NoArgFunction) this.extra;
        d0_2 state = (d0_2) this.callback;
        DeferredTask task = new DeferredTask(dispatcher, key, action, state, completer, 2);
        this.executor.execute(task);
        // The returned value carries no result; the completer travels inside the task for it to
        // use.
        return UnitResult.VALUE;
    }

    @Override
    public void onFailure(Exception exc) {
        switch (this.kind) {
            case 0:
                // Passes the provider, request, signal, executor and result callback in
                // constructor order, followed by the exception.
                CredentialProviderPlayServicesImpl.$r8$lambda$1UTL_i4hwhJk_BYM4Zcx0ZRJ19w((CredentialProviderPlayServicesImpl) this.owner, (CreateRequest) this.payload, (CancellationSignal) this.extra, this.executor, (CredentialResultCallback) this.callback, exc);
                return;
            default:
                GetRequest getRequest = (GetRequest) this.owner;
                CredentialController controller = (CredentialController) this.payload;
                CredentialResultCallback resultCallback = (CredentialResultCallback) this.callback;
                CancellationSignal cancellationSignal = (CancellationSignal) this.extra;
                // Walks the requested options without acting on them.
                for (CredentialOption option : (List<CredentialOption>) getRequest.items) {
                }
                // The retry reuses the original signal, executor and result callback, so the
                // caller's callback and cancellation stay attached to the new attempt.
                Log.w("GetCredentialController", "Pre-u credman get flow failed; retrying with gis flow");
                new CredentialExecutor(controller.context).execute(getRequest, cancellationSignal, this.executor, resultCallback);
                return;
        }
    }

    /**
     * Argument order differs from the slot order used by the create constructor: the get request
     * goes to owner and the controller to payload.
     */
    public CredentialCallback(GetRequest getRequest, CredentialController controller, CredentialResultCallback resultCallback, Executor executor, CancellationSignal cancellationSignal) {
        this.kind = 1;
        this.owner = getRequest;
        this.payload = controller;
        this.callback = resultCallback;
        this.executor = executor;
        this.extra = cancellationSignal;
    }

    /**
     * Layout read by resolve: dispatcher in owner, key in payload, action in extra and state in
     * callback.
     */
    public CredentialCallback(Executor executor, Dispatcher dispatcher, String key, NoArgFunction action, d0_2 state) {
        this.kind = 2;
        this.executor = executor;
        this.owner = dispatcher;
        this.payload = key;
        this.extra = action;
        this.callback = state;
    }
}
