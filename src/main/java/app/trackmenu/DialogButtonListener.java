/*
 * Click handler shared by dialog buttons: action code 0 opens the configured store page, and any
 * other code dismisses the dialog.
 */
package app.trackmenu;

import android.view.View;

import app.callbacks.AppDialog;
import app.util.AppUtils;

public final class DialogButtonListener implements View.OnClickListener {

    public final int action;
    public final AppDialog dialog;

    public DialogButtonListener(AppDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                // Reads the play_store_url setting, passing the given address as the fallback
                // value.
                String storeUrl = AppUtils.getStringSetting("play_store_url", "https://store.example");
                AppUtils.openUrl(dialog.getContext(), storeUrl);
                break;
            case 1:
            default:
                dialog.dismiss();
        }
    }
}
