/*
 * Runs when the user confirms the sign-up question in SignUpFragment. onDone shows the fragment's
 * dialog, which it reuses or creates once. It then builds a form with the name and email, and
 * sends it over a new OkHttpClient that has 30-second connect, write and read timeouts, no
 * connection retry and a TokenInterceptor.
 */
package app.account2;

import java.util.concurrent.TimeUnit;

import app.callbacks.ResponseCallback;
import app.trackmenu.DoneCallback;
import app.util.AppUtils;
import network.TokenInterceptor;
import urls.UrlBuilder;

/**
 * Confirmation of the sign-up question dialog: shows the fragment's progress dialog and posts the
 * validated name and email to account_sign_up.php; ResponseCallback kind 12 handles the answer.
 */
public final class SignUpConfirmCallback implements DoneCallback {
    public final SignUpFragment fragment;
    public final String userName;
    public final String email;

    public SignUpConfirmCallback(SignUpFragment fragment, String userName, String email) {
        this.fragment = fragment;
        this.userName = userName;
        this.email = email;
    }

    @Override
    public void onDone() {
        if (fragment.dialog == null) {
            // requireContext throws IllegalStateException for a detached fragment, because no
            // context check comes before it here.
            fragment.dialog = AppUtils.createProgressDialog(fragment.requireContext());
        }
        fragment.dialog.show();
        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_sign_up.php");
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        form.add("user_name", userName);
        form.add("email", email);
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        long timeout = (long) 30;
        builder.connectTimeout(timeout, timeUnit);
        builder.writeTimeout(timeout, timeUnit);
        builder.readTimeout(timeout, timeUnit);
        // With retry off, a dropped connection fails the call once and the call is not resent.
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(new TokenInterceptor(false));
        okhttp3.OkHttpClient client = builder.build();
        okhttp3.Request.Builder request = UrlBuilder.createRequest(url, form.build());
        okhttp3.Request built = request.build();
        // ResponseCallback kind 12 receives the fragment together with the reply.
        client.newCall(built).enqueue(new ResponseCallback(12, fragment));
    }
}
