/*
 * Receives the outcome of clearing the stored credential state. On both paths it asks
 * AccountProfileFragment to refresh its user data, so the screen is updated whether or not the
 * clearing succeeded.
 */
package app.account2;

import android.util.Log;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.ClearCredentialException;

/**
 * Callback of CredentialManager.clearCredentialStateAsync: on success and on error alike the
 * profile screen refreshes its user data; an error is logged first.
 */
public final class ClearCredentialCallback implements CredentialManagerCallback<Void, ClearCredentialException> {
    public final AccountProfileFragment target;

    public ClearCredentialCallback(AccountProfileFragment target) {
        this.target = target;
    }

    @Override
    public void onError(ClearCredentialException error) {
        // The error is logged with its stack trace before the refresh and is not rethrown.
        Log.e("MT_EXCEPTION_TAG", "Exception: ", error);
        target.refreshUserData();
    }

    @Override
    public void onResult(Void result) {
        target.refreshUserData();
    }
}
