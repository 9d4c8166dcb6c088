/*
 * Shows a fixed set of playlists. Each row has a title, a formatted count, one large thumbnail and
 * three small ones, all loaded through Glide. The adapter keeps the list it is given and reads it
 * directly, so any change the caller makes must be followed by the caller's own notify calls. A
 * tap either posts an ad event or opens the playlist's page fragment.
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

import events.EventBus;
import events.AdEvent;

public class PlaylistsAdapterThumbnails extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int langId;
    private final Activity activity;
    private final String mediaUrlPrefix;
    private final RequestOptions options, options2;
    private final ArrayList<PlaylistModel> listData;

    /**
     * The constructor is package-private, so only this package can create the adapter. The
     * language id and media prefix are read once here and reused on every bind.
     */
    @SuppressLint("CheckResult")
    PlaylistsAdapterThumbnails(Activity activity, ArrayList<PlaylistModel> playlists) {
        this.activity = activity;
        this.listData = playlists;
        langId = MTApp.getLangId();
        mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);

        // options goes to the three small images and options2 to the large one. The two differ
        // only in the value passed to d0.
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.d();
        options.d0(150);

        options2 = new RequestOptions();
        options2.diskCacheStrategy(DiskCacheStrategy.e);
        options2.d();
        options2.d0(300);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        PlaylistModel model = listData.get(position);

        try {
            // Language id 2 shows the secondary title instead of the title.
            itemHolder.textView1.setText((langId == 2) ? model.getSecondaryTitle() : model.getTitle());
            itemHolder.textView2.setText(AppUtils.formatCount(model.getCount()));

            // The large image URL comes from AppUtils.getMediaUrl. Each small one is the stored
            // prefix joined directly to its thumbnail path, so the path is appended exactly as
            // stored, with no separator added.
            Uri uri = Uri.parse(AppUtils.getMediaUrl(activity, model.getThumbnail()));
            Uri uri1 = Uri.parse(mediaUrlPrefix + model.getThumbnail1());
            Uri uri2 = Uri.parse(mediaUrlPrefix + model.getThumbnail2());
            Uri uri3 = Uri.parse(mediaUrlPrefix + model.getThumbnail3());

            Glide.with(activity).load(uri).apply(options2).transition(DrawableTransitionOptions.withCrossFade()).into(itemHolder.imageViewThumb);
            Glide.with(activity).load(uri1).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(itemHolder.imageView1);
            Glide.with(activity).load(uri2).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(itemHolder.imageView2);
            Glide.with(activity).load(uri3).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(itemHolder.imageView3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558620, parent, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SansTextView textView1;
        private final SansTextView textView2;
        private final AppCompatImageView imageViewThumb;
        private final AppCompatImageView imageView1;
        private final AppCompatImageView imageView2;
        private final AppCompatImageView imageView3;

        ItemViewHolder(View v) {
            super(v);
            textView1 = v.findViewById(R.id.itemTitle);
            textView2 = v.findViewById(R.id.itemSubtitle);
            imageViewThumb = v.findViewById(R.id.thumbnail);
            imageView1 = v.findViewById(R.id.thumbnail1);
            imageView2 = v.findViewById(R.id.thumbnail2);
            imageView3 = v.findViewById(R.id.thumbnail3);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // While an ad can be shown, the tap only posts AdEvent on this EventBus instance, and
            // the page does not open.
            if (AppUtils.isAdEnabled(activity) && MainActivity.canShowAd()) {
                AdEvent event = new AdEvent(1);
                EventBus.getInstance().post(event);
            } else {
                // Opens the page for the tapped playlist's id in containerFragment and adds it to
                // the back stack, so Back returns here. The activity must be an AppCompatActivity
                // for the cast to succeed.
                FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
                Fragment fragment = new PlaylistPageFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("KEY_PLAYLIST_ID", listData.get(getBindingAdapterPosition()).getPlaylistId());
                fragment.setArguments(arguments);
                fm.beginTransaction().replace(R.id.containerFragment, fragment).addToBackStack(null).commit();
            }
        }
    }
}
