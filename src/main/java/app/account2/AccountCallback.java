/*
 * Handles the string response of a profile request for AccountProfileFragment, choosing a path by
 * mode. Mode 0 reads an avatar-change result, stores the new avatar URL and rebinds the profile.
 * Any other mode reads a boolean result and either calls clearCredentialState or reports a generic
 * error. onError only dismisses the loading dialog.
 */
package app.account2;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import requests.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public final class AccountCallback extends StringCallback {
    /**
     * Chooses the branch in onError and onResponse: 0 takes the avatar path and every other value
     * takes the default path.
     */
    public final int mode;
    public final AccountProfileFragment fragment;

    public AccountCallback(AccountProfileFragment fragment, int mode) {
        super(5);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onError() {
        switch (mode) {
            case 0: // change avatar
                AccountProfileFragment fragment0 = (AccountProfileFragment) fragment;
                AccountProfileFragment.dismissLoadingDialog(fragment0);
                break;
            default:
                AccountProfileFragment fragment1 = (AccountProfileFragment) fragment;
                AccountProfileFragment.dismissLoadingDialog(fragment1);
                break;
        }

    }

    @Override
    public final void onResponse(String response) {
        switch (mode) {
            case 0: // change avatar
                AccountProfileFragment fragment0 = (AccountProfileFragment) fragment;
                Context context = fragment0.getContext();
                // Returning here comes before dismissLoadingDialog, so a fragment without a
                // context gets no dialog, settings or toast changes.
                if (context == null) return;

                AccountProfileFragment.dismissLoadingDialog(fragment0);
                try {
                    // getBoolean and getString throw JSONException when a key is absent. A
                    // response missing message_fa therefore skips both saving the avatar and the
                    // toast, and the exception is only logged.
                    final JSONObject getJsonResponse = new JSONObject(response);
                    final boolean getResult = getJsonResponse.getBoolean("result");
                    final String getMessage = getJsonResponse.getString("message");
                    final String getMessageFarsi = getJsonResponse.getString("message_fa");

                    if (getResult) {
                        final String userPicture = getJsonResponse.getString("avatar_url");
                        AppUtils.setStringSetting("user_picture", userPicture);
                        fragment0.bindProfileData();
                    }

                    // The Farsi or default message is picked by the app-wide MTApp.isFarsi flag.
                    final String message = MTApp.isFarsi ? getMessageFarsi : getMessage;
                    AppUtils.showToast(message, Toast.LENGTH_SHORT);
                } catch (JSONException e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                break;
            default:
                AccountProfileFragment fragment1 = (AccountProfileFragment) fragment;
                if (fragment1.getContext() == null) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");

                    if (result) {
                        // On success this branch only calls clearCredentialState, while the
                        // failure and parse-error paths dismiss the dialog first.
                        AccountProfileFragment.clearCredentialState(fragment1);
                    } else {
                        AccountProfileFragment.dismissLoadingDialog(fragment1);
                        final String message = fragment1.getString(R.string.something_went_wrong_try_again);
                        AppUtils.showToast(message, Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    AccountProfileFragment.dismissLoadingDialog(fragment1);
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                break;
        }

    }
}
