/*
 * Shows a bottom sheet with a single logout option, styled to match the app's night-mode
 * background. Tapping that option dismisses the sheet first and then notifies the listener passed
 * to the constructor, if there is one. The sheet is forced fully open each time it is shown.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.SansTextViewHover;

public class UserPageMoreOptionsDialog extends BottomSheetDialog {

    public UserPageMoreOptionsDialog(@NonNull Context context, @StyleRes int themeResId, OnOptionClickListener listener) {
        super(context, themeResId);


        // The window feature must be requested before setContentView, just as in the other
        // dialogs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.0f);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_user_page_more_options_v1);
        setCancelable(true);

        LinearLayoutCompat dialogBackgroundLL = findViewById(R.id.dialogBackgroundLL);
        if (utils.AppUtils.getBooleanPref(context,"stnightmode", true)) {
            if (dialogBackgroundLL != null) {
                int[] nightColors = context.getResources().getIntArray(R.array.arrBGColorV4);
                int colorPosition = utils.AppUtils.getIntPref(context, "bgcoloridv2", 0);
                // The stored index must fall within arrBGColorV4, or construction throws.
                int selectedColor = nightColors[colorPosition];
                dialogBackgroundLL.setBackgroundColor(selectedColor);
            }
        }

        // buttons
        SansTextViewHover logoutBtn = findViewById(R.id.logoutBtn);

        // The sheet is dismissed first so that it is already closing when the caller reacts; a
        // null listener just means nothing else happens.
        logoutBtn.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onOptionSelected();
            }
        });


        // Expand the bottom sheet fully once shown
        setOnShowListener(dialog -> {
            // Expands the sheet to its full height on show; if the Material container isn't found,
            // the default state is left unchanged.
            FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }




    /**
     * Callback to the owning screen, fired once per tap on the logout option.
     */
    public interface OnOptionClickListener {
        void onOptionSelected();
    }
}
