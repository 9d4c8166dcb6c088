/*
 * Fills a grid of artist tiles and routes a tap either to an ad event or to the artist's page.
 * Each tile shows a localized name, a formatted count and a thumbnail. The language id, the media
 * URL prefix and the image options are fixed when the adapter is built and shared by all rows. The
 * list is held by reference and never changed here, so the caller must notify the adapter after
 * changing it.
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
import com.rallenex.telrorex.views.SquareImageView;

import d5.AppUtils;

import java.util.ArrayList;

import r4.AdEvent;
import r4.EventBus;

public class GridArtistsAdapter extends RecyclerView.Adapter<GridArtistsAdapter.ViewHolder> {

    private final ArrayList<ArtistModel> listData;
    private final Activity activity;

    private final int langId;
    private final String mediaUrlPrefix;
    /**
     * Created once in the constructor and applied to every thumbnail request. The default artist
     * drawable is passed to two of the option calls.
     */
    private final RequestOptions options;

    @SuppressLint("CheckResult")
    GridArtistsAdapter(Activity activity, ArrayList<ArtistModel> listData) {
        this.activity = activity;
        this.listData = listData;

        langId = MTApp.getLangId();

        mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        options = new RequestOptions();
        options.i(DiskCacheStrategy.e);
        options.f();
        options.f0(ContextCompat.getDrawable(activity, R.drawable.ic_default_artist));
        options.k(ContextCompat.getDrawable(activity, R.drawable.ic_default_artist));
        options.d0(300);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the activity rather than the parent's context, so the row uses the
        // activity's theme.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_all_artists_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Any exception while binding is printed and swallowed, so a bad model leaves its tile
        // with the recycled holder's previous content.
        try {

            ArtistModel current = listData.get(position);

            // Language id 2 shows the right-to-left name. Unlike the slider adapter, text
            // alignment is left to the layout.
            if (langId == 2) {
                holder.nameText.setText(current.getNameRtl());
            } else {
                holder.nameText.setText(current.getName());
            }

            // Info
            holder.infoText.setText(AppUtils.formatCount(current.getCount()));


            // Thumb image
            Uri imageUrl = Uri.parse(mediaUrlPrefix + current.getThumbImage());
            // The thumbnail URL is the media prefix followed directly by the model's thumb image
            // path, with no separator added between them.
            Glide.u(activity).q(imageUrl)
                    .a(options)
                    .M0(DrawableTransitionOptions.j())
                    .F0(holder.thumb);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SquareImageView thumb;
        private final SansTextView nameText, infoText;

        public ViewHolder(View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.thumb);
            nameText = itemView.findViewById(R.id.name);
            // The view found by the id year holds the formatted count, not a year.
            infoText = itemView.findViewById(R.id.year);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // If both ad checks pass, the tap posts AdEvent(1) on the shared EventBus and stops
            // there. The artist page opens only when one of the checks fails.
            if (AppUtils.shouldShowAds(activity) && MainActivity.canShowAd()) {
                AdEvent adEvent = new AdEvent(1);
                EventBus.getInstance().post(adEvent);
            } else {

                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                Fragment artistPageFragment = new ArtistPageFragment();

                Bundle data = new Bundle();
                // The id comes from the row's current binding position and reaches
                // ArtistPageFragment under KEY_ARTIST_ID. The fragment replaces frameLayout and is
                // pushed on the back stack.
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
