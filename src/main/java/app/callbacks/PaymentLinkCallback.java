/*
 * onSuccess sets MTApp.isOfflineMode and then tries to open url, falling back from one browser
 * package to any handler and then to a toast. onError only shows a retry toast. Both get their
 * context from the dialog they were given.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import app.util.AppUtils;
import dialog.ActionCallback;

/**
 * Opens the payment link of the buy-subscription dialog once UpdateTask kind 9 reports success,
 * or shows a toast when it reports an error.
 */
public final class PaymentLinkCallback implements ActionCallback {
    public final ActionDialog dialog;
    /**
     * Parsed only when onSuccess runs, so a value that cannot be parsed ends in the error toast
     * there.
     */
    public final String url;

    public PaymentLinkCallback(ActionDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    /**
     * The offline flag is set before the context check, so it changes even when the dialog has no
     * context.
     */
    @Override
    public void onSuccess() {
        MTApp.isOfflineMode = true;
        Context context = dialog.getContext();
        if (context == null) {
            return;
        }
        try {
            Intent customUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Tries the Chrome package first, then any app that handles the link, and shows a
            // toast when none does.
            customUrlIntent.setPackage("com.android.chrome");
            // resolveActivity returns null when no installed activity matches, so startActivity is
            // only called when a handler exists.
            if (customUrlIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(customUrlIntent);
            } else {
                // Clearing the package makes the intent implicit again, so any app that handles
                // the link qualifies.
                customUrlIntent.setPackage(null);
                if (customUrlIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(customUrlIntent);
                } else {
                    AppUtils.showToast(context.getString(R.string.no_browser_is_installed_on_the_device), Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            // Covers any failure while building or starting the intent: the user sees an error
            // toast and the exception is logged.
            AppUtils.showToast(context.getString(R.string.error_opening_link), Toast.LENGTH_SHORT);
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    @Override
    public void onError() {
        // The message text is looked up through the dialog's current context.
        AppUtils.showToast(dialog.getContext().getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
    }
}
