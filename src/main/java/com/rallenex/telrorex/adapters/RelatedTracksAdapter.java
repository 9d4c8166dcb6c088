/*
 * Binds a caller-supplied list of TrackModel items into cards and highlights the card whose index
 * equals currentPosition. The constructor reads a language id and a URL prefix once. Each bind
 * then picks the title and subtitle getters by that id, chooses the subtitle's leading drawable,
 * colours the card, and passes a Uri built from the prefix plus the item's D() value through a
 * Glide call chain into the card's image view. Tapping a row's more button opens a dialog; tapping
 * anywhere else builds a PlayTrackEvent from the row's index and hands it to EventBus.a().
 * onChangeTrackListener moves the highlight from one index to another.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import b5.PlayTrackEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.dialogs.AddToPlaylistDialog;
import com.rallenex.telrorex.dialogs.NoInternetDialog;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;

import java.util.ArrayList;

import r4.EventBus;

public class RelatedTracksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read once in the constructor. A value of 2 selects F() and w() for title and subtitle, and
     * any other value selects E() and v().
     */
    private final int langId;

    private final RequestOptions options;
    /**
     * Stored by reference, not copied. The adapter never adds or removes items itself, so a caller
     * that mutates this list must notify the adapter.
     */
    private final ArrayList<TrackModel> listData;
    /**
     * Compared only against the bound position. A value outside 0..size-1, such as -1, leaves
     * every card in the non-highlight colour.
     */
    private int currentPosition;

    private final Context context;
    private final String mediaUrlPrefix;

    /**
     * The results of the option calls below are discarded, which is why the CheckResult lint is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    public RelatedTracksAdapter(Context context, ArrayList<TrackModel> trackModels, int position) {
        this.context = context;
        this.listData = trackModels;
        this.currentPosition = position;

        langId = MTApp.c();
        mediaUrlPrefix = AppUtils.r(context);

        options = new RequestOptions();
        options.i(DiskCacheStrategy.e);
        options.f0(ContextCompat.getDrawable(context, 2131231076));
        options.k(ContextCompat.getDrawable(context, 2131231076));
        options.d();
        options.d0(200);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RelatedTrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558696, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final RelatedTrackViewHolder relatedTrackViewHolder = (RelatedTrackViewHolder) holder;
        TrackModel item = listData.get(position);

        // Title & Subtitle
        if (langId == 2) {
            relatedTrackViewHolder.titleView.setText(item.F());
            relatedTrackViewHolder.subtitleView.setText(item.w());
        } else {
            relatedTrackViewHolder.titleView.setText(item.E());
            relatedTrackViewHolder.subtitleView.setText(item.v());
        }

        // Drawable Icon
        if (item.d() > 0) {
            relatedTrackViewHolder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(2131231116, 0, 0, 0);
        } else {
            if (item.h() == 1) {
                relatedTrackViewHolder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(2131231117, 0, 0, 0);
            } else {
                relatedTrackViewHolder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(2131231118, 0, 0, 0);
            }
        }

        // Set Background
        if (position == currentPosition) {
            relatedTrackViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, 2131099697));
        } else {
            relatedTrackViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, 2131099696));
        }

        // Image
        Uri imageUri = Uri.parse(mediaUrlPrefix + item.D());
        Glide.v(context)
                .q(imageUri)
                .a(options)
                .M0(DrawableTransitionOptions.j())
                .F0(relatedTrackViewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    private class RelatedTrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CardView cardView;
        private final SansTextView titleView;
        private final SansTextView subtitleView;
        private final AppCompatImageView imageView;

        RelatedTrackViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            titleView = itemView.findViewById(R.id.item_title);
            subtitleView = itemView.findViewById(R.id.item_subtitle);
            imageView = itemView.findViewById(R.id.image);
            MainImageButton moreButton = itemView.findViewById(R.id.more);

            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The more button has its own listener registration, so its id separates it from a tap
            // on the whole item view.
            if (view.getId() == R.id.more) {
                Dialog dialog;
                // When AppUtils.C(context) returns false, a NoInternetDialog is shown instead of
                // the playlist dialog.
                if (AppUtils.C(context)) {
                    // The item is fetched by getBindingAdapterPosition() at click time rather than
                    // by a position captured at bind time, so it matches the row even after items
                    // shift.
                    dialog = new AddToPlaylistDialog(context, 2131886365, listData.get(getBindingAdapterPosition()));
                } else {
                    dialog = new NoInternetDialog(context);
                }
                dialog.show();
            } else {
                PlayTrackEvent pte = new PlayTrackEvent(getBindingAdapterPosition());
                EventBus.a().l(pte);
            }
        }
    }

    /**
     * Both old and new rows are rebound on a later layout pass, and by then currentPosition
     * already holds the new value. Example: with currentPosition 3, a call with 5 rebinds row 3 in
     * the normal colour and row 5 highlighted. Passing the current index just rebinds that row
     * twice and it stays highlighted.
     */
    public void onChangeTrackListener(int position) {
        notifyItemChanged(currentPosition);
        notifyItemChanged(position);
        currentPosition = position;
    }
}
