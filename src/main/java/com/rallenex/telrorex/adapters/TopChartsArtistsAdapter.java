/*
 * Shows a chart list of ArtistModel rows, each with a name, a formatted chart count, a round image
 * and a second, larger copy of the same image. addAll replaces the whole list and removeAll
 * empties it; both refresh every row. mostId, set from outside, picks which end drawable sits
 * beside the count. Tapping a row either posts an AdEvent and stops there, or opens an
 * ArtistFragment for that artist in the overlay container.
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;
import app.ui.ArtistFragment;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.views.OswaldTextView;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;

import java.util.ArrayList;

import events.AdEvent;
import org.greenrobot.eventbus.EventBus;

public class TopChartsArtistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int langId;
    private final RequestOptions options;
    private final RequestOptions options2;
    private final ArrayList<ArtistModel> listData;

    /**
     * Starts at 0. Only the value 1 changes the drawable choice in onBindViewHolder, and a new
     * value shows up only on rows bound after setMostId is called.
     */
    private int mostId;

    private final Activity activity;
    private final String mediaUrlPrefix;

    @SuppressLint("CheckResult")
    public TopChartsArtistsAdapter(Activity activity) {
        this.activity = activity;
        this.mostId = 0;

        this.langId = MTApp.getLanguage();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);

        this.listData = new ArrayList<>();

        // Used for the round image: circle-cropped, sized by override(200), with the same
        // placeholder drawable shown while loading and on error.
        this.options = new RequestOptions();
        this.options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        this.options.placeholder(ContextCompat.getDrawable(activity, R.drawable.placeholder_artist_round));
        this.options.error(ContextCompat.getDrawable(activity, R.drawable.placeholder_artist_round));
        this.options.circleCrop();
        this.options.override(200);

        // Used for the background copy: no placeholder, error drawable or crop, and override(300),
        // so it is requested at a different size from the round image.
        this.options2 = new RequestOptions();
        this.options2.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        this.options2.override(300);
    }

    /**
     * Clears before adding, so the call replaces the contents rather than appending. An empty list
     * leaves the adapter empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addAll(ArrayList<ArtistModel> list) {
        this.listData.clear();
        this.listData.addAll(list);
        this.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeAll() {
        this.listData.clear();
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArtistViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558438, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ArtistViewHolder) {
            final ArtistViewHolder artistViewHolder = (ArtistViewHolder) holder;
            ArtistModel item = listData.get(position);

            // Name & Counter
            if (langId == 2) {
                artistViewHolder.nameView.setText(item.getArtistNameFa());
            } else {
                artistViewHolder.nameView.setText(item.getArtistName());
            }
            // The count is formatted by AppUtils.formatCount regardless of language, while only
            // the name depends on langId.
            artistViewHolder.detailView.setText(AppUtils.formatCount(item.getChartCount()));

            // Compound Drawable
            if (mostId == 1) {
                artistViewHolder.detailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231022, 0);
            } else {
                artistViewHolder.detailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231021, 0);
            }

            // Image & Background
            Uri imageUri = Uri.parse(mediaUrlPrefix + item.getArtistImage());
            // The same Uri is loaded twice with different options: once into the round main image
            // and once into blurredImageView.
            Glide.with(activity).load(imageUri).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(artistViewHolder.imageView);
            Glide.with(activity).load(imageUri).apply(options2).transition(DrawableTransitionOptions.withCrossFade()).into(artistViewHolder.blurredImageView);

        }
    }

    @Override
    public int getItemCount() {
        return this.listData.size();
    }

    public void setMostId(int mostId) {
        this.mostId = mostId;
    }

    private class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SansTextView nameView;
        private final OswaldTextView detailView;
        private final AppCompatImageView imageView;
        private final AppCompatImageView blurredImageView;

        ArtistViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.item_title);
            detailView = itemView.findViewById(R.id.item_subtitle);
            imageView = itemView.findViewById(R.id.item_main_image);
            blurredImageView = itemView.findViewById(R.id.item_blurred_image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // When both ad checks pass, the tap only posts AdEvent(1) and returns, so the artist
            // page does not open and the user must tap again.
            if (AppUtils.isAdEnabled(activity) && MainActivity.canShowAd()) {
                AdEvent adEvent = new AdEvent(1);
                EventBus.getDefault().post(adEvent);
                return;
            }

            // The position can be NO_POSITION while the adapter is being updated. Checking before
            // listData.get avoids indexing with -1.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // activity must be an AppCompatActivity; any other Activity makes this cast throw.
            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();

            ArtistFragment artistPageFragment = new ArtistFragment();
            Bundle bundle = new Bundle();
            // Only the artist id is passed, under KEY_ARTIST_ID, so the fragment has to load
            // everything else from that id.
            bundle.putInt("KEY_ARTIST_ID", listData.get(getBindingAdapterPosition()).getArtistId());
            artistPageFragment.setArguments(bundle);

            // replace swaps whatever is in overlayFragmentContainer, and addToBackStack lets Back
            // remove the artist page again.
            fragmentManager.beginTransaction().replace(R.id.overlayFragmentContainer, artistPageFragment).addToBackStack(null).commit();
        }
    }
}
