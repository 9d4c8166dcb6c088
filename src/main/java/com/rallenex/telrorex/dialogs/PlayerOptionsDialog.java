/*
 * Presents the player's action menu for one track as an expanded bottom sheet. Each click first
 * dismisses the menu and reports the clicked view id to the caller's OnItemSelectedListener. It
 * then opens the chosen follow-up: another dialog, a MainActivity intent, a share action, or an
 * equalizer or sleep-timer fragment shown through the given FragmentManager. With a null track the
 * constructor stops right after setting the layout, so no button is wired.
 */
package com.rallenex.telrorex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.SansTextViewHover;

import utils.AppUtils;

public class PlayerOptionsDialog extends BottomSheetDialog implements View.OnClickListener {

    private final TrackModel trackModel;
    /**
     * Needed only to host the equalizer and sleep-timer dialog fragments.
     */
    private final FragmentManager fragmentManager;
    private final OnItemSelectedListener onSelectedItemListener;

    public PlayerOptionsDialog(@NonNull Context context, @StyleRes int style, @Nullable TrackModel trackModel,
                               FragmentManager fragmentManager, OnItemSelectedListener onSelectedItemListener) {
        super(context, style);
        this.trackModel = trackModel;
        this.fragmentManager = fragmentManager;
        this.onSelectedItemListener = onSelectedItemListener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0f);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_player_options);
        setCancelable(true);

        // A null track leaves every button without a listener, so none of them can reach onClick
        // with a null model.
        if (trackModel == null) return;

        View rootView = findViewById(R.id.id_content_root_layout);
        boolean nightMode = AppUtils.getBoolean(context, "stnightmode", true);
        if (nightMode) {
            if (rootView != null) {
                int bg = AppUtils.getInt(context, "bgcoloridv2", 0);
                int[] rootColors = context.getResources().getIntArray(R.array.root_list);
                rootView.setBackgroundColor(rootColors[bg]);
            }
        }

        SansTextViewHover btnAddToPlaylist = findViewById(R.id.buttonAddToPlaylist);
        SansTextViewHover btnOpenHome = findViewById(R.id.buttonOpenHome);
        SansTextViewHover btnLyrics = findViewById(R.id.buttonOpenLyrics);
        SansTextViewHover btnOpenAlbum = findViewById(R.id.buttonOpenAlbum);
        SansTextViewHover btnOpenArtist = findViewById(R.id.buttonOpenArtist);
        SansTextViewHover btnShare = findViewById(R.id.buttonShare);
        SansTextViewHover btnEqualizer = findViewById(R.id.buttonEqualizer);
        SansTextViewHover btnTimer = findViewById(R.id.buttonTimer);
        SansTextViewHover btnTrackInfo = findViewById(R.id.buttonOpenInfo);

        // The album entry is shown only for a positive album id, so the album action is never
        // offered for a track with id 0.
        if (trackModel.getAlbumId() > 0)
            btnOpenAlbum.setVisibility(View.VISIBLE);
        else
            btnOpenAlbum.setVisibility(View.GONE);

        btnAddToPlaylist.setOnClickListener(this);
        btnOpenHome.setOnClickListener(this);
        btnLyrics.setOnClickListener(this);
        btnOpenAlbum.setOnClickListener(this);
        btnOpenArtist.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnEqualizer.setOnClickListener(this);
        btnTimer.setOnClickListener(this);
        btnTrackInfo.setOnClickListener(this);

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
     * Dismisses first, then notifies the listener, then runs the chosen action. The context is
     * read before dismiss so it can still start the dialogs and activities that follow.
     */
    @Override
    public void onClick(View view) {
        Context context = getContext();
        dismiss();

        onSelectedItemListener.onItemSelected(view.getId());

        int id = view.getId();
        if (id == R.id.buttonAddToPlaylist) {
            Dialog dialog;
            // Without a network connection the user gets the no-internet dialog instead of the
            // playlist picker.
            if (AppUtils.isNetworkAvailable(context)) {
                dialog = new AddToPlaylistDialog(context, R.style.BottomSheetDialog, trackModel);
            } else {
                dialog = new NoInternetDialog(context);
            }
            dialog.show();

        } else if (id == R.id.buttonOpenHome) {
            Intent intent = new Intent(context, MainActivity.class);
            // MainActivity receives the track plus an action id: 1 for home, 2 for artist and 3
            // for album.
            intent.putExtra("KEY_ACTION_ID", 1);
            intent.putExtra("KEY_TRACK_MODEL", trackModel);
            context.startActivity(intent);

        } else if (id == R.id.buttonOpenLyrics) {
            LyricsDetailsDialog lyricsDetailsDialog = new LyricsDetailsDialog(context, R.style.BottomSheetDialog, trackModel);
            lyricsDetailsDialog.show();
            // Returns right after showing the lyrics dialog; no later step in this method depends
            // on it.
            return;

        } else if (id == R.id.buttonOpenAlbum) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("KEY_ACTION_ID", 3);
            intent.putExtra("KEY_TRACK_MODEL", trackModel);
            context.startActivity(intent);

        } else if (id == R.id.buttonOpenArtist) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("KEY_ACTION_ID", 2);
            intent.putExtra("KEY_TRACK_MODEL", trackModel);
            context.startActivity(intent);

        } else if (id == R.id.buttonShare) {
            AppUtils.shareTrack(context, trackModel);

        } else if (id == R.id.buttonEqualizer) {
            BottomSheetDialogFragment equalizerDialog = new EqualizerDialog();
            equalizerDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialog);
            Bundle bundle = new Bundle();
            // Both the equalizer and the sleep timer receive serviceId 1 in their argument bundle.
            bundle.putInt("serviceId", 1);
            equalizerDialog.setArguments(bundle);
            equalizerDialog.show(fragmentManager, equalizerDialog.getTag());
            
        } else if (id == R.id.buttonTimer) {
            BottomSheetDialogFragment sleepTimerDialog = new SleepTimerDialog();
            sleepTimerDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialog);
            Bundle bundle = new Bundle();
            bundle.putInt("serviceId", 1);
            sleepTimerDialog.setArguments(bundle);
            sleepTimerDialog.show(fragmentManager, sleepTimerDialog.getTag());
            
        } else if (id == R.id.buttonOpenInfo) {
            TrackInfoDialog trackInfoDialog = new TrackInfoDialog(context, R.style.BottomSheetDialog, trackModel);
            trackInfoDialog.show();
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }
}
