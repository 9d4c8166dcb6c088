package app.account2;

import app.telrorex.misc.ApiRequest;
import app.util.AppUtils;

/**
 * Ends a failed Google sign-in on the main thread: dismisses the {@link LoginFragment}'s progress
 * dialog (the fragment is the request's {@code target}) and, while the fragment is attached, shows
 * the message as a long toast. Posted by {@link ApiRequest#runOnMainThread(String)}.
 */
public final class LoginMessageTask implements Runnable {
    public final ApiRequest target;
    public final String task;

    public LoginMessageTask(ApiRequest request, String message) {
        this.target = request;
        this.task = message;
    }

    @Override
    public final void run() {
        ApiRequest r = target;
        String t = task;
        LoginFragment fragment = (LoginFragment) r.target;
        // The progress dialog is dismissed whether or not the fragment is attached; the message is
        // shown only when it is.
        fragment.dismissProgressDialog();
        if (fragment.getActivity() != null) {
            AppUtils.showToast(t, 1);
        }
    }
}
