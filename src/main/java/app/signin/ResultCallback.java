/*
 * Turns the Credential Manager result of a Google sign-in into a login request. onResult checks
 * the credential type, extracts the ID token, clears the stored session and posts the token and
 * nonce as a form. AccountResponseHandler then parses the reply exactly as it does for an e-mail
 * login. onError tells a user cancel, which only hides progress, apart from real errors. Every
 * other failure path ends in fail, which hides progress and shows a toast.
 */
package app.signin;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.rallenex.telrorex.R;


import app.account2.AccountResponseHandler;
import app.account2.LoginFragment;
import app.telrorex.misc.ApiRequest;
import app.util.AppUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import urls.UrlBuilder;

/** Google sign-in result: sends the Google ID token to account_google_login.php and continues as the e-mail login does. */
public final class ResultCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
    /**
     * Used only for its target, which both callbacks cast to LoginFragment.
     */
    public final ApiRequest request;
    /**
     * Used only in fail to look up the toast text.
     */
    public final Context context;
    public final String nonce;

    /**
     * kind is 9 and the flag false at the only caller (LoginFragment's Google button); neither
     * changes anything here. request's target is the LoginFragment; nonce is the raw nonce whose
     * SHA-256 went into the Google request, sent along so the server can match the token's nonce.
     */
    public ResultCallback(int kind, ApiRequest request, Context context, String nonce, boolean flag) {
        this.request = request;
        this.context = context;
        this.nonce = nonce;
    }

    @Override
    public void onResult(GetCredentialResponse response) {
        LoginFragment fragment = (LoginFragment) request.target;
        // A fragment that has left its activity gets no request; only its progress dialog is
        // closed.
        if (fragment.getActivity() == null) {
            fragment.dismissProgressDialog();
            return;
        }
        Credential credential = response.getCredential();
        // Only a Google ID token credential can sign in here.
        if (!(credential instanceof CustomCredential)
                || !GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
            fail(fragment);
            return;
        }
        String idToken;
        try {
            // createFrom reads the credential's data bundle; a malformed bundle throws here, and
            // that is treated as a failed sign-in.
            idToken = GoogleIdTokenCredential.createFrom(credential.getData()).getIdToken();
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            fail(fragment);
            return;
        }
        // As with the e-mail login, the stored session is cleared before the request is built.
        AppUtils.clearUserSession();
        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_google_login.php");
        FormBody.Builder form = new FormBody.Builder();
        // Both values are posted as form fields, so the server receives the token and the raw
        // nonce together.
        form.add("id_token", idToken);
        form.add("nonce", nonce);
        // The app's HTTP client (30 s timeouts, no redirects, the Token header), sending the form as a POST.
        OkHttpClient client = (OkHttpClient) new ApiRequest(false, false).target;
        Request httpRequest = UrlBuilder.createRequest(url, form.build()).build();
        // The reply has the e-mail login's shape, so the same handler parses it.
        client.newCall(httpRequest).enqueue(new AccountResponseHandler(fragment, 0));
    }

    @Override
    public void onError(GetCredentialException e) {
        LoginFragment fragment = (LoginFragment) request.target;
        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        // A sign-in the user cancelled only closes the progress dialog.
        if (e instanceof GetCredentialCancellationException) {
            fragment.dismissProgressDialog();
            return;
        }
        fail(fragment);
    }

    /**
     * Shared by every failure except a cancel. It always dismisses progress, but shows the toast
     * only while the fragment has a context.
     */
    private void fail(LoginFragment fragment) {
        fragment.dismissProgressDialog();
        if (fragment.getContext() != null) {
            AppUtils.showToast(context.getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
        }
    }
}
