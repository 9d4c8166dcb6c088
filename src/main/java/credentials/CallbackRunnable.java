/*
 * Defers one credential provider callback action until it is run. Kinds 0 to 6 each pass the
 * stored callback to a different static provider helper. Kind 7 reports a CredentialError for
 * missing provider data through the callback's onError. Any other kind, including negative values,
 * reports a selector launch failure the same way.
 */
package credentials;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import app.callbacks.ResponseCallback;
import errors.CredentialError;

/**
 * Runs one of the credential provider's callback actions, chosen by kind.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final ResponseCallback target;

    /**
     * Takes the callback first and the kind second. No checks are made here, so a wrong kind or a
     * null callback only shows up when run() executes.
     */
    public CallbackRunnable(ResponseCallback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> CredentialProviderPlayServicesImpl.$r8$lambda$hCjUIdJpkFZZ_R4jPEVDfW9xTXk(target);
            case 1 -> CredentialProviderPlayServicesImpl.$r8$lambda$eKxW_gs1lUPICybr1syVFaQsVp0(target);
            case 2 -> CredentialProviderPlayServicesImpl.$r8$lambda$v5kLi_w59Ybz8Cu6DmJc3hm3YW4(target);
            case 3 -> CredentialProviderPlayServicesImpl.$r8$lambda$ZmeORH0b9a1FJ17DY04w0WU6DDE(target);
            case 4 -> CredentialProviderPlayServicesImpl.$r8$lambda$27hAKj8hhFiHQnNA1lTKsiG_Oxw(target);
            case 5 -> CredentialProviderPlayServicesImpl.$r8$lambda$e26_TJ45BetGQtJZIcAQ5s9rm3c(target);
            case 6 -> CredentialProviderPlayServicesImpl.$r8$lambda$v2_cK85gsZZQw32xnN1qU13GbKQ(target);
            case 7 -> target.onError(new CredentialError("No provider data returned."));
            default ->
                    target.onError(new CredentialError("Failed to launch the selector UI. " + "Hint: ensure the `context` parameter is an Activity-based context."));
        }
    }
}
