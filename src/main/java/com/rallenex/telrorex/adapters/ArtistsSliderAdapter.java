/*
 * Binds a list of artist models into slider cards and turns a tap on a card into either an ad
 * event or navigation to that artist's page. Each card shows a localized name, a formatted count
 * and a remote slider image. The language id, the media URL prefix and the image request options
 * are read once in the constructor and shared by every bind, so a language change reaches only
 * adapters built afterwards. The list is held by reference and never changed here, so the caller
 * must notify the adapter after changing it.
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
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.fragments.ArtistPageFragment;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SliderImageView;

import d5.AppUtils;

import java.util.ArrayList;

import r4.AdEvent;
import r4.EventBus;

public class ArtistsSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<ArtistModel> listData;
    private final Activity activity;
    private final int langId;
    private final String mediaUrlPrefix;
    /**
     * Built once and applied to every row's image request; the CheckResult suppression on the
     * constructor covers the option calls whose return values are dropped.
     */
    private final RequestOptions options;

    @SuppressLint("CheckResult")
    ArtistsSliderAdapter(Activity activity, ArrayList<ArtistModel> listData) {
        this.activity = activity;
        this.listData = listData;

        langId = MTApp.getLangId();

        mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        options = new RequestOptions();
        options.i(DiskCacheStrategy.e);
        options.d();
        options.e0(800, 400);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        ArtistModel current = listData.get(position);

        // Any exception thrown while binding is printed and swallowed, so one bad model leaves its
        // row partly filled with the recycled holder's old content instead of crashing the list.
        try {

            // Language id 2 selects the right-to-left name and right-aligns both text views, and
            // any other id uses the plain name, left-aligned. Both branches set gravity because a
            // recycled holder keeps the previous row's alignment.
            if (langId == 2) {
                viewHolder.nameText.setGravity(Gravity.RIGHT);
                viewHolder.infoText.setGravity(Gravity.RIGHT);
                viewHolder.nameText.setText(current.getNameRtl());
            } else {
                viewHolder.nameText.setGravity(Gravity.LEFT);
                viewHolder.infoText.setGravity(Gravity.LEFT);
                viewHolder.nameText.setText(current.getName());
            }

            // Info
            viewHolder.infoText.setText(AppUtils.formatCount(current.getCount()));


            // Poster image
            Uri posterImageUrl = Uri.parse(mediaUrlPrefix + current.getSliderImage());
            // The URL is the media prefix followed directly by the model's slider image path, with
            // no separator added between them.
            Glide.u(activity).q(posterImageUrl)
                    .a(options)
                    .M0(DrawableTransitionOptions.j())
                    .F0(viewHolder.posterImage);

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params and RecyclerView adds the view itself.
        return new ItemViewHolder(layoutInflater.inflate(R.layout.recycler_slider_artist_item, parent, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SansTextView nameText;
        private final SansTextView infoText;
        private final SliderImageView posterImage;

        ItemViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name);
            // The view found by the id year receives the formatted count, not a year.
            infoText = itemView.findViewById(R.id.year);
            posterImage = itemView.findViewById(R.id.poster);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // When both ad checks pass, the tap only posts AdEvent(1) on the shared EventBus and
            // does not open the artist page. Navigation happens only when either check fails.
            if (AppUtils.shouldShowAds(activity) && MainActivity.canShowAd()) {
                AdEvent adEvent = new AdEvent(1);
                EventBus.getInstance().post(adEvent);
            } else {

                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                Fragment artistPageFragment = new ArtistPageFragment();

                Bundle data = new Bundle();
                // The artist id comes from the row's current binding position and reaches the page
                // under KEY_ARTIST_ID. Using replace plus addToBackStack lets Back return to the
                // slider.
                data.putInt("KEY_ARTIST_ID", listData.get(getBindingAdapterPosition()).getArtistId());

                artistPageFragment.setArguments(data);
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.frameLayout, artistPageFragment)
                        .addToBackStack(null)
                        .commit();

            }

        }

    }

}
