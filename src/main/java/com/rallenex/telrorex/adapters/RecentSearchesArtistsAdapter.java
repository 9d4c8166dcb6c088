/*
 * Lists recently searched artists. Each row shows a name, a formatted track count with an icon,
 * and the artist image drawn twice, once as a cover and once as a background. The caller's list is
 * kept as given, clicks and deletes are reported to a listener, and rows are removed only through
 * deleteItem. A tap on a row also resets that entry's unseen count, rebinds the row and opens an
 * ArtistPageFragment for the artist id. Clicks that arrive while the holder has no adapter
 * position are ignored.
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
import com.rallenex.telrorex.fragments.ArtistPageFragment;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

import java.util.ArrayList;

public class RecentSearchesArtistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final ArtistClickListener recentSearchArtistsClick;
    /**
     * The caller's list, stored without copying, so deleteItem and the unseen-count reset in
     * onClick change the caller's objects too.
     */
    private final ArrayList<ArtistModel> listData;
    private final int langId;
    private final String mediaUrlPrefix;
    /**
     * Two option sets because one URI is loaded into two views. Only options is given a drawable
     * from the resources, and the integer each one receives differs: 200 versus 300.
     */
    private final RequestOptions options, options2;

    @SuppressLint("CheckResult")
    public RecentSearchesArtistsAdapter(Activity activity, ArrayList<ArtistModel> listData, ArtistClickListener listener) {

        this.activity = activity;
        this.listData = listData;
        this.recentSearchArtistsClick = listener;
        // Read once; the language branch in onBindViewHolder keeps this value for the adapter's
        // whole life.
        this.langId = MTApp.getLangId();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);

        this.options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.f0(ContextCompat.getDrawable(activity, 2131231072));
        options.k(ContextCompat.getDrawable(activity, 2131231072));
        options.f();
        options.d0(200);

        this.options2 = new RequestOptions();
        options2.diskCacheStrategy(DiskCacheStrategy.e);
        options2.d0(300);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArtistViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558639, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ArtistViewHolder artistViewHolder = (ArtistViewHolder) holder;
        final ArtistModel artist = listData.get(position);

        // A langId of 2 shows the localized artist name; any other value uses getArtistName.
        if (langId == 2) {
            artistViewHolder.title.setText(artist.getLocalizedArtistName());
        } else {
            artistViewHolder.title.setText(artist.getArtistName());
        }

        // The track count passes through AppUtils.formatNumber. The icon goes on the start side at
        // its intrinsic size, and the three zeros leave the other sides without a drawable.
        artistViewHolder.subtitle.setText(AppUtils.formatNumber(artist.getTracksCount()));
        artistViewHolder.subtitle.setCompoundDrawablesWithIntrinsicBounds(2131231043, 0, 0, 0);

        // Parsed once and reused for both requests, so the cover and the background always show
        // the same image.
        Uri imgUrl = Uri.parse(mediaUrlPrefix + artist.getArtistImage());
        Glide.with(activity)
            .load(imgUrl)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(artistViewHolder.cover);
        // A separate request for the background view. Each Glide target is tracked on its own, so
        // recycling the holder replaces each view's earlier load independently.
        Glide.with(activity)
            .load(imgUrl)
            .apply(options2)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(artistViewHolder.backgroundImage);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Both callbacks receive getArtistId from the tapped item; the delete callback also receives
     * the adapter position.
     */
    public interface ArtistClickListener {
        void onRecentSearchArtistClick(int artistId);
        void onRecentSearchArtistDelete(int artistId, int position);
    }

    /**
     * The position must index listData, or ArrayList.remove throws; only that row is animated out.
     */
    public void deleteItem(int position) {
        listData.remove(position);
        notifyItemRemoved(position);
    }

    private class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SansTextView title;
        private final SansTextView subtitle;
        private final AppCompatImageView cover;
        private final AppCompatImageView backgroundImage;

        ArtistViewHolder(View itemView) {

            super(itemView);

            this.title = itemView.findViewById(2131362680);
            this.subtitle = itemView.findViewById(2131362681);

            this.cover = itemView.findViewById(2131362183);
            this.backgroundImage = itemView.findViewById(2131361929);

            MainImageButton btn = itemView.findViewById(2131362499);

            itemView.setOnClickListener(this);
            btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // NO_POSITION (-1) is reported after the item was removed or the data changed before
            // the next layout; returning here keeps listData.get(-1) from throwing.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // The row and its button share this handler, and the view id separates delete from
            // open.
            if (v.getId() == 2131362499) {

                if (recentSearchArtistsClick != null) {
                    // Only reports the delete; the row disappears once deleteItem is called.
                    recentSearchArtistsClick.onRecentSearchArtistDelete(listData.get(getBindingAdapterPosition()).getArtistId(), getBindingAdapterPosition());
                }

            } else {

                if (recentSearchArtistsClick != null) {
                    recentSearchArtistsClick.onRecentSearchArtistClick(listData.get(getBindingAdapterPosition()).getArtistId());
                }

                // Resets the count on the shared model itself, so the caller's list sees 0 as
                // well.
                listData.get(getBindingAdapterPosition()).setUnseenCount(0);
                // Asks the RecyclerView to run onBindViewHolder again for this row.
                notifyItemChanged(getBindingAdapterPosition());

                // The cast needs the constructor's activity to be an AppCompatActivity, or a
                // ClassCastException is thrown here.
                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();

                Fragment fragment = new ArtistPageFragment();
                Bundle bundle = new Bundle();
                // Only the artist id is handed over under KEY_ARTIST_ID, not the model.
                bundle.putInt("KEY_ARTIST_ID", listData.get(getBindingAdapterPosition()).getArtistId());
                fragment.setArguments(bundle);

                // Added to the back stack so Back returns to the search list.
                fragmentManager.beginTransaction().replace(2131362145, fragment).addToBackStack(null).commit();
            }
        }
    }
}
