/*
 * Feeds a RecyclerView with cells whose kind is an integer type fixed at construction: types 0 to
 * 12 show a list of model objects, and any other type (13 from the message constructor, or any
 * other value) shows a single message cell. The list constructor stores the list and builds one
 * Glide RequestOptions for its type. getItemCount, onCreateViewHolder and onBindViewHolder each
 * switch on the same cellType, so for each type the list's element class, the inflated layout, the
 * holder class and the binding fields read back must agree. Binding picks one of two text fields
 * per item from a flag copied at construction. It then loads the item's image string through Glide
 * into the cell's image view and logs, rather than throws, failures raised inside that step.
 */
package app.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import androidx.appcompat.app.AppCompatActivity;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;

import app.model.Episode;
import app.model.Genre;
import app.model.Program;
import models.GlobalMessage;
import app.model.Artist;
import app.model.Subtitle;
import app.model.Video;
import app.ui.OverlayInsetsListener;
import app.ui.bindings.AlbumCardBinding;
import app.ui.bindings.ArtistCardBinding;
import app.ui.bindings.ListItemBinding;
import app.ui.bindings.SongCardBinding;
import app.ui.bindings.VerticalPlaylistCellBinding;
import app.util.AppUtils;
import app.ui.bindings.HomeMessageCellBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.SliderImageView;
import com.rallenex.telrorex.views.SquareImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter type, so holders arrive as plain RecyclerView.ViewHolder
 * and each bind branch must cast back to the holder class that the matching onCreateViewHolder
 * branch returned.
 */
public final class SectionItemsAdapter extends RecyclerView.Adapter {

    // Selects the cell layout and the item model this adapter shows.
    public final int cellType;

    /**
     * Passed to Glide.with, so image requests follow this activity's lifecycle. It is also used
     * for getString on the count subtitles and, in the list constructor, for the placeholder and
     * error drawables.
     */
    public final AppCompatActivity context;
    /**
     * Held as Object because it is an ArrayList for types 0 to 12 but a GlobalMessage for type 13; each
     * branch casts it to what its type expects.
     */
    public final Object items;
    /**
     * Copied once from MTApp.isFarsi in both constructors, so a later change to that static value
     * only shows in adapters built after the change. When true, every bind branch reads the first
     * of its two text fields.
     */
    public final boolean showEnglishText;
    /**
     * For types 0 to 12 it is built in the list constructor and cast back to RequestOptions in onBindViewHolder; the section
     * constructor stores the callback here instead.
     */
    public final Object requestOptions;

    /**
     * Builds the single-cell form for a message. It creates no RequestOptions, so requestOptions
     * holds the callback instead, and the default bind branch never casts it.
     */
    public SectionItemsAdapter(AppCompatActivity context, GlobalMessage section, OverlayInsetsListener linkClickCallback) {

        // 13 must stay outside the 0 to 12 range; otherwise c and l would cast the stored GlobalMessage
        // to ArrayList.
        this.cellType = 13;
        this.context = context;
        // Stored as the GlobalMessage itself; getItemCount's default branch returns 1 without
        // reading it, so even a null section still yields one cell.
        this.items = section;
        this.requestOptions = linkClickCallback;
        this.showEnglishText = MTApp.isFarsi;
    }


    /**
     * Every list type returns the size of the stored list, with a null list counting as zero so
     * RecyclerView shows nothing rather than failing. The cases are grouped only by the model
     * class their lists hold; each group computes the same thing.
     */
    @Override
    public final int getItemCount() {

        switch (cellType) {
            case 0:
                ArrayList<?> albumList = (ArrayList<?>) items;
                // Example: a list holding 5 albums gives 5 cells, an empty list gives 0 and a null
                // list also gives 0.
                return albumList == null ? 0 : albumList.size();

            case 1:
                ArrayList<?> programList = (ArrayList<?>) this.items;
                return programList == null ? 0 : programList.size();

            case 2:
            case 5:
                ArrayList<?> videoList = (ArrayList<?>) this.items;
                return videoList == null ? 0 : videoList.size();

            case 4:
            case 8:
            case 9:
                // Cast to the raw ArrayList type; the size it returns is the same as the wildcard
                // casts in the other branches.
                ArrayList<?> subtitleList = (ArrayList) this.items;
                return subtitleList == null ? 0 : subtitleList.size();

            case 3:
            case 10:
                // Types 3 and 10 both hold Episode lists, which the bind casts each element to.
                ArrayList<?> episodeList = (ArrayList<?>) this.items;
                return episodeList == null ? 0 : episodeList.size();

            case 6:
                // Type 6 holds Program elements, as does type 1; only the layout and image options
                // differ.
                ArrayList<?> programList2 = (ArrayList<?>) this.items;
                return programList2 == null ? 0 : programList2.size();

            case 7:
            case 11:
                // Types 7 and 11 are counted together here, although the bind reads type 7
                // elements as Video and type 11 elements as Program.
                ArrayList<?> videoList2 = (ArrayList<?>) this.items;
                return videoList2 == null ? 0 : videoList2.size();

            case 12:
                // Type 12 holds Genre elements, as does type 2.
                ArrayList<?> genreList = (ArrayList<?>) this.items;
                return genreList == null ? 0 : genreList.size();
            default:
                // Types without an item list show a single cell.
                return 1;
        }
    }


