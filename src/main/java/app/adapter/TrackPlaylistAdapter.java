/*
 * Renders a list of tracks or playlists from one adapter, with the constructor's viewType fixing
 * the mode for the adapter's whole life. The constructor picks Glide request options and
 * placeholder art, and onCreateViewHolder() inflates and checks the cell layout for that mode.
 * onBindViewHolder() casts the holder and item, sets titles from one of two field pairs chosen by
 * useEnglish, toggles indicator icons and loads the cover through Glide. Playlists use one of two
 * layouts chosen by showIndicator, so a single instance produces only one holder class.
 */
package app.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;

import app.ui.bindings.HorizontalTrackCellBinding;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import java.util.ArrayList;

import app.ui.bindings.SongCardBinding;
import app.ui.bindings.VerticalPlaylistCellBinding;
import app.model.Episode;
import app.model.Video;
import app.util.AppUtils;

/**
 * Adapter for a list of either tracks (Episode items) or playlists (Video items); the
 * constructor's viewType picks the item class, layouts and placeholder art, and must match the
 * element type of items or the casts in onBindViewHolder() fail.
 */
public final class TrackPlaylistAdapter extends RecyclerView.Adapter {

    /**
     * Serves as the Glide lifecycle owner, the source of placeholder drawables and the context for
     * string formatting.
     */
    public final AppCompatActivity activity;
    /**
     * Raw list whose elements must be Episode in track mode and Video otherwise; null is allowed
     * and counts as empty.
     */
    public final ArrayList items;
    public final boolean useEnglish;
    /**
     * Has two roles: in track mode it gates the album indicator per item, and in playlist mode it
     * picks the layout.
     */
    public final boolean showIndicator;
    public final int viewType;
    /**
     * One set of options, built in the constructor, is applied to every image load of this
     * adapter.
     */
    public final RequestOptions imageOptions;


    /**
     * The activity must be non-null, since getDrawable() is called on it during construction.
     */
    public TrackPlaylistAdapter(AppCompatActivity activity, ArrayList items, boolean showIndicator, int viewType) {
        super();

        this.viewType = viewType;

        // The constructor switch tests 1 for playlists while onCreateViewHolder(), onBindViewHolder() and getItemCount() test 0 for tracks,
        // so a viewType other than 0 or 1 gets track image options but playlist layouts and
        // binding.
        switch (viewType){
            case 1: // Playlists
            {
                this.activity = activity;
                this.items = items;
                this.showIndicator = showIndicator;
                // useEnglish is copied from MTApp.isFarsi once, at construction; when it is true,
                // onBindViewHolder() shows the alternate title fields (titleAlt, subtitleAlt).
                useEnglish = MTApp.isFarsi;

                // RESOURCE caches the decoded, transformed image on disk and centerCrop fills the
                // square. The placeholder shows while loading and on error, and override(300)
                // requests a 300 by 300 pixel image.
                imageOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .placeholder(activity.getDrawable(R.drawable.icon_playlist_holder))
                        .error(activity.getDrawable(R.drawable.icon_playlist_holder))
                        .override(300);
            }
            break;
            default: // Tracks
            {
                this.activity = activity;
                this.items = items;
                this.showIndicator = showIndicator;
                useEnglish = MTApp.isFarsi;

                // Tracks use their own placeholder and a larger 400 by 400 pixel target; the other
                // options match the playlist branch.
                imageOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .placeholder(activity.getDrawable(R.drawable.icon_track_placeholder))
                        .error(activity.getDrawable(R.drawable.icon_track_placeholder))
                        .override(400);
            }
        }

    }

    // Creates a new view for each item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parameter viewType is ignored, since getItemViewType() is not overridden and every
        // item has the default type; the mode comes from the field.
        switch (this.viewType) {
            case 0: // Tracks
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_track_cell, parent, false);
                // missingId is advanced before each lookup, so when a view is absent the chain
                // drops through to the throw with that view's id; if textView1 is missing, the
                // exception names textView1.
                int missingId = R.id.albumIndicator;
                AppCompatImageView albumIndicator = (AppCompatImageView) view.findViewById(R.id.albumIndicator);
                if (albumIndicator != null) {
                    missingId = R.id.premiumImageView;
                    AppCompatImageView premiumImageView = (AppCompatImageView) view.findViewById(R.id.premiumImageView);
                    if (premiumImageView != null) {
                        missingId = R.id.textView1;
                        MaterialTextView titleText = (MaterialTextView) view.findViewById(R.id.textView1);
                        if (titleText != null) {
                            missingId = R.id.textView2;
                            MaterialTextView subtitleText = (MaterialTextView) view.findViewById(R.id.textView2);
                            if (subtitleText != null) {
                                missingId = R.id.thumbnailImageView;
                                AppCompatImageView thumbnailImage = (AppCompatImageView) view.findViewById(R.id.thumbnailImageView);
                                if (thumbnailImage != null) {
                                    // The root is cast to LinearLayoutCompat, so
                                    // horizontal_track_cell must have that class as its root.
                                    LinearLayoutCompat rootLayout = (LinearLayoutCompat) view;
                                    HorizontalTrackCellBinding binding = new HorizontalTrackCellBinding(rootLayout, albumIndicator, premiumImageView, titleText, subtitleText, thumbnailImage);
                                    // The binding's fields are read back in onBindViewHolder() as
                                    // c=albumIndicator, d=premiumImageView, e=title, f=subtitle,
                                    // g=thumbnail, following the constructor argument order.
                                    return new AlbumHolder2(this, binding);
                                }
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
            }
            default: // Playlists
            {
                // showIndicator chooses the layout: false gives the card layout
                // (PlaylistHeadHolder), true gives the vertical cell (PlaylistCellHolder); onBindViewHolder()
                // tells the two apart with instanceof.
                if (!showIndicator) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_cell, parent, false);
                    // The guideline is only checked for presence and is not kept in the binding.
                    int missingId = R.id.guideline2;
                    if ((Guideline) view.findViewById(R.id.guideline2) != null) {
                        missingId = R.id.textView1;
                        MaterialTextView titleText = (MaterialTextView) view.findViewById(R.id.textView1);
                        if (titleText != null) {
                            missingId = R.id.textView2;
                            MaterialTextView subtitleText = (MaterialTextView) view.findViewById(R.id.textView2);
                            if (subtitleText != null) {
                                missingId = R.id.thumbnailImageView;
                                AppCompatImageView thumbnailImage = (AppCompatImageView) view.findViewById(R.id.thumbnailImageView);
                                if (thumbnailImage != null) {
                                    // The playlist_cell root must be a CardView for this cast to
                                    // succeed.
                                    CardView cardView = (CardView) view;
                                    SongCardBinding binding = new SongCardBinding(cardView, titleText, subtitleText, thumbnailImage);
                                    return new PlaylistHeadHolder(this, binding);
                                }
                            }
                        }
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
                } else {
                    VerticalPlaylistCellBinding binding = VerticalPlaylistCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
                    return new PlaylistCellHolder(this, binding);
                }
            }
        }

    }

