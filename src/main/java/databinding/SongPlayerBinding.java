/*
 * Holds one final reference to each view of the player screen, all set once by the constructor.
 * Nothing here inflates a layout or looks up views, so the caller must find each view and pass it
 * in the declared order. Three fields have names other than their layout ids, as their trailing
 * comments show, while the constructor's parameters keep the id-style names.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of song_player_activity: artwork, track names, the player controls (play/pause,
 * next/previous, repeat, shuffle, seek bar, times), sleep timer and equalizer buttons, and the
 * searchable queue list.
 */
public final class SongPlayerBinding {
    public final FrameLayout rootLayout;
    public final AppBarLayout appBarLayout;
    public final AppCompatImageView artworkImageView;
    public final MaterialButton closeButton;
    public final MaterialButton equalizerButton;
    public final LinearLayoutCompat headerView; // R.id.fadeLayout
    public final MaterialButton minimizeButton;
    public final MaterialButton nextButton;
    public final LinearLayoutCompat parentLayout;
    public final MaterialButton playPauseButton;
    public final AppCompatSeekBar playerSeekBar;
    public final MaterialButton prevButton;
    public final CircularProgressIndicator progressBar;
    public final RecyclerView recyclerView;
    public final MaterialButton repeatModeButton;
    public final TextInputEditText searchEditText;
    public final TextInputLayout searchEditTextLayout;
    public final MaterialButton shuffleModeButton;
    public final MaterialButton sleepTimerButton;
    public final MaterialTextView currentTimeText; // R.id.timeCurrentTextView
    public final MaterialTextView totalTimeText; // R.id.timeDurationTextView
    public final LinearLayoutCompat toolbarLayout;
    public final MaterialTextView trackArtistTextView;
    public final MaterialTextView trackTitleTextView;
    /**
     * Declared as a MaterialButton despite its name. It still takes text, since MaterialButton is
     * a TextView subclass.
     */
    public final MaterialButton tracksCountTextView;
    /**
     * A ViewFlipper shows one child at a time.
     */
    public final ViewFlipper viewFlipper;

    /**
     * Takes twenty-six arguments, many of the same type side by side, such as runs of
     * MaterialButtons. Swapping two of those still compiles and silently binds the wrong view.
     */
    public SongPlayerBinding(FrameLayout rootLayout, AppBarLayout appBarLayout,
            AppCompatImageView artworkImageView, MaterialButton closeButton,
            MaterialButton equalizerButton, LinearLayoutCompat fadeLayout,
            MaterialButton minimizeButton, MaterialButton nextButton,
            LinearLayoutCompat parentLayout, MaterialButton playPauseButton,
            AppCompatSeekBar playerSeekBar, MaterialButton prevButton,
            CircularProgressIndicator progressBar, RecyclerView recyclerView,
            MaterialButton repeatModeButton, TextInputEditText searchEditText,
            TextInputLayout searchEditTextLayout, MaterialButton shuffleModeButton,
            MaterialButton sleepTimerButton, MaterialTextView timeCurrentTextView,
            MaterialTextView timeDurationTextView, LinearLayoutCompat toolbarLayout,
            MaterialTextView trackArtistTextView, MaterialTextView trackTitleTextView,
            MaterialButton tracksCountTextView, ViewFlipper viewFlipper) {
        this.rootLayout = rootLayout;
        this.appBarLayout = appBarLayout;
        this.artworkImageView = artworkImageView;
        this.closeButton = closeButton;
        this.equalizerButton = equalizerButton;
        // The fadeLayout parameter is stored as headerView; there is no field named fadeLayout.
        this.headerView = fadeLayout;
        this.minimizeButton = minimizeButton;
        this.nextButton = nextButton;
        this.parentLayout = parentLayout;
        this.playPauseButton = playPauseButton;
        this.playerSeekBar = playerSeekBar;
        this.prevButton = prevButton;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.repeatModeButton = repeatModeButton;
        this.searchEditText = searchEditText;
        this.searchEditTextLayout = searchEditTextLayout;
        this.shuffleModeButton = shuffleModeButton;
        this.sleepTimerButton = sleepTimerButton;
        // timeCurrentTextView and timeDurationTextView are stored under the shorter names
        // currentTimeText and totalTimeText.
        this.currentTimeText = timeCurrentTextView;
        this.totalTimeText = timeDurationTextView;
        this.toolbarLayout = toolbarLayout;
        this.trackArtistTextView = trackArtistTextView;
        this.trackTitleTextView = trackTitleTextView;
        this.tracksCountTextView = tracksCountTextView;
        this.viewFlipper = viewFlipper;
    }
}