    /**
     * Ignores viewType and switches on cellType, so every cell in one adapter uses one layout.
     * Most branches inflate without attaching to parent, because RecyclerView adds the item view
     * itself. Each branch then looks up the child views in a fixed order, setting missingViewId
     * before each lookup, so that the thrown NullPointerException names the first view that is
     * absent.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (cellType) {
            case 0: {
                // Type 0 uses slider_cell, whose image is a SliderImageView. Its bind later casts
                // the binding's views back to MaterialTextView and SliderImageView.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_cell, parent, false);
                // Example: if textView1 is found but textView2 is not, missingViewId holds
                // R.id.textView2 when the chain stops, and the message reads "Missing required
                // view with ID: " followed by that resource's full name.
                int missingViewId = R.id.textView1;
                MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.textView1);
                if (titleView != null) {
                    missingViewId = R.id.textView2;
                    MaterialTextView subtitleView = (MaterialTextView) view.findViewById(R.id.textView2);
                    if (subtitleView != null) {
                        missingViewId = R.id.thumbnailImageView;
                        SliderImageView thumbnailView = (SliderImageView) view.findViewById(
                                R.id.thumbnailImageView);
                        if (thumbnailView != null) {
                            // The inflated root must itself be a CardView; a different root class
                            // makes this cast throw ClassCastException instead of the missing-view
                            // message.
                            CardView rootCard = (CardView) view;
                            SongCardBinding binding = new SongCardBinding(rootCard, titleView, subtitleView,
                                    thumbnailView);
                            // The holder keeps the binding in a field named cell, which the type 0
                            // bind branch reads back.
                            return new AlbumCellHolder(this, binding);
                        }
                    }
                }
                // Reached only when a lookup returned null. getResourceName turns the remembered
                // id into a readable name for the message.
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId));
                throw new NullPointerException(message);
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_album_cell, parent, false);
                int missingViewId = R.id.albumIndicator;
                // albumIndicator is only checked for presence; it is not passed into the binding.
                if ((AppCompatImageView) view.findViewById(R.id.albumIndicator) != null) {
                    missingViewId = R.id.textView1;
                    MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.textView1);
                    if (titleView != null) {
                        missingViewId = R.id.textView2;
                        MaterialTextView subtitleView = (MaterialTextView) view.findViewById(R.id.textView2);
                        if (subtitleView != null) {
                            missingViewId = R.id.thumbnailImageView;
                            AppCompatImageView thumbnailView = (AppCompatImageView) view.findViewById(
                                    R.id.thumbnailImageView);
                            if (thumbnailView != null) {
                                // The root of horizontal_album_cell must be a LinearLayoutCompat
                                // for this cast to succeed.
                                LinearLayoutCompat rootLayout = (LinearLayoutCompat) view;
                                ListItemBinding binding = new ListItemBinding(rootLayout, titleView, subtitleView, thumbnailView);
                                // The type 1 bind reads titleText, subtitleText and coverImage
                                // from this ListItemBinding.
                                return new AlbumItemHolder(this, binding);
                            }
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId));
                throw new NullPointerException(message);
            }
            case 2: {
                // Type 2 uses the same lookup sequence and binding class as type 1, with a
                // different layout and holder class.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_artist_cell, parent, false);
                int missingViewId = R.id.textView1;
                MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.textView1);
                if (titleView != null) {
                    missingViewId = R.id.textView2;
                    MaterialTextView subtitleView = (MaterialTextView) view.findViewById(R.id.textView2);
                    if (subtitleView != null) {
                        missingViewId = R.id.thumbnailImageView;
                        AppCompatImageView thumbnailView = (AppCompatImageView) view.findViewById(
                                R.id.thumbnailImageView);
                        if (thumbnailView != null) {
                            LinearLayoutCompat rootLayout = (LinearLayoutCompat) view;
                            ListItemBinding binding = new ListItemBinding(rootLayout, titleView, subtitleView, thumbnailView);
                            // The type 2 bind casts the holder to HorizontalArtistHolder; a holder
                            // of another class would fail that cast.
                            return new HorizontalArtistHolder(this, binding);
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId));
                throw new NullPointerException(message);
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_horizontal_grid_cell, parent, false);
                // guideline2 is required to exist but is not passed into the binding.
                int missingViewId = R.id.guideline2;
                if ((Guideline) view.findViewById(R.id.guideline2) != null) {
                    missingViewId = R.id.moreButton;
                    MaterialButton moreButton = (MaterialButton) view.findViewById(R.id.moreButton);
                    if (moreButton != null) {
                        // Views are looked up in the order the ArtistCardBinding constructor takes
                        // them, and the same order decides which id the error names.
                        missingViewId = R.id.premiumImageView;
                        AppCompatImageView premiumView = (AppCompatImageView) view.findViewById(
                                R.id.premiumImageView);
                        if (premiumView != null) {
                            missingViewId = R.id.textView1;
                            MaterialTextView titleView = (MaterialTextView) view.findViewById(
                                    R.id.textView1);
                            if (titleView != null) {
                                missingViewId = R.id.textView2;
                                MaterialTextView subtitleView = (MaterialTextView) view.findViewById(
                                        R.id.textView2);
                                if (subtitleView != null) {
                                    missingViewId = R.id.textView3;
                                    MaterialTextView durationView = (MaterialTextView) view.findViewById(
                                            R.id.textView3);
                                    if (durationView != null) {
                                        missingViewId = R.id.thumbnailImageView;
                                        AppCompatImageView thumbnailView = (AppCompatImageView) view.findViewById(
                                                R.id.thumbnailImageView);
                                        if (thumbnailView != null) {
                                            CardView rootCard = (CardView) view;
                                            // Seven views go into this binding. The type 3 bind
                                            // reads its titleText, subtitleText, durationText,
                                            // coverImage and menuImage fields.
                                            ArtistCardBinding binding = new ArtistCardBinding(rootCard, moreButton, premiumView,
                                                    titleView, subtitleView, durationView, thumbnailView);
                                            return new ItemViewHolder(this, binding);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId));
                throw new NullPointerException(message);
            }
            case 4: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_radio_cell, parent, false);
                // Type 4 needs only a title and an image view.
                int missingViewId = R.id.textView1;
                MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.textView1);
                if (titleView != null) {
                    missingViewId = R.id.thumbnailImageView;
                    AppCompatImageView thumbnailView = (AppCompatImageView) view.findViewById(
                            R.id.thumbnailImageView);
                    if (thumbnailView != null) {
                        LinearLayoutCompat rootLayout = (LinearLayoutCompat) view;
                        // The bind for type 4 reads these views back through the binding's y and z
                        // fields, casting them to MaterialTextView and AppCompatImageView.
                        ThreeViewBinding binding = new ThreeViewBinding(rootLayout, titleView, thumbnailView, 18);
                        return new StationCellHolder(this, binding);
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId));
                throw new NullPointerException(message);
            }
            case 5: {
                // Type 5 has the same views as types 1 and 2; its bind fills the subtitle from a
                // formatted count instead of a second text field.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_playlist_cell, parent, false);
                int missingViewId = R.id.textView1;
                MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.textView1);
                if (titleView != null) {
                    missingViewId = R.id.textView2;
                    MaterialTextView subtitleView = (MaterialTextView) view.findViewById(R.id.textView2);
                    if (subtitleView != null) {
                        missingViewId = R.id.thumbnailImageView;
                        AppCompatImageView thumbnailView = (AppCompatImageView) view.findViewById(
                                R.id.thumbnailImageView);
                        if (thumbnailView != null) {
                            LinearLayoutCompat rootLayout = (LinearLayoutCompat) view;
                            ListItemBinding binding = new ListItemBinding(rootLayout, titleView, subtitleView, thumbnailView);
                            return new PlaylistHolder(this, binding);
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId));
                throw new NullPointerException(message);
            }
            case 6: {
                // The image view must be a SquareImageView in album_grid_cell, or this cast
                // throws.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_cell, parent, false);
                int missingViewId = R.id.textView1;
                MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.textView1);
                if (titleView != null) {
                    missingViewId = R.id.textView2;
                    MaterialTextView subtitleView = (MaterialTextView) view.findViewById(R.id.textView2);
                    if (subtitleView != null) {
                        missingViewId = R.id.thumbnailImageView;
                        SquareImageView thumbnailView = (SquareImageView) view.findViewById(
                                R.id.thumbnailImageView);
                        if (thumbnailView != null) {
                            LinearLayoutCompat rootLayout = (LinearLayoutCompat) view;
                            // The type 6 bind reads titleText, subtitleText and thumbnailImage
                            // from this binding.
                            VerticalPlaylistCellBinding binding = new VerticalPlaylistCellBinding(rootLayout, titleView, subtitleView, thumbnailView);
                            return new AlbumHolder(this, binding);
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId));
                throw new NullPointerException(message);
            }
            case 7:
                // Types 7, 8 and 9 use the bindings' own inflate helpers rather than the lookup
                // chain here, so any missing-view reporting happens inside those helpers.
                return new PlaylistViewHolder2(this, VerticalPlaylistCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
            case 8:
                // Types 8 and 9 inflate through the same helper and differ only in holder class;
                // their bind code reads the same fields.
                return new TagViewHolder(this, ThreeViewBinding.inflateTagGridCell(LayoutInflater.from(parent.getContext()), parent));
            case 9:
                return new PlaylistCardHolder(this, ThreeViewBinding.inflateTagGridCell(LayoutInflater.from(parent.getContext()), parent));
            case 10: {
                // Type 10 builds the same binding class as type 6 from track_grid_cell and wraps
                // it in SongHolder.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_grid_cell, parent, false);
                int missingViewId = R.id.textView1;
                MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.textView1);
                if (titleView != null) {
                    missingViewId = R.id.textView2;
                    MaterialTextView subtitleView = (MaterialTextView) view.findViewById(R.id.textView2);
                    if (subtitleView != null) {
                        missingViewId = R.id.thumbnailImageView;
                        SquareImageView thumbnailView = (SquareImageView) view.findViewById(
                                R.id.thumbnailImageView);
                        if (thumbnailView != null) {
                            LinearLayoutCompat rootLayout = (LinearLayoutCompat) view;
                            VerticalPlaylistCellBinding binding = new VerticalPlaylistCellBinding(rootLayout, titleView, subtitleView, thumbnailView);
                            return new SongHolder(this, binding);
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId));
                throw new NullPointerException(message);
            }
            case 11: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_cell, parent, false);
                // guideline2 is checked for presence only, as in type 3.
                int missingViewId = R.id.guideline2;
                if ((Guideline) view.findViewById(R.id.guideline2) != null) {
                    missingViewId = R.id.textView1;
                    MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.textView1);
                    if (titleView != null) {
                        missingViewId = R.id.textView2;
                        MaterialTextView subtitleView = (MaterialTextView) view.findViewById(R.id.textView2);
                        if (subtitleView != null) {
                            missingViewId = R.id.thumbnailImageView;
                            AppCompatImageView thumbnailView = (AppCompatImageView) view.findViewById(
                                    R.id.thumbnailImageView);
                            if (thumbnailView != null) {
                                CardView rootCard = (CardView) view;
                                // Type 11 reuses SongCardBinding, as type 0 does, but with an
                                // AppCompatImageView instead of a SliderImageView.
                                SongCardBinding binding = new SongCardBinding(rootCard, titleView, subtitleView, thumbnailView);
                                return new AlbumViewHolder(this, binding);
                            }
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId));
                throw new NullPointerException(message);
            }
            case 12: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_cell, parent, false);
                // Type 12 also requires musicRadioButton, which goes into the AlbumCardBinding
                // along with the texts and image.
                int missingViewId = R.id.guideline2;
                if ((Guideline) view.findViewById(R.id.guideline2) != null) {
                    missingViewId = R.id.musicRadioButton;
                    MaterialButton radioButton = (MaterialButton) view.findViewById(R.id.musicRadioButton);
                    if (radioButton != null) {
                        missingViewId = R.id.textView1;
                        MaterialTextView titleView = (MaterialTextView) view.findViewById(R.id.textView1);
                        if (titleView != null) {
                            missingViewId = R.id.textView2;
                            MaterialTextView subtitleView = (MaterialTextView) view.findViewById(
                                    R.id.textView2);
                            if (subtitleView != null) {
                                missingViewId = R.id.thumbnailImageView;
                                AppCompatImageView thumbnailView = (AppCompatImageView) view.findViewById(
                                        R.id.thumbnailImageView);
                                if (thumbnailView != null) {
                                    CardView rootCard = (CardView) view;
                                    AlbumCardBinding binding = new AlbumCardBinding(rootCard, radioButton, titleView,
                                            subtitleView, thumbnailView);
                                    return new ArtistViewHolder(this, binding);
                                }
                            }
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId));
                throw new NullPointerException(message);
            }
            // Reached for type 13 and for any cellType outside 0 to 12, matching getItemCount's
            // single cell for those values.
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_message_cell, parent, false);
                // The root is cast before any child lookup, so a non-CardView root fails with
                // ClassCastException rather than the missing-view message.
                CardView rootCard = (CardView) view;
                int missingViewId = R.id.closeMessageButton;
                MaterialButton closeButton = (MaterialButton) view.findViewById(R.id.closeMessageButton);
                if (closeButton != null) {
                    missingViewId = R.id.contentMessage;
                    MaterialTextView contentView = (MaterialTextView) view.findViewById(
                            R.id.contentMessage);
                    if (contentView != null) {
                        missingViewId = R.id.messageButton;
                        MaterialButton messageButton = (MaterialButton) view.findViewById(
                                R.id.messageButton);
                        if (messageButton != null) {
                            missingViewId = R.id.titleMessage;
                            MaterialTextView titleView = (MaterialTextView) view.findViewById(
                                    R.id.titleMessage);
                            if (titleView != null) {
                                // rootCard is passed twice, once as the binding's root and once as
                                // its first view argument.
                                HomeMessageCellBinding binding = new HomeMessageCellBinding(rootCard, rootCard, closeButton, contentView, messageButton,
                                        titleView);
                                // The default bind branch casts the holder back to
                                // MessageCellHolder.
                                return new MessageCellHolder(this, binding);
                            }
                        }
                    }
                }
                // The message names whichever of the four ids was being looked up when a lookup
                // returned null.
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingViewId));
                throw new NullPointerException(message);
            }
        }
    }

    /**
     * Each branch casts the holder to the class onCreateViewHolder made for the same type, and the
     * list element to that type's model class. Those casts and get(position) run outside the try,
     * so a wrong element class or an out-of-range position throws instead of being logged. Inside
     * the try, texts are set first and the image load starts last, so a failure while loading
     * leaves the new texts in place.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        switch (cellType) {
            case 4: {
                // Type 4 reaches its views through the binding's y and z fields, which the branch
                // casts to their concrete view classes.
                ThreeViewBinding stationBinding = ((StationCellHolder) viewHolder).binding;
                // Elements of a type 4 list must be Subtitle objects, or this cast throws outside
                // the try.
                Subtitle station = (Subtitle) ((ArrayList<?>) this.items).get(position);

                try {
                    // When the flag is true the title comes from language, otherwise from text;
                    // the flag was fixed when the adapter was built.
                    if (this.showEnglishText) {

                        ((MaterialTextView) stationBinding.y).setText(station.language);
                    } else {
                        ((MaterialTextView) stationBinding.y).setText(station.text);
                    }

                    // The format field is used as the image location for this cell.
                    String imagePath = station.format;

                    // Uri.parse only wraps the string; whether it points to anything loadable is
                    // decided by Glide, which shows the type's error drawable when a load fails.
                    Uri photoUri = Uri.parse(imagePath);
                    // Applies the type 4 options built in the list constructor: circleCrop, a 400
                    // pixel square target and the radio placeholder. The cross-fade animates from
                    // that placeholder to the loaded image.
                    Glide.with(this.context)
                            .load(photoUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((AppCompatImageView) stationBinding.z);

                } catch (Exception e) {
                    // Logs under the tag MT_EXCEPTION_TAG and returns normally, so one bad item
                    // does not stop RecyclerView from binding the others.
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 5: {
                // Type 5 binds Video items into the ListItemBinding created for PlaylistHolder.
                ListItemBinding playlistBinding = ((PlaylistHolder) viewHolder).binding;
                AppCompatActivity activity = this.context;
                Video playlist = (Video) ((ArrayList<?>) this.items).get(position);

                try {
                    if (this.showEnglishText) {

                        // With the flag set the title is the description field, otherwise the
                        // title field; the subtitle below does not depend on the flag.
                        playlistBinding.titleText.setText(playlist.description);
                    } else {
                        playlistBinding.titleText.setText(playlist.title);
                    }

                    // The subtitle is AppUtils.formatCount applied to the duration field, inserted
                    // into the count_followers_placeholder string resource through getString's
                    // format arguments.
                    playlistBinding.subtitleText.setText(activity
                            .getString(R.string.count_followers_placeholder, AppUtils.formatCount(playlist.duration)));
                    // The caption field is used as the image location for this cell.
                    String imagePath = playlist.caption;

                    Uri photoUri = Uri.parse(imagePath);
                    Glide.with(activity)
                            .load(photoUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(playlistBinding.coverImage);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 1: {
                ListItemBinding albumBinding = ((AlbumItemHolder) viewHolder).binding;
                // Type 1 binds Program items; types 6 and 11 read the same fields into other
                // bindings.
                Program program = (Program) ((ArrayList<?>) this.items).get(position);

                try {
                    if (this.showEnglishText) {

                        // With the flag set the title is rating and the subtitle endTime;
                        // otherwise description and startTime.
                        albumBinding.titleText.setText(program.rating);
                        albumBinding.subtitleText.setText(program.endTime);

                    } else {
                        albumBinding.titleText.setText(program.description);
                        albumBinding.subtitleText.setText(program.startTime);
                    }

                    // The genre field is used as the image location for this cell.
                    String imagePath = program.genre;

                    Uri photoUri = Uri.parse(imagePath);
                    // Type 1 options use centerCrop, a 400 pixel square target and the album
                    // placeholder.
                    Glide.with(this.context)
                            .load(photoUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(albumBinding.coverImage);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 2: {
                ListItemBinding artistBinding = ((HorizontalArtistHolder) viewHolder).binding;
                AppCompatActivity activity = this.context;
                // Type 2 binds Genre items; type 12 reads the same fields.
                Genre genre = (Genre) ((ArrayList<?>) this.items).get(position);

                try {
                    if (this.showEnglishText) {

                        // With the flag set the title is shortName, otherwise label.
                        artistBinding.titleText.setText(genre.shortName);
                    } else {
                        artistBinding.titleText.setText(genre.label);
                    }

                    // The subtitle is formatCount applied to sortOrder, inserted into the
                    // count_followers_placeholder resource.
                    artistBinding.subtitleText.setText(activity
                            .getString(R.string.count_followers_placeholder, AppUtils.formatCount(genre.sortOrder)));

                    // The colorHex field is used as the image location for this cell.
                    String imagePath = genre.colorHex;

                    Uri photoUri = Uri.parse(imagePath);
                    Glide.with(activity)
                            .load(photoUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(artistBinding.coverImage);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 10: {
                VerticalPlaylistCellBinding trackBinding = ((SongHolder) viewHolder).binding;
                // Type 10 binds Episode items with the same text and image fields as type 3,
                // without type 3's active check.
                Episode songEpisode = (Episode) ((ArrayList<?>) this.items).get(position);

                try {
                    if (this.showEnglishText) {

                        // With the flag set the title is duration and the subtitle url; otherwise
                        // imageUrl and subtitle.
                        trackBinding.titleText.setText(songEpisode.duration);
                        trackBinding.subtitleText.setText(songEpisode.url);

                    } else {
                        trackBinding.titleText.setText(songEpisode.imageUrl);
                        trackBinding.subtitleText.setText(songEpisode.subtitle);
                    }

                    // The summary field is used as the image location, as in type 3.
                    String imagePath = songEpisode.summary;

                    Uri photoUri = Uri.parse(imagePath);
                    // Type 10 options use centerCrop, a 400 pixel square target and the track
                    // placeholder.
                    Glide.with(this.context)
                            .load(photoUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(trackBinding.thumbnailImage);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 6: {
                VerticalPlaylistCellBinding albumGridBinding = ((AlbumHolder) viewHolder).binding;
                // Type 6 makes the same field choices as type 1, written into a
                // VerticalPlaylistCellBinding.
                Program scheduleProgram = (Program) ((ArrayList<?>) this.items).get(position);

                try {
                    if (this.showEnglishText) {

                        albumGridBinding.titleText.setText(scheduleProgram.rating);
                        albumGridBinding.subtitleText.setText(scheduleProgram.endTime);

                    } else {
                        albumGridBinding.titleText.setText(scheduleProgram.description);
                        albumGridBinding.subtitleText.setText(scheduleProgram.startTime);
                    }

                    // As in type 1, the genre field is the image location.
                    String imagePath = scheduleProgram.genre;

                    Uri photoUri = Uri.parse(imagePath);
                    // Type 6 options match type 1's: centerCrop, 400 pixels square and the album
                    // placeholder.
                    Glide.with(this.context)
                            .load(photoUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(albumGridBinding.thumbnailImage);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 11: {
                SongCardBinding albumCellBinding = ((AlbumViewHolder) viewHolder).binding;
                // Type 11 also reads Program fields the way type 1 does, although getItemCount
                // groups it with type 7.
                Program upcomingEpisode = (Program) ((ArrayList<?>) this.items).get(position);

                try {
                    if (this.showEnglishText) {

                        albumCellBinding.titleText.setText(upcomingEpisode.rating);
                        albumCellBinding.subtitleText.setText(upcomingEpisode.endTime);

                    } else {
                        albumCellBinding.titleText.setText(upcomingEpisode.description);
                        albumCellBinding.subtitleText.setText(upcomingEpisode.startTime);
                    }

                    // The genre field is the image location here too.
                    String imagePath = upcomingEpisode.genre;

                    Uri photoUri = Uri.parse(imagePath);
                    // Type 11 options use a 200 pixel square target rather than 400.
                    Glide.with(this.context)
                            .load(photoUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(albumCellBinding.coverImage);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 7: {
                VerticalPlaylistCellBinding playlistGridBinding = ((PlaylistViewHolder2) viewHolder).binding;
                AppCompatActivity activity = this.context;
                // Type 7 binds Video items with the same choices as type 5: description or title,
                // a formatted duration, and caption as the image.
                Video scheduleTrack = (Video) ((ArrayList<?>) this.items).get(position);

                try {
                    if (this.showEnglishText) {

                        playlistGridBinding.titleText.setText(scheduleTrack.description);
                    } else {
                        playlistGridBinding.titleText.setText(scheduleTrack.title);
                    }

                    // Same count_followers_placeholder subtitle as type 5, built from formatCount
                    // of duration.
                    playlistGridBinding.subtitleText.setText(activity
                            .getString(R.string.count_followers_placeholder, AppUtils.formatCount(scheduleTrack.duration)));

                    String imagePath = scheduleTrack.caption;

                    Uri photoUri = Uri.parse(imagePath);
                    // Type 7 options match type 5's: centerCrop, 400 pixels square and the
                    // playlist placeholder.
                    Glide.with(activity)
                            .load(photoUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(playlistGridBinding.thumbnailImage);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 8: {
                ThreeViewBinding subtitleBinding = ((TagViewHolder) viewHolder).binding;
                // Type 8 elements must be Artist objects; type 9 binds the same class the same
                // way.
                Artist topSong = (Artist) ((ArrayList<?>) this.items).get(position);

                try {
                    // With the flag set the text is bio, otherwise name.
                    if (this.showEnglishText) {

                        ((MaterialTextView) subtitleBinding.y).setText(topSong.bio);
                    } else {
                        ((MaterialTextView) subtitleBinding.y).setText(topSong.name);
                    }

                    // The portrait field is used as the image location.
                    String songCoverPath = topSong.portrait;

                    Uri photoCoverUri = Uri.parse(songCoverPath);
                    // Types 8 and 9 have no placeholder or error drawable, so the image view shows
                    // nothing until a load succeeds. The target is 400 by 200 pixels with
                    // centerCrop.
                    Glide.with(this.context)
                            .load(photoCoverUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((SliderImageView) subtitleBinding.z);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 12: {
                AlbumCardBinding artistCellBinding = ((ArtistViewHolder) viewHolder).binding;
                AppCompatActivity activity = this.context;
                // Type 12 makes the same Genre field choices as type 2, written into an
                // AlbumCardBinding.
                Genre songGenre = (Genre) ((ArrayList<?>) this.items).get(position);

                try {
                    if (this.showEnglishText) {

                        artistCellBinding.titleText.setText(songGenre.shortName);
                    } else {
                        artistCellBinding.titleText.setText(songGenre.label);
                    }

                    // Same count subtitle as type 2, built from formatCount of sortOrder.
                    artistCellBinding.subtitleText.setText(activity
                            .getString(R.string.count_followers_placeholder, AppUtils.formatCount(songGenre.sortOrder)));

                    String imagePath = songGenre.colorHex;

                    Uri photoUri = Uri.parse(imagePath);
                    // Type 12 options apply circleCrop with a 200 pixel square target and the
                    // artist placeholder.
                    Glide.with(activity)
                            .load(photoUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(artistCellBinding.coverImage);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 0: {
                // For type 0 the binding is read from the holder's cell field, not a field named
                // binding.
                SongCardBinding featuredBinding = ((AlbumCellHolder) viewHolder).cell;
                // Type 0 binds Episode items but pairs the fields differently from types 3 and 10.
                // Its title and subtitle take url and duration when the flag is set, otherwise
                // subtitle and imageUrl.
                Episode songMessage = (Episode) ((ArrayList<?>) this.items).get(position);

                try {
                    if (this.showEnglishText) {

                        ((MaterialTextView) featuredBinding.titleText).setText(songMessage.url);
                        ((MaterialTextView) featuredBinding.subtitleText).setText(songMessage.duration);

                    } else {
                        ((MaterialTextView) featuredBinding.titleText).setText(songMessage.subtitle);
                        ((MaterialTextView) featuredBinding.subtitleText).setText(songMessage.imageUrl);
                    }

                    // Type 0 takes its image from the note field, where types 3 and 10 use
                    // summary.
                    String imagePath = songMessage.note;

                    Uri photoUri = Uri.parse(imagePath);
                    // Type 0 falls into the list constructor's default options: centerCrop, 800 by
                    // 400 pixels and no placeholder.
                    Glide.with(this.context)
                            .load(photoUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((SliderImageView) featuredBinding.coverImage);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 9: {
                ThreeViewBinding subtitleBinding = ((PlaylistCardHolder) viewHolder).binding;
                // Type 9 binds exactly as type 8 does; only the holder class cast above differs.
                Artist popularSubtitle = (Artist) ((ArrayList<?>) this.items).get(position);

                try {
                    if (this.showEnglishText) {

                        ((MaterialTextView) subtitleBinding.y).setText(popularSubtitle.bio);
                    } else {
                        ((MaterialTextView) subtitleBinding.y).setText(popularSubtitle.name);
                    }

                    // As in type 8, the portrait field is the image location.
                    String songCoverPath = popularSubtitle.portrait;

                    Uri photoCoverUri = Uri.parse(songCoverPath);
                    // Type 9 options match type 8's: centerCrop, 400 by 200 pixels and no
                    // placeholder.
                    Glide.with(this.context)
                            .load(photoCoverUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((SliderImageView) subtitleBinding.z);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            case 3: {
                ArtistCardBinding trackCardBinding = ((ItemViewHolder) viewHolder).binding;
                // Type 3 elements are Episode objects, with the same title and subtitle choices as
                // type 10.
                Episode tracksEpisode = (Episode) ((ArrayList<?>) this.items).get(position);

                try {
                    if (this.showEnglishText) {

                        // With the flag set the title is duration and the subtitle url; otherwise
                        // imageUrl and subtitle.
                        trackCardBinding.titleText.setText(tracksEpisode.duration);
                        trackCardBinding.subtitleText.setText(tracksEpisode.url);

                    } else {
                        trackCardBinding.titleText.setText(tracksEpisode.imageUrl);
                        trackCardBinding.subtitleText.setText(tracksEpisode.subtitle);
                    }

                    // isActive decides two things at once: whether coverImage is shown and which
                    // value feeds the duration text. Setting both in every call matters because
                    // recycled holders keep the visibility and text left by a previous item.
                    if (tracksEpisode.isActive()) {
                        trackCardBinding.coverImage.setVisibility(View.VISIBLE);
                        // Active items always show formatTimeSeconds of a fixed 30, whatever the
                        // item's own progress is.
                        trackCardBinding.durationText.setText(AppUtils.formatTimeSeconds(30L));
                    } else {
                        trackCardBinding.coverImage.setVisibility(View.GONE);
                        // Inactive items hide coverImage, which takes no layout space with GONE,
                        // and show formatTimeSeconds of the item's progress field.
                        trackCardBinding.durationText.setText(AppUtils.formatTimeSeconds(tracksEpisode.progress));
                    }

                    String imagePath = tracksEpisode.summary;

                    Uri photoUri = Uri.parse(imagePath);
                    // Type 3 loads summary into menuImage using centerCrop, a 200 pixel square
                    // target and the track placeholder.
                    Glide.with(this.context)
                            .load(photoUri)
                            .apply((RequestOptions) this.requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(trackCardBinding.menuImage);

                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                return;
            }

            default: {
                // Only casts the holder, which throws if it is not a MessageCellHolder. No text or
                // image is set for the message cell in this method.
                MessageCellHolder messageCellHolder = (MessageCellHolder) viewHolder;
                return;
            }
        }
    }

    /**
     * Builds a list-backed adapter for the given type and keeps a reference to the list as passed.
     * requestOptions is final, so every path through the switch below must assign it exactly once;
     * a case added without an assignment fails to compile.
     */
    public SectionItemsAdapter(AppCompatActivity context, ArrayList items, int cellType) {
        this.cellType = cellType;
        this.context = context;
        this.items = items;
        // The flag is read once here, as in the message constructor.
        this.showEnglishText = MTApp.isFarsi;
        // Image loading options differ per cell type (placeholder, shape and size).
        switch (cellType) {
            case 1:
                // All list types cache the transformed resource on disk
                // (DiskCacheStrategy.RESOURCE). override(400) asks Glide for a 400 by 400 pixel
                // target. The placeholder and error drawables are the same, so a failed load looks
                // the same as one still in progress.
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                        .placeholder(context.getDrawable(R.drawable.icon_album_placeholder))
                        .error(context.getDrawable(R.drawable.icon_album_placeholder)).override(400);
                break;
            case 2:
                // centerCrop comes after error here instead of first; each call sets a separate
                // option, so the result equals type 1's ordering apart from the drawable.
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(context.getDrawable(R.drawable.icon_artist_placeholder))
                        .error(context.getDrawable(R.drawable.icon_artist_placeholder)).centerCrop().override(400);
                break;
            case 3:
                // Type 3 uses a smaller 200 pixel square target with the track placeholder.
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                        .placeholder(context.getDrawable(R.drawable.icon_track_placeholder))
                        .error(context.getDrawable(R.drawable.icon_track_placeholder)).override(200);
                break;
            case 4:
                // Types 4 and 12 are the only list types that use circleCrop, which crops to a
                // centered circle.
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(context.getDrawable(R.drawable.icon_radio_placeholder))
                        .error(context.getDrawable(R.drawable.icon_radio_placeholder)).circleCrop().override(400);
                break;
            case 5:
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(context.getDrawable(R.drawable.icon_playlist_holder))
                        .error(context.getDrawable(R.drawable.icon_playlist_holder)).centerCrop().override(400);
                break;
            case 6:
                // Identical to type 1's options; type 6 differs from type 1 only in layout and
                // holder.
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                        .placeholder(context.getDrawable(R.drawable.icon_album_placeholder))
                        .error(context.getDrawable(R.drawable.icon_album_placeholder)).override(400);
                break;
            case 7:
                // Identical to type 5's options, matching the shared Video fields the two types
                // bind.
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(context.getDrawable(R.drawable.icon_playlist_holder))
                        .error(context.getDrawable(R.drawable.icon_playlist_holder)).centerCrop().override(400);
                break;
            case 8:
                // Types 8 and 9 get a 400 by 200 target with no placeholder or error drawable.
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().override(400, 200);
                break;
            case 9:
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().override(400, 200);
                break;
            case 10:
                // Type 10 uses the track placeholder at 400 pixels, where type 3 uses it at 200.
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                        .placeholder(context.getDrawable(R.drawable.icon_track_placeholder))
                        .error(context.getDrawable(R.drawable.icon_track_placeholder)).override(400);
                break;
            case 11:
                // Type 11 uses the album placeholder at a 200 pixel square target.
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                        .placeholder(context.getDrawable(R.drawable.icon_album_placeholder))
                        .error(context.getDrawable(R.drawable.icon_album_placeholder)).override(200);
                break;
            case 12:
                // Type 12 combines circleCrop with the artist placeholder at 200 pixels.
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).circleCrop()
                        .placeholder(context.getDrawable(R.drawable.icon_artist_placeholder))
                        .error(context.getDrawable(R.drawable.icon_artist_placeholder)).override(200);
                break;
            // Reached for type 0 and for any type outside 1 to 12 passed to this constructor. It
            // gives centerCrop at 800 by 400 pixels, with no placeholder or error drawable.
            default:
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().override(800, 400);
                break;
        }
    }

}
