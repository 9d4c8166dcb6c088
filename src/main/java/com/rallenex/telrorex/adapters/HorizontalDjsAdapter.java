/*
 * Shows artists as wide image cards with a name and a description, and opens the artist's page on
 * tap. When the language id is 2 the cards use the Lang2 fields with right alignment; otherwise
 * they use the default fields with left alignment. A tap replaces the main container with an
 * ArtistPageFragment for that artist and adds the change to the back stack. Images load through
 * one Glide options object built in the constructor, preferring a wide image path over the regular
 * one.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.fragments.ArtistPageFragment;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SliderImageView;

import utils.AppUtils;

import java.util.ArrayList;

public class HorizontalDjsAdapter extends RecyclerView.Adapter<HorizontalDjsAdapter.ViewHolder> {
    private final ArrayList<ArtistModel> listData;
    private final Activity activity;
    private final RequestOptions options;
    private final String mediaUrlPrefix;
    private final int langId;

    @SuppressLint("CheckResult")
    HorizontalDjsAdapter(Activity activity, ArrayList<ArtistModel> listData) {
        this.activity = activity;
        this.listData = listData;
        this.langId = MTApp.getLanguageId();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        // override(800, 400) asks Glide for an 800 by 400 pixel result. The other calls' return
        // values are dropped under the CheckResult suppression.
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.d();
        options.override(800, 400);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SansTextView textView1;
        private final SansTextView textView2;
        private final SliderImageView imageView55;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textView1 = itemView.findViewById(R.id.textView1);
            this.textView2 = itemView.findViewById(R.id.textView2);
            this.imageView55 = itemView.findViewById(R.id.imageView55);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Requires an AppCompatActivity for this cast. Unlike the notify adapters' taps, no ad
            // check runs before navigating.
            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
            Fragment newFragment = new ArtistPageFragment();
            Bundle bundle = new Bundle();
            // The item is looked up at click time by the holder's current position.
            bundle.putInt("KEY_ARTIST_ID", listData.get(getBindingAdapterPosition()).getArtistId());
            newFragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.main_container_layout, newFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            ArtistModel item = listData.get(position);

            // Alignment and text are set together on every bind because holders are recycled.
            if (langId == 2) {
                holder.textView1.setGravity(Gravity.RIGHT);
                holder.textView2.setGravity(Gravity.RIGHT);
                holder.textView1.setText(item.getArtistNameLang2());
                holder.textView2.setText(item.getDescriptionLang2());
            } else {
                holder.textView1.setGravity(Gravity.LEFT);
                holder.textView2.setGravity(Gravity.LEFT);
                holder.textView1.setText(item.getArtistName());
                holder.textView2.setText(item.getDescription());
            }

            // Prefer the wide image when one is set
            String imgUrl = item.getImagePath();
            // Example: a wide path "a.jpg" has length 5, so the regular image path is kept, and a
            // null wide path also falls back. Only a wide path longer than 10 characters replaces
            // it.
            if (item.getWideImagePath() != null && item.getWideImagePath().length() > 10) {
                imgUrl = item.getWideImagePath();
            }

            Uri uri = Uri.parse(this.mediaUrlPrefix + imgUrl);
            Glide.with(activity)
                    .load(uri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView55);
        } catch (Exception ex) {
            // Failures are printed, and views not yet set keep what the recycled holder showed
            // before.
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.playlist_item_2, parent, false);
        return new ViewHolder(itemView);
    }
}
