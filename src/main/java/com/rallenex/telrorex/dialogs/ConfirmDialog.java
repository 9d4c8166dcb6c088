/*
 * The whole dialog is built in the constructor, so the layout must hold messageText, yesButton and
 * noButton. The listener is required, because both buttons call it.
 */
package com.rallenex.telrorex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.rallenex.telrorex.R;

/** A question with yes and no: each button closes the dialog and tells the listener. */
public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, String message, ConfirmListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.messageText)).setText(message);
        // The dialog is dismissed before the callback runs, so the listener sees it already closed
        // and may open another.
        findViewById(R.id.yesButton).setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
        findViewById(R.id.noButton).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
    }
}
