/*
 * Holds the twenty views of a now-playing screen: app bar, header texts, play, shuffle, add and
 * more buttons, track list, error overlay, controls and artwork. It can be filled from three
 * layouts. Each constructor assigns every field, but the three take their parameters in different
 * orders. Four fields are declared with a broad type (View or TextView) because the layouts use
 * different view classes in those places, so readers of those fields must cast according to the
 * constructor that was used.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

// Holds the views of several layouts; each constructor fills the fields from one of them.
public final class NowPlayingBinding {
    public final FrameLayout rootLayout;

    public final AppBarLayout appBar;

    public final MaterialButton playButton;

    public final CoordinatorLayout coordinatorLayout;

    public final LinearLayoutCompat headerLayout;

    public final MaterialTextView titleText;

    public final LoadingErrorLayout errorLayout;

    public final MaterialButton shuffleButton;

    public final MaterialTextView subtitleText;

    public final MaterialTextView durationText;

    public final RecyclerView trackList;

    public final MaterialButton addButton;

    public final MaterialButton moreButton;

    /**
     * Typed View because the constructors pass a MaterialButton, a plain View or a FrameLayout
     * here.
     */
    public final View dividerView;

    public final LinearLayoutCompat controlsLayout;

    /**
     * Typed View: it holds a MaterialButton, a MaterialTextView or a FrameLayout, depending on the
     * constructor.
     */
    public final View progressView;

    /**
     * Typed TextView, the common superclass of the MaterialButton and MaterialTextView that the
     * constructors store here.
     */
    public final TextView timeText;

    public final AppCompatImageView artworkImage;

    /**
     * Typed View so it can hold a LinearLayoutCompat, a MaterialTextView or a ViewFlipper,
     * depending on the constructor.
     */
    public final View bottomSpacer;

    public final MaterialTextView artistText;

    /**
     * Parameters follow the field declaration order one for one. In this layout dividerView,
     * progressView and timeText arrive as buttons, and bottomSpacer as a LinearLayoutCompat.
     */
    public NowPlayingBinding(FrameLayout rootLayout, AppBarLayout appBar,
            MaterialButton playButton, CoordinatorLayout coordinatorLayout,
            LinearLayoutCompat headerLayout, MaterialTextView titleText,
            LoadingErrorLayout errorLayout, MaterialButton shuffleButton,
            MaterialTextView subtitleText, MaterialTextView durationText,
            RecyclerView trackList, MaterialButton addButton,
            MaterialButton moreButton, MaterialButton dividerView,
            LinearLayoutCompat controlsLayout, MaterialButton progressView,
            MaterialButton timeText, AppCompatImageView artworkImage,
            LinearLayoutCompat bottomSpacer, MaterialTextView artistText) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.playButton = playButton;
        this.coordinatorLayout = coordinatorLayout;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.errorLayout = errorLayout;
        this.shuffleButton = shuffleButton;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.trackList = trackList;
        this.addButton = addButton;
        this.moreButton = moreButton;
        this.dividerView = dividerView;
        this.controlsLayout = controlsLayout;
        this.progressView = progressView;
        this.timeText = timeText;
        this.artworkImage = artworkImage;
        this.bottomSpacer = bottomSpacer;
        this.artistText = artistText;
    }

    /**
     * Takes the same twenty views in another order; for example, titleText and subtitleText come
     * right after rootLayout. Many parameters share the MaterialTextView or MaterialButton type,
     * so swapping two of them in a call still compiles and silently binds the wrong views. Keep
     * the call in this order.
     */
    public NowPlayingBinding(FrameLayout rootLayout, MaterialTextView titleText,
            MaterialTextView subtitleText, AppBarLayout appBar, MaterialButton playButton,
            CoordinatorLayout coordinatorLayout, MaterialTextView durationText,
            LinearLayoutCompat headerLayout, View dividerView, MaterialTextView artistText,
            LoadingErrorLayout errorLayout, MaterialButton shuffleButton, MaterialTextView progressView,
            RecyclerView trackList, MaterialButton addButton, MaterialButton moreButton,
            AppCompatImageView artworkImage, MaterialTextView timeText, LinearLayoutCompat controlsLayout,
            MaterialTextView bottomSpacer) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.appBar = appBar;
        this.playButton = playButton;
        this.coordinatorLayout = coordinatorLayout;
        this.durationText = durationText;
        this.headerLayout = headerLayout;
        this.dividerView = dividerView;
        this.artistText = artistText;
        this.errorLayout = errorLayout;
        this.shuffleButton = shuffleButton;
        this.progressView = progressView;
        this.trackList = trackList;
        this.addButton = addButton;
        this.moreButton = moreButton;
        this.artworkImage = artworkImage;
        this.timeText = timeText;
        this.controlsLayout = controlsLayout;
        this.bottomSpacer = bottomSpacer;
    }

    /**
     * Third layout: dividerView and progressView are FrameLayouts, bottomSpacer is a ViewFlipper
     * and timeText a MaterialTextView. Its parameter order differs again from the other two
     * constructors.
     */
    public NowPlayingBinding(FrameLayout rootLayout, AppBarLayout appBar, MaterialTextView titleText,
            MaterialTextView subtitleText, MaterialButton playButton, CoordinatorLayout coordinatorLayout,
            FrameLayout dividerView, LinearLayoutCompat headerLayout, MaterialButton shuffleButton,
            MaterialTextView durationText, FrameLayout progressView, MaterialTextView artistText,
            LoadingErrorLayout errorLayout, MaterialButton addButton, MaterialTextView timeText,
            MaterialButton moreButton, RecyclerView trackList, AppCompatImageView artworkImage,
            LinearLayoutCompat controlsLayout, ViewFlipper bottomSpacer) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.playButton = playButton;
        this.coordinatorLayout = coordinatorLayout;
        this.dividerView = dividerView;
        this.headerLayout = headerLayout;
        this.shuffleButton = shuffleButton;
        this.durationText = durationText;
        this.progressView = progressView;
        this.artistText = artistText;
        this.errorLayout = errorLayout;
        this.addButton = addButton;
        this.timeText = timeText;
        this.moreButton = moreButton;
        this.trackList = trackList;
        this.artworkImage = artworkImage;
        this.controlsLayout = controlsLayout;
        this.bottomSpacer = bottomSpacer;
    }

}
