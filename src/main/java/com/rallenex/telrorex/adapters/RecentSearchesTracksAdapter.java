/*
 * Lists recently searched tracks. Each row has a title, an artist line led by a status icon, and a
 * cover. Clicks go to a listener. A tap on the row also starts playback of that single track
 * through AppUtils.startPlayback, while the button whose id is checked in onClick reports a
 * delete. Rows are removed only through deleteItem, which edits the caller's list in place.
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
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

import java.util.ArrayList;

public class RecentSearchesTracksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final TrackClickListener recentSearchTracksClickListener;
    /**
     * The caller's list, stored without copying.
     */
    private final ArrayList<TrackModel> listData;
    private final int langId;
    private final String mediaUrlPrefix;
    private final RequestOptions options;

    @SuppressLint("CheckResult")
    public RecentSearchesTracksAdapter(Activity activity, ArrayList<TrackModel> listData, TrackClickListener listener) {
        this.activity = activity;
        this.listData = listData;
        this.recentSearchTracksClickListener = listener;
        this.langId = MTApp.getLangId();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        this.options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        // The same drawable resource is passed in two separate calls on the shared options.
        options.f0(ContextCompat.getDrawable(activity, 2131231076));
        options.k(ContextCompat.getDrawable(activity, 2131231076));
        options.d();
        options.d0(200);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558640, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
        final TrackModel track = listData.get(position);

        // A langId of 2 shows the localized name and artist; any other value uses the plain
        // getters.
        if (langId == 2) {
            trackViewHolder.title.setText(track.getLocalizedTrackName());
            trackViewHolder.subtitle.setText(track.getLocalizedTrackArtist());
        } else {
            trackViewHolder.title.setText(track.getTrackName());
            trackViewHolder.subtitle.setText(track.getTrackArtist());
        }

        // The icon checks run in order. A positive video id wins over the explicit flag, so
        // videoId 5 with explicit 1 gets the first icon. Only explicit exactly 1 picks the second,
        // and anything else, such as videoId 0 with explicit 0, gets the third. Setting an icon in
        // every branch stops a recycled row from keeping the previous track's icon.
        if (track.getVideoId() > 0) {
            trackViewHolder.subtitle.setCompoundDrawablesWithIntrinsicBounds(2131231116, 0, 0, 0);
        } else if (track.getExplicit() == 1) {
            trackViewHolder.subtitle.setCompoundDrawablesWithIntrinsicBounds(2131231117, 0, 0, 0);
        } else {
            trackViewHolder.subtitle.setCompoundDrawablesWithIntrinsicBounds(2131231118, 0, 0, 0);
        }

        // Plain concatenation of the prefix and the thumbnail path, with no separator added.
        Uri imgUrl = Uri.parse(mediaUrlPrefix + track.getImageThumbnail());
        Glide.with(activity)
            .load(imgUrl)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(trackViewHolder.cover);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Both callbacks receive getTrackId of the tapped item; the delete callback also gets the
     * adapter position.
     */
    public interface TrackClickListener {
        void onRecentSearchTrackClick(int trackId);
        void onRecentSearchTrackDelete(int trackId, int position);
    }

    /**
     * The position must index listData, or ArrayList.remove throws.
     */
    public void deleteItem(int position) {
        listData.remove(position);
        notifyItemRemoved(position);
    }

    private class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION (-1) appears while a removal or change is pending; returning keeps
            // listData.get from being called with -1.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == 2131362499) {

                if (recentSearchTracksClickListener != null) {
                    // Only reports the delete; the row stays until deleteItem runs.
                    recentSearchTracksClickListener.onRecentSearchTrackDelete(listData.get(getBindingAdapterPosition()).getTrackId(), getBindingAdapterPosition());
                }

            } else {

                if (recentSearchTracksClickListener != null) {
                    recentSearchTracksClickListener.onRecentSearchTrackClick(listData.get(getBindingAdapterPosition()).getTrackId());
                }

                // The model is passed on its own, with false and 0 in the first slots and null
                // where RecentlyPlayedAdapter passes its whole list.
                AppUtils.startPlayback(activity, false, 0, listData.get(getBindingAdapterPosition()), null, false);
            }
        }
    }
}
