/*
 * Serves four kinds of RecyclerView content, chosen by viewType when the adapter is built: a
 * single about cell with born, hometown and genre rows (0), a single titled row holding a
 * horizontal tag list (1), seven fixed library-info cells (2), and a list of user cards loaded
 * with Glide (any other value, built as 3). The three untyped Object fields mean different things
 * per kind, so each constructor and every cast in getItemCount, onCreateViewHolder and
 * onBindViewHolder must agree on what they hold. Each inflation checks its required child views
 * and throws NullPointerException naming the first one missing.
 */
package app.adapter;

import android.view.LayoutInflater;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;

import java.util.ArrayList;

public final class CellAdapter extends RecyclerView.Adapter {
    /**
     * Meaning depends on viewType: the born string for 0, the title for 1, and the hosting
     * AppCompatActivity for 2 and 3, used for strings and as the Glide context.
     */
    public final Object primaryData;
    /**
     * Hometown string for 0, the activity for 1, a LibraryCounts for 2, and the list of Tile items
     * for 3; getItemCount reads it as an ArrayList for every type other than 0, 1 and 2.
     */
    public final Object secondaryData;
    /**
     * Genre string for 0, the tag entry list for 1, and for 3 the RequestOptions applied to every
     * user image; none of the shown code reads it for type 2.
     */
    public final Object tertiaryData;
    /**
     * Fixed at construction; any value other than 0, 1 or 2 takes the user-card path in every
     * method, exactly as 3 does.
     */
    public final int viewType;

