/*
 * Shows two stored radio meters, the total data and the total play count, in an expanded bottom
 * sheet. A reset button zeroes both stored values, closes the sheet and tells the caller through
 * MeterResetListener. The values are read once when the dialog is built.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.OswaldTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import utils.AppUtils;

public class RadioInfoDialog extends BottomSheetDialog {

    private final OswaldTextView txtTotalData, txtTotalPlay;

    /**
     * The listener is called on reset without a null check, so callers must pass one.
     */
    public RadioInfoDialog(@NonNull Context context, int style, MeterResetListener listener) {
        super(context, style);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0f);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_radio_info_v2);
        setCancelable(true);

        LinearLayoutCompat rootLayout = findViewById(R.id.id_content_root_layout);
        boolean nightMode = AppUtils.getBoolean(context, "stnightmode", true);
        if (nightMode && rootLayout != null) {
            int bg = AppUtils.getInt(context, "bgcoloridv2", 0);
            int[] rootColors = context.getResources().getIntArray(R.array.root_list);
            rootLayout.setBackgroundColor(rootColors[bg]);
        }

        txtTotalData = findViewById(R.id.id_txt_total_data);
        txtTotalPlay = findViewById(R.id.id_txt_total_play);
        SansTextViewHover resetBtn = findViewById(R.id.id_btn_reset);

        setCurrentTotalMeter();

        // Both counters are zeroed before the callback runs, so the listener already sees the
        // reset values. The shown text is not refreshed because the sheet closes.
        resetBtn.setOnClickListener(view -> {
            AppUtils.putLong(getContext(), "metertotaldu", 0);
            AppUtils.putLong(getContext(), "metertotalpt", 0);
            dismiss();
            listener.onResetMeter();
        });

        setOnShowListener(dialogInterface -> {
            BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);

            if (bottomSheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * Reads both counters, defaulting to 0 when unset, and formats them through AppUtils for
     * display.
     */
    private void setCurrentTotalMeter() {
        final long totalData = AppUtils.getLong(getContext(), "metertotaldu", 0);
        final long totalPlay = AppUtils.getLong(getContext(), "metertotalpt", 0);

        txtTotalData.setText(AppUtils.formatDataSize(totalData));
        txtTotalPlay.setText(AppUtils.formatPlayCount(totalPlay));
    }

    public interface MeterResetListener {
        void onResetMeter();
    }
}
