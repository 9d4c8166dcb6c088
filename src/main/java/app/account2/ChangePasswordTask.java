/*
 * Runnable that submits a password change for ChangePasswordFragment. run first checks that the
 * fragment still has a host activity. If it has one, run builds a form with both passwords and a
 * fresh OkHttpClient that has 30-second timeouts, does not follow redirects and has a
 * TokenInterceptor. It then enqueues the request made by UrlBuilder.createRequest, with
 * ResponseCallback kind 8 bound to the fragment.
 */
package app.account2;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import app.callbacks.ResponseCallback;

import urls.UrlBuilder;

/**
 * Sends the change-password form (current and new password) to account_change_password.php for a
 * {@link ChangePasswordFragment}; the answer goes to {@link ResponseCallback} type 8. Posted with a
 * delay by the fragment's save button.
 */
public final class ChangePasswordTask implements Runnable {
    /**
     * The passwords are captured when the task is created and are only read later, when the
     * delayed run happens.
     */
    public final ChangePasswordFragment owner;
    public final String currentPassword, newPassword;

    public ChangePasswordTask(ChangePasswordFragment fragment, String currentPassword, String newPassword) {
        this.owner = fragment;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    @Override
    public final void run() {
        ChangePasswordFragment fragment = owner;
        // A fragment without a host activity only gets its dialog dismissed, and no request is sent.
        if (fragment.getActivity() == null) {
            fragment.dismissDialog();
        } else {
            String url = UrlBuilder.buildUrl(new StringBuilder(), "account_change_password.php");
            FormBody.Builder form = new FormBody.Builder();
            form.add("current_password", currentPassword);
            form.add("new_password", newPassword);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            // Connect, write and read each get 30 seconds, and redirects are not followed.
            builder.connectTimeout(30L, unit);
            builder.writeTimeout(30L, unit);
            builder.readTimeout(30L, unit);
            // With redirects off, a 3xx answer is passed to the callback as it is instead of being
            // followed.
            builder.followRedirects(false);
            builder.addInterceptor(new network.TokenInterceptor(false));
            // A new client is built on every run, so these timeouts and the interceptor apply only
            // to this request.
            OkHttpClient client = builder.build();
            client.newCall(UrlBuilder.createRequest(url, form.build()).build()).enqueue(new ResponseCallback(8, fragment));
        }
    }
}
