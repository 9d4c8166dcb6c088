/*
 * run does the whole job in one pass: parse the type, check the network, then either dismiss the
 * dialog or enqueue the lookup. The lookup's callback receives the same dialog and the parsed
 * type.
 */
package app.callbacks;

import android.widget.Toast;

import java.util.HashMap;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import app.telrorex.misc.ApiRequest;
import app.trackmenu.ShowDetailsCallback;

import urls.UrlBuilder;

/**
 * Looks up the item a shared link names (target type and id) with share_get_id.php for the
 * share-loading {@link ActionDialog}; the answer goes to {@link ShowDetailsCallback}, which opens
 * the item. Offline, a toast is shown and the dialog dismissed. Posted with a delay by the dialog.
 */
public final class SharedLinkTask implements Runnable {
    public final ActionDialog owner;
    /**
     * Both arrive as strings: targetType is parsed in run, and targetId is sent unchanged.
     */
    public final String targetType, targetId;

    public SharedLinkTask(ActionDialog dialog, String targetType, String targetId) {
        this.owner = dialog;
        this.targetType = targetType;
        this.targetId = targetId;
    }

    @Override
    public final void run() {
        ActionDialog dialog = owner;
        // Throws NumberFormatException when targetType is not an integer, before the network
        // check.
        int target = Integer.parseInt(targetType);
        // Offline, the user gets a toast and the dialog is dismissed without a request.
        if (!MTApp.isNetworkAvailable()) {
            String message = dialog.getContext().getString(R.string.no_internet_connection_available);
            app.util.AppUtils.showToast(message, Toast.LENGTH_SHORT);
            dialog.dismiss();
        } else {
            String url = UrlBuilder.buildUrl(new StringBuilder(), "share_get_id.php");
            HashMap params = new HashMap();
            // The parsed int is written back as text, so a type of "07" goes to the server as "7".
            params.put("target", String.valueOf(target));
            params.put("target_id", targetId);
            ApiRequest apiRequest = new ApiRequest(true, false);
            // enqueue returns at once. ShowDetailsCallback gets the parsed target so it knows what
            // kind of item the answer names.
            apiRequest.buildUrl(url, params).enqueue(new ShowDetailsCallback(dialog, target));
        }
    }
}
