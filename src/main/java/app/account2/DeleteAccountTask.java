/*
 * Runnable that sends an account-deletion request for DeleteAccountFragment. A detached fragment
 * causes nothing to happen. Otherwise it posts the confirm field over a new OkHttpClient with
 * 30-second timeouts, no connection retry, a TokenInterceptor and its own connection pool. The
 * reply goes, with the fragment, to ResponseCallback kind 9.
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
 * Sends the delete-account confirmation to account_delete_account.php for a
 * {@link DeleteAccountFragment}; the answer goes to {@link ResponseCallback} type 9. Posted with a
 * delay by the fragment's delete button.
 */
public final class DeleteAccountTask implements Runnable {
    public final DeleteAccountFragment fragment;
    /**
     * The confirmation text is captured when the task is posted and is sent unchanged as the
     * confirm field.
     */
    public final String confirmation;

    public DeleteAccountTask(DeleteAccountFragment fragment, String confirmation) {
        this.fragment = fragment;
        this.confirmation = confirmation;
    }

    @Override
    public final void run() {
        // The request is sent only while the fragment is attached; otherwise the task is
        // dropped quietly.
        if (fragment.getActivity() != null) {
            String url = UrlBuilder.buildUrl(new StringBuilder(), "account_delete_account.php");
            FormBody.Builder form = new FormBody.Builder();
            // Both the field name and the value are encoded with the same character set,
            // so reserved characters in the confirmation text cannot break the form body.
            form.add("confirm", confirmation);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            // All three timeouts are 30 seconds and retries are off, so a failed request
            // fails once rather than being resent.
            builder.connectTimeout(30L, unit);
            builder.readTimeout(30L, unit);
            builder.writeTimeout(30L, unit);
            builder.retryOnConnectionFailure(false);
            builder.addInterceptor(new TokenInterceptor(false));
            // A fresh ConnectionPool means this client reuses no connections opened by any other
            // client.
            builder.connectionPool(new ConnectionPool());
            OkHttpClient client = new OkHttpClient(builder);
            // createRequest returns a Request.Builder, so build() is needed before the call is
            // made.
            Request request = UrlBuilder.createRequest(url, form.build()).build();
            // The response is handled by handler variant 9 bound to this fragment.
            client.newCall(request).enqueue(new ResponseCallback(9, fragment));
        }
    }
}
