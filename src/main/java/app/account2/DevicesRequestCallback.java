/*
 * Handles the two server replies of the sign-out-everywhere screen: loading the device count and
 * carrying out the sign-out. The mode fixed in the constructor picks the same branch in both
 * onError and onResponse. Each branch writes into the fragment's binding and loading dialog. Count
 * replies switch between showing the scroll view and the error layout, and sign-out replies close
 * the loading dialog and report through a dialog or a toast.
 */
package app.account2;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callbacks.AppDialog;
import app.telrorex.misc.ApiRequest;

import requests.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

// Mode 0 loads the device count; any other mode handles the sign-out request.
public final class DevicesRequestCallback extends StringCallback {
    public final int mode;
    public final SignOutEverywhereFragment fragment;


    public DevicesRequestCallback(SignOutEverywhereFragment fragment, int mode) {
        super(5);

        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onError() {
        switch (mode) {
            case 0: {
                SignOutEverywhereFragment fragment = this.fragment;

                // Views are touched only when AppUtils.isUnavailable returns false for the
                // fragment. The fragment nulls its binding in onDestroyView, so a late reply must
                // not reach it unguarded.
                if (!AppUtils.isUnavailable(fragment)) {
                    ((ScrollView)fragment.binding.scrollView).setVisibility(View.INVISIBLE);
                    fragment.binding.loadingErrorLayout.showError();
                }
                return;
            }
            default: {
                SignOutEverywhereFragment fragment = this.fragment;

                // The sign-out branch checks only for a context. It closes any showing loading
                // dialog first, so the error dialog does not stack on top of it.
                if (fragment.getContext() != null) {
                    Dialog loadingDialog = fragment.loadingDialog;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        fragment.loadingDialog.dismiss();
                    }
                    new AppDialog(R.drawable.icon_info_for_dialog, fragment.getContext(),
                            fragment.getString(R.string.something_went_wrong_try_again)).show();
                }
                return;
            }
        }
    }

    @Override
    public final void onResponse(String response) {
        switch (mode) {
            case 0: {
                SignOutEverywhereFragment fragment = this.fragment;

                if (!AppUtils.isUnavailable(fragment)) {
                    ((ScrollView)fragment.binding.scrollView).setVisibility(View.VISIBLE);
                    fragment.binding.loadingErrorLayout.hide();

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // getInt throws JSONException for a missing or non-numeric field, and the
                        // catch then shows the same error layout as a failed request. For example,
                        // {"number_devices":3} puts 3 into the count text through R.string.number.
                        int numberDevices = jsonObject.getInt("number_devices");

                        ((MaterialTextView)fragment.binding.textView).setText(fragment.getString(R.string.number, numberDevices));

                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);

                        if (!AppUtils.isUnavailable(fragment)) {
                            ((ScrollView)fragment.binding.scrollView).setVisibility(View.INVISIBLE);
                            fragment.binding.loadingErrorLayout.showError();
                        }
                    }
                }
                return;
            }
            default: {
                SignOutEverywhereFragment fragment = this.fragment;

                if (fragment.getContext() != null) {
                    Dialog loadingDialog = fragment.loadingDialog;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        fragment.loadingDialog.dismiss();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // All three fields are required. A missing message_fa throws before either
                        // text is shown, so the user only sees the loading dialog close while the
                        // exception is logged.
                        boolean result = jsonObject.getBoolean("result");
                        String message = jsonObject.getString("message");
                        String messageFa = jsonObject.getString("message_fa");

                        if (result) {
                            // Clears entries for the same service name that loadDeviceCount
                            // requests, and the count is set to 0 locally instead of being fetched
                            // again.
                            ApiRequest.removeCachedEntries("account_number_devices.php", "");
                            ((MaterialTextView)fragment.binding.textView).setText(fragment.getString(R.string.number, Integer.valueOf(0)));
                            new AppDialog(R.drawable.icon_success_for_dialog, fragment.getContext(),
                                    MTApp.isFarsi ? messageFa : message).show();
                        } else {
                            AppUtils.showToast(MTApp.isFarsi ? messageFa : message, 0);
                        }

                    } catch (JSONException e) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    }
                }
                return;
            }
        }
    }
}
