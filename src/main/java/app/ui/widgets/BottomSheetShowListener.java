package app.ui.widgets;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.rallenex.telrorex.R;

import p9.e_2;

/**
 * Opens the bottom sheet with dragging disabled, skipCollapsed set, and the behaviour put into
 * state 4.
 */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final void onShow(DialogInterface dialogInterface) {
        FrameLayout bottomSheet = (FrameLayout) ((e_2) dialogInterface).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior.C(bottomSheet).K = false;
            BottomSheetBehavior.C(bottomSheet).K(true);
            BottomSheetBehavior.C(bottomSheet).L = true;
            BottomSheetBehavior.C(bottomSheet).O(4);
        }
    }
}
