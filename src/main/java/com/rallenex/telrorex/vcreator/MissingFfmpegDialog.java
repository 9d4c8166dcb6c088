/*
 * A MessageDialog whose text is the error_ffmpeg_missing string, resolved from the given context
 * when the dialog is constructed.
 */
package com.rallenex.telrorex.vcreator;

import android.content.Context;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.dialogs.MessageDialog;

/** Tells that the ffmpeg program the clips are made with is not installed in the app's files. */
public class MissingFfmpegDialog extends MessageDialog {

    public MissingFfmpegDialog(Context context) {
        super(context, context.getString(R.string.error_ffmpeg_missing));
    }
}
