/*
 * Base of the fixed-text dialogs; the layout must hold messageText and okButton.
 */
package com.rallenex.telrorex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.rallenex.telrorex.R;

/** A message with an OK button that closes it. */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, String message) {
        super(context);
        // The title feature has to be requested before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.messageText)).setText(message);
        findViewById(R.id.okButton).setOnClickListener(v -> dismiss());
    }
}
