/*
 * Binds the tracks of an account playlist into track_cell_1 rows and keeps a selection mode for
 * picking rows to remove. startSelection and clearSelection change selectionMode and
 * selectedPositions, then redraw every row, and onBindViewHolder reads both to colour each card.
 * startSelection also shows the playlist fragment's remove bar with the current count, reaching
 * the fragment through selectionListener.target. clearSelection leaves hiding that bar to its
 * caller. All artwork is loaded through Glide with one RequestOptions object built in the
 * constructor.
 */
package app.adapter;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import app.account.AccountPlaylistFragment;
import app.model.Episode;
import app.telrorex.misc.ApiRequest;
import app.ui.bindings.ArtistCardBinding;
import app.util.AppUtils;

import java.util.ArrayList;

/** Tracks of an account playlist; a long press or the remove button starts a multi-select of rows to remove. */
public final class TracksAdapter extends RecyclerView.Adapter {
    public final AppCompatActivity activity;
    /**
     * Elements are Episode objects read by adapter position; a null list counts as empty in
     * getItemCount.
     */
    public final ArrayList tracks;
    /** Holds the playlist screen; its remove-songs bar shows the selection. */
    public final ApiRequest selectionListener;
    /** Adapter positions (Integer) of the selected rows. */
    public final ArrayList selectedPositions = new ArrayList<>();
    /**
     * Both this flag and the list are checked when a row is bound, so entries left in
     * selectedPositions have no effect while it is false.
     */
    public boolean selectionMode = false;
    /**
     * Copied once from MTApp.isFarsi at construction and never updated, so a later change needs a
     * new adapter; it picks which pair of Episode fields fills the title and subtitle.
     */
    public final boolean englishNames;
    /**
     * Shared by every row's Glide load instead of being rebuilt per bind.
     */
    public final RequestOptions placeholderOptions;

    public TracksAdapter(AppCompatActivity activity, ArrayList tracks, ApiRequest selectionListener) {
        this.activity = activity;
        this.tracks = tracks;
        this.selectionListener = selectionListener;
        englishNames = MTApp.isFarsi;
        // The same placeholder drawable is used while loading and on error, and override(200) asks
        // Glide for a 200 x 200 pixel image, which is then centre-cropped.
        placeholderOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                .placeholder(activity.getDrawable(R.drawable.icon_track_placeholder))
                .error(activity.getDrawable(R.drawable.icon_track_placeholder)).override(200);
    }

    /** Enters selection mode with the row at position selected; -1 starts with nothing selected. */
    public void startSelection(int position) {
        selectionMode = true;
        // Clearing first means a second call starts over instead of adding to the old selection:
        // startSelection(3) after rows 1 and 2 were picked leaves only [3].
        selectedPositions.clear();
        if (position >= 0) {
            // Stored as an Integer so the contains() check in onBindViewHolder matches it by
            // value.
            selectedPositions.add(Integer.valueOf(position));
        }
        // Every row is redrawn because any visible card may change colour when the mode starts.
        notifyDataSetChanged();
        if (selectionListener != null) {
            // selectionListener.target must be an AccountPlaylistFragment; any other object makes
            // this cast throw.
            AccountPlaylistFragment fragment = (AccountPlaylistFragment) selectionListener.target;
            // When the fragment's view is gone, binding is null: selection mode still starts, but
            // no bar is shown.
            if (fragment.binding != null) {
                // controlsLayout is the remove-songs bar and moreButton its "Remove N songs" button.
                fragment.binding.controlsLayout.setVisibility(View.VISIBLE);
                // The count here is always 0 or 1: startSelection(-1) passes 0, and
                // startSelection(4) passes 1.
                fragment.binding.moreButton.setText(fragment.getString(R.string.remove_songs, selectedPositions.size()));
            }
        }
    }

    /** Leaves selection mode; the caller hides the remove-songs bar. */
    public void clearSelection() {
        selectionMode = false;
        selectedPositions.clear();
        // Redrawing all rows puts every card back to its normal colour.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only to get layout params; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_cell_1, parent, false);
        // Each lookup sets id first, so the exception names the view that is missing.
        int id = R.id.moreButton;
        MaterialButton moreButton = (MaterialButton) v.findViewById(id);
        if (moreButton != null) {
            id = R.id.premiumImageView;
            AppCompatImageView premiumImage = (AppCompatImageView) v.findViewById(id);
            if (premiumImage != null) {
                id = R.id.textView1;
                MaterialTextView titleText = (MaterialTextView) v.findViewById(id);
                if (titleText != null) {
                    id = R.id.textView2;
                    MaterialTextView subtitleText = (MaterialTextView) v.findViewById(id);
                    if (subtitleText != null) {
                        id = R.id.textView3;
                        MaterialTextView durationText = (MaterialTextView) v.findViewById(id);
                        if (durationText != null) {
                            id = R.id.thumbnailImageView;
                            AppCompatImageView thumbnail = (AppCompatImageView) v.findViewById(id);
                            if (thumbnail != null) {
                                // The root of track_cell_1 must be a CardView, or this cast
                                // throws.
                                return new SelectableItemHolder(this, new ArtistCardBinding((CardView) v, moreButton,
                                        premiumImage, titleText, subtitleText, durationText, thumbnail));
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null, and id still holds that lookup's id. For example,
        // if textView2 is absent, the message names textView2 and not the views found before it.
        throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(id)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns SelectableItemHolder, so this cast holds for every
        // holder this adapter receives.
        ArtistCardBinding binding = ((SelectableItemHolder) holder).binding;
        Episode track = (Episode) tracks.get(position);
        // A selected row is drawn with the active card colour; a recycled row must be reset.
        boolean selected = selectionMode && selectedPositions.contains(Integer.valueOf(position));
        binding.cardView.setCardBackgroundColor(activity.getColor(selected ? R.color.card_background_color_active : R.color.card_background_color));
        // Any failure while filling fields or starting the image load is logged, and the row stays
        // partly bound instead of crashing the list.
        try {
            // The same title/subtitle fields as TrackListAdapter for each language.
            if (englishNames) {
                binding.titleText.setText(track.duration);
                binding.subtitleText.setText(track.url);
            } else {
                binding.titleText.setText(track.imageUrl);
                binding.subtitleText.setText(track.subtitle);
            }
            // Premium-only tracks show the badge and the 30 s preview length.
            if (track.isActive()) {
                binding.coverImage.setVisibility(View.VISIBLE);
                binding.durationText.setText(AppUtils.formatTimeSeconds(30L));
            } else {
                binding.coverImage.setVisibility(View.GONE);
                // track.progress is passed as a number of seconds, the same unit as the 30 in the
                // premium branch.
                binding.durationText.setText(AppUtils.formatTimeSeconds(track.progress));
            }
            // summary is parsed as the artwork URI. Glide's into() replaces any earlier request on
            // the same ImageView, so a recycled row does not show the previous track's image.
            Glide.with(activity).load(Uri.parse(track.summary)).apply(placeholderOptions)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(binding.menuImage);
        } catch (Exception ex) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", ex);
        }
    }
}
