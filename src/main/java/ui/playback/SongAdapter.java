/*
 * Shows PlayableItem entries wrapping Thumbnail objects as track_cell_7 cards, with an optional
 * filtered view. isFiltering switches getItemCount and onBindViewHolder between songs and
 * filteredSongs. Filtered rows hide the more button and never show the highlight. getFilter hands
 * out an AdapterSearchFilter built with 1 and this adapter. setCurrentPosition stores the new
 * highlight index and posts a GenericTask to a Handler, so the refresh runs later instead of
 * inside the caller.
 */
package ui.playback;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import app.adapter.AdapterSearchFilter;

import app.binding.SongBinding;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import app.model.Thumbnail;

import playback.PlayableItem;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;

import app.tasks.GenericTask;

import android.view.LayoutInflater;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;

import java.util.ArrayList;

public final class SongAdapter
        extends RecyclerView.Adapter
        implements Filterable {

    public final SongPlayerActivity activity;
    /**
     * This is the caller's list itself, not a copy, so changes made elsewhere show up here.
     */
    public final ArrayList<PlayableItem> songs;
    /**
     * Starts empty and is read only while isFiltering is true.
     */
    public final ArrayList<PlayableItem> filteredSongs;

    public final RequestOptions imageOptions;
    public final SongPlayerCallback listener;

    /**
     * An index into songs; it is compared with the row position only when not filtering.
     */
    public int currentPosition;
    public boolean isFiltering = false;

    public SongAdapter(SongPlayerActivity activity, ArrayList<PlayableItem> tracks, int currentPosition, SongPlayerCallback listener) {

        this.activity = activity;
        this.songs = tracks;
        this.currentPosition = currentPosition;
        this.listener = listener;
        this.filteredSongs = new ArrayList<>();

        imageOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(activity.getDrawable(R.drawable.icon_track_placeholder))
                .error(activity.getDrawable(R.drawable.icon_track_placeholder))
                .override(200);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup v, int viewType) {
        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.track_cell_7, v, false);

        // id follows the lookup in progress, so the exception below names the first missing view;
        // if moreButton is absent, for example, the message names moreButton.
        int id = R.id.indicatorView;
        View indicatorView;
        if ((indicatorView = view.findViewById(id)) != null) {
            id = R.id.moreButton;
            MaterialButton moreButton;
            if ((moreButton = (MaterialButton) view.findViewById(id)) != null) {
                id = R.id.textView1;
                MaterialTextView titleView;
                if ((titleView = (MaterialTextView) view.findViewById(id)) != null) {
                    id = R.id.textView2;
                    MaterialTextView subtitleView;
                    if ((subtitleView = (MaterialTextView) view.findViewById(id)) != null) {
                        id = R.id.thumbnailImageView;
                        AppCompatImageView thumbnailView;
                        if ((thumbnailView = (AppCompatImageView) view.findViewById(id)) != null) {

                            // The inflated root serves as both root and cardView, so the layout's
                            // root must be a CardView.
                            SongBinding binding = new SongBinding();
                            binding.root = (CardView) view;
                            binding.cardView = binding.root;
                            binding.indicatorView = indicatorView;
                            binding.moreButton = moreButton;
                            binding.titleView = titleView;
                            binding.subtitleView = subtitleView;
                            binding.thumbnailView = thumbnailView;

                            return new SongViewHolder(this, binding);
                        }
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(id)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SongViewHolder songHolder = (SongViewHolder) holder;
        SongBinding binding = songHolder.binding;

        // The list is picked by isFiltering, matching the count that getItemCount reports. The
        // cast to Thumbnail sits outside the try, so a wrong item type throws out of the bind.
        Thumbnail thumbnail = (Thumbnail) ((isFiltering) ? filteredSongs.get(position) : songs.get(position)).data;

        try {

            ((MaterialTextView) binding.titleView).setText(thumbnail.name);
            ((MaterialTextView) binding.subtitleView).setText(thumbnail.mimeType);

            CardView cardView = (CardView) binding.cardView;
            View indicatorView = (View) binding.indicatorView;
            View moreButton = (MaterialButton) binding.moreButton;

            // Filtering overrides the highlight: a filtered row never shows the active card even
            // if its index equals currentPosition. Each branch sets all three views, because
            // recycled holders carry state from earlier rows.
            if (isFiltering) {

                moreButton.setVisibility(View.GONE);
                indicatorView.setVisibility(View.INVISIBLE);
                cardView.setCardBackgroundColor(activity.getColor(R.color.card_background_color));

            } else if (position == currentPosition) {
                moreButton.setVisibility(View.VISIBLE);
                indicatorView.setVisibility(View.VISIBLE);
                cardView.setCardBackgroundColor(activity.getColor(R.color.card_background_color_active));

            } else {
                moreButton.setVisibility(View.VISIBLE);
                indicatorView.setVisibility(View.INVISIBLE);
                cardView.setCardBackgroundColor(activity.getColor(R.color.card_background_color));
            }

            // The Thumbnail itself is the Glide model. The ObjectKey built from its size becomes
            // part of the cache key, so the same thumbnail with a different size is loaded fresh
            // instead of being served from the cache.
            Glide.with(activity)
                    .asBitmap()
                    .load(thumbnail)
                    .signature(new ObjectKey(thumbnail.size))
                    .apply(imageOptions)
                    .into((AppCompatImageView) binding.thumbnailView);

        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    @Override
    public final int getItemCount() {

        // A null list counts as empty in either mode.
        if (isFiltering) {
            return (filteredSongs != null) ? filteredSongs.size() : 0;
        }

        return (songs != null) ? songs.size() : 0;
    }

    @Override
    public final Filter getFilter() {
        // A new filter object is created on every call.
        return new AdapterSearchFilter(1, this);
    }

    public final void setCurrentPosition(int position) {
        currentPosition = position;
        // The no-argument Handler uses the calling thread's Looper, so this must run on a thread
        // that has one.
        new Handler().post(new GenericTask(6, this));
    }
}
