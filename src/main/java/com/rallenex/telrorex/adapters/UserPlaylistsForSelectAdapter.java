/*
 * Shows a list of playlists for the user to pick one, each row with a title in the current
 * language, the current user's name as owner, a thumbnail loaded with Glide and a progress bar. A
 * tap passes the playlist id and row position to the listener given to the constructor.
 * setItemProgress and cancelItemProgress change three state fields that onBindViewHolder reads,
 * and their notifyItemChanged calls are what bring those changes onto the screen. While a row is
 * marked in progress, taps on every row are ignored.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

import java.util.ArrayList;

public class UserPlaylistsForSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context context;
    /**
     * Owned by the adapter; addAll copies the passed elements in, so later changes to the caller's
     * list itself do not reach the rows.
     */
    private final ArrayList<PlaylistModel> listData;
    private final RequestOptions options;
    /**
     * Read once at construction, so a language change takes effect only in a newly built adapter.
     */
    private final int langId;
    /**
     * Read once here; every row shows this same name as owner.
     */
    private final String userName;

    /**
     * Checked in onClick; false between setItemProgress and cancelItemProgress, which blocks taps
     * on all rows, not only the busy one.
     */
    private boolean allowItemClick = true;
    private boolean itemProgressing = false;
    /**
     * Holds -1 when no row is busy; only one row can be marked at a time.
     */
    private int itemProgressingPosition = -1;

    private final OnItemClickListener onItemClick;

    public interface OnItemClickListener {
        void onClicking(int playlistId, int position);
    }

    @SuppressLint("CheckResult")
    public UserPlaylistsForSelectAdapter(Context c, OnItemClickListener onItemClick) {
        this.context = c;
        this.onItemClick = onItemClick;
        listData = new ArrayList<>();
        langId = MTApp.getLangId();
        userName = AppUtils.getUser(c).getUserName();

        // Built once and applied to every image load in onBindViewHolder.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.e)
                .f0(ContextCompat.getDrawable(c, 2131231074))
                .k(ContextCompat.getDrawable(c, 2131231074))
                .d()
                .d0(300);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(ArrayList<PlaylistModel> models){
        // Clearing first makes this a full replace; an empty list leaves no rows, and
        // notifyDataSetChanged rebinds every visible row.
        listData.clear();
        listData.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectViewHolder) {
            SelectViewHolder mHolder = (SelectViewHolder) holder;
            PlaylistModel model = listData.get(position);

            // Language id 2 selects the secondary name; any other value uses the primary name.
            if (langId == 2) {
                mHolder.titleView.setText(model.getSecondaryName());
            }
            else {
                mHolder.titleView.setText(model.getName());
            }

            mHolder.ownerView.setText(userName);

            // Both conditions are needed: after setItemProgress(3) only row 3 shows the bar, and
            // after cancelItemProgress the position is -1, so no row matches. Setting GONE
            // explicitly also clears a bar left on a recycled view.
            mHolder.progressBar.setVisibility(itemProgressing && itemProgressingPosition == position ? View.VISIBLE : View.GONE);

            String path = AppUtils.getImageUrl(context, model.getThumbnailPath());
            Uri img_uri = Uri.parse(path);

            // Loading into the same ImageView replaces Glide's earlier request for it, so a
            // recycled row does not get a stale image.
            Glide.with(context)
                    .load(img_uri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mHolder.imageView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558526, parent, false));
    }

    private class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SansTextView titleView;
        private final SansTextView ownerView;
        private final AppCompatImageView imageView;
        private final ProgressBar progressBar;

        SelectViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(2131362680);
            this.ownerView = itemView.findViewById(2131362681);
            this.imageView = itemView.findViewById(2131362186);
            this.progressBar = itemView.findViewById(2131362435);

            // The whole row is the tap target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A null listener is allowed and turns taps into no-ops.
            if (onItemClick != null && allowItemClick) {
                onItemClick.onClicking(listData.get(getBindingAdapterPosition()).getPlaylistId(), getBindingAdapterPosition());
            }
        }
    }

    /**
     * Rebinds only the given row, which then shows its bar.
     */
    public void setItemProgress(int position) {
        allowItemClick = false;
        itemProgressing = true;
        itemProgressingPosition = position;
        notifyItemChanged(position);
    }

    /**
     * The position only picks which row to rebind, so pass the row given to setItemProgress for
     * its bar to disappear.
     */
    public void cancelItemProgress(int position) {
        allowItemClick = true;
        itemProgressing = false;
        itemProgressingPosition = -1;
        notifyItemChanged(position);
    }
}
