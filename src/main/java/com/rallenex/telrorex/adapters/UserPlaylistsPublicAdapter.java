/*
 * Lists playlists with a title in the current language, a subtitle with a fixed icon on its left,
 * and one image drawn into two views with the same Glide options. A tap anywhere on a row swaps a
 * PlaylistPageFragment for that playlist into a container and adds it to the back stack. addAll is
 * the only way the list changes and always replaces it whole, and the adapter keeps no state
 * besides the list and the values read in the constructor.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.fragments.PlaylistPageFragment;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

import java.util.ArrayList;

public class UserPlaylistsPublicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cast to AppCompatActivity in onClick, so any other Activity type throws ClassCastException
     * on a row tap.
     */
    private final Activity activity;
    private final ArrayList<PlaylistModel> listData;
    /**
     * One set of options is built here and used for both image views on every bind.
     */
    private final RequestOptions options;
    /**
     * Read once at construction; 2 selects the secondary name.
     */
    private final int langId;

    @SuppressLint("CheckResult")
    public UserPlaylistsPublicAdapter(Activity act) {
        this.activity = act;
        listData = new ArrayList<>();
        langId = MTApp.getLangId();

        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.e)
                .f0(ContextCompat.getDrawable(act, 2131231074))
                .k(ContextCompat.getDrawable(act, 2131231074))
                .d()
                .d0(300);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(ArrayList<PlaylistModel> models){
        // Clearing first makes this a full replace, and notifyDataSetChanged rebinds every visible
        // row.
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
        if (holder instanceof PublicViewHolder) {
            PublicViewHolder mHolder = (PublicViewHolder) holder;
            PlaylistModel model = listData.get(position);

            if (langId == 2) {
                mHolder.titleView.setText(model.getSecondaryName());
            }
            else {
                mHolder.titleView.setText(model.getName());
            }

            mHolder.subtitleView.setText(AppUtils.formatText(model.getSubtitle()));
            // The icon is set on each bind so recycled rows always carry it; the zeros leave the
            // top, right and bottom sides without a drawable.
            mHolder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(2131231043, 0, 0, 0);

            String path = AppUtils.getImageUrl(activity, model.getThumbnailPath());
            Uri img_uri = Uri.parse(path);

            // Both views get the same URI with the same options; loading into a view replaces
            // Glide's earlier request for it when a row is recycled.
            Glide.with(activity)
                    .load(img_uri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mHolder.imageView);

            Glide.with(activity)
                    .load(img_uri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mHolder.thumbImageView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PublicViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558619, parent, false));
    }

    private class PublicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SansTextView titleView;
        private final SansTextView subtitleView;
        private final AppCompatImageView imageView;
        private final AppCompatImageView thumbImageView;

        PublicViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(2131362680);
            this.subtitleView = itemView.findViewById(2131362681);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.thumbImageView = itemView.findViewById(2131361929);

            // The whole row is the only tap target in this holder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The playlist id is read at tap time from the row's current position, so it follows
            // the list as last set by addAll.
            final FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
            Fragment fragment = new PlaylistPageFragment();
            Bundle args = new Bundle();
            args.putInt("KEY_PLAYLIST_ID", listData.get(getBindingAdapterPosition()).getPlaylistId());
            fragment.setArguments(args);

            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace drops whatever fragment is in the container, and addToBackStack lets the
            // back button return to this list.
            fragmentTransaction.replace(2131362145, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
