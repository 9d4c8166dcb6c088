/*
 * Groups every view of the lyrics screen into one object so the screen code reads and updates them
 * through named final fields. The constructor takes the root and then seventeen views sorted by
 * id, which is also the field order, and stores each without checks. The mini player views and the
 * lyrics views share this one holder, so code that drives playback and code that shows or sends
 * lyrics work on the same view instances.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of lyrics_view_activity: the track header and mini player (play/pause, seek bar, times),
 * the lyrics text, and the form to send lyrics.
 */
public final class LyricsViewBinding {
    public final FrameLayout rootLayout;
    public final MaterialButton backButton;
    public final MaterialTextView dateTextView;
    public final MaterialTextView detailsTextView;
    public final View gradientView;
    /**
     * The typed text is read from lyricsEditText, while the TextInputLayout below is the wrapper
     * that shows the hint and any error message for that field.
     */
    public final TextInputEditText lyricsEditText;
    public final TextInputLayout lyricsEditTextLayout;
    public final MaterialButton lyricsSendButton;
    public final MaterialTextView lyricsTextView;
    public final LinearLayoutCompat parentLayout;
    public final MaterialButton playPauseButton;
    /**
     * SeekBar progress is an int, so whatever position scale the caller chooses must fit in int
     * range and be matched when the two time labels are updated.
     */
    public final AppCompatSeekBar playerSeekBar;
    public final CircularProgressIndicator progressBar;
    public final MaterialTextView timeCurrentTextView;
    public final MaterialTextView timeDurationTextView;
    public final MaterialTextView trackArtistTextView;
    public final MaterialTextView trackTitleTextView;
    /**
     * A ViewFlipper shows only one child at a time, so a switch between the states it holds goes
     * through its displayed child and not through the visibility of the views stored here.
     */
    public final ViewFlipper viewFlipper;

    /**
     * Seven parameters are MaterialTextViews and three are MaterialButtons, so a call with two of
     * the same type swapped still compiles and binds the wrong view; callers must keep this exact
     * order.
     */
    public LyricsViewBinding(FrameLayout rootLayout, MaterialButton backButton,
            MaterialTextView dateTextView, MaterialTextView detailsTextView, View gradientView,
            TextInputEditText lyricsEditText, TextInputLayout lyricsEditTextLayout,
            MaterialButton lyricsSendButton, MaterialTextView lyricsTextView,
            LinearLayoutCompat parentLayout, MaterialButton playPauseButton,
            AppCompatSeekBar playerSeekBar, CircularProgressIndicator progressBar,
            MaterialTextView timeCurrentTextView, MaterialTextView timeDurationTextView,
            MaterialTextView trackArtistTextView, MaterialTextView trackTitleTextView,
            ViewFlipper viewFlipper) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.dateTextView = dateTextView;
        this.detailsTextView = detailsTextView;
        this.gradientView = gradientView;
        this.lyricsEditText = lyricsEditText;
        this.lyricsEditTextLayout = lyricsEditTextLayout;
        this.lyricsSendButton = lyricsSendButton;
        this.lyricsTextView = lyricsTextView;
        this.parentLayout = parentLayout;
        this.playPauseButton = playPauseButton;
        this.playerSeekBar = playerSeekBar;
        this.progressBar = progressBar;
        this.timeCurrentTextView = timeCurrentTextView;
        this.timeDurationTextView = timeDurationTextView;
        this.trackArtistTextView = trackArtistTextView;
        this.trackTitleTextView = trackTitleTextView;
        this.viewFlipper = viewFlipper;
    }
}
