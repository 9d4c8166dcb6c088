/*
 * Handles a dialog's dismissal in one of six branches chosen by type, and the class that target
 * must have depends on that type. Type 0 finishes the PlaySessionActivity held by a
 * ResponseCallback. Types 1 and 4 cancel a LoadingDialog's pending runnable, and types 2 and 3
 * cancel a ShuffleLoadingDialog's dismiss runnable. Any other type dismisses the
 * SendChatSupportDialog held by a ResponseCallback.
 */
package app.callbacks2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.lifecycle.g0_2;

import com.rallenex.telrorex.activities.PlaySessionActivity;

import app.callbacks.ResponseCallback;
import app.trackmenu.LoadingDialog;
import app.trackmenu.SendChatSupportDialog;
import app.trackmenu.ShuffleLoadingDialog;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DismissListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.type) {
            case 0:
                ((PlaySessionActivity) ((ResponseCallback) this.target).target).finish();
                return;
            case 1: {
                LoadingDialog like = (LoadingDialog) this.target;
                Handler handler = like.handler;
                // Removing the queued runnable keeps it from firing after the dialog has gone; a
                // null handler is simply skipped.
                if (handler != null) {
                    handler.removeCallbacks((g0_2) like.runnable);
                }
                return;
            }
            case 2: {
                ShuffleLoadingDialog unlike = (ShuffleLoadingDialog) this.target;
                Handler handler = unlike.handler;
                if (handler != null) {
                    handler.removeCallbacks((g0_2) unlike.dismissRunnable);
                }
                return;
            }
            case 3: {
                ShuffleLoadingDialog shuffleDialog = (ShuffleLoadingDialog) this.target;
                Handler handler = shuffleDialog.handler;
                if (handler != null) {
                    handler.removeCallbacks((g0_2) shuffleDialog.dismissRunnable);
                }
                return;
            }
            case 4: {
                LoadingDialog loadingDialog = (LoadingDialog) this.target;
                Handler handler = loadingDialog.handler;
                if (handler != null) {
                    handler.removeCallbacks((g0_2) loadingDialog.runnable);
                }
                return;
            }
            default: {
                ResponseCallback callback = (ResponseCallback) this.target;
                Dialog supportDialog = ((SendChatSupportDialog) callback.target).getDialog();
                // The null check skips dismissal when the support dialog has no Dialog to close.
                if (supportDialog != null) {
                    supportDialog.dismiss();
                }
            }
        }
    }
}
