/*
 * Serves one of three RecyclerView lists, chosen by the constructor used: a single horizontal
 * section row, Genre items shown as artist cards with circular images, or Video items shown as
 * playlist cards with an add button. The constructor fixes viewType, and onCreateViewHolder,
 * onBindViewHolder and getItemCount all switch on that field rather than on the per-position type
 * RecyclerView passes, so every row in one adapter shares a layout. The two list forms load images
 * through Glide with options built in their constructor, while the section form keeps its title
 * string in that same field.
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
import com.rallenex.telrorex.account.activities.AccountAddToPlaylistActivity;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.bindings.AlbumCardBinding;
import app.ui.bindings.SongCardBinding;
import app.ui.bindings.TracksCellBinding;
import app.account3.PlaylistListener;
import credentials.RetryClickListener;
import app.model.ChannelList;
import app.model.Genre;
import app.model.Video;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppUtils;

public final class MixedListAdapter extends RecyclerView.Adapter {
    public final AppCompatActivity context;
    /**
     * Its type depends on the constructor (RetryClickListener, OnSeeAllListener or
     * PlaylistListener); nothing in this class reads it.
     */
    public final Object listener;
    /**
     * An ArrayList for the artist and playlist forms and a ChannelList for the section form; the
     * casts in the bind and count methods rely on this pairing.
     */
    public final Object items;
    /**
     * RequestOptions for the two list forms, the section title String for the section form;
     * onBindViewHolder casts it to RequestOptions only in the list branches.
     */
    public final Object requestOptions;
    public final boolean useSecondaryName;

    public MixedListAdapter(
            AppCompatActivity context, ArrayList items, RetryClickListener listener
    ) {
        super();
        this.viewType = 1;
        this.context = context;
        this.items = items;
        this.listener = listener;

        // Copied once at construction, so a later change of the app-wide flag does not reach an
        // existing adapter.
        this.useSecondaryName = MTApp.isFarsi;
        // Images are cached as decoded resources, cropped to a circle and requested at 200 px,
        // with the same placeholder drawable shown while loading and on error.
        this.requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .placeholder(context.getDrawable(R.drawable.icon_artist_placeholder))
                .error(context.getDrawable(R.drawable.icon_artist_placeholder))
                .override(200);
    }

    public MixedListAdapter(
            AppCompatActivity context, ChannelList items, String title, boolean useSecondaryName,
            OnSeeAllListener listener) {
        super();
        // Section form: getItemCount reports exactly one row, whatever the ChannelList holds.
        this.viewType = 0;
        this.context = context;
        this.items = items;
        this.requestOptions = title;
        this.useSecondaryName = useSecondaryName;
        this.listener = listener;
    }

    public MixedListAdapter(
            AccountAddToPlaylistActivity context, ArrayList items, PlaylistListener listener
    ) {
        super();
        // The context must be an AccountAddToPlaylistActivity because onBindViewHolder casts it
        // back to that type in this form.
        this.viewType = 2;
        this.context = context;
        this.items = items;
        this.listener = listener;

        this.useSecondaryName = MTApp.isFarsi;
        // Same as the artist options but with centerCrop and the playlist placeholder, so covers
        // keep their rectangular shape.
        this.requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(context.getDrawable(R.drawable.icon_playlist_holder))
                .error(context.getDrawable(R.drawable.icon_playlist_holder))
                .override(200);
    }

    // 0: single section, 1: artists, 2: playlists to add to
    public final int viewType;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Switches on the adapter-wide field, not the viewType parameter, so the layout never
        // varies by position.
        switch (this.viewType) {
            case 0: {
                TracksCellBinding binding = TracksCellBinding.inflateHorizontal(
                        LayoutInflater.from(parent.getContext()), parent);
                return new LinearSectionHolder(this, binding);
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_cell_2, parent, false);
                // missingId always names the view about to be looked up, so the thrown message
                // reports the first absent child; the arrow and guideline are checked for presence
                // but not kept in the binding.
                int missingId = R.id.arrowImageView;
                if ((AppCompatImageView) view.findViewById(R.id.arrowImageView) != null) {
                    missingId = R.id.guideline2;
                    if ((Guideline) view.findViewById(R.id.guideline2) != null) {
                        missingId = R.id.textView1;
                        MaterialTextView titleText = (MaterialTextView) view.findViewById(
                                R.id.textView1);
                        if (titleText != null) {
                            missingId = R.id.textView2;
                            MaterialTextView subtitleText = (MaterialTextView) view.findViewById(
                                    R.id.textView2);
                            if (subtitleText != null) {
                                missingId = R.id.thumbnailImageView;
                                AppCompatImageView coverImage = (AppCompatImageView) view
                                        .findViewById(R.id.thumbnailImageView);
                                if (coverImage != null) {
                                    // Assumes the layout's root is a CardView; any other root
                                    // throws ClassCastException.
                                    CardView root = (CardView) view;
                                    SongCardBinding binding = new SongCardBinding(root, titleText, subtitleText,
                                            coverImage);
                                    return new ArtistCellHolder(this, binding);
                                }
                            }
                        }
                    }
                }
                // Reached only when a required child is absent; getResourceName turns the id into
                // its package:type/name form for the message.
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
                throw new NullPointerException(message);
            }
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_cell_3, parent, false);
                // Same presence-check chain as the artist branch, but here the add button is also
                // passed into the binding.
                int missingId = R.id.addButton;
                MaterialButton addButton = (MaterialButton) view.findViewById(R.id.addButton);
                if (addButton != null) {
                    missingId = R.id.guideline2;
                    if ((Guideline) view.findViewById(R.id.guideline2) != null) {
                        missingId = R.id.textView1;
                        MaterialTextView titleText = (MaterialTextView) view.findViewById(
                                R.id.textView1);
                        if (titleText != null) {
                            missingId = R.id.textView2;
                            MaterialTextView subtitleText = (MaterialTextView) view.findViewById(
                                    R.id.textView2);
                            if (subtitleText != null) {
                                missingId = R.id.thumbnailImageView;
                                AppCompatImageView coverImage = (AppCompatImageView) view
                                        .findViewById(R.id.thumbnailImageView);
                                if (coverImage != null) {
                                    CardView root = (CardView) view;
                                    AlbumCardBinding binding = new AlbumCardBinding(root, addButton, titleText,
                                            subtitleText, coverImage);
                                    return new PlaylistPickerHolder(this, binding);
                                }
                            }
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
                throw new NullPointerException(message);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            case 0: {
                LinearSectionHolder sectionHolder = (LinearSectionHolder) holder;
                break;
            }
            case 1: {
                SongCardBinding binding = ((ArtistCellHolder) holder).binding;
                // This lookup sits outside the try, so a bad position or a non-Genre item throws
                // instead of being logged.
                Genre genre = (Genre) ((ArrayList) items).get(position);

                try {
                    if (useSecondaryName)
                        binding.titleText.setText(genre.shortName);
                    else
                        binding.titleText.setText(genre.label);
                    // genre.sortOrder is formatted by AppUtils.formatCount and inserted into the
                    // followers string resource.
                    binding.subtitleText.setText(context.getString(R.string.count_followers_placeholder,
                            AppUtils.formatCount(genre.sortOrder)));
                    // Glide loads asynchronously into coverImage; a failed load shows the error
                    // drawable from requestOptions rather than throwing here.
                    Uri uri = Uri.parse(genre.colorHex);
                    Glide.with(context).load(uri)
                            .apply((RequestOptions) requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(binding.coverImage);
                } catch (Exception exception) {
                    // Any exception while binding is logged and swallowed, leaving the row filled
                    // only as far as it got.
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", exception);
                }
                break;
            }
            default: {
                AlbumCardBinding binding = ((PlaylistPickerHolder) holder).binding;
                // This cast holds because viewType 2 is set only by the constructor that takes
                // this activity type.
                AccountAddToPlaylistActivity addToPlaylistActivity = (AccountAddToPlaylistActivity) context;
                Video video = (Video) ((ArrayList) items).get(position);

                try {
                    if (useSecondaryName)
                        binding.titleText.setText(video.description);
                    else
                        binding.titleText.setText(video.title);
                    // video.width is the count shown in the songs string after formatting;
                    // formatArgs is the varargs array for getString.
                    Object[] formatArgs = {AppUtils.formatCount(video.width)};
                    binding.subtitleText.setText(addToPlaylistActivity.getString(R.string.count_songs_placeholder,
                            formatArgs));

                    Uri uri = Uri.parse(video.caption);
                    Glide.with(addToPlaylistActivity).load(uri)
                            .apply((RequestOptions) requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(binding.coverImage);

                } catch (Exception exception) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", exception);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        switch (viewType) {
            // The section form always shows one row, even when its ChannelList is null.
            case 0:
                return 1;
            default:
                ArrayList list = (ArrayList) items;
                // A null list counts as empty rather than throwing.
                if (list == null)
                    return 0;
                return list.size();
        }
    }
}
