/*
 * Collects every view of the full track player into one holder of final fields, set once by the
 * constructor in parameter order. The player controls, the track info, the action buttons and the
 * queue bottom sheet all live side by side here. Code that updates playback state, code that fills
 * track details and code that opens the queue sheet therefore work on the same view instances.
 * Three fields take names other than their ids: likeButton, currentTimeText and totalTimeText.
 * Nothing is validated, and a null argument simply leaves a null field.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.SquareImageView;

/**
 * Views of track_player_activity: artwork, track names, like/play counts, the player controls
 * (play/pause in a flipper with its progress, next/previous, repeat, shuffle, seek bar, times),
 * the add-to-playlist, download, lyrics, sleep-timer, more-songs and subscription buttons, and
 * the queue bottom sheet with its scrim.
 */
public final class TrackPlayerBinding {
    public final FrameLayout rootLayout;
    public final MaterialButton addToPlaylistButton;
    public final SquareImageView artworkImageView;
    public final View bottomSheetAnchorView;
    public final MaterialTextView bottomSheetTitle;
    public final MaterialButton closeBottomSheetButton;
    public final MaterialButton closeButton;
    public final CoordinatorLayout coordinatorLayout;
    public final MaterialButton downloadButton;
    public final View gradientView;
    /**
     * Although its id reads like a text view, this view is typed as a MaterialButton, as is
     * playsCountTextView, so the count text and any click handling land on the same view.
     */
    public final MaterialButton likeButton; // R.id.likesCountTextView
    public final MaterialButton lyricsButton;
    public final MaterialButton minimizeButton;
    public final MaterialButton moreButton;
    public final MaterialButton moreSongsButton;
    public final MaterialButton nextButton;
    public final LinearLayoutCompat parentLayout;
    /**
     * playPauseButton is held directly as well as sitting inside viewFlipper, so its icon can
     * change without going through the flipper's children.
     */
    public final MaterialButton playPauseButton;
    public final AppCompatSeekBar playerSeekBar;
    public final MaterialButton playsCountTextView;
    public final MaterialButton prevButton;
    public final LinearLayoutCompat queueBottomSheet;
    public final RecyclerView queueRecyclerView;
    public final MaterialButton repeatModeButton;
    /**
     * This holder links nothing between scrimView and queueBottomSheet; showing or hiding one
     * leaves the other as it was unless the caller changes both.
     */
    public final View scrimView;
    public final MaterialButton shuffleModeButton;
    public final MaterialButton sleepTimerButton;
    public final MaterialButton subscriptionLayoutButton;
    public final MaterialTextView currentTimeText; // R.id.timeCurrentTextView
    public final MaterialTextView totalTimeText; // R.id.timeDurationTextView
    public final MaterialTextView trackArtistTextView;
    public final MaterialTextView trackTitleTextView;
    public final ViewFlipper viewFlipper;

    /**
     * Thirty-three views arrive sorted by id. Seventeen are MaterialButtons, five are
     * MaterialTextViews and three are plain Views, so a swap within one type compiles and silently
     * wires a control or label to the wrong view.
     */
    public TrackPlayerBinding(FrameLayout rootLayout, MaterialButton addToPlaylistButton,
            SquareImageView artworkImageView, View bottomSheetAnchorView,
            MaterialTextView bottomSheetTitle, MaterialButton closeBottomSheetButton,
            MaterialButton closeButton, CoordinatorLayout coordinatorLayout,
            MaterialButton downloadButton, View gradientView, MaterialButton likesCountTextView,
            MaterialButton lyricsButton, MaterialButton minimizeButton, MaterialButton moreButton,
            MaterialButton moreSongsButton, MaterialButton nextButton,
            LinearLayoutCompat parentLayout, MaterialButton playPauseButton,
            AppCompatSeekBar playerSeekBar, MaterialButton playsCountTextView,
            MaterialButton prevButton, LinearLayoutCompat queueBottomSheet,
            RecyclerView queueRecyclerView, MaterialButton repeatModeButton, View scrimView,
            MaterialButton shuffleModeButton, MaterialButton sleepTimerButton,
            MaterialButton subscriptionLayoutButton, MaterialTextView timeCurrentTextView,
            MaterialTextView timeDurationTextView, MaterialTextView trackArtistTextView,
            MaterialTextView trackTitleTextView, ViewFlipper viewFlipper) {
        this.rootLayout = rootLayout;
        this.addToPlaylistButton = addToPlaylistButton;
        this.artworkImageView = artworkImageView;
        this.bottomSheetAnchorView = bottomSheetAnchorView;
        this.bottomSheetTitle = bottomSheetTitle;
        this.closeBottomSheetButton = closeBottomSheetButton;
        this.closeButton = closeButton;
        this.coordinatorLayout = coordinatorLayout;
        this.downloadButton = downloadButton;
        this.gradientView = gradientView;
        // The rename happens only here: every later use of the likesCountTextView view goes
        // through likeButton.
        this.likeButton = likesCountTextView;
        this.lyricsButton = lyricsButton;
        this.minimizeButton = minimizeButton;
        this.moreButton = moreButton;
        this.moreSongsButton = moreSongsButton;
        this.nextButton = nextButton;
        this.parentLayout = parentLayout;
        this.playPauseButton = playPauseButton;
        this.playerSeekBar = playerSeekBar;
        this.playsCountTextView = playsCountTextView;
        this.prevButton = prevButton;
        this.queueBottomSheet = queueBottomSheet;
        this.queueRecyclerView = queueRecyclerView;
        this.repeatModeButton = repeatModeButton;
        this.scrimView = scrimView;
        this.shuffleModeButton = shuffleModeButton;
        this.sleepTimerButton = sleepTimerButton;
        this.subscriptionLayoutButton = subscriptionLayoutButton;
        // The two time labels are stored as currentTimeText and totalTimeText; since both are
        // MaterialTextViews, swapping them at the call site would show the duration where the
        // position belongs.
        this.currentTimeText = timeCurrentTextView;
        this.totalTimeText = timeDurationTextView;
        this.trackArtistTextView = trackArtistTextView;
        this.trackTitleTextView = trackTitleTextView;
        this.viewFlipper = viewFlipper;
    }
}
