/*
 * Runs when the user confirms logging out of AccountProfileFragment. onDone stops if the fragment
 * has no context. It then reuses or lazily creates the fragment's loadingDialog, shows it, and
 * only after that enqueues the log-out call, so the dialog is already up while the request is
 * pending.
 */
package app.account2;

import app.telrorex.misc.ApiRequest;
import app.trackmenu.DoneCallback;
import app.util.AppUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import urls.UrlBuilder;

/**
 * The log-out question's "yes" (AccountProfileFragment): shows the loading dialog and sends the
 * log-out request; AccountCallback mode 1 clears the credential state on success and dismisses the
 * dialog on failure.
 */
public final class LogoutConfirmCallback implements DoneCallback {
    public final AccountProfileFragment fragment;

    public LogoutConfirmCallback(AccountProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDone() {
        if (fragment.getContext() == null) {
            return;
        }
        if (fragment.loadingDialog == null) {
            fragment.loadingDialog = AppUtils.createProgressDialog(fragment.getContext());
        }
        fragment.loadingDialog.show();
        OkHttpClient client = (OkHttpClient) new ApiRequest(false, false).target;
        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_logout.php");
        // The body is an empty form, because createRequest is given a body even when no fields are
        // sent.
        client.newCall(UrlBuilder.createRequest(url, new FormBody.Builder().build()).build())
                .enqueue(new AccountCallback(fragment, 1));
    }
}
