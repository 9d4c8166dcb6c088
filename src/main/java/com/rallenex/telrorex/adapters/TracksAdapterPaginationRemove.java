/*
 * Lists tracks in a RecyclerView with one extra trailing row: a loading footer when tracks exist,
 * or an empty-state row when there are none. Each track can be removed. addAll fills the list and,
 * for a full first page, attaches a scroll listener that calls LoadMoreRemoveListener.onLoadMore
 * near the end and sets isLoading until setIsLoading(false); addMore appends later pages. A tap on
 * a row's remove button reports the track and position through onRemoveTrack, and removeRow then
 * takes the row out. Other taps go to AppUtils.playTrack, and long presses open
 * TrackOptionsDialog.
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
import com.rallenex.telrorex.dialogs.TrackOptionsDialog;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

import java.util.ArrayList;

public class TracksAdapterPaginationRemove extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onLoadMore asks for the next page; onRemoveTrack reports a remove tap with the track and its
     * adapter position but does not change the list.
     */
    public interface LoadMoreRemoveListener {
        void onLoadMore();
        void onRemoveTrack(TrackModel track, int position);
    }

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder.
     */
    private final int VIEW_PROGRESS = 0;
    private final int VIEW_ITEMS = 1;
    private final int VIEW_EMPTY = 2;
    /**
     * Backing list; the row after its last element is the footer, or the empty row when it has no
     * elements. getAll returns this same object.
     */
    private ArrayList<TrackModel> listData;

    /**
     * Set true when a page is requested; only setIsLoading(false) lets the scroll listener ask
     * again.
     */
    private boolean isLoading = false;
    private boolean showLoading = false;
    /**
     * False after removeAll, keeping the empty row invisible until addAll sets it true.
     */
    private boolean showEmptyView = false;

    private final Activity activity;

    @Nullable
    private final LoadMoreRemoveListener onLoadMoreListener;
    /**
     * Page size; a smaller batch in addAll or addMore ends paging.
     */
    private final int paginationPerPage;

    private final int emptyDrawable;
    private final String emptyTitle;
    private final String emptySubTitle;

    private final boolean sendListToPlayer;

    private final int langId;
    private final String mediaUrlPrefix;
    private final RequestOptions options;

    /**
     * Must be set through setLinearLayoutManager before any scroll event, because onScrolled reads
     * it without a null check.
     */
    private LinearLayoutManager linearLayoutManager;
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
            if (!isLoading && listData.size() > 0) {
                // Example: 31 rows (30 tracks plus footer), 10 children visible, first visible 21:
                // 31 - 10 = 21 <= 21, so onLoadMore is called once.
                if ((totalItemCount - visibleItemCount) <= pastVisiblesItems) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        }
    };

    @SuppressLint("CheckResult")
    public TracksAdapterPaginationRemove(Activity activity, @Nullable LoadMoreRemoveListener onLoadMoreRemoveListener, int pagination, int imgDrawable, String dataEmptyTitle, String dataEmptySubTitle, boolean sendList) {
        this.activity = activity;
        this.onLoadMoreListener = onLoadMoreRemoveListener;
        this.paginationPerPage = pagination;

        this.emptyDrawable = imgDrawable;
        this.emptyTitle = dataEmptyTitle;
        this.emptySubTitle = dataEmptySubTitle;

        this.sendListToPlayer = sendList;

        // Read once at construction; the value 2 selects the localized getters in
        // onBindViewHolder.
        this.langId = MTApp.getLangId();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        this.listData = new ArrayList<>();
        // Built once and applied to every cover load; the chain's return value is ignored, hence
        // the CheckResult suppression.
        this.options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e).f0(ContextCompat.getDrawable(activity, R.drawable.empty_mt_player)).k(ContextCompat.getDrawable(activity, R.drawable.empty_mt_player)).d().d0(200);
    }

    @Override
    public int getItemViewType(int position) {
        // No tracks means the single row is VIEW_EMPTY; otherwise position listData.size() is the
        // footer, for example position 30 when there are 30 tracks.
        return listData == null || listData.size() == 0 ? VIEW_EMPTY : position > listData.size() - 1 ? VIEW_PROGRESS : VIEW_ITEMS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_PROGRESS:
                return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress, parent, false));
            case VIEW_ITEMS:
                // Track rows use row_track_remove, whose remove button and artwork view
                // TrackViewHolder looks up.
                return new TrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_track_remove, parent, false));
            case VIEW_EMPTY:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_empty, parent, false));
            // Not reached by this adapter's own types, since getItemViewType returns only the
            // three constants.
            default:
                return new BlankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_blank, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrackViewHolder) {
            final TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
            final TrackModel track = listData.get(position);
            if (langId == 2) {
                trackViewHolder.titleView.setText(track.getLocalizedTitle());
                trackViewHolder.subtitleView.setText(track.getLocalizedSubtitle());
            } else {
                trackViewHolder.titleView.setText(track.getTitle());
                trackViewHolder.subtitleView.setText(track.getSubtitle());
            }
            // A collaboration count above zero wins; otherwise track type 1 gets the acoustic icon
            // and any other type the classic one.
            trackViewHolder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(track.getCollabCount() > 0 ? R.drawable.collab_music_indicator_32 : track.getTrackType() ==  1 ? R.drawable.track_guitar_acoustic_32 : R.drawable.track_guitar_classic_32,0,0,0);
            final Uri mediaUri = Uri.parse(mediaUrlPrefix + track.getCoverPath());
            Glide.with(activity).load(mediaUri).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(trackViewHolder.coverImage);
        } else if (holder instanceof ProgressViewHolder) {
            final ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
            // INVISIBLE keeps the footer's height while the spinner is hidden.
            if (showLoading) progressHolder.progressBar.setVisibility(View.VISIBLE);
            else progressHolder.progressBar.setVisibility(View.INVISIBLE);
        } else if (holder instanceof EmptyViewHolder) {
            final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.emptyIcon.setImageResource(emptyDrawable);
            emptyViewHolder.emptyTitleView.setText(emptyTitle);
            emptyViewHolder.emptySubTitleView.setText(emptySubTitle);
            // After removeAll this is false, so an empty list shows a blank row of the same size.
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
     * A null list yields no rows; an empty list yields just the empty row.
     */
    @Override
    public int getItemCount() {
        // one extra row for the loading footer or the empty view
        return listData != null ? listData.size() + 1 : 0;
    }

    /**
     * Row with a remove button; onClick tells the button apart from the rest of the row by view
     * id.
     */
    private class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        final private SansTextView titleView;
        final private SansTextView subtitleView;
        final private AppCompatImageView coverImage;

        TrackViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.mTitle);
            subtitleView = itemView.findViewById(R.id.mSubtitle);
            coverImage = itemView.findViewById(R.id.mArtwork);
            final MainImageButton removeButton = itemView.findViewById(R.id.mRemove);
            itemView.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.mRemove) {
                // A holder that is no longer bound has no position to report, so the tap is
                // dropped.
                if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (onLoadMoreListener != null) {
                    // The row stays in place; it is removed only when removeRow is called with
                    // this position.
                    onLoadMoreListener.onRemoveTrack(listData.get(getBindingAdapterPosition()), getBindingAdapterPosition());
                }
            } else {
                // With sendListToPlayer, the player gets the tapped index and the whole list;
                // otherwise it gets index 0 and just that track.
                AppUtils.playTrack(activity, sendListToPlayer, sendListToPlayer ? getBindingAdapterPosition() : 0, sendListToPlayer ? null : listData.get(getBindingAdapterPosition()), sendListToPlayer ? listData : null, false);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The dialog gets the whole list and the bound position rather than a single track;
            // returning true consumes the long press so no click follows.
            new TrackOptionsDialog(activity, R.style.BottomSheetDialogThemeTrackAlternate, listData, getBindingAdapterPosition(), false).show();
            return true;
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

    private static class BlankViewHolder extends RecyclerView.ViewHolder {
        BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the list and redraws everything; the scroll listener is attached only when
     * pagination is on and data holds at least one full page.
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
     * Appends a page without resetting isLoading; the caller re-arms the trigger with
     * setIsLoading(false).
     */
    public void addMore(RecyclerView recyclerView, ArrayList<TrackModel> data) {
        if (data.size() < paginationPerPage) {
            recyclerView.removeOnScrollListener(onScrollListener);
            showLoading = false;
            // The Handler runs on the calling thread's Looper in posting order, so this refresh
            // runs before the insert below and still hits the footer's old position.
            new Handler().post(() -> notifyItemChanged(listData.size()));
        }
        // Example: 30 tracks plus 4 new ones inserts rows 30 to 33, and the footer moves to row
        // 34.
        new Handler().post(() -> {
            int before = listData.size();
            listData.addAll(data);
            notifyItemRangeInserted(before, data.size());
        });
    }

    /**
     * Removal is posted like addMore's updates, so it runs after any earlier posted insert. index
     * must still be inside the list when it runs; for example, with 5 tracks removeRow(2) drops
     * the third, later tracks shift down by one, and the footer moves from 5 to 4.
     */
    public void removeRow(int index) {
        new Handler().post(() -> {
            listData.remove(index);
            notifyItemRemoved(index);
        });
    }

    /**
     * Empties the list, hides the empty row's content and detaches the scroll listener until
     * addAll runs again.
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

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setShowLoading(boolean showLoading) {
        // Rebinds position listData.size(), which is the footer, or the empty row when the list is
        // empty.
        this.showLoading = showLoading;
        notifyItemChanged(listData.size());
    }

    /**
     * Needed before the first scroll event reaches the listener.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }
}
