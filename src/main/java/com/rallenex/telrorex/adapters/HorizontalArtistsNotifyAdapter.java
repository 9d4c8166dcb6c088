/*
 * Shows artists as pinned items with a thumbnail, a name, a formatted info line and a badge for
 * new items, and opens the artist's page on tap. Binding reads from the caller's list by position.
 * A tap either posts an ad event or, when no ad is due, does three things: it clears the item's
 * new-items count, rebinds the row so the badge hides, and replaces the main container with an
 * ArtistPageFragment.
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
import com.rallenex.telrorex.fragments.ArtistPageFragment;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

import java.util.ArrayList;

import events.AdEvent;
import events.EventBus;

public class HorizontalArtistsNotifyAdapter extends RecyclerView.Adapter<HorizontalArtistsNotifyAdapter.ViewHolder> {
    private final ArrayList<ArtistModel> listData;
    private final Activity activity;
    private final RequestOptions options;
    private final String mediaUrlPrefix;
    private final int langId;

    @SuppressLint("CheckResult")
    HorizontalArtistsNotifyAdapter(Activity activity, ArrayList<ArtistModel> listData) {
        this.activity = activity;
        this.listData = listData;
        this.langId = MTApp.getLanguageId();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        // One options object is configured here and shared by every row's image load. Its builder
        // return values are dropped under the CheckResult suppression.
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.f();
        options.f0(ContextCompat.getDrawable(activity, R.drawable.ic_singer));
        options.k(ContextCompat.getDrawable(activity, R.drawable.ic_singer));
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
            // When both checks pass, the tap only posts AdEvent(1). It neither navigates nor
            // clears the badge, so a further tap is needed to open the page. canShowAd runs only
            // if shouldShowAd returns true.
            if (AppUtils.shouldShowAd(activity) && MainActivity.canShowAd()) {
                AdEvent adEvent = new AdEvent(1);
                EventBus.getDefault().post(adEvent);
            } else {
                // Clearing the count before notifyItemChanged makes the rebind read zero and hide
                // the badge. The change lands on the model object inside the caller's list.
                listData.get(getBindingAdapterPosition()).setNewItemsCount(0);
                notifyItemChanged(getBindingAdapterPosition());

                // Throws ClassCastException unless the activity is an AppCompatActivity.
                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                Fragment newFragment = new ArtistPageFragment();
                Bundle bundle = new Bundle();
                // The artist id is handed to the new fragment in its arguments under
                // KEY_ARTIST_ID.
                bundle.putInt("KEY_ARTIST_ID", listData.get(getBindingAdapterPosition()).getArtistId());
                newFragment.setArguments(bundle);
                // addToBackStack(null) lets Back return to the screen holding this list.
                fragmentManager.beginTransaction()
                        .replace(R.id.main_container_layout, newFragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An exception anywhere in binding is printed and skips the remaining steps for this row.
        try {
            ArtistModel item = listData.get(position);

            if (langId == 2) {
                holder.textView1.setText(item.getArtistNameLang2());
            } else {
                holder.textView1.setText(item.getArtistName());
            }

            holder.textView2.setText(AppUtils.formatInfo(item.getInfoPrimary(), item.getInfoSecondary()));

            // A count of 1 or more shows the badge. Zero or a negative count hides it with GONE,
            // which also frees its layout space.
            if (item.getNewItemsCount() > 0) {
                holder.notifyView.setVisibility(View.VISIBLE);
            } else {
                holder.notifyView.setVisibility(View.GONE);
            }

            Uri uri = Uri.parse(this.mediaUrlPrefix + item.getImagePath());
            Glide.with(activity)
                    .load(uri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(holder.thumb);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity rather than the parent's context. attachToRoot is false
        // because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.pinned_channel_item, parent, false);
        return new ViewHolder(itemView);
    }
}
