/*
 * Runnable that saves the edits made in EditProfileFragment. A detached fragment only has its
 * dialog dismissed. For an attached fragment, the name captured at post time and the
 * private-account switch as it is at run time are posted to account_edit_profile.php. The request
 * goes over a new client with 30-second timeouts, no retry, a TokenInterceptor and its own pool,
 * and ResponseCallback kind 10 handles the reply.
 */
package app.account2;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.callbacks.ResponseCallback;

import network.TokenInterceptor;

import urls.UrlBuilder;

/**
 * Sends the edited profile (user name and the private-account switch) to account_edit_profile.php
 * for an {@link EditProfileFragment}; the answer goes to {@link ResponseCallback} type 10. Posted
 * with a delay by the fragment's save button.
 */
public final class EditProfileTask implements Runnable {
    public final EditProfileFragment fragment;
    /**
     * The name is captured when the task is posted, unlike the switch, which is read only when the
     * task runs.
     */
    public final String name;

    public EditProfileTask(EditProfileFragment fragment, String name) {
        this.fragment = fragment;
        this.name = name;
    }

    @Override
    public final void run() {
        // A detached fragment is just dismissed and nothing is sent.
        if (fragment.getActivity() == null) {
            fragment.dismissDialog();
        } else {
            // The switch state is sent as "1" or "0".
            int checked = fragment.binding.privateAccountSwitch.isChecked() ? 1 : 0;
            String url = UrlBuilder.buildUrl(new StringBuilder(), "account_edit_profile.php");
            FormBody.Builder form = new FormBody.Builder();
            form.add("user_name", name);
            form.add("is_private", String.valueOf(checked));
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(30L, unit);
            builder.readTimeout(30L, unit);
            builder.writeTimeout(30L, unit);
            // With retry off, a dropped connection fails the call once and the call is not resent.
            builder.retryOnConnectionFailure(false);
            builder.addInterceptor(new TokenInterceptor(false));
            builder.connectionPool(new ConnectionPool());
            OkHttpClient client = new OkHttpClient(builder);
            Request request = UrlBuilder.createRequest(url, form.build()).build();
            client.newCall(request).enqueue(new ResponseCallback(10, fragment));
        }
    }
}