    /**
     * Builds the user-card kind from a list of Tile items.
     */
    public CellAdapter(AppCompatActivity activityContext, ArrayList users) {
        super();
        this.viewType = 3;
        this.primaryData = activityContext;
        this.secondaryData = users;
        // Shared Glide options for every user card: cache the transformed resource on disk, crop
        // to a circle, show the user placeholder while loading and on error, and request a 200 by
        // 200 pixel image.
        this.tertiaryData = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).circleCrop().placeholder(activityContext.getDrawable(R.drawable.icon_user_placeholder)).error(activityContext.getDrawable(R.drawable.icon_user_placeholder)).override(200);
    }

    /**
     * Builds the tag-row kind; the fields are filled in a different order than in the other
     * constructors, with the title in primaryData and the activity in secondaryData.
     */
    public CellAdapter(AppCompatActivity activityContext, ArrayList arrayList, String title) {
        super();
        this.viewType = 1;
        this.secondaryData = activityContext;
        this.tertiaryData = arrayList;
        this.primaryData = title;
    }

    /**
     * General constructor: the caller must pass objects of the types that the chosen kind's casts
     * expect, for example born, hometown and genre strings or nulls for type 0, or a LibraryCounts
     * as items for type 2.
     */
    public CellAdapter(Object listener, Object items, Object extra, int type) {
        super();
        this.viewType = type;
        this.primaryData = listener;
        this.secondaryData = items;
        this.tertiaryData = extra;
    }

    @Override
    public final int getItemCount() {
        // Types 0 and 1 always show one cell and type 2 always shows seven library cells, whatever
        // the data holds.
        int type = this.viewType;
        if (type == 0 || type == 1) {
            return 1;
        }
        if (type == 2) {
            return 7;
        }
        // For the list kind a null list counts as empty, so the adapter shows nothing instead of
        // failing.
        ArrayList arrayList = (ArrayList) this.secondaryData;
        int size = 0;
        if (arrayList != null) {
            size = arrayList.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int type = this.viewType;
        // Only type 2 gives each position its own view type, so positions 0 to 6 map one to one
        // onto the seven layouts chosen in onCreateViewHolder; the other kinds use the default
        // single view type.
        if (type != 2) {
            return super.getItemViewType(position);
        }
        return position;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolderItem, int position) {
        int type = this.viewType;
        // the single cells of types 0 and 1 are filled when they are created
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    // User card binding: the item at this position must be a Tile, and the holder
                    // is the UserViewHolder created for this kind.
                    UserViewHolder userHolder = (UserViewHolder) viewHolderItem;
                    app.model.Tile tile = (app.model.Tile) ((ArrayList) this.secondaryData).get(position);
                    ub.BrowseFeaturedBinding binding = userHolder.binding;
                    TextView name = (MaterialTextView) binding.labelView;
                    View privateIcon = (AppCompatImageView) binding.iconView;
                    name.setText(tile.title);
                    // The private icon is VISIBLE only when span equals 1; any other value sets it
                    // GONE, so a recycled card never keeps an icon from its previous item.
                    if (tile.span == 1) {
                        privateIcon.setVisibility(0);
                    } else {
                        privateIcon.setVisibility(8);
                    }
                    // A null link is replaced by the string "unknown" so Uri.parse always receives
                    // text; the request then applies the RequestOptions held in tertiaryData and
                    // fades the image in.
                    String link = tile.link;
                    Glide.with((AppCompatActivity) this.primaryData)
                            .load(Uri.parse(link == null ? "unknown" : link))
                            .apply((RequestOptions) this.tertiaryData)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((AppCompatImageView) binding.thumbnailView);
                    return;
                }
                // Library kind: the holder class tells which of the seven cells this is, and the
                // matching count is formatted by AppUtils.formatCount into its placeholder string.
                // ActionCellHolder cells for positions 0 to 2 match no branch here and keep what
                // was set at creation.
                Context activity = (AppCompatActivity) this.primaryData;
                app.model.LibraryCounts libraryInfo = (app.model.LibraryCounts) this.secondaryData;
                if (viewHolderItem instanceof HeaderLinkHolder) {
                    HeaderLinkHolder likedSongsHolder = (HeaderLinkHolder) viewHolderItem;
                    likedSongsHolder.binding.titleText.setText(activity.getString(R.string.count_songs_placeholder, new Object[]{app.util.AppUtils.formatCount(libraryInfo.likedSongsCount)}));
                } else if (viewHolderItem instanceof ArtistCellHolder2) {
                    ArtistCellHolder2 artistsHolder = (ArtistCellHolder2) viewHolderItem;
                    artistsHolder.binding.titleText.setText(activity.getString(R.string.count_artists_placeholder, new Object[]{app.util.AppUtils.formatCount(libraryInfo.followedArtistsCount)}));
                } else if (viewHolderItem instanceof OverlayLinkHolder) {
                    OverlayLinkHolder playlistsHolder = (OverlayLinkHolder) viewHolderItem;
                    playlistsHolder.binding.titleText.setText(activity.getString(R.string.count_playlists_placeholder, new Object[]{app.util.AppUtils.formatCount(libraryInfo.followedPlaylistsCount)}));
                } else if (viewHolderItem instanceof ShortcutLinkHolder) {
                    ShortcutLinkHolder myPlaylistsHolder = (ShortcutLinkHolder) viewHolderItem;
                    // The "my playlists" cell reuses the playlists string but reads myPlaylistsCount
                    // instead of followedPlaylistsCount.
                    myPlaylistsHolder.binding.titleText.setText(activity.getString(R.string.count_playlists_placeholder, new Object[]{app.util.AppUtils.formatCount(libraryInfo.myPlaylistsCount)}));
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Creation dispatches first on the adapter's kind and, for kind 2 only, on the
        // per-position viewType.
        int type = this.viewType;
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    // Each required child is looked up in turn and missingId is advanced before
                    // every lookup, so the thrown exception names the first child that is absent.
                    View userView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_cell, viewGroup, false);
                    int missingId = R.id.privateImageView;
                    AppCompatImageView privateImageView = (AppCompatImageView) userView.findViewById(R.id.privateImageView);
                    if (privateImageView != null) {
                        missingId = R.id.textView1;
                        MaterialTextView textView1 = (MaterialTextView) userView.findViewById(R.id.textView1);
                        if (textView1 != null) {
                            missingId = R.id.thumbnailImageView;
                            AppCompatImageView thumbnailImageView = (AppCompatImageView) userView.findViewById(R.id.thumbnailImageView);
                            if (thumbnailImageView != null) {
                                final UserViewHolder userHolder = new UserViewHolder(this, new ub.BrowseFeaturedBinding((CardView) userView, privateImageView, textView1, thumbnailImageView, 10));
                                return userHolder;
                            }
                        }
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(userView.getResources().getResourceName(missingId)));
                } else if (viewType == 0) {
                    View accountView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.library_info_account_cell, viewGroup, false);
                    int missingId = R.id.buySubscriptionButton;
                    MaterialButton buySubscriptionButton = (MaterialButton) accountView.findViewById(R.id.buySubscriptionButton);
                    if (buySubscriptionButton != null) {
                        missingId = R.id.subscriptionStatusButton;
                        MaterialButton subscriptionStatusButton = (MaterialButton) accountView.findViewById(R.id.subscriptionStatusButton);
                        if (subscriptionStatusButton != null) {
                            final ActionCellHolder accountHolder = new ActionCellHolder(this, new ThreeViewBinding((CardView) accountView, buySubscriptionButton, subscriptionStatusButton, 19));
                            return accountHolder;
                        }
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(accountView.getResources().getResourceName(missingId)));
                } else if (viewType == 1) {
                    View whatIsNewView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.library_info_what_is_new_cell, viewGroup, false);
                    // These two layouts need no child lookups; only the root view is wrapped.
                    if (whatIsNewView != null) {
                        final ActionCellHolder whatIsNewHolder = new ActionCellHolder(this, new app.ui.bindings.PlainCardBinding((CardView) whatIsNewView));
                        return whatIsNewHolder;
                    }
                    throw new NullPointerException("rootView");
                } else if (viewType == 2) {
                    View downloadsView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.library_info_downloads_cell, viewGroup, false);
                    if (downloadsView != null) {
                        final ActionCellHolder downloadsHolder = new ActionCellHolder(this, new app.telrorex.misc.MultiHandler(11, (CardView) downloadsView));
                        return downloadsHolder;
                    }
                    throw new NullPointerException("rootView");
                } else if (viewType == 3) {
                    View likedSongsView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.library_info_liked_songs_cell, viewGroup, false);
                    // The four count cells share the countTextView id; they differ in layout and
                    // holder class, and the holder class is what onBindViewHolder uses to pick
                    // which count to show.
                    MaterialTextView likedSongsCount = (MaterialTextView) likedSongsView.findViewById(R.id.countTextView);
                    if (likedSongsCount != null) {
                        final HeaderLinkHolder likedSongsHolder = new HeaderLinkHolder(this, new app.ui.bindings.CardTitleBinding((CardView) likedSongsView, likedSongsCount));
                        return likedSongsHolder;
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(likedSongsView.getResources().getResourceName(R.id.countTextView)));
                } else if (viewType == 4) {
                    View artistsView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.library_info_followed_artists_cell, viewGroup, false);
                    MaterialTextView artistsCount = (MaterialTextView) artistsView.findViewById(R.id.countTextView);
                    if (artistsCount != null) {
                        final ArtistCellHolder2 artistsHolder = new ArtistCellHolder2(this, new app.ui.bindings.CardTitleBinding((CardView) artistsView, artistsCount));
                        return artistsHolder;
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(artistsView.getResources().getResourceName(R.id.countTextView)));
                } else if (viewType == 5) {
                    View playlistsView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.library_info_followed_playlists_cell, viewGroup, false);
                    MaterialTextView playlistsCount = (MaterialTextView) playlistsView.findViewById(R.id.countTextView);
                    if (playlistsCount != null) {
                        final OverlayLinkHolder playlistsHolder = new OverlayLinkHolder(this, new app.ui.bindings.CardLabelBinding((CardView) playlistsView, playlistsCount));
                        return playlistsHolder;
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(playlistsView.getResources().getResourceName(R.id.countTextView)));
                } else {
                    View myPlaylistsView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.library_info_my_playlists_cell, viewGroup, false);
                    MaterialTextView myPlaylistsCount = (MaterialTextView) myPlaylistsView.findViewById(R.id.countTextView);
                    if (myPlaylistsCount != null) {
                        final ShortcutLinkHolder myPlaylistsHolder = new ShortcutLinkHolder(this, new app.ui.bindings.CardLabelBinding((CardView) myPlaylistsView, myPlaylistsCount));
                        return myPlaylistsHolder;
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(myPlaylistsView.getResources().getResourceName(R.id.countTextView)));
                }
            } else {
                // The holder wraps only the root; the title comes from primaryData and the
                // activity from secondaryData because of the second constructor's field order.
                View tagsView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_tags_cell, viewGroup, false);
                int missingId = R.id.header;
                LinearLayoutCompat header = (LinearLayoutCompat) tagsView.findViewById(R.id.header);
                if (header != null) {
                    missingId = R.id.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) tagsView.findViewById(R.id.recyclerView);
                    if (recyclerView != null) {
                        missingId = R.id.titleTextView;
                        TextView titleTextView = (MaterialTextView) tagsView.findViewById(R.id.titleTextView);
                        if (titleTextView != null) {
                            final EmptyViewHolder tagsHolder = new EmptyViewHolder((LinearLayoutCompat) tagsView);
                            String title = (String) this.primaryData;
                            AppCompatActivity activity = (AppCompatActivity) this.secondaryData;
                            titleTextView.setText(title);
                            ArrayList entries = (ArrayList) this.tertiaryData;
                            // With a null or empty list, both the header and the list are set
                            // GONE, so neither a title nor an empty strip is shown.
                            if (entries != null && !entries.isEmpty()) {
                                // horizontal list
                                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
                                // Item animations are off and nested scrolling is disabled, so the
                                // inner list does not take part in the enclosing list's nested
                                // scrolling.
                                recyclerView.setItemAnimator(null);
                                recyclerView.setNestedScrollingEnabled(false);
                                recyclerView.setAdapter(new TagPaymentAdapter(activity, entries, 0));
                            } else {
                                header.setVisibility(8);
                                recyclerView.setVisibility(8);
                            }
                            return tagsHolder;
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(tagsView.getResources().getResourceName(missingId)));
            }
        } else {
            // About kind: born, hometown and genre come from primaryData, secondaryData and
            // tertiaryData, in that order.
            View aboutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.artist_about_cell, viewGroup, false);
            int missingId = R.id.bornHeader;
            MaterialTextView bornHeader = (MaterialTextView) aboutView.findViewById(R.id.bornHeader);
            if (bornHeader != null) {
                missingId = R.id.bornTextView;
                MaterialTextView bornTextView = (MaterialTextView) aboutView.findViewById(R.id.bornTextView);
                if (bornTextView != null) {
                    missingId = R.id.genreHeader;
                    MaterialTextView genreHeader = (MaterialTextView) aboutView.findViewById(R.id.genreHeader);
                    if (genreHeader != null) {
                        missingId = R.id.genreTextView;
                        MaterialTextView genreTextView = (MaterialTextView) aboutView.findViewById(R.id.genreTextView);
                        if (genreTextView != null) {
                            missingId = R.id.header;
                            LinearLayoutCompat header = (LinearLayoutCompat) aboutView.findViewById(R.id.header);
                            if (header != null) {
                                missingId = R.id.hometownHeader;
                                MaterialTextView hometownHeader = (MaterialTextView) aboutView.findViewById(R.id.hometownHeader);
                                if (hometownHeader != null) {
                                    missingId = R.id.hometownTextView;
                                    MaterialTextView hometownTextView = (MaterialTextView) aboutView.findViewById(R.id.hometownTextView);
                                    if (hometownTextView != null) {
                                        final BaseViewHolder baseViewHolder = new BaseViewHolder((LinearLayoutCompat) aboutView);
                                        String born = (String) this.primaryData;
                                        String hometown = (String) this.secondaryData;
                                        String genre = (String) this.tertiaryData;
                                        // anyShown records whether at least one row is visible; it
                                        // decides whether the section header shows.
                                        int anyShown = 0;
                                        if (born == null || born.isEmpty()) {
                                            bornHeader.setVisibility(8);
                                            bornTextView.setVisibility(8);
                                        } else {
                                            bornHeader.setVisibility(0);
                                            bornTextView.setVisibility(0);
                                            // Only the born value is reformatted, through
                                            // AppUtils.formatDate; hometown and genre are shown as
                                            // given.
                                            bornTextView.setText(app.util.AppUtils.formatDate(born));
                                            anyShown = 1;
                                        }
                                        if (hometown == null || hometown.isEmpty()) {
                                            hometownHeader.setVisibility(8);
                                            hometownTextView.setVisibility(8);
                                        } else {
                                            hometownHeader.setVisibility(0);
                                            hometownTextView.setVisibility(0);
                                            hometownTextView.setText(hometown);
                                            anyShown = 1;
                                        }
                                        if (genre == null || genre.isEmpty()) {
                                            genreHeader.setVisibility(8);
                                            genreTextView.setVisibility(8);
                                        } else {
                                            genreHeader.setVisibility(0);
                                            genreTextView.setVisibility(0);
                                            genreTextView.setText(genre);
                                            anyShown = 1;
                                        }
                                        // Example: born empty, hometown "Oslo" and genre null
                                        // leave only the hometown pair visible with anyShown at 1,
                                        // so the header shows; with all three null or empty the
                                        // header is GONE too.
                                        if (anyShown == 0) {
                                            header.setVisibility(8);
                                        } else {
                                            header.setVisibility(0);
                                        }
                                        return baseViewHolder;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(aboutView.getResources().getResourceName(missingId)));
        }
    }

    /**
     * Posts a runnable wrapping this adapter to a Handler on the calling thread's Looper, so it
     * runs after the current message finishes; new Handler() throws if the calling thread has no
     * Looper.
     */
    public void postUpdate() {
        new Handler().post(new androidx.lifecycle.g0_2(18, this));
    }
}
