/*
 * Runnable that performs an email-and-password login for LoginFragment. A detached fragment only
 * has its progress dialog dismissed. Otherwise the stored user session is cleared first. Then both
 * fields are posted to account_login.php over a fresh client with 30-second timeouts, no redirect
 * following and a TokenInterceptor, and AccountResponseHandler in mode 1 receives the reply with
 * the fragment.
 */
package app.account2;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import urls.UrlBuilder;

/**
 * Sends the login form (email, password) to account_login.php for a {@link LoginFragment}; the
 * answer goes to {@link AccountResponseHandler} type 1. Posted with a delay by the fragment's login
 * button.
 */
public final class LoginTask implements Runnable {
    public final LoginFragment owner;
    /**
     * The email and password are captured when the task is created and are read when the delayed
     * run happens.
     */
    public final String email, password;

    public LoginTask(LoginFragment fragment, String email, String password) {
        this.owner = fragment;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void run() {
        LoginFragment fragment = owner;
        if (fragment.getActivity() == null) {
            fragment.dismissProgressDialog();
        } else {
            // The stored session is cleared before the login request is built.
            app.util.AppUtils.clearUserSession();
            String url = UrlBuilder.buildUrl(new StringBuilder(), "account_login.php");
            FormBody.Builder form = new FormBody.Builder();
            form.add("email", email);
            form.add("password", password);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(30L, unit);
            builder.writeTimeout(30L, unit);
            builder.readTimeout(30L, unit);
            // With redirects off, a 3xx answer reaches AccountResponseHandler unchanged.
            builder.followRedirects(false);
            builder.addInterceptor(new network.TokenInterceptor(false));
            OkHttpClient client = builder.build();
            client.newCall(UrlBuilder.createRequest(url, form.build()).build()).enqueue(new AccountResponseHandler(fragment, 1));
        }
    }
}
