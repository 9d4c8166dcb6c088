/*
 * Bottom sheet with two radio choices for the top-charts sort order, stored under
 * "settchartsmostby" as 0 or 1 and passed to the caller's listener. Picking a button closes the
 * sheet right away, with no separate apply step. The sheet is styled on creation and expanded when
 * shown.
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
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.R;

import d5.AppUtils;

public class TopChartsMoreOptionsDialog extends BottomSheetDialog {

    public TopChartsMoreOptionsDialog(@NonNull Context context, int theme, SortOrderListener listener) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dl_top_charts_more_options);
        setCancelable(true);

        LinearLayoutCompat topChartsMoreOptionsLayout = findViewById(R.id.mainLayout);
        // When "stnightmode" is true (default), the main layout is coloured from background_colors
        // at the "bgcoloridv2" index, which must be a valid position.
        if (AppUtils.getBooleanPref(context,"stnightmode", true)) {
            if (topChartsMoreOptionsLayout != null)
                topChartsMoreOptionsLayout.setBackgroundColor(context.getResources().getIntArray(R.array.background_colors)[AppUtils.getIntPreference(context,"bgcoloridv2", 0)]);
        }

        RadioGroup rgTchartsMostSort = findViewById(R.id.rgTchartsMostSort);

        // Only a stored 1 checks the second button; 0, the default, or any other value checks the
        // first.
        boolean isSortByViewCount = AppUtils.getIntPreference(getContext(), "settchartsmostby", 0) == 1;

        // The button is checked before the listener is attached, so opening the sheet neither
        // dismisses it nor calls the listener.
        rgTchartsMostSort.check(!isSortByViewCount ? R.id.rbTchartsMostSort1 : R.id.rbTchartsMostSort2);

        // A selection dismisses the sheet, saves 1 for the second button or 0 for the first, and
        // reports the same number; a null listener is skipped, and any other id only dismisses.
        rgTchartsMostSort.setOnCheckedChangeListener((radioGroup, id) -> {
            dismiss();
            if (id == R.id.rbTchartsMostSort2) {
                AppUtils.saveIntPreference(getContext(), "settchartsmostby", 1);
                if (listener != null) listener.onOrderSelected(1);
            } else if (id == R.id.rbTchartsMostSort1) {
                AppUtils.saveIntPreference(getContext(), "settchartsmostby", 0);
                if (listener != null) listener.onOrderSelected(0);
            }
        });

        setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * Receives the chosen order, 0 or 1, after it has been saved to the preference.
     */
    public interface SortOrderListener {
        void onOrderSelected(int order);
    }
}
