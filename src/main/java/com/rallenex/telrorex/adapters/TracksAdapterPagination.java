/*
 * Shows tracks in a RecyclerView with one extra trailing row: a loading footer when tracks exist,
 * or an empty-state row when there are none. The caller fills the list with addAll, appends later
 * pages with addMore, and must call setLinearLayoutManager and setIsLoading. The scroll listener
 * is attached only when the first page is full. Near the end it calls
 * LoadMoreListener.onLoadMoreTracks and sets isLoading, so it asks once per page. Tapping a row
 * reports the track to the listener and hands it to AppUtils.playTrack; the options button or a
 * long press opens TrackOptionsDialog.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import app.trackmenu.TrackOptionsDialog;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;

import java.util.ArrayList;

public class TracksAdapterPagination extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks to the screen: onLoadMoreTracks when the scroll listener nears the end, and
     * onItemTrackClick just before a tapped track is played.
     */
    public interface LoadMoreListener {
        void onLoadMoreTracks();
        void onItemTrackClick(TrackModel track);
    }

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_PROGRESS = 0;
    private final int VIEW_ITEMS = 1;
    private final int VIEW_EMPTY = 2;
    /**
     * Backing list; the row just after its last element is the footer, or the empty row when it
     * has no elements. getAll hands out this same object.
     */
    private ArrayList<TrackModel> listData;

    /**
     * Gate for the scroll listener: it is set true when a page is requested and cleared only by
     * setIsLoading(false), so the caller resets it after each page arrives.
     */
    private boolean isLoading = false;
    /**
     * Whether the footer's ProgressBar is visible; it takes effect when the footer row is rebound.
     */
    private boolean showLoading = false;
    /**
     * False after removeAll, so the empty row stays invisible until addAll sets it true.
     */
    private boolean showEmptyView = false;

    private final Activity activity;

    @Nullable
    private final LoadMoreListener onLoadMoreTracksListener;
    /**
     * Page size; a batch smaller than this in addAll or addMore means there is nothing more to
     * load.
     */
    private final int paginationPerPage;

    private final int emptyDrawable;
    private final String emptyTitle;
    private final String emptySubTitle;

    /**
     * When true, a tap sends the whole list and the tapped position to the player; when false,
     * only the tapped track.
     */
    private final boolean sendListToPlayer;

    private final int langId;
    private final String mediaUrlPrefix;
    private final RequestOptions options;

    /**
     * Must be set through setLinearLayoutManager before the scroll listener receives events,
     * because onScrolled reads it without a null check.
     */
    private LinearLayoutManager linearLayoutManager;
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
            // Nothing is requested while a page is pending or before any tracks are loaded.
            if (!isLoading && listData.size() > 0) {
                // Fires when the rows beyond the visible ones are no more than the first visible
                // position. Example: 21 rows (20 tracks plus footer), 8 children on screen, first
                // visible 13: 21 - 8 = 13 <= 13, so a load is requested.
                if ((totalItemCount - visibleItemCount) <= pastVisiblesItems) {
                    if (onLoadMoreTracksListener != null) {
                        onLoadMoreTracksListener.onLoadMoreTracks();
                    }
                    // Blocks further requests until the caller calls setIsLoading(false).
                    isLoading = true;
                }
            }
        }
    };

    @SuppressLint("CheckResult")
    public TracksAdapterPagination(Activity activity, @Nullable LoadMoreListener onLoadMoreTracksListener, int pagination, int imgDrawable, String dataEmptyTitle, String dataEmptySubTitle, boolean sendList) {
        this.activity = activity;
        this.onLoadMoreTracksListener = onLoadMoreTracksListener;
        this.paginationPerPage = pagination;

        this.emptyDrawable = imgDrawable;
        this.emptyTitle = dataEmptyTitle;
        this.emptySubTitle = dataEmptySubTitle;

        this.sendListToPlayer = sendList;

        // Read once here; onBindViewHolder compares it with 2 to choose localized text.
        this.langId = MTApp.getLanguage();
        // Prefix joined to each track's cover path to form the image URI.
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        this.listData = new ArrayList<>();
        this.options = new RequestOptions();
        // The chain changes this fresh RequestOptions in place and its return value is ignored,
        // hence the CheckResult suppression. It sets automatic disk caching, one drawable for both
        // placeholder and error, center crop, and a 200 by 200 pixel size.
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(ContextCompat.getDrawable(activity, R.drawable.empty_mt_player)).error(ContextCompat.getDrawable(activity, R.drawable.empty_mt_player)).centerCrop().override(200);
    }

    @Override
    public int getItemViewType(int position) {
        // With no tracks, the only row (see getItemCount) is the empty row. Otherwise positions 0
        // to size-1 are tracks and position size is the footer; for 20 tracks, position 20 gives
        // VIEW_PROGRESS.
        return listData == null || listData.size() == 0 ? VIEW_EMPTY : position > listData.size() - 1 ? VIEW_PROGRESS : VIEW_ITEMS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_PROGRESS:
                return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress, parent, false));
            case VIEW_ITEMS:
                return new TrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track, parent, false));
            case VIEW_EMPTY:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_empty, parent, false));
            // getItemViewType returns only the three constants above, so the adapter's own types
            // never reach this fallback.
            default:
                return new BlankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_blank, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrackViewHolder) {
            final TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
            // Indexing listData by position works because TrackViewHolder is created only for
            // positions below listData.size().
            final TrackModel track = listData.get(position);
            if (langId == 2) {
                trackViewHolder.titleView.setText(track.getLocalizedTitle());
                trackViewHolder.subtitleView.setText(track.getLocalizedSubtitle());
            } else {
                trackViewHolder.titleView.setText(track.getTitle());
                trackViewHolder.subtitleView.setText(track.getSubtitle());
            }
            // A collaboration count above zero takes precedence. Otherwise track type 1 picks the
            // acoustic icon and any other type the classic one; the icon is placed at the start of
            // the subtitle.
            trackViewHolder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(track.getCollabCount() > 0 ? R.drawable.collab_music_indicator_32 : track.getTrackType() ==  1 ? R.drawable.track_guitar_acoustic_32 : R.drawable.track_guitar_classic_32,0,0,0);
            final Uri mediaUri = Uri.parse(mediaUrlPrefix + track.getCoverPath());
            // Glide.with(activity) binds the load to the activity's lifecycle, and into() on a
            // recycled image view replaces that view's earlier request.
            Glide.with(activity).load(mediaUri).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(trackViewHolder.coverImage);
        } else if (holder instanceof ProgressViewHolder) {
            final ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
            // INVISIBLE rather than GONE keeps the footer's space, so the row does not collapse
            // when hidden.
            if (showLoading) progressHolder.progressBar.setVisibility(View.VISIBLE);
            else progressHolder.progressBar.setVisibility(View.INVISIBLE);
        } else if (holder instanceof EmptyViewHolder) {
            final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // Content is set on every bind but shown only when showEmptyView is true, so after
            // removeAll the empty row is a blank placeholder of the same size.
            emptyViewHolder.emptyIcon.setImageResource(emptyDrawable);
            emptyViewHolder.emptyTitleView.setText(emptyTitle);
            emptyViewHolder.emptySubTitleView.setText(emptySubTitle);
            if (showEmptyView) {
                emptyViewHolder.emptyIcon.setVisibility(View.VISIBLE);
                emptyViewHolder.emptyTitleView.setVisibility(View.VISIBLE);
                emptyViewHolder.emptySubTitleView.setVisibility(View.VISIBLE);
            } else {
                emptyViewHolder.emptyIcon.setVisibility(View.INVISIBLE);
                emptyViewHolder.emptyTitleView.setVisibility(View.INVISIBLE);
                emptyViewHolder.emptySubTitleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A null list gives no rows at all; an empty list gives the single empty row.
     */
    @Override
    public int getItemCount() {
        // one extra row for the loading footer or the empty view
        return listData != null ? listData.size() + 1 : 0;
    }

    /**
     * Row for one track; the whole row and the options button share onClick and are told apart by
     * view id.
     */
    private class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        final private SansTextView titleView;
        final private SansTextView subtitleView;
        final private AppCompatImageView coverImage;

        TrackViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.mTitle);
            subtitleView = itemView.findViewById(R.id.mSubtitle);
            coverImage = itemView.findViewById(R.id.mCover);
            final MainImageButton optionButton = itemView.findViewById(R.id.mOptions);
            itemView.setOnClickListener(this);
            optionButton.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder is not bound to an adapter position, so the tap is
            // dropped.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (view.getId() == R.id.mOptions) {
                showTrackOptions(getBindingAdapterPosition());
            } else {
                if (onLoadMoreTracksListener != null) onLoadMoreTracksListener.onItemTrackClick(listData.get(getBindingAdapterPosition()));
                // With sendListToPlayer, the player receives the tapped index and the whole
                // listData; otherwise it gets index 0, the single track and no list.
                AppUtils.playTrack(activity, sendListToPlayer, sendListToPlayer ? getBindingAdapterPosition() : 0, sendListToPlayer ? null : listData.get(getBindingAdapterPosition()), sendListToPlayer ? listData : null, true);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            showTrackOptions(getBindingAdapterPosition());
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
        // Opens the program's track menu (app.trackmenu.TrackOptionsDialog) for the track at pos.
        private void showTrackOptions(int pos) {
            // Guards both long presses and option taps on a holder that is no longer bound.
            if (pos == RecyclerView.NO_POSITION) return;
            // The dialog receives the track as converted by toEpisode, not the TrackModel itself.
            TrackOptionsDialog dialog = TrackOptionsDialog.newInstance(listData.get(pos).toEpisode());
            dialog.V();
            // The activity must be a FragmentActivity, or this cast throws ClassCastException.
            dialog.show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), dialog.getTag());
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        final private ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        final private AppCompatImageView emptyIcon;
        final private SansTextView emptyTitleView;
        final private SansTextView emptySubTitleView;

        EmptyViewHolder(View itemView) {
            super(itemView);
            emptyIcon = itemView.findViewById(androidx.media.R.id.icon);
            emptyTitleView = itemView.findViewById(R.id.title);
            emptySubTitleView = itemView.findViewById(R.id.subtitle);
        }
    }

    /**
     * Used only by the fallback branch of onCreateViewHolder.
     */
    private static class BlankViewHolder extends RecyclerView.ViewHolder {
        BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the list with data and redraws everything, and turns showEmptyView on so an empty
     * result shows the empty row's icon and text. The scroll listener is attached only for a full
     * first page with pagination on: with 20 per page, 20 tracks attach it and 12 do not.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addAll(boolean enablePagination, RecyclerView recyclerView, ArrayList<TrackModel> data) {
        showEmptyView = true;
        if (listData == null) listData = new ArrayList<>();
        listData.clear();
        if (enablePagination && data.size() >= paginationPerPage) recyclerView.addOnScrollListener(onScrollListener);
        listData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends a page but leaves isLoading untouched, so the caller still calls setIsLoading(false)
     * to re-arm the scroll trigger.
     */
    public void addMore(RecyclerView recyclerView, ArrayList<TrackModel> data) {
        // A batch shorter than a page marks the end: stop listening for scrolls and hide the
        // footer.
        if (data.size() < paginationPerPage) {
            recyclerView.removeOnScrollListener(onScrollListener);
            showLoading = false;
            // new Handler() uses the calling thread's Looper. Posted work runs after this method
            // returns and in posting order, so this refresh reads the size before the insert
            // below, which is the footer's current position.
            new Handler().post(() -> notifyItemChanged(listData.size()));
        }
        // Example: with 20 tracks and 7 new ones, the footer at row 20 is refreshed, rows 20 to 26
        // are inserted, and the footer moves to row 27.
        new Handler().post(() -> {
            int before = listData.size();
            listData.addAll(data);
            notifyItemRangeInserted(before, data.size());
        });
    }

    /**
     * Clears the list, hides the empty row's content and stops paging; a single invisible empty
     * row remains until addAll runs.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void removeAll(RecyclerView recyclerView) {
        showEmptyView = false;
        listData.clear();
        recyclerView.removeOnScrollListener(onScrollListener);
        notifyDataSetChanged();
    }

    @Nullable
    public ArrayList<TrackModel> getAll() {
        return listData;
    }

    /**
     * false re-arms the scroll listener's load request and true blocks it.
     */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setShowLoading(boolean showLoading) {
        // The footer is always at position listData.size(), so only that row is rebound; with an
        // empty list that position is the empty row instead.
        this.showLoading = showLoading;
        notifyItemChanged(listData.size());
    }

    /**
     * Call this before scrolling starts, since the scroll listener reads this field.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }
}
