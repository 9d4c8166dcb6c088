/*
 * Offers two artist-page actions in a bottom sheet; each tap closes the sheet and then calls the
 * matching listener method. Window setup, the preference-driven background tint and the forced
 * expansion on show follow the same steps as the other sheets in this package.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.R;

import d5.AppUtils;

public class ArtistPageMoreOptionsDialog extends BottomSheetDialog {

    /**
     * Implementers receive one call per tap and do not learn which view was tapped.
     */
    public interface ArtistPageOptionsListener {
        void onFirstOption();

        void onSecondOption();
    }

    /**
     * The listener may be null, in which case taps only dismiss the sheet.
     */
    public ArtistPageMoreOptionsDialog(@NonNull Context context, int theme, ArtistPageOptionsListener listener) {
        super(context, theme);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.getWindow().setDimAmount(0);

        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(2131558441);

        this.setCancelable(true);

        LinearLayoutCompat layout = findViewById(R.id.bottomSheetContainer);

        boolean isNightModeEnabled = AppUtils.getBooleanPref(context, "stnightmode", true);

        if (isNightModeEnabled) {
            if (layout != null) {
                int[] colors = context.getResources().getIntArray(2130903042);
                int bgColorIndex = AppUtils.getIntPref(context, "bgcoloridv2", 0);
                int bgColor = colors[bgColorIndex];

                layout.setBackgroundColor(bgColor);
            }
        }

        TextView optionSeeAll = findViewById(R.id.option_see_all_tracks);
        TextView optionRemoveFavArtist = findViewById(R.id.option_remove_from_favorite_artist);

        // The see-all row calls onSecondOption and the remove row calls onFirstOption, so
        // implementers must map them by these calls and not by layout order.
        optionSeeAll.setOnClickListener(v -> {
            // Dismissing first closes the sheet before any UI the listener opens.
            this.dismiss();

            if (listener != null) {
                listener.onSecondOption();
            }
        });

        optionRemoveFavArtist.setOnClickListener(v -> {
            this.dismiss();

            if (listener != null) {
                listener.onFirstOption();
            }
        });

        // Forcing the expanded state shows both options at once instead of a partial peek.
        this.setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet =
                    bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }
}
