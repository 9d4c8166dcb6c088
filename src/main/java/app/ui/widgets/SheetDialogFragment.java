package app.ui.widgets;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import app.trackmenu.SendChatSupportDialog;

import p9.e_2;
import p9.f_2;

/**
 * Bottom sheet base that draws its own background over a 60% dim and fills the screen.
 */
public class SheetDialogFragment extends f_2 {

    @Override
    public final void G() {
        super.G();
        Dialog dialog = C0;
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the sheet's own shape show instead of the
                // default window frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0.6f); // background brightness
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public final Dialog T(Bundle savedInstanceState) {
        e_2 dialog = (e_2) super.T(savedInstanceState);
        dialog.setOnShowListener(new BottomSheetShowListener());
        return dialog;
    }

    @Override
    public void y(Bundle savedInstanceState) {
        super.y(savedInstanceState);
        // SendChatSupportDialog is made non-cancelable and every other sheet is cancelable.
        U(!(this instanceof SendChatSupportDialog));
    }
}
