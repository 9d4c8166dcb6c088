/*
 * Runs when the user confirms the password-reset question. The dialog is shown before the request
 * is enqueued, so it is already visible while the call is pending. The email goes as the form
 * field email over ApiRequest's client, and the fragment itself is handed to the reply handler.
 */
package app.account2;

import app.callbacks.ResponseCallback;
import app.telrorex.misc.ApiRequest;
import app.trackmenu.DoneCallback;
import app.util.AppUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import urls.UrlBuilder;

/**
 * The forgot-password question's "yes" (ForgotPasswordFragment): shows the progress dialog and
 * posts the validated email; ResponseCallback kind 11 handles the answer.
 */
public final class ForgotPasswordConfirmCallback implements DoneCallback {
    public final ForgotPasswordFragment fragment;
    public final String email;

    public ForgotPasswordConfirmCallback(ForgotPasswordFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onDone() {
        // Without a context no dialog can be created, so in that case nothing is shown and no
        // request is sent.
        if (fragment.getContext() == null) {
            return;
        }
        // The dialog is stored on the fragment and created only once; repeated confirms show the
        // same dialog again.
        if (fragment.progressDialog == null) {
            fragment.progressDialog = AppUtils.createProgressDialog(fragment.getContext());
        }
        fragment.progressDialog.show();
        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_forgot_password.php");
        FormBody body = new FormBody.Builder().add("email", email).build();
        OkHttpClient client = (OkHttpClient) new ApiRequest(false, false).target;
        client.newCall(UrlBuilder.createRequest(url, body).build()).enqueue(new ResponseCallback(11, fragment));
    }
}
