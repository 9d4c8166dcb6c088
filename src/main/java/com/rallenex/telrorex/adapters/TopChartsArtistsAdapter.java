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
import com.rallenex.telrorex.fragments.ArtistPageFragment;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.views.OswaldTextView;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;

import java.util.ArrayList;

import r4.AdEvent;
import r4.EventBus;

/**
 * Artist chart list whose contents are replaced wholesale through addAll and removeAll.
 */
public class TopChartsArtistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int langId;
    private final RequestOptions options;
    private final RequestOptions options2;
    private final ArrayList<ArtistModel> listData;

    /**
     * mostId only selects the trailing icon on the counter text and starts at 0. Changing it
     * through setMostId does not refresh existing rows, so a data-set notification has to follow.
     */
    private int mostId;

    private final Activity activity;
    private final String mediaUrlPrefix;

    @SuppressLint("CheckResult")
    public TopChartsArtistsAdapter(Activity activity) {
        this.activity = activity;
        this.mostId = 0;

        this.langId = MTApp.c();
        this.mediaUrlPrefix = AppUtils.r(activity);

        this.listData = new ArrayList<>();

        this.options = new RequestOptions();
        this.options.i(DiskCacheStrategy.e);
        this.options.f0(ContextCompat.getDrawable(activity, 2131231072));
        this.options.k(ContextCompat.getDrawable(activity, 2131231072));
        this.options.f();
        this.options.d0(200);

        this.options2 = new RequestOptions();
        this.options2.i(DiskCacheStrategy.e);
        this.options2.d0(300);
    }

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
        // Only one view type is created, so this check always passes as the code stands.
        if (holder instanceof ArtistViewHolder) {
            final ArtistViewHolder artistViewHolder = (ArtistViewHolder) holder;
            ArtistModel item = listData.get(position);

            // Name & Counter
            if (langId == 2) {
                artistViewHolder.nameView.setText(item.d());
            } else {
                artistViewHolder.nameView.setText(item.c());
            }
            artistViewHolder.detailView.setText(AppUtils.i(item.C()));

            // Compound Drawable
            if (mostId == 1) {
                artistViewHolder.detailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231022, 0);
            } else {
                artistViewHolder.detailView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231021, 0);
            }

            // Image & Background
            Uri imageUri = Uri.parse(mediaUrlPrefix + item.e());
            // The same image is loaded twice: a square-cropped version with a placeholder for the
            // foreground, and an uncropped 300-pixel version with no placeholder for the
            // background view.
            Glide.u(activity).q(imageUri).a(options).M0(DrawableTransitionOptions.j()).F0(artistViewHolder.imageView);
            Glide.u(activity).q(imageUri).a(options2).M0(DrawableTransitionOptions.j()).F0(artistViewHolder.blurredImageView);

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
            // When an ad may be shown, the click only posts the ad event and returns, so that tap
            // does not open the artist page.
            if (AppUtils.e(activity) && MainActivity.canShowAd()) {
                AdEvent adEvent = new AdEvent(1);
                EventBus.a().l(adEvent);
                return;
            }

            // The cast assumes the activity passed in is an AppCompatActivity; any other Activity
            // throws ClassCastException here.
            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();

            ArtistPageFragment artistPageFragment = new ArtistPageFragment();
            Bundle bundle = new Bundle();
            // The artist id is read at the current binding position, so the tap resolves against
            // the data bound at that moment.
            bundle.putInt("KEY_ARTIST_ID", listData.get(getBindingAdapterPosition()).b());
            artistPageFragment.setArguments(bundle);

            // The transaction is added to the back stack so that Back returns to the charts.
            fragmentManager.beginTransaction().replace(R.id.main_container, artistPageFragment).addToBackStack(null).commit();
        }
    }
}
