/*
 * Carries a message from a background login request back to its LoginFragment; the fragment is
 * reached through the request's target and is not held directly.
 */
package app.account2;

import android.widget.Toast;

import app.telrorex.misc.ApiRequest;
import app.util.AppUtils;

/**
 * Ends a failed Google sign-in on the main thread: dismisses the {@link LoginFragment}'s progress
 * dialog (the fragment is the request's {@code target}) and, while the fragment is attached, shows
 * the message as a long toast. Posted by {@link ApiRequest#runOnMainThread(String)}.
 */
public final class LoginMessageTask implements Runnable {
    public final ApiRequest request;
    public final String message;

    public LoginMessageTask(ApiRequest request, String message) {
        this.request = request;
        this.message = message;
    }

    @Override
    public final void run() {
        // request.target must be a LoginFragment, otherwise this cast throws ClassCastException.
        LoginFragment fragment = (LoginFragment) request.target;
        // The progress dialog is dismissed whether or not the fragment is attached; the message is
        // shown only when it is.
        fragment.dismissProgressDialog();
        // showToast is not given the fragment, so this check is the only thing that stops a
        // message from appearing after the fragment has left.
        if (fragment.getActivity() != null) {
            AppUtils.showToast(message, Toast.LENGTH_LONG);
        }
    }
}
