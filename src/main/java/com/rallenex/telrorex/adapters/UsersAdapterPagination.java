/*
 * Feeds a RecyclerView with user rows plus one extra trailing row, which is a loading footer when
 * users are present and an empty-state view when none are. A caller loads the first page with
 * addAll, which attaches an internal scroll listener if the page holds 50 or more users. Near the
 * end of the list that listener calls OnLoadMoreUsersListener and sets isLoading. The caller then
 * delivers the next page through addMore and clears the flag with setIsLoading. A page shorter
 * than 50 detaches the listener and hides the footer. Tapping a user row opens a user page
 * fragment for that user's id.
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
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.fragments.UserPageFragment;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;

import java.util.ArrayList;

public class UsersAdapterPagination extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide loads, drawables, media URLs and, on row clicks, its fragment manager; the
     * click handler casts it to AppCompatActivity, so it must be one.
     */
    private final Activity activity;

    /**
     * Built once in the constructor and applied to every thumbnail load.
     */
    private final RequestOptions options;

    /**
     * Positions 0 to size-1 are users; position size is the extra footer or empty row.
     */
    private ArrayList<UserModel> listData;

    /**
     * When null, reaching the end still sets isLoading but requests nothing.
     */
    @Nullable
    private final OnLoadMoreUsersListener onLoadMoreUsersListener;

    private final int VIEW_PROGRESS = 0;
    private final int VIEW_ITEMS = 1;
    private final int VIEW_EMPTY = 2;

    /**
     * Stops the scroll listener from requesting the same page repeatedly; only the listener sets
     * it and only setIsLoading clears it.
     */
    private boolean isLoading = false;
    private boolean showLoading = false;

    /**
     * Stays false until the first addAll, so the empty row is blank rather than showing the empty
     * message before data arrives; removeAll resets it.
     */
    private boolean showEmptyView = false;
    private final int emptyDrawable;
    private final String emptyTitle, emptySubTitle;

    /**
     * The scroll listener reads this, so it must be set before a full first page attaches the
     * listener.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * CheckResult is suppressed because the option calls below ignore their return values.
     */
    @SuppressLint("CheckResult")
    public UsersAdapterPagination(Activity activity, @Nullable OnLoadMoreUsersListener onLoadMoreUsersListener, int emptyDrawable, String emptyTitle, String emptySubTitle) {
        this.activity = activity;

        this.onLoadMoreUsersListener = onLoadMoreUsersListener;

        this.emptyDrawable = emptyDrawable;
        this.emptyTitle = emptyTitle;
        this.emptySubTitle = emptySubTitle;

        // Starting empty makes getItemCount return 0 + 1 = 1, a single empty row with its content
        // hidden.
        this.listData = new ArrayList<>();

        this.options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.f0(ContextCompat.getDrawable(activity, 2131231077));
        options.k(ContextCompat.getDrawable(activity, 2131231077));
        options.f();
        options.d0(200);
    }

    /**
     * Replaces the contents instead of appending; setting showEmptyView first means an empty
     * models list now shows the empty message. For example, 50 users attach the scroll listener,
     * while 49 do not, so no further page is requested.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addAll(RecyclerView recyclerView, ArrayList<UserModel> models) {
        showEmptyView = true;

        if (listData == null) {
            listData = new ArrayList<>();
        }

        listData.clear();

        // A full page means more results may follow
        if (models.size() >= 50) {
            recyclerView.addOnScrollListener(onScrollListener);
        }

        listData.addAll(models);

        // A full refresh is needed because every row's view type can switch between empty and
        // item.
        notifyDataSetChanged();
    }

    /**
     * Leaves one blank empty row and detaches the listener, so no page is requested while cleared.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void removeAll(RecyclerView recyclerView) {
        showEmptyView = false;

        listData.clear();

        recyclerView.removeOnScrollListener(onScrollListener);

        notifyDataSetChanged();
    }

    /**
     * Appends a page. A short page marks the end: with 50 users shown and 20 arriving, the
     * listener is removed, the footer at position 50 is rebound hidden, and then rows 50 to 69 are
     * inserted, pushing the footer to 70. Handler() binds to the calling thread's Looper, so this
     * must run on such a thread, such as the main thread. isLoading is not cleared here.
     */
    public void addMore(RecyclerView recyclerView, ArrayList<UserModel> models) {
        if (models.size() < 50) {
            recyclerView.removeOnScrollListener(onScrollListener);

            showLoading = false;

            // Posted before the insertion task, so the footer is rebound hidden at its old
            // position first.
            new Handler().post(() -> notifyItemChanged(listData.size()));
        }

        new Handler().post(() -> {
            // Read inside the posted task so it reflects the list size when the task runs.
            int startPosition = listData.size();

            listData.addAll(models);

            notifyItemRangeInserted(startPosition, models.size());
        });
    }

    /**
     * Returns the live backing list; edits made through it bypass adapter notifications.
     */
    @Nullable
    public ArrayList<UserModel> getAll() {
        return listData;
    }

    /**
     * Must be set to false after each page arrives or fails, or the listener will not request
     * again.
     */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    /**
     * Rebinds only the footer row at position size.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;

        notifyItemChanged(listData.size());
    }

    /**
     * With no users, every position is VIEW_EMPTY, and only position 0 exists. With 3 users,
     * positions 0 to 2 are items and position 3 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (listData == null || listData.size() == 0) {
            return VIEW_EMPTY;
        }

        return (position <= listData.size() - 1) ? VIEW_ITEMS : VIEW_PROGRESS;
    }

    /**
     * Dispatches on the holder class; a DefaultViewHolder is left unbound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            UserModel model = this.listData.get(position);

            itemViewHolder.titleText.setText(model.getName());

            // Type 1 selects one icon; every other value selects the other.
            if (model.getType() == 1) {
                itemViewHolder.typeIcon.setImageResource(2131231056);
            } else {
                itemViewHolder.typeIcon.setImageResource(2131231012);
            }

            // The stored image path is expanded by AppUtils into a URL, then loaded with the
            // shared options and a crossfade; Glide.with(activity) ties the load to the activity's
            // lifecycle.
            String image = AppUtils.getMediaUrl(activity, model.getImage());

            Uri uri = Uri.parse(image);

            Glide.with(activity)
                    .load(uri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(itemViewHolder.thumbnail);
        } else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;

            if (showLoading) {
                progressViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the footer's space, so hiding it does not shift the rows above.
                progressViewHolder.progressBar.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;

            emptyViewHolder.emptyIcon.setImageResource(emptyDrawable);
            emptyViewHolder.emptyTitleView.setText(emptyTitle);
            emptyViewHolder.emptySubTitleView.setText(emptySubTitle);

            // Content is rebound on every bind but shown only once addAll has run.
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
     * For example, 50 users give 51 rows; 0 is returned only if listData is null.
     */
    @Override
    public int getItemCount() {
        // One extra row for the loading footer or the empty view
        return (listData != null) ? listData.size() + 1 : 0;
    }

    // Requests the next page once the end of the list comes into view
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The footer is counted in totalItemCount. With 51 items, 8 visible and the first
            // visible at 43, 51 - 8 = 43 <= 43, so the next page is requested.
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            // The size check keeps the empty row from triggering a request.
            if (!isLoading && listData.size() > 0) {
                if ((totalItemCount - visibleItemCount) <= firstVisibleItemPosition) {
                    if (onLoadMoreUsersListener != null) {
                        onLoadMoreUsersListener.onLoadMoreUsers();
                    }

                    // Set even when no listener exists; it stays true until setIsLoading(false).
                    isLoading = true;
                }
            }
        }
    };

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_ITEMS:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(2131558700, parent, false));
            case VIEW_PROGRESS:
                return new ProgressViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(2131558630, parent, false));
            case VIEW_EMPTY:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(2131558643, parent, false));
            default:
                return new DefaultViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(2131558644, parent, false));
        }
    }

    /**
     * A non-static inner class so clicks can reach activity and listData.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SansTextView titleText;
        private final AppCompatImageView thumbnail;
        private final AppCompatImageView typeIcon;

        ItemViewHolder(View itemView) {
            super(itemView);

            this.titleText = itemView.findViewById(R.id.title);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
            this.typeIcon = itemView.findViewById(R.id.type_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at click time, so the id matches the row currently bound. Adding
            // the transaction to the back stack lets Back return to the list.
            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();

            Fragment detailFragment = new UserPageFragment();

            Bundle args = new Bundle();
            args.putInt("KEY_USER_ID", listData.get(getBindingAdapterPosition()).getId());
            detailFragment.setArguments(args);

            fragmentManager.beginTransaction()
                    .replace(R.id.frameLayout, detailFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {

        private final ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView emptyIcon;
        private final SansTextView emptyTitleView;
        private final SansTextView emptySubTitleView;

        EmptyViewHolder(View v) {
            super(v);

            emptyIcon = v.findViewById(androidx.media.R.id.icon);
            emptyTitleView = v.findViewById(R.id.list_empty_text);
            emptySubTitleView = v.findViewById(R.id.list_empty_sub_text);
        }
    }

    private static class DefaultViewHolder extends RecyclerView.ViewHolder {

        DefaultViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Implementers should fetch the next page, pass it to addMore, and then call
     * setIsLoading(false).
     */
    public interface OnLoadMoreUsersListener {
        void onLoadMoreUsers();
    }
}
