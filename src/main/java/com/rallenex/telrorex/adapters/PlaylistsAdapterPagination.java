/*
 * Lists playlists plus one trailing row, which is a loading spinner when items exist and an
 * empty-state placeholder when there are none. Paging is driven by a scroll listener. addAll
 * attaches it when the first batch has 30 or more items. It asks LoadMorePlaylistsListener for the
 * next page once, then waits until setIsLoading(false) is called. addMore detaches it when a batch
 * has fewer than 30 items. setLinearLayoutManager must be called before any scrolling, because the
 * listener reads it. Tapping a playlist either posts an ad event or opens its page in an overlay
 * fragment.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.activities.MainActivity;
import app.ui.PlaylistFragment;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.views.SansTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import events.AdEvent;
import d5.AppUtils;

public class PlaylistsAdapterPagination extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view types returned by getItemViewType. The footer row uses VIEW_PROGRESS, and
     * an empty list uses VIEW_EMPTY.
     */
    private final int VIEW_PROGRESS = 0,
            VIEW_ITEMS = 1,
            VIEW_EMPTY = 2;
    /**
     * options carries a placeholder, an error image and a center crop, and is used for the
     * thumbnail. options2 has none of these and is used for the cover image. Both resize to 300
     * pixels through Glide's override.
     */
    private final RequestOptions options, options2;
    private final String emptyTitle, emptySubTitle;
    private final int emptyDrawable;
    private final Activity activity;
    private final int langId;
    @Nullable
    private final LoadMorePlaylistsListener onLoadMorePlaylistsListener;
    private ArrayList<PlaylistModel> listData;
    private LinearLayoutManager linearLayoutManager;
    /**
     * isLoading blocks repeated load requests. showLoading controls the footer spinner.
     * showEmptyView controls whether the empty-state contents are visible.
     */
    private boolean isLoading = false,
            showLoading = false,
            showEmptyView = false;
    // Requests the next page once the end of the list comes into view
    private final androidx.recyclerview.widget.RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The child count includes the footer row when it is attached, and the layout
            // manager's item count includes it as well.
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading) {
                if (listData.size() > 0) {
                    // Fires once the last visible row reaches the end. For example, with 31 rows
                    // (30 items plus the footer), 8 attached children and first visible position
                    // 23, 31 - 8 = 23 is not above 23, so the next page is requested.
                    if ((totalItemCount - visibleItemCount) <= firstVisibleItemPosition) {
                        if (onLoadMorePlaylistsListener != null) onLoadMorePlaylistsListener.onLoadMorePlaylists();
                        // This is set even when there is no listener, so no further request fires
                        // until the caller calls setIsLoading(false) after the page arrives.
                        isLoading = true;
                    }
                }
            }
        }
    };

    @SuppressLint("CheckResult")
    public PlaylistsAdapterPagination(Activity activity, @Nullable LoadMorePlaylistsListener listener, int emptyDrawable, String emptyTitle, String emptySubTitle) {
        this.activity = activity;
        this.onLoadMorePlaylistsListener = listener;

        this.emptyDrawable = emptyDrawable;
        this.emptyTitle = emptyTitle;
        this.emptySubTitle = emptySubTitle;

        listData = new ArrayList<>();
        // The language is read once, so a language change after construction does not affect which
        // text this adapter shows.
        langId = MTApp.getLanguage();

        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options.placeholder(ContextCompat.getDrawable(activity, R.drawable.placeholder_playlist));
        options.error(ContextCompat.getDrawable(activity, R.drawable.placeholder_playlist));
        options.centerCrop();
        options.override(300);

        options2 = new RequestOptions();
        options2.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options2.override(300);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(RecyclerView recyclerView, ArrayList<PlaylistModel> data) {
        // Marks that a real result has arrived, so an empty result now shows the empty-state
        // contents instead of a blank row.
        showEmptyView = true;

        if (listData == null) {
            listData = new ArrayList<>();
        }
        listData.clear();

        // A first batch under 30 items is treated as the whole list, so no paging listener is
        // attached.
        if (data.size() >= 30) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
        this.listData.addAll(data);
        notifyDataSetChanged();
    }

    public void addMore(RecyclerView recyclerView, ArrayList<PlaylistModel> data) {
        // A short batch is the last page, so paging stops and the spinner is hidden.
        if (data.size() < 30) {
            recyclerView.removeOnScrollListener(onScrollListener);
            showLoading = false;

            // The size is read when the message runs. Because this message is posted before the
            // append below, it rebinds the footer at its position before the new items arrive.
            new Handler().post(() -> notifyItemChanged(listData.size()));
        }

        // Posting moves the insert out of the current call, such as a scroll or layout pass.
        // prevDataSize makes the range start at the old footer position. For example, 30 items
        // plus 30 more inserts positions 30 to 59 and pushes the footer to 60.
        new Handler().post(() -> {
            int prevDataSize = listData.size();
            this.listData.addAll(data);
            notifyItemRangeInserted(prevDataSize, data.size());
        });
    }

    @Nullable
    public ArrayList<PlaylistModel> getAll() {
        // Returns the live list rather than a copy, so any change the caller makes to it is not
        // followed by a notify call.
        return listData;
    }

    @Override
    public int getItemCount() {
        // one extra row for the progress or empty view
        if (listData != null) {
            // The extra row is the footer, so an empty list still has one row: the empty-state
            // view.
            return listData.size() + 1;
        } else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields a single VIEW_EMPTY row at position 0.
        if (listData == null || listData.size() == 0) {
            return VIEW_EMPTY;
        }
        // Positions 0 to size - 1 are playlists, and position size is the spinner footer. For
        // example, size 30 puts the footer at 30.
        return (position <= listData.size() - 1) ? VIEW_ITEMS : VIEW_PROGRESS;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlaylistItemHolder) {
            PlaylistItemHolder itemHolder = (PlaylistItemHolder) holder;
            PlaylistModel model = listData.get(position);

            // Language id 2 shows the description in place of the title.
            itemHolder.titleText.setText((langId == 2) ? model.getDescription() : model.getTitle());
            itemHolder.subtitleText.setText(AppUtils.formatCount(model.getTrackCount()));
            itemHolder.subtitleText.setCompoundDrawablesWithIntrinsicBounds(2131231043, 0, 0, 0);
            // The badge shows only while the badge count is above zero, and a tap resets that
            // count.
            itemHolder.badgeView.setVisibility((model.getBadgeCount() > 0) ? View.VISIBLE : View.GONE);

            // One URL feeds both images, with options applied to the thumbnail and options2 to the
            // cover.
            Uri uri = Uri.parse(AppUtils.getImageUrl(activity, model.getCoverImage()));
            Glide.with(activity).load(uri).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(itemHolder.thumbnailImage);
            Glide.with(activity).load(uri).apply(options2).transition(DrawableTransitionOptions.withCrossFade()).into(itemHolder.coverImage);
        } else if (holder instanceof ProgressHolder) {
            ProgressHolder itemHolder = (ProgressHolder) holder;
            // INVISIBLE rather than GONE keeps the footer's height, so hiding the spinner does not
            // shift the list.
            if (showLoading)
                itemHolder.progressBar.setVisibility(View.VISIBLE);
            else
                itemHolder.progressBar.setVisibility(View.INVISIBLE);
        } else if (holder instanceof EmptyStateHolder) {
            EmptyStateHolder itemHolder = (EmptyStateHolder) holder;
            itemHolder.iconView.setImageResource(emptyDrawable);
            itemHolder.emptyTitleText.setText(emptyTitle);
            itemHolder.emptySubTitleText.setText(emptySubTitle);

            // Hidden contents stay INVISIBLE so the row keeps its size. removeAll hides them until
            // the next addAll, so the placeholder does not show while a reload is pending.
            if (showEmptyView) {
                itemHolder.iconView.setVisibility(View.VISIBLE);
                itemHolder.emptyTitleText.setVisibility(View.VISIBLE);
                itemHolder.emptySubTitleText.setVisibility(View.VISIBLE);
            } else {
                itemHolder.iconView.setVisibility(View.INVISIBLE);
                itemHolder.emptyTitleText.setVisibility(View.INVISIBLE);
                itemHolder.emptySubTitleText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_PROGRESS:
                holder = getPlaylistProgressViewHolder(parent);
                break;

            case VIEW_ITEMS:
                holder = getPlaylistViewHolder(parent);
                break;
            case VIEW_EMPTY:
                holder = getEmptyViewHolder(parent);
                break;
            default:
                // getItemViewType only returns the three view types above, so this adapter does
                // not reach this branch.
                holder = new PaddingHolder(LayoutInflater.from(parent.getContext()).inflate(2131558644, parent, false));
                break;
        }

        return holder;
    }

    private RecyclerView.ViewHolder getEmptyViewHolder(ViewGroup parent) {
        return new EmptyStateHolder(LayoutInflater.from(parent.getContext()).inflate(2131558643, parent, false));
    }

    private RecyclerView.ViewHolder getPlaylistViewHolder(ViewGroup parent) {
        return new PlaylistItemHolder(LayoutInflater.from(parent.getContext()).inflate(2131558619, parent, false));
    }

    private RecyclerView.ViewHolder getPlaylistProgressViewHolder(ViewGroup parent) {
        return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(2131558630, parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeAll(RecyclerView recyclerView) {
        // Clears the data and stops paging. isLoading and showLoading are left as they are, so a
        // caller starting over must set them itself.
        showEmptyView = false;
        this.listData.clear();

        recyclerView.removeOnScrollListener(onScrollListener);
        notifyDataSetChanged();
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        // Rebinds only the footer, whose position equals the item count.
        notifyItemChanged(listData.size());
    }

    private class PlaylistItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SansTextView titleText;
        private final SansTextView subtitleText;
        private final View badgeView;
        private final AppCompatImageView thumbnailImage;
        private final AppCompatImageView coverImage;

        PlaylistItemHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(com.rallenex.telrorex.R.id.itemTitle);
            subtitleText = itemView.findViewById(com.rallenex.telrorex.R.id.itemSubtitle);
            thumbnailImage = itemView.findViewById(R.id.imageView);
            coverImage = itemView.findViewById(com.rallenex.telrorex.R.id.coverImage);
            badgeView = itemView.findViewById(com.rallenex.telrorex.R.id.badgePlaylist);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While an ad can be shown, the tap is used up by posting AdEvent to the default
            // EventBus, and the playlist does not open.
            if (AppUtils.isAdEnabled(activity) && MainActivity.canShowAd()) {
                AdEvent event = new AdEvent(1);
                EventBus.getDefault().post(event);
            } else {
                // NO_POSITION means the holder is no longer bound to a row, so indexing listData
                // with it would fail.
                if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Clearing the badge in the model and rebinding the row hides the badge before the
                // page opens.
                listData.get(getBindingAdapterPosition()).setBadgeCount(0);
                notifyItemChanged(getBindingAdapterPosition());

                // The cast requires the activity to be an AppCompatActivity. The fragment replaces
                // the overlay container and is added to the back stack, so Back returns to this
                // list.
                FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
                Fragment fragment = new PlaylistFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("KEY_PLAYLIST_ID", listData.get(getBindingAdapterPosition()).getPlaylistId());
                fragment.setArguments(arguments);
                fm.beginTransaction().replace(com.rallenex.telrorex.R.id.overlayFragmentContainer, fragment).addToBackStack(null).commit();
            }
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;

        ProgressHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(com.rallenex.telrorex.R.id.progressBar);
        }
    }

    private static class PaddingHolder extends RecyclerView.ViewHolder {

        PaddingHolder(View itemView) {
            super(itemView);
        }
    }

    private static class EmptyStateHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView iconView;
        private final SansTextView emptyTitleText, emptySubTitleText;

        EmptyStateHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(androidx.media.R.id.icon);
            emptyTitleText = itemView.findViewById(com.rallenex.telrorex.R.id.title);
            emptySubTitleText = itemView.findViewById(com.rallenex.telrorex.R.id.caption);
        }
    }

    /**
     * Called from the scroll listener. The adapter then ignores scrolling until
     * setIsLoading(false) is called.
     */
    public interface LoadMorePlaylistsListener {
        void onLoadMorePlaylists();
    }
}
