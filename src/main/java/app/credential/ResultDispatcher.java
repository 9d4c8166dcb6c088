/*
 * Runnable that passes a stored CredentialError to a CredentialExecutor's callback when run.
 * DispatchAdapter.onFailure posts it with mode 0 after a sign-in failure.
 */
package app.credential;

public final class ResultDispatcher implements Runnable {
    public final int mode;
    public final CredentialExecutor executor;
    public final credentialerrors.CredentialError result;

    public ResultDispatcher(CredentialExecutor credentialExecutor, credentialerrors.CredentialError error, int mode) {
        this.mode = mode;
        this.executor = credentialExecutor;
        this.result = error;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every mode value, whether 0, 1 or any other, runs the same onError call, so mode does
        // not change the result.
        switch (this.mode) {
            case 0:
                credentialerrors.CredentialError result = this.result;
                this.executor.getCallback().onError(result);
                return;
            case 1:
                credentialerrors.CredentialError result2 = this.result;
                this.executor.getCallback().onError(result2);
                return;
            default:
                credentialerrors.CredentialError result3 = this.result;
                this.executor.getCallback().onError(result3);
                return;
        }
    }
}
