/*
 * Stand-in for the device's credential service (the host's sign-in service behind
 * android.credentials.CredentialManager), which Robolectric, the app's host here, gives no answer
 * to: a Robolectric shadow, registered for every run in src/test/resources/robolectric.properties
 * (tests and the start command). This device holds no Google account: a request to clear the
 * credential state completes, and a request for a credential answers that there is none.
 */
package stubs;

import android.content.Context;
import android.credentials.ClearCredentialStateException;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.CredentialManager;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CredentialManager.class, minSdk = 34)
public class CredentialService {

    @Implementation
    protected void clearCredentialState(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
            Executor executor, OutcomeReceiver<Void, ClearCredentialStateException> callback) {
        // Always succeeds, ignoring request and cancellation, where CredentialManager asks the
        // system service.
        executor.execute(() -> callback.onResult(null));
    }

    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        // Always reports no credential; CredentialManager can return one matching the request.
        executor.execute(() -> callback.onError(
                new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No credential on this device.")));
    }
}