    // Replaces the content of a view
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (this.viewType) {
            case 0: // Tracks
            {
                // Both casts sit outside the try, so a mismatched holder or an item that is not an
                // Episode throws instead of being logged.
                HorizontalTrackCellBinding binding = ((AlbumHolder2) holder).binding;
                Episode episode = (Episode) items.get(position);
                // An exception inside the try is logged and the later steps are skipped, so a
                // recycled cell can keep text or art from the item it showed before.
                try {
                    // When useEnglish is true, duration and url are shown as title and subtitle;
                    // when false, imageUrl and subtitle are shown.
                    if (useEnglish) {
                        ((MaterialTextView) binding.e).setText(episode.duration);
                        ((MaterialTextView) binding.f).setText(episode.url);
                    } else {
                        ((MaterialTextView) binding.e).setText(episode.imageUrl);
                        ((MaterialTextView) binding.f).setText(episode.subtitle);
                    }

                    // The album indicator needs both the adapter-wide showIndicator and the item's
                    // hasItems(); if either is false, it is hidden with GONE.
                    if (showIndicator && episode.hasItems()) {
                        ((AppCompatImageView) binding.c).setVisibility(View.VISIBLE);
                    } else {
                        ((AppCompatImageView) binding.c).setVisibility(View.GONE);
                    }

                    // GONE rather than INVISIBLE removes the premium icon from the layout when
                    // isActive() is false.
                    if (episode.isActive()) {
                        ((AppCompatImageView) binding.d).setVisibility(View.VISIBLE);
                    } else {
                        ((AppCompatImageView) binding.d).setVisibility(View.GONE);
                    }

                    // summary is used as the cover URI; Uri.parse throws on null, and the catch
                    // logs that before any image load starts.
                    Uri imageUri = Uri.parse(episode.summary);

                    // Glide.with(activity) ties the request to the activity's lifecycle, and the
                    // cross-fade blends the placeholder into the loaded image.
                    Glide.with(activity)
                            .load(imageUri)
                            .apply(imageOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((AppCompatImageView) binding.g);
                } catch (Exception ignored) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", ignored);
                }
            }
            break;
            default: // Playlists
            {
                // The Video cast is also outside the try, so a track item in playlist mode throws
                // here.
                Video video = (Video) items.get(position);

                // The holder class, set by showIndicator in onCreateViewHolder(), decides which
                // binding and image view to fill.
                boolean isCell = holder instanceof PlaylistCellHolder;

                if (isCell) {
                    VerticalPlaylistCellBinding binding = ((PlaylistCellHolder) holder).binding;
                    try {
                        if (useEnglish)
                            binding.titleText.setText(video.description);
                        else
                            binding.titleText.setText(video.title);

                        // The subtitle inserts AppUtils.formatCount(video.duration) into the
                        // count_followers_placeholder string.
                        binding.subtitleText.setText(activity.getString(R.string.count_followers_placeholder, AppUtils.formatCount(video.duration)));

                        String imageUrl = video.caption;
                        Uri imageUri = Uri.parse(imageUrl);

                        Glide.with(activity)
                                .load(imageUri)
                                .apply(imageOptions)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(binding.thumbnailImage);
                    } catch (Exception ignored) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", ignored);
                    }
                } else {
                    SongCardBinding binding = ((PlaylistHeadHolder) holder).binding;
                    try {
                        // Uses the same fields as the vertical cell, written as a conditional; the
                        // image goes to coverImage instead of thumbnailImage.
                        binding.titleText.setText(useEnglish ? video.description : video.title);

                        binding.subtitleText.setText(activity.getString(R.string.count_followers_placeholder, AppUtils.formatCount(video.duration)));

                        String imageUrl = video.caption;
                        Uri imageUri = Uri.parse(imageUrl);

                        Glide.with(activity)
                                .load(imageUri)
                                .apply(imageOptions)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(binding.coverImage);
                    } catch (Exception ignored) {
                        Log.e("MT_EXCEPTION_TAG", "Exception: ", ignored);
                    }
                }
            }
        }

    }

    // Returns the size of the dataset
    @Override
    public int getItemCount() {

        switch (viewType) {
            case 0: // Tracks
                // Both modes count the same way; a null list yields 0, so the list shows nothing
                // instead of throwing.
                return items == null ? 0 : items.size();
            default: // Playlists
                return items == null ? 0 : items.size();
        }

    }
}
