/*
 * Drives one home-screen section whose layout and holder are chosen by the viewType field, fixed
 * at construction. viewType 0 shows a list of avatars, one row per Avatar, each loaded with Glide
 * using shared RequestOptions. Every other viewType has exactly one row: a section cell inflated
 * from its own layout and wrapped in its own holder type. onBindViewHolder fills only avatar rows.
 * Content for the other types is not set in this adapter. Create and bind calls follow
 * RecyclerView's usual order, but both switch on the field rather than on any per-item type.
 */
package app.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.SquareImageView;

import androidx.appcompat.app.AppCompatActivity;
import credentials.RetryClickListener;
import app.ui.bindings.AvatarCellBinding;
import app.model.Avatar;
import app.ui.bindings.TracksCellBinding;

import java.util.ArrayList;

public final class HomeCellAdapter extends RecyclerView.Adapter {
    /**
     * Passed through to holders. The avatar constructor stores a RetryClickListener here; the
     * other constructor stores any object it is given.
     */
    public final Object callback;
    public final int viewType;
    /**
     * Holds a String from the five-argument constructor but a RequestOptions from the avatar
     * constructor, so only viewType 0 may cast it to RequestOptions.
     */
    public final Object requestOptions;
    public final AppCompatActivity host;
    /**
     * For viewType 0 this must be an ArrayList of Avatar or null. Other types are not read here.
     */
    public final Object items;

    /**
     * General section constructor: text is stored in requestOptions as it stands, so this form
     * must not be used with viewType 0, whose bind step casts requestOptions to
     * RequestOptions.
     */
    public HomeCellAdapter(AppCompatActivity host, Object items, String text, Object callback, int viewType) {
        this.viewType = viewType;
        this.host = host;
        this.items = items;
        this.requestOptions = text;
        this.callback = callback;
    }

