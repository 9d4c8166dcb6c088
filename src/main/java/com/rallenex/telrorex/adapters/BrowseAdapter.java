/*
 * One list holds the tracks and also backs the play queue, with an optional footer row after the
 * last track. Paging runs from a scroll listener that the owner attaches through
 * setLoadMoreEnabled, and it needs setLayoutManager first. After it fires, loading stays true
 * until the owner calls setLoading(false). The owner then reports how the page went with addItems
 * and setFooterState or showFooterError.
 */
package com.rallenex.telrorex.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.models.TrackModel;

import java.util.ArrayList;

import d5.AppUtils;

/**
 * A paged list of tracks with a footer row. Scrolling to the end asks the listener for the next
 * page (state 2, the footer shows loading), or, while the footer shows an error, only keeps it
 * (state 1); the footer's retry asks again with state 2. A tap plays the whole list from that
 * track when playList is set, else just that track.
 */
public class BrowseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int FOOTER_ERROR = 1;
    public static final int FOOTER_LOADING = 2;
    private static final int TYPE_TRACK = 0;
    private static final int TYPE_FOOTER = 1;

    public interface OnLoadMoreListener {
        void loadMore(int state);
    }

    private final Context context;
    private final OnLoadMoreListener listener;
    private final boolean playList;
    private final ArrayList<TrackModel> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * The scroll listener sets this when it requests a page, and only setLoading clears it, so
     * scrolling past the end asks once per page rather than once per scroll event.
     */
    private boolean loading;
    private boolean footerVisible;
    private int footerState = FOOTER_LOADING;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolls count, and an empty list never pages, so the first page is
            // never requested from here.
            if (dy <= 0 || loading || layoutManager == null || items.isEmpty()) {
                return;
            }
            // Fires when the last track is visible: with 20 tracks, a last visible position of 19
            // or more triggers it (the footer sits at 20).
            if (layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                loading = true;
                listener.loadMore(footerVisible && footerState == FOOTER_ERROR ? FOOTER_ERROR : FOOTER_LOADING);
            }
        }
    };

    public BrowseAdapter(Context context, OnLoadMoreListener listener, boolean playList) {
        this.context = context;
        this.listener = listener;
        this.playList = playList;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setLoadMoreEnabled(RecyclerView recyclerView, boolean enabled) {
        // Removing first keeps the listener from being added twice when this is called with true
        // again and again.
        recyclerView.removeOnScrollListener(scrollListener);
        if (enabled) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Also hides the footer so no stale loading or retry row is left under an empty list; setItems
     * leaves the footer as it was.
     */
    public void clearItems() {
        items.clear();
        footerVisible = false;
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<TrackModel> tracks) {
        items.clear();
        items.addAll(tracks);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<TrackModel> tracks) {
        int start = items.size();
        items.addAll(tracks);
        // Inserts before the footer, because the footer's position is items.size() and moves down
        // with the new rows; an empty page notifies a range of zero.
        notifyItemRangeInserted(start, tracks.size());
    }

    public void setFooterState(boolean visible, int state) {
        footerVisible = visible;
        footerState = state;
        // A full refresh, because the footer row may appear, disappear or change what it shows all
        // at once.
        notifyDataSetChanged();
    }

    public void showFooterError(int state) {
        setFooterState(true, state);
    }

    @Override
    public int getItemCount() {
        // When the footer is visible, it is the one extra row, at position items.size().
        return items.size() + (footerVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_TRACK : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TRACK) {
            return new TrackHolder(inflater.inflate(R.layout.row_browse_track, parent, false));
        }
        return new FooterHolder(inflater.inflate(R.layout.row_browse_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrackHolder) {
            TrackModel track = items.get(position);
            TrackHolder h = (TrackHolder) holder;
            // Language 2 picks the localized title and subtitle; any other value shows the plain
            // ones.
            boolean farsi = MTApp.getLanguage() == 2;
            h.title.setText(farsi ? track.getLocalizedTitle() : track.getTitle());
            h.artist.setText(farsi ? track.getLocalizedSubtitle() : track.getSubtitle());
            Glide.with(context).load(Uri.parse(AppUtils.getImageUrl(context, track.getCoverPath()))).into(h.cover);
        } else {
            FooterHolder h = (FooterHolder) holder;
            h.progress.setVisibility(footerState == FOOTER_LOADING ? View.VISIBLE : View.GONE);
            h.retry.setVisibility(footerState == FOOTER_ERROR ? View.VISIBLE : View.GONE);
        }
    }

    private class TrackHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView artist;

        TrackHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.coverImage);
            title = view.findViewById(R.id.titleText);
            artist = view.findViewById(R.id.artistText);
            view.setOnClickListener(v -> {
                // The position is read at tap time. A tap does nothing while the row is being
                // removed (NO_POSITION) or when the context is not an Activity.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && context instanceof Activity) {
                    // The queue is a copy of items, so later pages or a clear do not change what
                    // is already playing.
                    AppUtils.playTrack((Activity) context, playList, position, items.get(position),
                            new ArrayList<>(items), true);
                }
            });
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        final ProgressBar progress;
        final TextView retry;

        FooterHolder(View view) {
            super(view);
            progress = view.findViewById(R.id.footerProgress);
            retry = view.findViewById(R.id.footerRetry);
            // Retry always asks for state 2 and leaves the loading flag as it is.
            retry.setOnClickListener(v -> listener.loadMore(FOOTER_LOADING));
        }
    }
}
