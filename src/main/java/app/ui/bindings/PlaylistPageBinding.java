/*
 * Collects the playlist page's header, buttons, list and overlay into one holder of final fields,
 * set once by the constructor in the order given. The header views and the track list live side by
 * side here, so the code that fills the header from playlist data and the code that drives the
 * list both read from this one object. Only fadeLayout changes name on the way in, becoming
 * headerView. Nothing is validated, and a null argument simply leaves a null field.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of playlist_page_fragment: the playlist header (artwork, names, description, counts,
 * follow flipper, sort, shuffle and more buttons) over the track list and its loading or error
 * overlay.
 */
public final class PlaylistPageBinding {
    public final FrameLayout rootView;
    public final AppBarLayout appBarLayout;
    public final MaterialButton backButton;
    public final CoordinatorLayout coordinatorLayout;
    public final LinearLayoutCompat headerView; // R.id.fadeLayout
    /**
     * followButton is also held directly, so its text or state can be changed without reaching
     * through the flipper's children.
     */
    public final MaterialButton followButton;
    public final MaterialTextView followersTextView;
    public final View gradientView;
    public final LoadingErrorLayout loadingErrorLayout;
    public final MaterialButton moreButton;
    public final MaterialTextView playlistDescription;
    public final MaterialTextView playlistNameTextView1;
    /**
     * Both name views share one type, so the constructor's order 1 then 2 is the only thing
     * keeping them apart; setting one leaves the other unchanged.
     */
    public final MaterialTextView playlistNameTextView2;
    public final RecyclerView recyclerView;
    public final MaterialButton shuffleButton;
    public final MaterialButton sortButton;
    public final AppCompatImageView thumbnailImageView;
    public final LinearLayoutCompat toolbarLayout;
    public final MaterialTextView totalDurationTextView;
    public final MaterialTextView tracksCountTextView;
    public final ViewFlipper viewFlipper;

    /**
     * Twenty-one views arrive sorted by id. Six are MaterialTextViews and five are
     * MaterialButtons, so swapping two arguments of the same type at a call site still compiles
     * and fills the wrong view.
     */
    public PlaylistPageBinding(FrameLayout rootView, AppBarLayout appBarLayout, MaterialButton
            backButton, CoordinatorLayout coordinatorLayout, LinearLayoutCompat fadeLayout,
            MaterialButton followButton, MaterialTextView followersTextView, View gradientView,
            LoadingErrorLayout loadingErrorLayout, MaterialButton moreButton, MaterialTextView
            playlistDescription, MaterialTextView playlistNameTextView1, MaterialTextView
            playlistNameTextView2, RecyclerView recyclerView, MaterialButton shuffleButton,
            MaterialButton sortButton, AppCompatImageView thumbnailImageView, LinearLayoutCompat
            toolbarLayout, MaterialTextView totalDurationTextView, MaterialTextView
            tracksCountTextView, ViewFlipper viewFlipper) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.backButton = backButton;
        this.coordinatorLayout = coordinatorLayout;
        this.headerView = fadeLayout;
        this.followButton = followButton;
        this.followersTextView = followersTextView;
        this.gradientView = gradientView;
        this.loadingErrorLayout = loadingErrorLayout;
        this.moreButton = moreButton;
        this.playlistDescription = playlistDescription;
        this.playlistNameTextView1 = playlistNameTextView1;
        this.playlistNameTextView2 = playlistNameTextView2;
        this.recyclerView = recyclerView;
        this.shuffleButton = shuffleButton;
        this.sortButton = sortButton;
        this.thumbnailImageView = thumbnailImageView;
        this.toolbarLayout = toolbarLayout;
        this.totalDurationTextView = totalDurationTextView;
        this.tracksCountTextView = tracksCountTextView;
        this.viewFlipper = viewFlipper;
    }
}
