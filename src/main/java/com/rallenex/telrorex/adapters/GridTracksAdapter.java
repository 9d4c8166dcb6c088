/*
 * Shows tracks as a grid of cells, each with a title, an artist line and a square thumbnail that
 * Glide loads from the media URL prefix joined to the track's image path. The constructor reads
 * the language id, the URL prefix and the image request options once, and every later bind reuses
 * them. So a language change made while the adapter exists does not show until a new adapter is
 * built. A tap plays the whole list starting at the tapped cell, and a long press opens the track
 * options dialog on the same list.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.dialogs.TrackOptionsDialog;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SquareImageView;

import d5.AppUtils;

import java.util.ArrayList;

public class GridTracksAdapter extends RecyclerView.Adapter<GridTracksAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * The click handlers pass this list whole, with a position, to playback and to the options
     * dialog. It may be null, and getItemCount treats null as empty.
     */
    private final ArrayList<TrackModel> listData;
    private final RequestOptions options;
    private final String mediaUrlPrefix;
    private final int langId;

    @SuppressLint("CheckResult")
    GridTracksAdapter(Activity activity, ArrayList<TrackModel> listData) {
        this.activity = activity;
        this.listData = listData;
        this.langId = MTApp.getLanguageId();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        // Built once and applied to every thumbnail request, so an edit here changes the image
        // loading of all cells at once.
        options = new RequestOptions();
        options.i(DiskCacheStrategy.e);
        options.d();
        options.f0(ContextCompat.getDrawable(activity, R.drawable.img_landscape_placeholder_240));
        options.k(ContextCompat.getDrawable(activity, R.drawable.img_landscape_placeholder_240));
        options.d0(200);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so nothing is bound and onBindViewHolder never indexes
        // into it.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TrackModel dataItem = listData.get(position);

        try {

            // Only the value 2 picks the secondary title and artist fields; any other id, for
            // example 1, falls through to the primary fields.
            if (langId == 2) {
                holder.textView1.setText(dataItem.getTitleSecondary());
                holder.textView2.setText(dataItem.getArtistSecondary());
            } else {
                holder.textView1.setText(dataItem.getTitlePrimary());
                holder.textView2.setText(dataItem.getArtistPrimary());
            }

            // The prefix and path are joined with no separator added, so a prefix "p" and a path
            // "x" give "px". One of the two must carry any slash.
            Uri uri = Uri.parse(mediaUrlPrefix + dataItem.getImagePath());
            Glide.u(activity).q(uri).a(options).M0(DrawableTransitionOptions.j()).F0(holder.thumb);

        } catch (Exception e) {
            // An exception here is only printed, so a recycled cell may keep the text or image of
            // the row it showed before.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_grid_track, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final SansTextView textView1;
        private final SansTextView textView2;
        private final SquareImageView thumb;

        public ViewHolder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.title1);
            textView2 = itemView.findViewById(R.id.title2);
            thumb = itemView.findViewById(R.id.box_hp_album_thumb);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, so it matches the current list order
            // rather than the order at bind time.
            AppUtils.playTracks(activity,true,getBindingAdapterPosition(),null, listData,true);
        }

        @Override
        public boolean onLongClick(View v) {
            TrackOptionsDialog dialog = new TrackOptionsDialog(activity, R.style.SansBottomSheetDialogTheme, listData, getBindingAdapterPosition(), false);
            dialog.show();
            // Returning false leaves the long press unconsumed after the dialog has been shown.
            return false;
        }
    }
}
