/*
 * Shows a list of Video items as playlist cards in one of two layouts, picked once by the
 * compactLayout flag: a vertical cell from VerticalPlaylistCellBinding, or a playlist_cell_2 card
 * with a more button. onCreateViewHolder picks the holder type from that flag, and
 * onBindViewHolder picks how to bind by checking the holder's class, so the two must agree. Each
 * bind sets the title from one of two name fields, the song-count subtitle and a Glide cover image
 * using the shared request options.
 */
package app.adapter;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.bindings.AlbumCardBinding;
import app.ui.bindings.VerticalPlaylistCellBinding;
import app.model.Video;
import app.account.PlaylistActionsListener;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppUtils;

public final class PlaylistListAdapter extends RecyclerView.Adapter {
    public final AppCompatActivity context;
    public final PlaylistActionsListener listener;
    public final ArrayList items;
    public final RequestOptions requestOptions;
    public final boolean useSecondaryName;
    /**
     * Fixed at construction, so every row uses the same layout for the adapter's lifetime.
     */
    public final boolean compactLayout;

    public PlaylistListAdapter(AppCompatActivity context, ArrayList items, boolean compactLayout, PlaylistActionsListener listener) {
        this.context = context;
        this.items = items;
        this.compactLayout = compactLayout;
        this.listener = listener;

        // Copied once, so a later change of the app-wide flag does not reach this adapter.
        this.useSecondaryName = MTApp.isFarsi;
        // Covers are cached as decoded resources, center-cropped and requested at 300 px, with the
        // playlist placeholder for both loading and error; the casts only narrow the builder's
        // return type back to RequestOptions.
        this.requestOptions = ((RequestOptions) ((RequestOptions)
                new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                .placeholder(context.getDrawable(R.drawable.icon_playlist_holder)))
                .error(context.getDrawable(R.drawable.icon_playlist_holder)))
                .override(300);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored; the flag alone picks the layout.
        if (compactLayout)
            return new PlaylistViewHolder3(this,
                    VerticalPlaylistCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_cell_2, parent, false);
        // missingId is updated before each lookup so the thrown message names the first absent
        // child; the guideline is checked but not kept.
        int missingId = R.id.guideline2;
        if ((Guideline) view.findViewById(R.id.guideline2) != null) {
            missingId = R.id.moreButton;
            MaterialButton moreButton = (MaterialButton) view.findViewById(R.id.moreButton);
            if (moreButton != null) {
                missingId = R.id.textView1;
                MaterialTextView titleText = (MaterialTextView) view.findViewById(R.id.textView1);
                if (titleText != null) {
                    missingId = R.id.textView2;
                    MaterialTextView subtitleText = (MaterialTextView) view.findViewById(
                            R.id.textView2);
                    if (subtitleText != null) {
                        missingId = R.id.thumbnailImageView;
                        AppCompatImageView coverImage = (AppCompatImageView) view.findViewById(
                                R.id.thumbnailImageView);
                        if (coverImage != null) {
                            // Assumes the inflated root is a CardView; any other root makes the
                            // cast throw.
                            CardView root = (CardView) view;
                            AlbumCardBinding binding = new AlbumCardBinding(root, moreButton, titleText, subtitleText,
                                    coverImage);
                            return new PlaylistMoreHolder(this, binding);
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read outside the try blocks, so a bad position or a non-Video item throws instead of
        // being logged.
        final Video video = (Video) items.get(position);

        // PlaylistViewHolder3 comes only from the compact branch; any other holder is treated as a
        // PlaylistMoreHolder.
        if (holder instanceof PlaylistViewHolder3) {
            final VerticalPlaylistCellBinding binding
                    = ((PlaylistViewHolder3) holder).binding;

            try {
                if (useSecondaryName)
                    binding.titleText.setText(video.description);
                else
                    binding.titleText.setText(video.title);
                // video.width fills the song-count placeholder after AppUtils.formatCount.
                Object[] formatArgs = {AppUtils.formatCount(video.width)};
                binding.subtitleText.setText(context.getString(R.string.count_songs_placeholder, formatArgs));

                Uri uri = Uri.parse(video.caption);
                Glide.with(context).load(uri)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(binding.thumbnailImage);

            } catch (Exception exception) {
                // Binding errors are logged and swallowed, leaving the row filled only as far as
                // it got.
                Log.e("MT_EXCEPTION_TAG", "Exception: ", exception);
            }

        } else {
            final AlbumCardBinding binding
                    = ((PlaylistMoreHolder) holder).binding;

            try {
                if (useSecondaryName)
                    binding.titleText.setText(video.description);
                else
                    binding.titleText.setText(video.title);
                Object[] formatArgs = {AppUtils.formatCount(video.width)};
                binding.subtitleText.setText(context.getString(R.string.count_songs_placeholder, formatArgs));

                Uri uri = Uri.parse(video.caption);
                Glide.with(context).load(uri)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(binding.coverImage);

            } catch (Exception exception) {
                Log.e("MT_EXCEPTION_TAG", "Exception: ", exception);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than a NullPointerException.
        if (items == null)
            return 0;
        return items.size();
    }
}
