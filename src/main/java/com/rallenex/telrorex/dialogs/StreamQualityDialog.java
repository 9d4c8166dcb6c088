/*
 * Bottom sheet for picking one of three stream quality levels, stored under the "streamquality"
 * preference as 3, 2 or 1. The constructor styles the window and checks the button for the saved
 * level. Apply saves the checked button's level and cancel closes without saving. The sheet opens
 * expanded.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.SansTextViewHover;

import d5.AppUtils;

public class StreamQualityDialog extends BottomSheetDialog {

    public StreamQualityDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dl_stream_quality);
        setCancelable(true);

        LinearLayoutCompat streamQualityLayout = findViewById(R.id.mainLayout);
        // When "stnightmode" is true (default), the background colour comes from background_colors
        // at the "bgcoloridv2" index, which must be inside the array.
        if (AppUtils.getBoolean(context,"stnightmode", true)) {
            if (streamQualityLayout != null)
                streamQualityLayout.setBackgroundColor(context.getResources().getIntArray(R.array.background_colors)[AppUtils.getInt(context,"bgcoloridv2", 0)]);
        }

        RadioGroup rgStreamQuality = findViewById(R.id.rgStreamQuality);
        SansTextViewHover stvApply = findViewById(R.id.stvApply);
        SansTextViewHover stvCancel = findViewById(R.id.stvCancel);

        // Default 2 when nothing is stored. 3 checks the first button, 2 the second, and any other
        // value, such as 1 or 0, the third.
        int savedQualityId = AppUtils.getInt(context,"streamquality",2);
        int checkedQualityId;

        if (savedQualityId == 3) {
            checkedQualityId = R.id.rbStreamQuality1;
        } else if (savedQualityId == 2) {
            checkedQualityId = R.id.rbStreamQuality2;
        } else {
            checkedQualityId = R.id.rbStreamQuality3;
        }

        rgStreamQuality.check(checkedQualityId);

        // Cancel writes nothing, so the stored level keeps its previous value.
        stvCancel.setOnClickListener(view -> cancel());

        stvApply.setOnClickListener(view -> {
            // Apply reverses the mapping: button 1 saves 3, button 2 saves 2, and anything else,
            // including no checked button, saves 1. A stored 0 therefore shows the third button
            // and becomes 1 if applied unchanged.
            int id = rgStreamQuality.getCheckedRadioButtonId();

            int selectedQualityId;

            if (id == R.id.rbStreamQuality1) {
                selectedQualityId = 3;
            } else if (id == R.id.rbStreamQuality2) {
                selectedQualityId = 2;
            } else {
                selectedQualityId = 1;
            }

            AppUtils.putInt(context,"streamquality",selectedQualityId);
            dismiss();
        });

        // The sheet is expanded once shown, unless the design_bottom_sheet view cannot be found.
        setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }
}
