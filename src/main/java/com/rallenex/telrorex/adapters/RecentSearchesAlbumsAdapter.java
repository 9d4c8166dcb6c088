/*
 * Shows a list of recently searched albums, one row per TrackModel, each with a title line, an
 * artist line and a cover image loaded through Glide. The adapter keeps the caller's list as
 * given, so deleteItem edits that same list and then notifies the RecyclerView. Each row handles
 * two kinds of click. The button whose id is checked in onClick reports a delete to the listener.
 * A tap anywhere else on the row reports the click and then opens an AlbumFragment for that entry.
 * A row leaves the screen only when deleteItem is called.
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
import com.rallenex.telrorex.fragments.AlbumFragment;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

import java.util.ArrayList;

public class RecentSearchesAlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final AlbumClickListener recentSearchAlbumsClick;
    /**
     * The caller's list, stored without copying, so removals made by deleteItem also show up in
     * the caller's list.
     */
    private final ArrayList<TrackModel> listData;
    /**
     * Read once at construction; a language change reaches this adapter only when a new one is
     * created.
     */
    private final int langId;
    /**
     * Joined in front of each item's thumbnail path in onBindViewHolder to form the image URI.
     */
    private final String mediaUrlPrefix;
    /**
     * Built once and applied to every image request, so all rows share the same request settings.
     */
    private final RequestOptions options;

    @SuppressLint("CheckResult")
    public RecentSearchesAlbumsAdapter(Activity activity, ArrayList<TrackModel> listData, AlbumClickListener listener) {
        this.activity = activity;
        this.listData = listData;
        this.recentSearchAlbumsClick = listener;
        this.langId = MTApp.getLangId();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        this.options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.d();
        options.d0(200);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout params be resolved against it.
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558638, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        TrackModel album = listData.get(position);

        // A langId of 2 selects the localized album name and artist; any other value uses the
        // plain getters.
        if (langId == 2) {
            albumViewHolder.title.setText(album.getLocalizedAlbumName());
            albumViewHolder.subtitle.setText(album.getLocalizedAlbumArtist());
        } else {
            albumViewHolder.title.setText(album.getAlbumName());
            albumViewHolder.subtitle.setText(album.getAlbumArtist());
        }

        // Plain string concatenation with no separator added, so the prefix and the thumbnail path
        // must fit together as stored.
        Uri imgUrl1 = Uri.parse(mediaUrlPrefix + album.getImageThumbnail());

        // Glide ties the request to the activity's lifecycle, and loading into a recycled view
        // replaces any request still pending for the row's previous item.
        Glide.with(activity)
            .load(imgUrl1)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(albumViewHolder.cover);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Both callbacks receive the value of getTrackId from the tapped item; the delete callback
     * also gets its adapter position.
     */
    public interface AlbumClickListener {
        void onRecentSearchAlbumClick(int albumId);
        void onRecentSearchAlbumDelete(int albumId, int position);
    }

    /**
     * The position must be a valid index into listData, or ArrayList.remove throws;
     * notifyItemRemoved updates only that row instead of rebinding the whole list.
     */
    public void deleteItem(int position) {
        listData.remove(position);
        notifyItemRemoved(position);
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final SansTextView title;
        private final SansTextView subtitle;
        private final AppCompatImageView cover;

        AlbumViewHolder(View itemView) {

            super(itemView);

            this.title = itemView.findViewById(2131362680);
            this.subtitle = itemView.findViewById(2131362681);

            this.cover = itemView.findViewById(2131362181);

            MainImageButton btn = itemView.findViewById(2131362499);

            itemView.setOnClickListener(this);
            btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Clicks from both the row and its button arrive here, and the view id tells them
            // apart.
            if (v.getId() == 2131362499) {

                if (recentSearchAlbumsClick != null) {
                    // Only reports the request; the row stays on screen until deleteItem is called
                    // with this position.
                    recentSearchAlbumsClick.onRecentSearchAlbumDelete(listData.get(getBindingAdapterPosition()).getTrackId(), getBindingAdapterPosition());
                }

            } else {

                if (recentSearchAlbumsClick != null) {
                    recentSearchAlbumsClick.onRecentSearchAlbumClick(listData.get(getBindingAdapterPosition()).getTrackId());
                }

                // The cast needs the constructor's activity to be an AppCompatActivity, or a
                // ClassCastException is thrown here.
                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();

                Fragment fragment = new AlbumFragment();
                Bundle bundle = new Bundle();
                // The whole model goes to the fragment under KEY_TRACK_MODEL, which putParcelable
                // allows only because TrackModel is Parcelable.
                bundle.putParcelable("KEY_TRACK_MODEL", listData.get(getBindingAdapterPosition()));
                fragment.setArguments(bundle);

                // Adding the replacement to the back stack lets Back return to this list.
                fragmentManager.beginTransaction().replace(2131362145, fragment).addToBackStack(null).commit();
            }
        }
    }
}
