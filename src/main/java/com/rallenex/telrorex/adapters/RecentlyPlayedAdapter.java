/*
 * Shows recently played tracks, or a single empty-state row once data has arrived and turned out
 * empty. The adapter owns its list, and addAll refills it wholesale. Until the first addAll call
 * the list is empty and getItemCount returns 0, so nothing is shown before the first load. Row
 * taps hand the whole list and the tapped position to playback, long presses open a
 * TrackOptionsDialog, and the button whose id is checked in onClick reports a delete to an
 * optional listener. getItemCount and getItemViewType both depend on whether listData has entries.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.dialogs.TrackOptionsDialog;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

import java.util.ArrayList;

public class RecentlyPlayedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for track rows; VIEW_EMPTY marks the single empty-state row.
     */
    private final int VIEW_ITEMS = 0;
    private final int VIEW_EMPTY = 1;

    private final Activity activity;
    /**
     * May be null; onClick checks it first, so without a listener a delete click does nothing.
     */
    @Nullable
    private final ItemDeleteListener onDeleteListener;
    private final int langId;
    private final String mediaUrlPrefix;
    /**
     * Not final because addAll recreates it when it is null; it starts as an empty list owned by
     * the adapter.
     */
    private ArrayList<TrackModel> listData;
    private final RequestOptions options;
    /**
     * The empty-state icon and texts, given at construction and bound into the empty row each time
     * it is shown.
     */
    private final int emptyDrawable;
    private final String emptyTitle;
    private final String emptySubTitle;
    /**
     * Stays false until the first addAll. It decides whether an empty list gives zero rows or one
     * empty-state row.
     */
    private boolean showEmptyView = false;

    @SuppressLint("CheckResult")
    public RecentlyPlayedAdapter(Activity activity, @Nullable ItemDeleteListener listener, int iEmptyDrawable, String sEmptyTitle, String sEmptySubTitle) {
        this.activity = activity;
        this.onDeleteListener = listener;
        this.emptyDrawable = iEmptyDrawable;
        this.emptyTitle = sEmptyTitle;
        this.emptySubTitle = sEmptySubTitle;
        this.langId = MTApp.getLangId();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        // Initialize list
        this.listData = new ArrayList<>();
        // Image options
        this.options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.f0(ContextCompat.getDrawable(activity, 2131231076));
        options.k(ContextCompat.getDrawable(activity, 2131231076));
        options.d();
        options.d0(200);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Picks the layout from the type returned by getItemViewType.
        switch (viewType) {
            case VIEW_ITEMS:
                return new TrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558640, parent, false));
            case VIEW_EMPTY:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558643, parent, false));
            default:
                return new PlaceholderViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558644, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Binding depends on the holder's class rather than the view type; a holder of any other
        // class is left unbound.
        if (holder instanceof TrackViewHolder) {

            TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
            // The position indexes listData directly; this branch is reached only for a non-empty
            // list, because an empty list yields VIEW_EMPTY.
            final TrackModel track = listData.get(position);

            if (langId == 2) {
                trackViewHolder.title.setText(track.getLocalizedTrackName());
                trackViewHolder.subtitle.setText(track.getLocalizedTrackArtist());
            } else {
                trackViewHolder.title.setText(track.getTrackName());
                trackViewHolder.subtitle.setText(track.getTrackArtist());
            }

            // The icon checks run in order: a positive video id first, then explicit equal to 1,
            // then the default icon.
            if (track.getVideoId() > 0) {
                trackViewHolder.subtitle.setCompoundDrawablesWithIntrinsicBounds(2131231116, 0, 0, 0);
            } else if (track.getExplicit() == 1) {
                trackViewHolder.subtitle.setCompoundDrawablesWithIntrinsicBounds(2131231117, 0, 0, 0);
            } else {
                trackViewHolder.subtitle.setCompoundDrawablesWithIntrinsicBounds(2131231118, 0, 0, 0);
            }

            Uri imgUrl = Uri.parse(mediaUrlPrefix + track.getImageThumbnail());
            Glide.with(activity)
                .load(imgUrl)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(trackViewHolder.cover);

        } else if (holder instanceof EmptyViewHolder) {

            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;

            // The texts are set on every bind, and visibility decides whether they show. INVISIBLE
            // hides the content but keeps the space it takes.
            emptyViewHolder.icon.setImageResource(emptyDrawable);
            emptyViewHolder.title.setText(emptyTitle);
            emptyViewHolder.subtitle.setText(emptySubTitle);

            if (showEmptyView) {
                emptyViewHolder.icon.setVisibility(View.VISIBLE);
                emptyViewHolder.title.setVisibility(View.VISIBLE);
                emptyViewHolder.subtitle.setVisibility(View.VISIBLE);
            } else {
                emptyViewHolder.icon.setVisibility(View.INVISIBLE);
                emptyViewHolder.title.setVisibility(View.INVISIBLE);
                emptyViewHolder.subtitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With 3 tracks this returns 3. With an empty or null list it returns 1 after addAll has
        // run, which is the empty row, and 0 before.
        if (listData != null && listData.size() > 0) {
            return listData.size();
        } else {
            if (showEmptyView) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, position 0 is the empty row; with any non-empty list, every position
        // is a track row.
        return listData != null && listData.size() != 0 ? VIEW_ITEMS : VIEW_EMPTY;
    }

    public interface ItemDeleteListener {
        void onItemDelete(int trackId, int position);
    }

    /**
     * The position must index the adapter's own list, or ArrayList.remove throws.
     */
    public void deleteItem(int position) {
        listData.remove(position);
        notifyItemRemoved(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(ArrayList<TrackModel> list) {
        // Set before notifying so the rebind already sees it; from now on an empty list shows the
        // empty row.
        showEmptyView = true;

        if (listData == null) {
            listData = new ArrayList<>();
        }

        // The elements are copied into the adapter's own list, so later changes to the argument
        // list don't reach the adapter.
        listData.clear();
        listData.addAll(list);

        // A full refresh, because the size and the type of position 0 may both change at once.
        notifyDataSetChanged();
    }

    private class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final SansTextView title;
        private final SansTextView subtitle;
        private final AppCompatImageView cover;

        TrackViewHolder(View itemView) {

            super(itemView);

            this.title = itemView.findViewById(2131362680);
            this.subtitle = itemView.findViewById(2131362681);

            this.cover = itemView.findViewById(2131362182);

            MainImageButton btn = itemView.findViewById(2131362499);

            itemView.setOnClickListener(this);
            btn.setOnClickListener(this);
            // Only the row gets a long-click listener; the button does not.
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == 2131362499) {
                if (onDeleteListener != null) {
                    // Only reports the delete; the row stays until deleteItem runs.
                    onDeleteListener.onItemDelete(listData.get(getBindingAdapterPosition()).getTrackId(), getBindingAdapterPosition());
                }
            } else {
                // Hands the whole list and the tapped position to playback with true, leaving the
                // single-track argument null.
                AppUtils.startPlayback(activity, true, getBindingAdapterPosition(), null, listData, false);
            }
        }

        @Override
        public boolean onLongClick(View v) {

            // The dialog gets the adapter's own list and this row's position.
            TrackOptionsDialog dialog = new TrackOptionsDialog(activity, 2131886365, listData, getBindingAdapterPosition(), false);
            dialog.show();

            // Returning true consumes the long press, so the row's click listener does not fire
            // after it.
            return true;
        }
    }

    private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView icon;
        private final SansTextView title;
        private final SansTextView subtitle;

        public EmptyViewHolder(View itemView) {

            super(itemView);

            // The icon is found through androidx.media's R.id.icon, so the empty layout must use
            // that id for its icon view.
            this.icon = itemView.findViewById(R.id.icon);
            this.title = itemView.findViewById(2131362723);
            this.subtitle = itemView.findViewById(2131362724);

        }
    }
}
