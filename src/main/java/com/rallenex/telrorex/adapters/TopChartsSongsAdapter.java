/*
 * Lists chart tracks as cards showing a cover image, localized or default title and subtitle, and
 * formatted play and like counts. The list is owned by the adapter: addAll replaces its contents
 * and removeAll empties it, each followed by a full refresh. A tap hands the whole list and the
 * tapped index to AppUtils.playTrack. A long press opens a TrackOptionsDialog for that track
 * through the activity's fragment manager.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import app.trackmenu.TrackOptionsDialog;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.OswaldTextView;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;

import java.util.ArrayList;

public class TopChartsSongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read once at construction. The value 2 selects getLocalizedTitle and getLocalizedSubtitle;
     * any other value selects getTitle and getSubtitle.
     */
    private final int langId;
    private final RequestOptions options;
    private final ArrayList<TrackModel> listData;

    private final Activity activity;
    private final String mediaUrlPrefix;

    @SuppressLint("CheckResult")
    public TopChartsSongsAdapter(Activity activity) {
        this.activity = activity;

        this.langId = MTApp.getLanguage();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);

        this.listData = new ArrayList<>();

        // Covers are center-cropped and requested by override(200), with placeholder_track shown
        // both while loading and on error.
        this.options = new RequestOptions();
        this.options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        this.options.placeholder(ContextCompat.getDrawable(activity, R.drawable.placeholder_track));
        this.options.error(ContextCompat.getDrawable(activity, R.drawable.placeholder_track));
        this.options.centerCrop();
        this.options.override(200);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until addAll is called again.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addAll(ArrayList<TrackModel> list) {
        this.listData.clear();
        this.listData.addAll(list);
        this.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeAll() {
        this.listData.clear();
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558693, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SongViewHolder) {
            final SongViewHolder cardViewHolder = (SongViewHolder) holder;
            TrackModel item = listData.get(position);

            // Title & Subtitle
            if (langId == 2) {
                cardViewHolder.titleView.setText(item.getLocalizedTitle());
                cardViewHolder.artistView.setText(item.getLocalizedSubtitle());
            } else {
                cardViewHolder.titleView.setText(item.getTitle());
                cardViewHolder.artistView.setText(item.getSubtitle());
            }
            // Plays and likes go through the same AppUtils.formatCount used by the artist chart,
            // and are shown whatever the language id is.
            cardViewHolder.playCountView.setText(AppUtils.formatCount(item.getPlays()));
            cardViewHolder.likeCountView.setText(AppUtils.formatCount(item.getLikes()));

            // Image
            Uri imageUri = Uri.parse(mediaUrlPrefix + item.getCoverPath());
            Glide.with(activity)
                    .load(imageUri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(cardViewHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    private class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final SansTextView titleView;
        private final SansTextView artistView;
        private final OswaldTextView playCountView;
        private final OswaldTextView likeCountView;
        private final AppCompatImageView imageView;

        SongViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_main_image);
            titleView = itemView.findViewById(R.id.item_title);
            artistView = itemView.findViewById(R.id.item_subtitle);
            playCountView = itemView.findViewById(R.id.play_leading_text);
            likeCountView = itemView.findViewById(R.id.like_leading_text);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes listData itself along with the tapped index, so playback sees this adapter's
            // current order. This path does not check for NO_POSITION, unlike onLongClick.
            AppUtils.playTrack(activity, true, getBindingAdapterPosition(), null, listData, true);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true here still consumes the long press, so an in-flight update does not
            // fall through to a normal click.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return true;
            // The track is converted with toEpisode before the dialog receives it.
            TrackOptionsDialog trackOptionsDialog = TrackOptionsDialog.newInstance(listData.get(getBindingAdapterPosition()).toEpisode());
            // activity must be a FragmentActivity for this cast and for getSupportFragmentManager
            // to supply the dialog's host.
            trackOptionsDialog.V(); trackOptionsDialog.show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), trackOptionsDialog.getTag());
            // Returning true marks the long press as handled, so Android does not also deliver
            // onClick and start playback.
            return true;
        }
    }
}
