/*
 * Shows playlists as pinned items with a cover, a title line, an owner info line and a badge, and
 * opens the playlist's page on tap. The badge follows the item's like count: it is shown when the
 * count is above zero. A tap that navigates sets the count to zero, and notifyItemChanged rebinds
 * the row to hide the badge. A tap first checks whether an ad is due and, if so, posts an ad event
 * instead of navigating. Cover URLs come from AppUtils.getImageUrl rather than a stored prefix.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.fragments.PlaylistPageFragment;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

import java.util.ArrayList;

import events.AdEvent;
import events.EventBus;

public class HorizontalPlaylistsNotifyAdapter extends RecyclerView.Adapter<HorizontalPlaylistsNotifyAdapter.ViewHolder> {
    private final ArrayList<PlaylistModel> listData;
    private final Activity activity;
    private final RequestOptions options;
    private final int langId;

    @SuppressLint("CheckResult")
    HorizontalPlaylistsNotifyAdapter(Activity activity, ArrayList<PlaylistModel> listData) {
        this.activity = activity;
        this.listData = listData;
        this.langId = MTApp.getLanguageId();
        // Built once and applied to every row's cover load. Builder return values are dropped
        // under the CheckResult suppression.
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.f();
        options.f0(ContextCompat.getDrawable(activity, R.drawable.ic_album));
        options.k(ContextCompat.getDrawable(activity, R.drawable.ic_album));
        options.d0(300);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatImageView thumb;
        private final SansTextView textView1;
        private final SansTextView textView2;
        private final View notifyView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.notifyView = itemView.findViewById(R.id.viewNotifyBadge);
            this.thumb = itemView.findViewById(R.id.imageView3);
            this.textView1 = itemView.findViewById(R.id.textView1);
            this.textView2 = itemView.findViewById(R.id.textView2);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With both checks true, only AdEvent(1) is posted. The count stays, and no page opens
            // until a later tap finds no ad due.
            if (AppUtils.shouldShowAd(activity) && MainActivity.canShowAd()) {
                AdEvent adEvent = new AdEvent(1);
                EventBus.getDefault().post(adEvent);
            } else {
                // The reset happens before notifyItemChanged so the rebind reads zero and hides
                // the badge.
                listData.get(getBindingAdapterPosition()).setLikeCount(0);
                notifyItemChanged(getBindingAdapterPosition());

                // Throws ClassCastException unless the activity is an AppCompatActivity.
                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                Fragment newFragment = new PlaylistPageFragment();
                Bundle bundle = new Bundle();
                // The playlist id goes into the new fragment's arguments under KEY_PLAYLIST_ID.
                // The transaction below swaps the fragment into the main container and adds it to
                // the back stack.
                bundle.putInt("KEY_PLAYLIST_ID", listData.get(getBindingAdapterPosition()).getPlaylistId());
                newFragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.main_container_layout, newFragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            PlaylistModel item = listData.get(position);

            // Language id 2 shows the description in the title view; any other id shows the title.
            if (langId == 2) {
                holder.textView1.setText(item.getDescription());
            } else {
                holder.textView1.setText(item.getTitle());
            }

            // The info line is built by AppUtils.formatInfo from the owner name and owner image
            // values.
            holder.textView2.setText(AppUtils.formatInfo(item.getOwnerName(), item.getOwnerImage()));

            if (item.getLikeCount() > 0) {
                holder.notifyView.setVisibility(View.VISIBLE);
            } else {
                holder.notifyView.setVisibility(View.GONE);
            }

            Uri uri = Uri.parse(AppUtils.getImageUrl(activity, item.getCoverImage()));
            Glide.with(activity)
                    .load(uri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(holder.thumb);
        } catch (Exception ex) {
            // Any binding exception is printed and the rest of this row's binding is skipped.
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.pinned_playlist_item, parent, false);
        return new ViewHolder(itemView);
    }
}
