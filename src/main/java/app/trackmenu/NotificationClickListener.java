/*
 * Handles clicks in NotificationDialog according to a mode fixed at construction. Mode 0 belongs
 * to the play/show button. It requires a network connection, switches the dialog's flipper to
 * child 1, and then branches on the dialog's itemType: types 5 and 4 start MainActivity with an
 * action id and the item id, then dismiss the dialog. Any other type sends a track-info request
 * whose response goes to a ResultDispatcher bound to the dialog. Every other mode only dismisses
 * the dialog.
 */
package app.trackmenu;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;

import java.util.HashMap;

import app.account.JsonResponseParser;
import app.callbacks2.ResultDispatcher;
import app.telrorex.misc.ApiRequest;
import okhttp3.Call;
import urls.UrlBuilder;
import app.util.AppUtils;

public final class NotificationClickListener implements View.OnClickListener {

    /**
     * Mode 0 is the play/show action, and any other value, such as the 1 given to the close
     * button, dismisses the dialog.
     */
    public final int mode;
    public final NotificationDialog dialog;

    public NotificationClickListener(NotificationDialog notificationDialog, int ni) {
        this.mode = ni;
        this.dialog = notificationDialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Without a network connection the click only shows a toast, so the flipper and
                // the dialog stay as they are.
                if (!MTApp.isNetworkAvailable()) {
                    AppUtils.showToast(dialog.getContext().getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT);
                    return;
                }

                ((ViewFlipper) dialog.binding.target).setDisplayedChild(1);

                final NotificationDialog finalNotificationDialog = dialog;
                int id = dialog.itemId;
                int type = finalNotificationDialog.itemType;

                // Artist and playlist notifications open MainActivity with action ids 4 and 6 and
                // send no request.
                if (type == 5 /* Artist page */) {
                    Intent intent2 = new Intent(finalNotificationDialog.getContext(), MainActivity.class);
                    intent2.putExtra("KEY_ACTION_ID", 4);
                    intent2.putExtra("KEY_ARTIST_ID", id);

                    finalNotificationDialog.getContext().startActivity(intent2);

                    finalNotificationDialog.dismiss();
                    return;
                }

                if (type == 4 /* Playlist page */) {
                    Intent intent2 = new Intent(finalNotificationDialog.getContext(), MainActivity.class);
                    intent2.putExtra("KEY_ACTION_ID", 6);
                    intent2.putExtra("KEY_PLAYLIST_ID", id);

                    finalNotificationDialog.getContext().startActivity(intent2);

                    finalNotificationDialog.dismiss();
                    return;
                }

                // The session flag selects the account or the public track-info script, and the
                // same flag is passed to ApiRequest below.
                String base = MTApp.isSessionValid
                        ? UrlBuilder.buildUrl(new StringBuilder(), "account_track_info.php")
                        : UrlBuilder.buildUrl(new StringBuilder(), "track_info.php");

                HashMap<String, String> params = new HashMap<>();
                // The params map is handed to putAndEncode together with the id, and the value it
                // returns is stored under the is_in key.
                params.put("is_in", app.account3.ApiRequest.putAndEncode(id, 1, "track_id", "is_in", params));
                Call req = new ApiRequest(true, MTApp.isSessionValid).buildUrl(base, params);

                // The dialog is left open here, and the response is parsed with
                // JsonResponseParser(8) and delivered to ResultDispatcher mode 6 together with the
                // dialog.
                req.enqueue(new ResultDispatcher(finalNotificationDialog, new JsonResponseParser(8), 6));
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