    /**
     * Avatar constructor. It fixes viewType 0 and builds the options once, so every avatar row
     * reuses the same instance.
     */
    public HomeCellAdapter(AppCompatActivity host, ArrayList items, RetryClickListener callback) {
        this.viewType = 0;
        this.host = host;
        this.items = items;
        this.callback = callback;
        // RESOURCE caches the transformed image on disk. circleCrop makes it round. The same
        // drawable serves as both placeholder and error image. override(200) asks Glide for a
        // 200x200 px result.
        this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).circleCrop().placeholder(host.getDrawable(R.drawable.icon_user_placeholder)).error(host.getDrawable(R.drawable.icon_user_placeholder)).override(200);
    }


    @Override
    public final int getItemCount() {
        switch (this.viewType){
            case 0:
                ArrayList<Avatar> arrayList = (ArrayList<Avatar>) this.items;
                // A null list yields 0 rows, so the bind step never indexes a null list.
                return arrayList == null ? 0 : arrayList.size();
            // Cases 1 to 8 and default all return 1, because each non-avatar section is a single
            // cell.
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 1;
            case 4:
                return 1;
            case 5:
                return 1;
            case 6:
                return 1;
            case 7:
                return 1;
            case 8:
                return 1;
            default:
                return 1;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderItem, int position) {
        switch (this.viewType){
            case 0:
                AccountAvatarHolder holder = (AccountAvatarHolder) viewHolderItem;
                // The row's image comes from Avatar.url at this position, parsed into a Uri for
                // Glide.
                Uri uri = Uri.parse(((ArrayList<Avatar>) this.items).get(position).url);
                // Glide.with(host) ties the request to the activity's lifecycle. The cross-fade
                // blends from the placeholder into the loaded image. The cast succeeds only when
                // the avatar constructor built this adapter.
                Glide.with(this.host).load(uri).apply((RequestOptions) this.requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(holder.binding.child);
                break;
            // Non-avatar sections bind nothing here.
            default:
                break;
        }    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        switch (this.viewType){
            case 0: {
                // attachToRoot is false because RecyclerView attaches the row itself. The parent
                // is still passed so the layout params are resolved.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.avatar_cell, viewGroup, false);
                SquareImageView thumbnail = (SquareImageView) view.findViewById(R.id.thumbnailImageView);
                // A missing thumbnail fails fast with a NullPointerException naming the resource,
                // rather than failing later during bind.
                if (thumbnail == null) {
                    String message = "Missing required view with ID: "
                            .concat(view.getResources().getResourceName(R.id.thumbnailImageView));
                    throw new NullPointerException(message);
                }
                // The cast requires avatar_cell's root to be a LinearLayoutCompat, or it throws
                // ClassCastException.
                LinearLayoutCompat root = (LinearLayoutCompat) view;
                // The avatar binding keeps only the root and the thumbnail.
                AvatarCellBinding binding = new AvatarCellBinding(root, thumbnail);
                return new AccountAvatarHolder(this, binding);
            }
            case 1: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_albums_cell, viewGroup, false);
                // missingId always names the view currently being looked up. When a lookup returns
                // null, the throw below reports that view. For example, if the header is found but
                // the RecyclerView is not, the message names R.id.recyclerView.
                int missingId = R.id.header;
                LinearLayoutCompat header = (LinearLayoutCompat) view.findViewById(R.id.header);
                if (header != null) {
                    missingId = R.id.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                    if (recyclerView != null) {
                        missingId = R.id.seeAllButton;
                        MaterialButton seeAllButton = (MaterialButton) view.findViewById(R.id.seeAllButton);
                        if (seeAllButton != null) {
                            missingId = R.id.titleTextView;
                            MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.titleTextView);
                            if (titleView != null) {
                                LinearLayoutCompat root = (LinearLayoutCompat) view;
                                TracksCellBinding binding = new TracksCellBinding(root, header, recyclerView, seeAllButton, titleView);
                                return new HorizontalListViewHolder(this, binding);
                            }
                        }
                    }
                }
                // Reached only when one of the four lookups returned null. getResourceName renders
                // the id as its package:type/entry name.
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
                throw new NullPointerException(message);
            }
            // Same four lookups as case 1 but on the artists layout. It also produces a
            // HorizontalListViewHolder, so cases 1 and 2 differ only in the layout they inflate.
            case 2: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_artists_cell, viewGroup, false);
                int missingId = R.id.header;
                LinearLayoutCompat header = (LinearLayoutCompat) view.findViewById(R.id.header);
                if (header != null) {
                    missingId = R.id.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                    if (recyclerView != null) {
                        missingId = R.id.seeAllButton;
                        MaterialButton seeAllButton = (MaterialButton) view.findViewById(R.id.seeAllButton);
                        if (seeAllButton != null) {
                            missingId = R.id.titleTextView;
                            MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.titleTextView);
                            if (titleView != null) {
                                LinearLayoutCompat root = (LinearLayoutCompat) view;
                                TracksCellBinding binding = new TracksCellBinding(root, header, recyclerView, seeAllButton, titleView);
                                return new HorizontalListViewHolder(this, binding);
                            }
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
                throw new NullPointerException(message);
            }
            // The radios layout, checked the same way and wrapped in a HorizontalSectionHolder.
            case 3: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_radios_cell, viewGroup, false);
                int missingId = R.id.header;
                LinearLayoutCompat header = (LinearLayoutCompat) view.findViewById(R.id.header);
                if (header != null) {
                    missingId = R.id.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                    if (recyclerView != null) {
                        missingId = R.id.seeAllButton;
                        MaterialButton seeAllButton = (MaterialButton) view.findViewById(R.id.seeAllButton);
                        if (seeAllButton != null) {
                            missingId = R.id.titleTextView;
                            MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.titleTextView);
                            if (titleView != null) {
                                LinearLayoutCompat root = (LinearLayoutCompat) view;
                                TracksCellBinding binding = new TracksCellBinding(root, header, recyclerView, seeAllButton, titleView);
                                return new HorizontalSectionHolder(this, binding);
                            }
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
                throw new NullPointerException(message);
            }
            // The playlists layout, checked the same way and wrapped in a SectionViewHolder.
            case 4: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_playlists_cell, viewGroup, false);
                int missingId = R.id.header;
                LinearLayoutCompat header = (LinearLayoutCompat) view.findViewById(R.id.header);
                if (header != null) {
                    missingId = R.id.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                    if (recyclerView != null) {
                        missingId = R.id.seeAllButton;
                        MaterialButton seeAllButton = (MaterialButton) view.findViewById(R.id.seeAllButton);
                        if (seeAllButton != null) {
                            missingId = R.id.titleTextView;
                            MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.titleTextView);
                            if (titleView != null) {
                                LinearLayoutCompat root = (LinearLayoutCompat) view;
                                TracksCellBinding binding = new TracksCellBinding(root, header, recyclerView, seeAllButton, titleView);
                                return new SectionViewHolder(this, binding);
                            }
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
                throw new NullPointerException(message);
            }
            // The binding comes from the inflateHorizontal helper instead of the inline lookups
            // used above.
            case 5: {
                TracksCellBinding binding = TracksCellBinding.inflateHorizontal(LayoutInflater.from(viewGroup.getContext()), viewGroup);
                return new SectionGridHolder(this, binding);
            }
            // The vertical artists head layout, checked the same way and wrapped in a
            // FavoriteArtistsHolder.
            case 6: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vertical_artists_head_cell, viewGroup, false);
                int missingId = R.id.header;
                LinearLayoutCompat header = (LinearLayoutCompat) view.findViewById(R.id.header);
                if (header != null) {
                    missingId = R.id.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                    if (recyclerView != null) {
                        missingId = R.id.seeAllButton;
                        MaterialButton seeAllButton = (MaterialButton) view.findViewById(R.id.seeAllButton);
                        if (seeAllButton != null) {
                            missingId = R.id.titleTextView;
                            MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.titleTextView);
                            if (titleView != null) {
                                LinearLayoutCompat root = (LinearLayoutCompat) view;
                                TracksCellBinding binding = new TracksCellBinding(root, header, recyclerView, seeAllButton, titleView);
                                return new FavoriteArtistsHolder(this, binding);
                            }
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
                throw new NullPointerException(message);
            }
            // The vertical playlists head layout, checked the same way and wrapped in a
            // VerticalListViewHolder.
            case 7: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vertical_playlists_head_cell, viewGroup, false);
                int missingId = R.id.header;
                LinearLayoutCompat header = (LinearLayoutCompat) view.findViewById(R.id.header);
                if (header != null) {
                    missingId = R.id.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                    if (recyclerView != null) {
                        missingId = R.id.seeAllButton;
                        MaterialButton seeAllButton = (MaterialButton) view.findViewById(R.id.seeAllButton);
                        if (seeAllButton != null) {
                            missingId = R.id.titleTextView;
                            MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.titleTextView);
                            if (titleView != null) {
                                LinearLayoutCompat root = (LinearLayoutCompat) view;
                                TracksCellBinding binding = new TracksCellBinding(root, header, recyclerView, seeAllButton, titleView);
                                return new VerticalListViewHolder(this, binding);
                            }
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
                throw new NullPointerException(message);
            }
            // Case 8 and default inflate the same vertical binding but wrap it in different
            // holders: SectionHeaderHolder here and ArtistsSectionHolder below.
            case 8: {
                TracksCellBinding binding = TracksCellBinding.inflateVertical(LayoutInflater.from(viewGroup.getContext()), viewGroup);
                return new SectionHeaderHolder(this, binding);
            }
            // Covers any viewType above 8 or below 0.
            default: {
                TracksCellBinding binding = TracksCellBinding.inflateVertical(LayoutInflater.from(viewGroup.getContext()), viewGroup);
                return new ArtistsSectionHolder(this, binding);
            }
        }
    }
}
