/*
 * Turns the reply to an account request into a result for a LoginFragment. The reply is JSON
 * holding "result", "message" and "message_fa". On success, the user parsed from "user_data" and
 * the expiry parsed from "sub_status" go to handleLoginResult. On failure, the progress dialog is
 * closed and the message is shown in a dialog. A failed request or malformed JSON only closes the
 * dialog. The stored type does not change behaviour, because every case of both switches runs the
 * same code.
 */
package app.account2;

import android.util.Log;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.AppDialog;

import app.parser.JsonParsers;

import requests.StringCallback;

public final class AccountResponseHandler extends StringCallback {
    public final int type;

    public final LoginFragment fragment;

    public AccountResponseHandler(LoginFragment loginFragment, int type) {
        super(5);
        this.type = type;

        fragment = loginFragment;
    }

    @Override
    public final void onError() {
        switch (type) {
            case 0: {
                fragment.dismissProgressDialog();
                break;
            }
            default: {
                fragment.dismissProgressDialog();
            }
        }
    }

    @Override
    public final void onResponse(String response) {
        switch (type) {
            case 0:
            default: {
                // When the fragment has no activity, the reply is dropped and the progress dialog
                // is not closed here.
                if (fragment.getActivity() != null) {
                    try {
                        JSONObject baseObject = new JSONObject(response);
                        // getBoolean and getString throw JSONException when a key is missing, so
                        // "message" and "message_fa" must be present even in a successful reply.
                        boolean result = baseObject.getBoolean("result");
                        String message = baseObject.getString("message");
                        String messageFa = baseObject.getString("message_fa");
                        if (result) {
                            // On success the progress dialog is left open here; only the parsed
                            // user and expiry are passed on.
                            fragment.handleLoginResult(JsonParsers.parseUserOf(baseObject.getString("user_data")),
                                    JsonParsers.parseExpiry(baseObject.getString("sub_status")));
                        } else {
                            fragment.dismissProgressDialog();
                            new AppDialog(R.drawable.icon_info_for_dialog, fragment.getActivity(), MTApp.isFarsi ? messageFa : message).show();
                        }
                    } catch (JSONException e) {
                        fragment.dismissProgressDialog();
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                break;
            }
        }
    }
}
