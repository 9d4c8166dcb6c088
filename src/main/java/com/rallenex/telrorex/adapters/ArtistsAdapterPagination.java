/*
 * Feeds a RecyclerView with a list of artists plus one extra trailing row, which is a progress
 * spinner when artists exist and an empty-state message when none do. Callers replace the list
 * with addAll, append later pages with addMore and clear it with removeAll. A scroll listener,
 * attached only when a full page of 30 arrives, asks the listener for the next page as the end
 * comes into view, then sets isLoading so it stays silent until setIsLoading(false).
 * setLinearLayoutManager must be called before any scroll, because the listener reads positions
 * from it. Tapping an artist either posts an ad event or notifies the listener, clears its badge
 * and opens an artist page.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.fragments.ArtistPageFragment;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.views.SansTextView;

import java.util.ArrayList;

import events.AdEvent;
import events.EventBus;
import utils.AppUtils;

public class ArtistsAdapterPagination extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;

    @Nullable
    private final ArtistsAdapterPagination.OnLoadMoreArtistsListener onLoadMoreArtistsListener;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder to pick
     * the holder class.
     */
    private final int VIEW_PROGRESS = 0;
    private final int VIEW_ITEMS = 1;
    private final int VIEW_EMPTY = 2;
    private final int emptyDrawable;

    private final String emptyTitle;
    private final String emptySubTitle;
    /**
     * Owned by the adapter: addAll copies the caller's items into it, while getAll hands back this
     * same list, so edits made through getAll bypass the notify calls.
     */
    private ArrayList<ArtistModel> listData;
    private LinearLayoutManager linearLayoutManager;
    private final int langId;
    private final String mediaUrlPrefix;

    private final RequestOptions options;
    private final RequestOptions options2;
    /**
     * isLoading gates the load-more callback; showLoading decides the spinner's visibility;
     * showEmptyView is true after addAll and false after removeAll, so a list cleared for
     * reloading shows a blank row instead of the empty message.
     */
    private boolean isLoading = false;
    private boolean showLoading = false;
    private boolean showEmptyView = false;
    @SuppressLint("CheckResult")
    public ArtistsAdapterPagination(Activity activity,
                                    @Nullable ArtistsAdapterPagination.OnLoadMoreArtistsListener onLoadMoreArtistsListener,
                                    int emptyDrawable, String emptyTitle, String emptySubTitle) {
        this.activity = activity;
        this.onLoadMoreArtistsListener = onLoadMoreArtistsListener;
        this.emptyDrawable = emptyDrawable;
        this.emptyTitle = emptyTitle;
        this.emptySubTitle = emptySubTitle;
        this.listData = new ArrayList<>();

        // Read once here, so a language change only shows up in a newly built adapter; the value 2
        // selects the Fa artist name when binding.
        langId = MTApp.getLangId();
        // Joined to each artist's image path in onBindViewHolder to form the full image URI.
        mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);

        // Glide request options for the artist image and its background
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.f0(ContextCompat.getDrawable(activity, 2131231072));
        options.k(ContextCompat.getDrawable(activity, 2131231072));
        options.f();
        options.d0(200);
        // Used for the second load of the same image into the gradient view, without the drawables
        // that options sets.
        options2 = new RequestOptions();
        options2.diskCacheStrategy(DiskCacheStrategy.e);
        options2.d0(300);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(RecyclerView mRecyclerView, ArrayList<ArtistModel> listData) {
        // Set before the data lands so that an empty result shows the empty-state message rather
        // than a blank row.
        showEmptyView = true;
        if (this.listData == null)
            this.listData = new ArrayList<>();
        this.listData.clear();
        // 30 is treated as a full page: 30 or more items attach the load-more listener, while 12
        // items leave it off because no further page is expected.
        if (listData.size() >= 30) {
            mRecyclerView.addOnScrollListener(onScrollListener);
        }
        this.listData.addAll(listData);
        notifyDataSetChanged();
    }

    public void addMore(RecyclerView mRecyclerView, final ArrayList<ArtistModel> albums) {
        // A page shorter than 30 ends paging: the listener is removed and the spinner hidden by
        // re-binding the trailing row, which sits at index listData.size() before the append, e.g.
        // 60 for 60 items.
        if (albums.size() < 30) {
            mRecyclerView.removeOnScrollListener(onScrollListener);
            showLoading = false;
            new Handler().post(() -> notifyItemChanged(listData.size()));
        }
        // Both posts go to the same Handler queue in order, so the trailing row is refreshed
        // before the append; with 60 items and 25 new ones, positions 60 to 84 are inserted and
        // the trailing row moves to 85.
        new Handler().post(() -> {
            int lastItemPosition = listData.size();
            listData.addAll(albums);
            notifyItemRangeInserted(lastItemPosition, albums.size());
        });
    }

    @Nullable
    public ArrayList<ArtistModel> getAll() {
        return listData;
    }

    @Override
    public int getItemCount() {
        // One more than the data size for the trailing row; an empty list still yields 1, and that
        // row becomes the empty view.
        if (listData == null)
            return 0;
        return listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data the single row is the empty view; otherwise positions 0 to size-1 are
        // artists and position size is the progress row.
        if (listData == null || listData.size() == 0)
            return VIEW_EMPTY;
        if (position <= listData.size() - 1)
            return VIEW_ITEMS;
        return VIEW_PROGRESS;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ArtistsAdapterPagination.ArtistHolder) {
            ArtistsAdapterPagination.ArtistHolder p = (ArtistsAdapterPagination.ArtistHolder) viewHolder;

            ArtistModel m = listData.get(position);

            if (langId == 2)
                p.artistNameTV.setText(m.getArtistNameFa());
            else
                p.artistNameTV.setText(m.getArtistName());

            p.artistInfoTV.setText(AppUtils.formatNumber(m.getTrackCount()));
            p.artistInfoTV.setCompoundDrawablesWithIntrinsicBounds(2131231043, 0, 0, 0);

            // The badge appears only for a positive new count; GONE removes its space when hidden.
            if (m.getNewCount() > 0)
                p.newView.setVisibility(View.VISIBLE);
            else
                p.newView.setVisibility(View.GONE);

            // The same URI feeds both the main image and the gradient background.
            Uri imageUri = Uri.parse(mediaUrlPrefix + m.getArtistImage());

            Glide
                    .with(activity)
                    .load(imageUri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(p.artistImageIV);

            Glide
                    .with(activity)
                    .load(imageUri)
                    .apply(options2)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(p.gradientIV);
        } else if (viewHolder instanceof ArtistsAdapterPagination.ProgressHolder) {
            ArtistsAdapterPagination.ProgressHolder p = (ArtistsAdapterPagination.ProgressHolder) viewHolder;
            // INVISIBLE rather than GONE keeps the row's height while the spinner is hidden.
            if (showLoading)
                p.progressBar.setVisibility(View.VISIBLE);
            else
                p.progressBar.setVisibility(View.INVISIBLE);
        } else if (viewHolder instanceof ArtistsAdapterPagination.EmptyHolder) {
            ArtistsAdapterPagination.EmptyHolder p = (ArtistsAdapterPagination.EmptyHolder) viewHolder;
            p.emptyIcon.setImageResource(emptyDrawable);
            p.emptyTitle.setText(emptyTitle);
            p.emptySubTitle.setText(emptySubTitle);
            // The texts are always set, but they stay invisible until addAll has run since the
            // last removeAll.
            if (showEmptyView) {
                p.emptyIcon.setVisibility(View.VISIBLE);
                p.emptyTitle.setVisibility(View.VISIBLE);
                p.emptySubTitle.setVisibility(View.VISIBLE);
            } else {
                p.emptyIcon.setVisibility(View.INVISIBLE);
                p.emptyTitle.setVisibility(View.INVISIBLE);
                p.emptySubTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case VIEW_ITEMS:
                return new ArtistsAdapterPagination.ArtistHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(2131558437, viewGroup, false));
            case VIEW_PROGRESS:
                return new ArtistsAdapterPagination.ProgressHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(2131558630, viewGroup, false));
            case VIEW_EMPTY:
                return new ArtistsAdapterPagination.EmptyHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(2131558643, viewGroup, false));
            default:
                return new ArtistsAdapterPagination.FooterHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(2131558644, viewGroup, false));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeAll(RecyclerView mRecyclerView) {
        // Clears the flag first so the re-bound trailing row shows neither the spinner nor the
        // empty message while new data is fetched.
        showEmptyView = false;
        listData.clear();
        mRecyclerView.removeOnScrollListener(onScrollListener);
        notifyDataSetChanged();
    }

    /**
     * The caller must reset this to false once a requested page has been handled, or the scroll
     * listener never fires again.
     */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        // The trailing row always sits at index listData.size(), so only that row is re-bound.
        notifyItemChanged(listData.size());
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // getChildCount counts attached children, including partly visible ones, so the test
            // below asks whether the last row is attached.
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && listData.size() > 0) {
                // With 31 rows (30 artists plus the trailing row) and 8 children attached, the
                // callback fires once the first visible position reaches 23.
                if ((totalItemCount - visibleItemCount) <= firstVisibleItemPosition) {
                    if (onLoadMoreArtistsListener != null)
                        onLoadMoreArtistsListener.onLoadMoreArtists();
                    // Set even when no listener exists, so the check stays off until
                    // setIsLoading(false).
                    isLoading = true;
                }
            }
        }
    };

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;

        ProgressHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Non-static so it can reach the activity, the list and the listener of the adapter.
     */
    private class ArtistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SansTextView artistNameTV;
        private final SansTextView artistInfoTV;
        private final AppCompatImageView artistImageIV;
        private final AppCompatImageView gradientIV;
        private final View newView;

        ArtistHolder(View itemView) {
            super(itemView);
            artistNameTV = itemView.findViewById(R.id.albumNameTV);
            artistInfoTV = itemView.findViewById(R.id.albumInfoTV);
            artistImageIV = itemView.findViewById(R.id.albumIV);
            gradientIV = itemView.findViewById(R.id.nvGradientIV);
            newView = itemView.findViewById(R.id.newViewTV);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // When an ad may be shown, the tap only posts the ad event: no listener call, no badge
            // change and no navigation happen.
            if (AppUtils.isAdEnabled(activity)
                    && MainActivity.canShowAd()) {
                EventBus.a().l(new AdEvent(1));
            } else {
                if (onLoadMoreArtistsListener != null)
                    onLoadMoreArtistsListener.onItemArtistClick(listData.get(getBindingAdapterPosition()));
                // Clear the new-items badge of this artist
                listData.get(getBindingAdapterPosition()).setNewCount(0);
                // Re-binds the row so the cleared count hides the badge.
                notifyItemChanged(getBindingAdapterPosition());

                // The activity passed to the constructor must be an AppCompatActivity, or this
                // cast throws ClassCastException.
                FragmentManager manager = ((AppCompatActivity) activity).getSupportFragmentManager();
                Fragment frag = new ArtistPageFragment();
                Bundle b = new Bundle();
                // The artist id is the only argument the page receives; replace plus
                // addToBackStack lets the back button return to this list.
                b.putInt("KEY_ARTIST_ID", listData.get(getBindingAdapterPosition()).getArtistId());
                frag.setArguments(b);
                manager.beginTransaction().replace(2131362145, frag)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View view) {
            super(view);
        }
    }

    private static class EmptyHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView emptyIcon;
        private final SansTextView emptyTitle;
        private final SansTextView emptySubTitle;

        EmptyHolder(View view) {
            super(view);
            emptyIcon = view.findViewById(R.id.icon);
            emptyTitle = view.findViewById(R.id.emptyTitle);
            emptySubTitle = view.findViewById(R.id.emptySubTitle);
        }
    }

    /**
     * Implemented by the screen hosting the list: onLoadMoreArtists should fetch the next page and
     * hand it to addMore, and onItemArtistClick gets the tapped artist before its badge is
     * cleared.
     */
    public interface OnLoadMoreArtistsListener {
        void onLoadMoreArtists();
        void onItemArtistClick(ArtistModel item);
    }
}
