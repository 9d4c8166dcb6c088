/*
 * Click handler for an AppDialog button: kind 0 dismisses the dialog and then starts app sharing
 * from its context, and any other kind only dismisses it.
 */
package app.trackmenu;

import android.view.View;

import app.callbacks.AppDialog;
import app.util.AppUtils;

public final class DialogClickListener implements View.OnClickListener {

    public final int kind;
    public final AppDialog dialog;

    public DialogClickListener(AppDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {

            case 0:

                dialog.dismiss();
                // The context is read from the dialog after dismiss(), so sharing starts once the
                // dialog is closed.
                AppUtils.shareApp(dialog.getContext());

                break;

            default:

                dialog.dismiss();

                break;

        }

    }
}
