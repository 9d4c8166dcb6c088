/*
 * Adds only the text, which is read from the given context's resources when the dialog is built.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;

import com.rallenex.telrorex.R;

/** The message that the device is offline. */
public class NoInternetDialog extends MessageDialog {

    public NoInternetDialog(Context context) {
        super(context, context.getString(R.string.no_internet_connection_available));
    }
}
