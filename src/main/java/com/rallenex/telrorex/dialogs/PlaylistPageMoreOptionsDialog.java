/*
 * Shows a playlist's more-options menu as an expanded bottom sheet. Each of its four buttons
 * dismisses the sheet and then calls the matching OnMoreOptionListener method, if a listener was
 * given. For auto playlists the move and delete entries are hidden, leaving only share and edit.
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
import com.rallenex.telrorex.views.SansTextViewHover;

import utils.AppUtils;

public class PlaylistPageMoreOptionsDialog extends BottomSheetDialog {

    public PlaylistPageMoreOptionsDialog(@NonNull Context context, boolean isAutoPlaylist, int style, OnMoreOptionListener listener) {
        super(context, style);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0f);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_playlist_page);
        setCancelable(true);

        LinearLayoutCompat rootLayout = findViewById(R.id.id_content_root_layout);
        boolean nightMode = AppUtils.getBoolean(context, "stnightmode", true);
        // The tint is applied only in night mode, which is on by default, and only when the root
        // view exists.
        if (nightMode && rootLayout != null) {
            int bg = AppUtils.getInt(context, "bgcoloridv2", 0);
            int[] rootColors = context.getResources().getIntArray(R.array.root_list);
            rootLayout.setBackgroundColor(rootColors[bg]);
        }

        SansTextViewHover btnShare = findViewById(R.id.buttonShare);
        SansTextViewHover btnEdit = findViewById(R.id.buttonEdit);
        SansTextViewHover btnMove = findViewById(R.id.buttonMove);
        // The delete action is bound to the view with id buttonOpenInfo.
        SansTextViewHover btnDelete = findViewById(R.id.buttonOpenInfo);

        if (isAutoPlaylist) {
            btnMove.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }

        // Every handler dismisses before the callback and checks for null, so passing a null
        // listener only closes the sheet.
        btnShare.setOnClickListener(view -> {
            dismiss();
            if (listener != null)
                listener.onShareClicked();
        });

        btnEdit.setOnClickListener(view -> {
            dismiss();
            if (listener != null)
                listener.onEditClicked();
        });

        btnMove.setOnClickListener(view -> {
            dismiss();
            if (listener != null)
                listener.onMoveClicked();
        });

        btnDelete.setOnClickListener(view -> {
            dismiss();
            if (listener != null)
                listener.onDeleteClicked();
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

    public interface OnMoreOptionListener {
        void onShareClicked();
        void onEditClicked();
        void onMoveClicked();
        void onDeleteClicked();
    }
}
