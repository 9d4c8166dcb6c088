/*
 * Serves as a base bottom-sheet dialog fragment. Its dialog gets a BottomSheetShowListener, and on
 * every resume its window is made transparent, full size and dimmed. SendChatSupportDialog
 * instances cannot be cancelled, while all other instances can.
 */
package app.ui.widgets;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import app.trackmenu.SendChatSupportDialog;

import com.rallenex.telrorex.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public final void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // Runs after super.onResume, once the dialog and its window exist; without a dialog or
        // window nothing changes.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Setting MATCH_PARENT on both axes lets the sheet's container fill the screen,
                // with the dim covering everything behind it.
                window.setDimAmount(0.6f); // background brightness
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast relies on BottomSheetDialogFragment.onCreateDialog returning a
        // BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new BottomSheetShowListener());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instances of SendChatSupportDialog cannot be dismissed with back or an outside tap, so
        // they close only through their own code.
        setCancelable(!(this instanceof SendChatSupportDialog));
    }

    // Callers make this call before show(): it sets the no-title bottom-sheet style.
    public final void V() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialog);
    }
}
