/*
 * Shows one album's details and its track list. onCreate reads the album id from the arguments,
 * and onCreateView resolves every child view into a NowPlayingBinding, sizes the artwork and calls
 * loadAlbum. loadAlbum either rebinds the album and tracks already in memory through
 * bindAlbumDetails and showTracks, or shows the loading state and enqueues an album_info.php
 * request whose ResponseCallback holds this fragment. album, tracks and albumLoaded are public and
 * are only read here, so other code fills them. onClick routes the header buttons to back
 * navigation, the sort and option dialogs, shuffled playback and a full-screen artwork screen.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import android.graphics.Bitmap;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.TrackArtworkViewActivity;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.adapter.TrackListAdapter;
import app.account.ScrollAlphaListener;
import app.telrorex.misc.ApiRequest;
import app.callbacks.ResponseCallback;
import app.callbacks.SettingsDialogBinder;
import app.callbacks2.ConfigurableHandler;
import app.model.Program;
import urls.UrlBuilder;
import app.trackmenu.MoreOptionsDialog;
import app.ui.bindings.NowPlayingBinding;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the single click listener for the header buttons and the artwork, and onClick dispatches
 * on the clicked view's id.
 */
public class AlbumFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so any method that touches it must run
     * only while the fragment's view exists.
     */
    public NowPlayingBinding binding;

    /**
     * Source of every value bindAlbumDetails shows and of the artwork string used in onClick, so
     * it must be set before either of them runs.
     */
    public Program album;
    /**
     * Raw list that goes to TrackListAdapter and is copied for shuffle. Null and empty are treated
     * the same: showTracks shows the message adapter, and the sort and shuffle buttons do nothing.
     */
    public ArrayList tracks;

    /**
     * Boxed flag that loadAlbum unboxes. While it is false, every loadAlbum call sends a request;
     * once it is true, loadAlbum rebinds album and tracks from memory.
     */
    public Boolean albumLoaded = false;
    public int secondaryTextColor;
    /**
     * Sort choice read from the album_tracks_sort setting. Only 1 selects the duration label, and
     * 0 or any other value selects the most-popular label.
     */
    public int sortOrder = 0;

    /**
     * Sent as album_id. It stays 0 when the fragment has no arguments or the KEY_ALBUM_ID entry is
     * absent.
     */
    public int albumId = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            albumId = getArguments().getInt("KEY_ALBUM_ID", 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container itself.
        View view = inflater.inflate(R.layout.album_fragment, container, false);
        // Id of the view reported when a required child view is missing
        int missingId = R.id.albumArtistTextView;
        // Each lookup first records the id it is about to look up in missingId. When a view is
        // absent, the nesting falls through to the throw with that id, so the first missing view
        // in this order is the one reported.
        MaterialTextView albumArtistTextView = (MaterialTextView) view.findViewById(
                R.id.albumArtistTextView);
        if (albumArtistTextView != null) {
            missingId = R.id.albumTitleTextView;
            MaterialTextView albumTitleTextView = (MaterialTextView) view.findViewById(
                    R.id.albumTitleTextView);
            if (albumTitleTextView != null) {
                missingId = R.id.appBarLayout;
                AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(
                        R.id.appBarLayout);
                if (appBarLayout != null) {
                    missingId = R.id.backButton;
                    MaterialButton backButton = (MaterialButton) view.findViewById(
                            R.id.backButton);
                    if (backButton != null) {
                        missingId = R.id.coordinatorLayout;
                        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(
                                R.id.coordinatorLayout);
                        if (coordinatorLayout != null) {
                            missingId = R.id.dateTextView;
                            MaterialTextView dateTextView = (MaterialTextView) view.findViewById(
                                    R.id.dateTextView);
                            if (dateTextView != null) {
                                missingId = R.id.fadeLayout;
                                LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(
                                        R.id.fadeLayout);
                                if (fadeLayout != null) {
                                    missingId = R.id.gradientView;
                                    View gradientView = view.findViewById(
                                            R.id.gradientView);
                                    if (gradientView != null) {
                                        missingId = R.id.likesTextView;
                                        MaterialTextView likesTextView = (MaterialTextView) view.findViewById(
                                                R.id.likesTextView);
                                        if (likesTextView != null) {
                                            missingId = R.id.loadingErrorLayout;
                                            LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(
                                                    R.id.loadingErrorLayout);
                                            if (loadingErrorLayout != null) {
                                                missingId = R.id.moreButton;
                                                MaterialButton moreButton = (MaterialButton) view.findViewById(
                                                        R.id.moreButton);
                                                if (moreButton != null) {
                                                    missingId = R.id.playsTextView;
                                                    MaterialTextView playsTextView = (MaterialTextView) view.findViewById(
                                                            R.id.playsTextView);
                                                    if (playsTextView != null) {
                                                        missingId = R.id.recyclerView;
                                                        RecyclerView recyclerView = (RecyclerView) view.findViewById(
                                                                R.id.recyclerView);
                                                        if (recyclerView != null) {
                                                            missingId = R.id.shuffleButton;
                                                            MaterialButton shuffleButton = (MaterialButton) view.findViewById(
                                                                    R.id.shuffleButton);
                                                            if (shuffleButton != null) {
                                                                missingId = R.id.sortButton;
                                                                MaterialButton sortButton = (MaterialButton) view.findViewById(
                                                                        R.id.sortButton);
                                                                if (sortButton != null) {
                                                                    missingId = R.id.thumbnailImageView;
                                                                    AppCompatImageView thumbnailImageView = (AppCompatImageView) view.findViewById(
                                                                            R.id.thumbnailImageView);
                                                                    if (thumbnailImageView != null) {
                                                                        missingId = R.id.titleTextView;
                                                                        MaterialTextView titleTextView = (MaterialTextView) view.findViewById(
                                                                                R.id.titleTextView);
                                                                        if (titleTextView != null) {
                                                                            missingId = R.id.toolbarLayout;
                                                                            LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(
                                                                                    R.id.toolbarLayout);
                                                                            if (toolbarLayout != null) {
                                                                                missingId = R.id.totalDurationTextView;
                                                                                MaterialTextView totalDurationTextView = (MaterialTextView) view.findViewById(
                                                                                        R.id.totalDurationTextView);
                                                                                if (totalDurationTextView != null) {
                                                                                    // Reached only when every child view was found. The
                                                                                    // root is cast to FrameLayout, so the layout's root
                                                                                    // must be one.
                                                                                    binding = new NowPlayingBinding((FrameLayout) view, albumArtistTextView, albumTitleTextView,
                                                                                            appBarLayout, backButton, coordinatorLayout, dateTextView, fadeLayout,
                                                                                            gradientView, likesTextView, loadingErrorLayout, moreButton, playsTextView,
                                                                                            recyclerView, shuffleButton, sortButton, thumbnailImageView, titleTextView,
                                                                                            toolbarLayout, totalDurationTextView);

                                                                                    secondaryTextColor = requireContext().getColor(R.color.text_color_secondary);

                                                                                    // The try-again action goes through an
                                                                                    // AlbumMenuListener that holds this fragment.
                                                                                    binding.errorLayout.setOnTryAgainClickListener(new AlbumMenuListener(this));

                                                                                    // Content stays hidden until showTracks makes it
                                                                                    // visible after data is bound.
                                                                                    binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                                                                                    int orientation = getResources().getConfiguration().orientation;
                                                                                    // These sizes come from the system display metrics,
                                                                                    // which give the whole display in pixels rather than
                                                                                    // this fragment's container.
                                                                                    int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                                                                                    int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                                                                                    // The artwork is a square of about 30% of the screen
                                                                                    // width in landscape and 50% in portrait. The
                                                                                    // division truncates first, so a width of 1085 gives
                                                                                    // 1085/10=108, which is 324 px in landscape and 540
                                                                                    // px in portrait.
                                                                                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                                        binding.artworkImage.getLayoutParams().width = (screenWidth / 10 * 3);
                                                                                        binding.artworkImage.getLayoutParams().height = (screenWidth / 10 * 3);
                                                                                    } else {
                                                                                        binding.artworkImage.getLayoutParams().width = (screenWidth / 10 * 5);
                                                                                        binding.artworkImage.getLayoutParams().height = (screenWidth / 10 * 5);
                                                                                    }
                                                                                    // The divider is half the display height, so 2400 px
                                                                                    // gives 1200 px.
                                                                                    binding.dividerView.getLayoutParams().height = (screenHeight / 2);
                                                                                    // The layout params were changed in place, so
                                                                                    // requestLayout is needed for the new sizes to take
                                                                                    // effect.
                                                                                    binding.artworkImage.requestLayout();
                                                                                    binding.dividerView.requestLayout();

                                                                                    sortOrder = AppUtils.getIntSetting("album_tracks_sort", 0);
                                                                                    // Only the stored value 1 picks the duration label.
                                                                                    // The default 0 and every other value fall to the
                                                                                    // most-popular label.
                                                                                    if (sortOrder == 1) {
                                                                                        binding.moreButton.setText(getString(R.string.duration));
                                                                                    } else {
                                                                                        binding.moreButton.setText(getString(R.string.most_popular));
                                                                                    }

                                                                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                                                                                    // With no item animator, adapter swaps and list
                                                                                    // changes appear without change animations.
                                                                                    binding.trackList.setItemAnimator(null);
                                                                                    binding.trackList.setLayoutManager(linearLayoutManager);

                                                                                    // ScrollAlphaListener with kind 10 and this fragment
                                                                                    // receives every vertical offset change of the app
                                                                                    // bar.
                                                                                    binding.appBar.addOnOffsetChangedListener(new ScrollAlphaListener(10, this));

                                                                                    // All of these route to onClick, which matches on
                                                                                    // view id. A view whose id matches no branch there
                                                                                    // does nothing.
                                                                                    binding.playButton.setOnClickListener(this);
                                                                                    binding.shuffleButton.setOnClickListener(this);
                                                                                    binding.addButton.setOnClickListener(this);
                                                                                    binding.moreButton.setOnClickListener(this);
                                                                                    binding.artworkImage.setOnClickListener(this);

                                                                                    // This runs on every view creation, so coming back
                                                                                    // from the back stack rebinds cached data when
                                                                                    // albumLoaded is true instead of fetching again.
                                                                                    loadAlbum();

                                                                                    return binding.rootLayout;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the recorded id into its
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // The views are going away. Dropping the binding stops the fragment from holding them, and
        // any later use of binding throws until the view is created again.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Window insets for the content go to ConfigurableHandler with kind 20. This relies on
        // binding, which onCreateView has already set.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout, new ConfigurableHandler(20));
    }

    public final void showLoading() {
        // Returns without touching any view when AppUtils.isUnavailable reports true for this
        // fragment.
        if (AppUtils.isUnavailable(this)) {
            return;
        }

        // Hides the content and switches the loading/error layout to its error state.
        binding.coordinatorLayout.setVisibility(View.INVISIBLE);
        binding.errorLayout.showError();
    }

    public final void showTracks() {
        // Reveals the content that was hidden during loading and hides the loading/error layout.
        binding.coordinatorLayout.setVisibility(View.VISIBLE);
        binding.errorLayout.hide();

        // A new adapter is built on each call from the current tracks. Null or empty tracks show
        // the message_6 text through MessageAdapter instead.
        if (tracks != null && !tracks.isEmpty()) {
            // getActivity is cast to AppCompatActivity, so the host must be one.
            TrackListAdapter trackListAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), tracks);
            binding.trackList.setAdapter(trackListAdapter);
        } else {
            app.adapter.MessageAdapter concatAdapter = new app.adapter.MessageAdapter(0, getString(R.string.message_6));
            binding.trackList.setAdapter(concatAdapter);
        }
    }

    public final void bindAlbumDetails() {
        // Farsi mode reads rating and endTime where other languages read description and
        // startTime. The combined line passes the title value first and the subtitle value second
        // to the artist_album_placeholder format.
        if (MTApp.isFarsi) {
            binding.subtitleText.setText(album.rating);
            binding.titleText.setText(album.endTime);
            ((MaterialTextView) binding.timeText).setText(getString(R.string.artist_album_placeholder,
                    album.endTime,
                    album.rating));
        } else {
            binding.subtitleText.setText(album.description);
            binding.titleText.setText(album.startTime);
            ((MaterialTextView) binding.timeText).setText(getString(R.string.artist_album_placeholder,
                    album.startTime,
                    album.description));
        }

        ((MaterialTextView) binding.progressView).setText(AppUtils.formatCount(album.runtime));
        // Both counts go through AppUtils.formatCount: runtime fills progressView and year fills
        // artistText.
        binding.artistText.setText(AppUtils.formatCount(album.year));

        // Total length in seconds, shown as minutes or hours and minutes
        long totalSeconds = album.episodeNumber;
        // The locale controls how String.format renders the numbers: fa-IR in Farsi mode, English
        // otherwise.
        Locale locale;
        if (MTApp.isFarsi) {
            locale = new Locale("fa", "IR");
        } else {
            locale = Locale.ENGLISH;
        }
        String durationLabel;
        if (MTApp.isFarsi) {
            // Under one hour only minutes are shown, and the % 60 changes nothing there, so 2700 s
            // gives 45. From 3600 s on, hours and leftover minutes are shown, so 5400 s gives 1
            // and 30, and 3659 s gives 1 and 0 because seconds are dropped.
            if (totalSeconds < 3600L) {
                durationLabel = String.format(locale, "%01d \u062f\u0642\u06cc\u0642\u0647",
                        TimeUnit.SECONDS.toMinutes(totalSeconds) % TimeUnit.HOURS.toMinutes(1L));
            } else {
                durationLabel = String.format(locale, "%01d \u0633\u0627\u0639\u062a %01d \u062f\u0642\u06cc\u0642\u0647",
                        TimeUnit.SECONDS.toHours(totalSeconds),
                        TimeUnit.SECONDS.toMinutes(totalSeconds) % TimeUnit.HOURS.toMinutes(1L));
            }
        } else if (totalSeconds < 3600L) {
            // Same split as the Farsi branch but with English unit words. Anything under 60 s,
            // such as 59, shows 0 min.
            durationLabel = String.format(locale, "%01d min",
                    TimeUnit.SECONDS.toMinutes(totalSeconds) % TimeUnit.HOURS.toMinutes(1L));
        } else {
            durationLabel = String.format(locale, "%01d hr %01d min",
                    TimeUnit.SECONDS.toHours(totalSeconds),
                    TimeUnit.SECONDS.toMinutes(totalSeconds) % TimeUnit.HOURS.toMinutes(1L));
        }
        ((MaterialTextView) binding.bottomSpacer).setText(durationLabel);
        // AppUtils.formatDate formats album.name for the date line.
        binding.durationText.setText(AppUtils.formatDate(album.name));

        // album.genre is parsed as the image URI. The same string is sent as KEY_ARTWORK when the
        // artwork is clicked.
        Uri imageUri = Uri.parse(album.genre);

        // The same drawable serves as placeholder and error image. Transforms run in order, so the
        // image is center-cropped before its corners are rounded by 10 dp. override(800) asks for
        // an 800 by 800 px result, and AUTOMATIC lets Glide choose what to cache on disk per
        // source.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(requireContext().getDrawable(R.drawable.icon_album_placeholder))
                .error(requireContext().getDrawable(R.drawable.icon_album_placeholder))
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(AppUtils.dpToPx(getContext(), 10))
                )
                .override(800);

        // Glide.with(this) binds the request to this fragment's lifecycle, so it is paused and
        // cleared along with the fragment.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .apply(options);

        // The decoded bitmap is delivered to an ArtworkTarget with kind 0 that holds this
        // fragment.
        requestBuilder.into(new ArtworkTarget(0, this));
    }

    public final void loadAlbum() {
        // In the cached path both album and tracks must already be set, and no request is made.
        if (albumLoaded) {
            bindAlbumDetails();
            showTracks();
            return;
        }

        // The loading state stays up until the response callback changes it.
        binding.errorLayout.showLoading();

        // URL is the album_info.php endpoint that UrlBuilder builds.
        String URL = UrlBuilder.buildUrl(new StringBuilder(), "album_info.php");

        HashMap params = new HashMap<>();
        // params receives albumId under album_id. The request is then built from URL and params
        // and queued with enqueue, and a ResponseCallback with kind 18 and this fragment handles
        // the reply.
        app.account3.ApiRequest.putAndCreateRequest(params, "is_in", app.account3.ApiRequest.putAndEncode(albumId, 0, "album_id", "is_in", params), true, false)
                .buildUrl(URL, params)
                .enqueue(new ResponseCallback(18, this));
    }

    @Override
    public final void onClick(View v) {
        // Pops the activity's fragment back stack, but only while the fragment is attached to an
        // activity.
        if (v.getId() == R.id.backButton) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (v.getId() == R.id.sortButton) {
            // The sort dialog opens only when there are tracks. It gets an AlbumMenuListener that
            // holds this fragment.
            if (tracks != null && !tracks.isEmpty()) {
                SettingsDialogBinder filterDialog = new SettingsDialogBinder(4, new AlbumMenuListener(this));
                filterDialog.V();
                filterDialog.show(getChildFragmentManager(), filterDialog.getTag());
            }
        } else if (v.getId() == R.id.moreButton) {
            // The ids of the share and artists menu items go to MoreOptionsDialog.newInstance as
            // the disabledIds list.
            ArrayList<Integer> disabledIds = new ArrayList<>(Arrays.asList(
                    R.id.itemShare,
                    R.id.itemArtists
            ));

            MoreOptionsDialog filterDialog = MoreOptionsDialog.newInstance(disabledIds);
            // The listener is assigned after newInstance and before show, so the dialog already
            // has it when it appears.
            filterDialog.listener = new AlbumMenuListener(this);
            filterDialog.V();
            filterDialog.show(getChildFragmentManager(), filterDialog.getTag());
        } else if (v.getId() == R.id.shuffleButton) {
            if (tracks != null && !tracks.isEmpty()) {
                // A copy is shuffled so that this.tracks keeps its order for the list on screen.
                // The shuffled copy goes to AppUtils.startPlayback with 0 and true.
                ArrayList tracks = new ArrayList<>(this.tracks);
                Collections.shuffle(tracks);

                AppUtils.startPlayback(getContext(), 0, tracks, true);
            }
        } else if (v.getId() == R.id.thumbnailImageView) {
            // Reads album.genre, so album must already be loaded before the artwork is clicked.
            // The activity receives the string as KEY_ARTWORK.
            Intent intent = new Intent(getContext(), TrackArtworkViewActivity.class);
            intent.putExtra("KEY_ARTWORK", album.genre);
            startActivity(intent);
        }
    }
}
