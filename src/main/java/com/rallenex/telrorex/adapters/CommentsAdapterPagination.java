/*
 * Shows a paged comment list with one extra trailing row that is either an empty-state placeholder
 * or a loading footer. The owner fills it with addAll, appends pages with addMore and drives the
 * footer with setShowLoading and setIsLoading. A scroll listener, attached only after a large
 * enough first batch, asks the OnLoadMoreListener for the next page as the user nears the end.
 * Tapping a comment opens that user's page, and its more button is reported back through the same
 * listener. setLinearLayoutManager must be called before the listener can fire, because the
 * listener reads that manager.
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
import app.ui.UserFragment;
import com.rallenex.telrorex.models.CommentModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;

import java.util.ArrayList;

public class CommentsAdapterPagination extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final int emptyDrawable;
    private final String emptyTitle, emptySubTitle;
    /**
     * Holds only comments. The footer or empty row is not stored; it is the extra position counted
     * by getItemCount.
     */
    private ArrayList<CommentModel> listData;

    private final RequestOptions options;
    @Nullable
    private final OnLoadMoreListener onLoadMoreListener;

    private LinearLayoutManager linearLayoutManager;

    /**
     * isLoading blocks repeated requests until the owner calls setIsLoading(false). showLoading
     * decides the footer spinner's visibility. showEmptyView keeps the empty row blank until the
     * first addAll, so the message does not flash before data arrives.
     */
    private boolean isLoading = false;
    private boolean showLoading = false;
    private boolean showEmptyView = false;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_PROGRESS = 0;
    private final int VIEW_COMMENT = 1;
    private final int VIEW_EMPTY = 2;

    @SuppressLint("CheckResult")
    public CommentsAdapterPagination(Activity activity, @Nullable OnLoadMoreListener onLoadMoreListener,
                                     int emptyDrawable, String emptyTitle, String emptySubTitle) {
        this.activity = activity;
        this.onLoadMoreListener = onLoadMoreListener;
        this.emptyDrawable = emptyDrawable;
        this.emptyTitle = emptyTitle;
        this.emptySubTitle = emptySubTitle;

        listData = new ArrayList<>();

        // Shared by every avatar request: the circle drawable serves as both placeholder and error
        // image, with a circular crop and a 200 pixel override size.
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options.placeholder(ContextCompat.getDrawable(activity, R.drawable.circle));
        options.error(ContextCompat.getDrawable(activity, R.drawable.circle));
        options.circleCrop();
        options.override(200);
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the only row, position 0, is the empty view; otherwise any position
        // past the last comment is the footer. For example, 3 comments give 4 rows: positions 0 to
        // 2 are comments and 3 is the progress footer.
        if (listData != null) {

            if (listData.size() == 0)
                return VIEW_EMPTY;

            return position > listData.size() - 1 ? VIEW_PROGRESS : VIEW_COMMENT;
        }
        return VIEW_EMPTY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_PROGRESS:
                LayoutInflater layoutInflater0 = LayoutInflater.from(parent.getContext());
                return new ProgressViewHolder(layoutInflater0.inflate(R.layout.recycler_progress_comments, parent, false));
            case VIEW_COMMENT:
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                return new CommentViewHolder(layoutInflater.inflate(R.layout.recycler_user_comment_item, parent, false));
            case VIEW_EMPTY:
                LayoutInflater layoutInflater2 = LayoutInflater.from(parent.getContext());
                return new EmptyViewHolder(layoutInflater2.inflate(R.layout.recycler_no_result, parent, false));
            default:
                LayoutInflater layoutInflater3 = LayoutInflater.from(parent.getContext());
                return new FallbackViewHolder(layoutInflater3.inflate(R.layout.recycler_fallback_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;

            // Comment rows map straight to list indices because the extra row is always last. Any
            // exception while binding is printed and swallowed, leaving the recycled row's
            // previous content.
            try {

                CommentModel current = listData.get(position);
                String dateFormat = current.getDate();

                commentViewHolder.userNameText.setText(current.getUserName());
                commentViewHolder.commentText.setText(current.getComment());
                // A missing date shows 0s without calling getTimeAgo. Otherwise the date is passed
                // along with the server date the model carries.
                commentViewHolder.timeText.setText(dateFormat != null ?
                        AppUtils.getTimeAgo(dateFormat, current.getServerDate()) : "0s");

                Uri imageUrl = Uri.parse(AppUtils.getImageUrl(activity, current.getUserPhoto()));
                Glide.with(activity)
                        .load(imageUrl)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(commentViewHolder.avatarImage);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder loadingViewHolder = (ProgressViewHolder) holder;
            // INVISIBLE rather than GONE keeps the footer's height, so the list does not jump when
            // the spinner toggles.
            if (showLoading) {
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                loadingViewHolder.progressBar.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.iconImage.setImageResource(emptyDrawable);
            emptyViewHolder.titleText.setText(emptyTitle);
            emptyViewHolder.subTitleText.setText(emptySubTitle);

            // Texts are rebound on every bind, and only visibility depends on showEmptyView;
            // INVISIBLE keeps the row's space.
            if (showEmptyView) {
                emptyViewHolder.iconImage.setVisibility(View.VISIBLE);
                emptyViewHolder.titleText.setVisibility(View.VISIBLE);
                emptyViewHolder.subTitleText.setVisibility(View.VISIBLE);
            } else {
                emptyViewHolder.iconImage.setVisibility(View.INVISIBLE);
                emptyViewHolder.titleText.setVisibility(View.INVISIBLE);
                emptyViewHolder.subTitleText.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // One more than the comment count, for the footer or empty row. The constructor and addAll
        // both keep listData non-null.
        return listData != null ? listData.size() + 1 : 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(RecyclerView recyclerView, ArrayList<CommentModel> _listData) {

        // Replaces the contents rather than appending, and enables the empty state so that an
        // empty result shows its message.
        showEmptyView = true;
        if (listData == null)
            listData = new ArrayList<>();

        listData.clear();

        // At 30 or more comments the load-more listener is attached; with fewer, scrolling never
        // requests more.
        if (_listData.size() >= 30)
            recyclerView.addOnScrollListener(onScrollListener);

        listData.addAll(_listData);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeAll(RecyclerView recyclerView) {
        // Hides the empty message and detaches the listener, returning the adapter to its initial
        // blank state until the next addAll.
        showEmptyView = false;
        listData.clear();
        recyclerView.removeOnScrollListener(onScrollListener);
        notifyDataSetChanged();
    }

    public void addMore(RecyclerView recyclerView, ArrayList<CommentModel> _listData) {

        // A batch smaller than 30 ends paging: the listener is removed and the footer is rebound
        // with its spinner hidden.
        if (_listData.size() < 30) {
            recyclerView.removeOnScrollListener(onScrollListener);
            showLoading = false;
            new Handler().post(() -> notifyItemChanged(listData.size()));
        }

        // Both updates are posted to a Handler on the calling thread's looper and run in posting
        // order, so the footer refresh uses the old size before the insert. For example, 30
        // comments plus 12 new ones refresh position 30, then insert 12 rows at 30, moving the
        // footer to 42. isLoading is not reset here; the owner clears it with setIsLoading(false).
        new Handler().post(() -> {
            int size = listData.size();
            listData.addAll(_listData);
            notifyItemRangeInserted(size, _listData.size());
        });

    }

    public void addNewCommentNotify(CommentModel commentModel) {
        listData.add(0, commentModel);
        notifyItemInserted(0);
        // The first comment turns the old empty row into the footer row, so it is refreshed.
        if (listData.size() == 1)
            notifyItemChanged(1);
    }

    public void deleteCommentNotify(int item) {
        // item is both the list index and the adapter position, which holds because comments
        // occupy positions 0 to size minus 1.
        listData.remove(item);
        notifyItemRemoved(item);
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        // The footer sits at position listData.size(), one past the last comment, so only that row
        // is rebound.
        notifyItemChanged(listData.size());
    }

    @Nullable
    public ArrayList<CommentModel> getAll() {
        return listData;
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // A load fires when the rows left after the attached children fit within the first
            // visible index. For example, with 31 rows (30 comments plus the footer), 8 attached
            // children and first visible position 23, 31 - 8 = 23 <= 23 triggers it. isLoading is
            // set even without a listener, so no further request fires until the owner clears it.
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && listData.size() > 0) {
                if ((totalItemCount - visibleItemCount) <= (firstVisibleItemPosition)) {
                    if (onLoadMoreListener != null)
                        onLoadMoreListener.onLoadMore();
                    isLoading = true;
                }
            }
        }
    };

    public interface OnLoadMoreListener {

        void onLoadMore();

        /**
         * Receives the binding position and the comment at that position when a row's more button
         * is tapped.
         */
        void onCommentMoreButton(int position, CommentModel commentModel);

    }

    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AppCompatImageView avatarImage;
        private final SansTextView userNameText, timeText, commentText;

        CommentViewHolder(View itemView) {
            super(itemView);

            avatarImage = itemView.findViewById(R.id.avatar);
            userNameText = itemView.findViewById(R.id.userName);
            commentText = itemView.findViewById(R.id.comment);
            timeText = itemView.findViewById(R.id.date);
            MainImageButton moreBtn = itemView.findViewById(R.id.more);

            moreBtn.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Ignores taps while the row has no adapter position, for example during a removal
            // animation.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            // The more button and the row share this listener and are told apart by view id. The
            // more button never opens the user page.
            if (v.getId() == R.id.more) {
                if (onLoadMoreListener != null)
                    onLoadMoreListener.onCommentMoreButton(getBindingAdapterPosition(), listData.get(getBindingAdapterPosition()));
                return;
            }

            // The activity must be an AppCompatActivity. The user page is shown in the overlay
            // container with the id under KEY_USER_ID, and its back stack entry lets Back close
            // it.
            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
            Fragment userPageFragment = new UserFragment();

            Bundle data = new Bundle();
            data.putInt("KEY_USER_ID", listData.get(getBindingAdapterPosition()).getUserId());

            userPageFragment.setArguments(data);
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.overlayFragmentContainer, userPageFragment)
                    .addToBackStack(null)
                    .commit();

        }

    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {

        private final ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
        }

    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView iconImage;
        private final SansTextView titleText, subTitleText;

        EmptyViewHolder(View itemView) {
            super(itemView);

            iconImage = itemView.findViewById(androidx.media.R.id.icon);
            titleText = itemView.findViewById(R.id.noResultTitle);
            subTitleText = itemView.findViewById(R.id.subtitle);
        }

    }

    private static class FallbackViewHolder extends RecyclerView.ViewHolder {

        FallbackViewHolder(View itemView) {
            super(itemView);
        }

    }

}
