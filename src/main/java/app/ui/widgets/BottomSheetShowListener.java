/*
 * Configures a BottomSheetDialog's sheet each time the dialog is shown: the sheet cannot be
 * dragged, can still be hidden, skips the collapsed state when hiding, and is set to collapsed.
 * Nothing changes if the dialog has no design_bottom_sheet view.
 */
package app.ui.widgets;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.R;


public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final void onShow(DialogInterface dialogInterface) {
        FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setDraggable(false);
            BottomSheetBehavior.from(bottomSheet).setHideable(true);
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
