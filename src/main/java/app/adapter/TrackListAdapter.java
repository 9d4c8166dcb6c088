/*
 * Adapter for a searchable list of Episode rows. It keeps two lists: tracks, which the
 * RecyclerView shows and which AdapterSearchFilter in mode 0 rewrites, and allTracks, a copy taken
 * at construction that the filter searches. Each row is inflated from track_cell_1, checked for
 * every required view and wrapped in a TrackCellHolder. Binding picks which Episode fields fill
 * the two text lines from a language flag, shows either a fixed 30-second label or the progress
 * depending on isActive, and loads the image with Glide.
 */
package app.adapter;

import android.view.LayoutInflater;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;

import app.model.Episode;
import app.ui.bindings.ArtistCardBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import java.util.ArrayList;

public final class TrackListAdapter extends RecyclerView.Adapter implements Filterable {
    public final ArrayList tracks;
    public final AppCompatActivity activity;
    /**
     * Copied once in the constructor and never written by the filter, so searches always run over
     * the list as it was then.
     */
    public final ArrayList allTracks;
    /**
     * Read from MTApp.isFarsi once at construction; true puts duration and url in the two text
     * lines, false puts imageUrl and subtitle there.
     */
    public final boolean englishNames;
    /**
     * Shared Glide options: cache the decoded resource on disk, center-crop, size to 200 by 200,
     * and show the track placeholder both while loading and on error.
     */
    public final RequestOptions placeholderOptions;

    public TrackListAdapter(AppCompatActivity activity, ArrayList tracks) {
        super();
        this.activity = activity;
        this.tracks = tracks;
        // The copy must exist before any filtering, because the filter clears tracks and refills
        // it in place.
        allTracks = new ArrayList<>(tracks);
        englishNames = MTApp.isFarsi;
        placeholderOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                .placeholder(activity.getDrawable(R.drawable.icon_track_placeholder))
                .error(activity.getDrawable(R.drawable.icon_track_placeholder)).override(200);
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return tracks == null? 0 : tracks.size();
    }

    @Override
    public final Filter getFilter() {
        // Each call returns a new filter; mode 0 ties it to this adapter's allTracks and tracks.
        return new AdapterSearchFilter(0, this);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_cell_1, parent, false);
        // id is updated before each lookup so that, when a view is missing, the exception message
        // names that exact view, e.g. textView2 if only it is absent.
        int id = R.id.guideline2;
        Guideline line = (Guideline) v.findViewById(id);
        if (line != null) {
            id = R.id.moreButton;
            MaterialButton menuView = (MaterialButton) v.findViewById(id);
            if (menuView != null) {
                id = R.id.premiumImageView;
                AppCompatImageView imageView = (AppCompatImageView) v.findViewById(id);
                if (imageView != null) {
                    id = R.id.textView1;
                    MaterialTextView titleText = (MaterialTextView) v.findViewById(id);
                    if (titleText != null) {
                        id = R.id.textView2;
                        MaterialTextView subtitleText = (MaterialTextView) v.findViewById(id);
                        if (subtitleText != null) {
                            id = R.id.textView3;
                            MaterialTextView durationView = (MaterialTextView) v.findViewById(id);
                            if (durationView != null) {
                                id = R.id.thumbnailImageView;
                                AppCompatImageView imageView1 = (AppCompatImageView) v.findViewById(id);
                                if (imageView1 != null) {
                                    ArtistCardBinding binding = new ArtistCardBinding((CardView) v, menuView, imageView, titleText, subtitleText, durationView, imageView1);
                                    RecyclerView.ViewHolder itemView = new TrackCellHolder(this, binding);
                                    return itemView;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id then holds the missing view's id.
        String message = "Missing required view with ID: ".concat(v.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArtistCardBinding binding = ((TrackCellHolder) holder).binding;
        Episode trackInfo2 = (Episode) tracks.get(position);
        try {
            if (englishNames) {
                String duration = trackInfo2.duration;
                binding.titleText.setText(duration);
                String url = trackInfo2.url;
                binding.subtitleText.setText(url);
            } else {
                String url = trackInfo2.imageUrl;
                binding.titleText.setText(url);
                String subtitle = trackInfo2.subtitle;
                binding.subtitleText.setText(subtitle);
            }

            // An active episode gets coverImage shown and a fixed 30 seconds formatted by
            // formatTimeSeconds; any other shows its progress seconds and hides coverImage.
            if (trackInfo2.isActive()) {
                binding.coverImage.setVisibility(View.VISIBLE);
                long previewLength = 30;
                String previewText = app.util.AppUtils.formatTimeSeconds(previewLength);
                binding.durationText.setText(previewText);
            }
            else {
                binding.coverImage.setVisibility(View.GONE);
                long progress = trackInfo2.progress;
                String progressText = app.util.AppUtils.formatTimeSeconds(progress);
                binding.durationText.setText(progressText);
            }
            String summary = trackInfo2.summary;
            // summary is parsed as the image URI for Glide.
            Uri picUri = Uri.parse(summary);
            Glide.with(this.activity).load(picUri).apply(this.placeholderOptions).transition(DrawableTransitionOptions.withCrossFade()).into(binding.menuImage);
        } catch (Exception ex) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", ex);
        }
    }
}
