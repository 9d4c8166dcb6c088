/*
 * Binds four screens through one class with three constructors. One serves the followed-playlists
 * screen, one is shared by the followed-artists and liked-songs screens, and one serves the radio
 * player. Each constructor stores its layout's views and sets every other final field to null, so
 * which fields are usable depends on the constructor used. Besides root, headerDetailsView is the
 * only field that every constructor fills, always from a gradientView argument.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of four screens that share this binding: account_followed_playlists_fragment,
 * account_followed_artists_fragment and account_liked_songs_fragment (title bar, count,
 * sort/shuffle/view buttons over a refreshable list), and station_radio_player_activity (artwork,
 * title and player buttons). Each constructor fills the fields of its layout and leaves the
 * others null.
 */
public final class FollowedPlaylistsBinding {
    public final FrameLayout root;
    public final AppBarLayout appBarLayout;
    public final MaterialButton backButton;
    public final CoordinatorLayout coordinatorLayout;
    public final MaterialTextView countTextView;
    public final LinearLayoutCompat headerView; // R.id.fadeLayout
    /**
     * Filled by all three constructors, so it is the one non-root field that holds a view
     * whichever screen the instance binds.
     */
    public final View headerDetailsView; // R.id.gradientView
    public final LoadingErrorLayout loadingErrorLayout;
    public final RecyclerView recyclerView;
    /**
     * Set only by the followed-artists and liked-songs constructor, and null for the other
     * screens.
     */
    public final MaterialButton shuffleButton;
    public final MaterialButton sortButton;
    public final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled from titleTextView in both list constructors, and null for the radio player.
     */
    public final MaterialTextView toolbarTitle; // R.id.titleTextView
    public final LinearLayoutCompat toolbarLayout;
    /**
     * Set only by the followed-playlists constructor.
     */
    public final MaterialButton viewButton;
    /**
     * The fields from here down belong to the radio player and are null for the three list
     * screens.
     */
    public final AppCompatImageView artworkImageView;
    public final MaterialButton closeButton;
    public final MaterialButton equalizerButton;
    public final MaterialButton minimizeButton;
    public final MaterialButton nextButton;
    public final MaterialButton playPauseButton;
    public final LinearLayoutCompat playerLayout;
    public final MaterialButton prevButton;
    public final MaterialButton radioInfoButton;
    public final MaterialButton shareButton;
    public final MaterialButton sleepTimerButton;
    public final MaterialTextView trackTitleTextView;
    /**
     * A ViewFlipper shows one child at a time, so the player switches what this area displays by
     * changing the flipper's child.
     */
    public final ViewFlipper viewFlipper;

    /** account_followed_playlists_fragment. */
    public FollowedPlaylistsBinding(FrameLayout root, AppBarLayout appBarLayout,
            MaterialButton backButton, CoordinatorLayout coordinatorLayout,
            MaterialTextView countTextView, LinearLayoutCompat fadeLayout, View gradientView,
            LoadingErrorLayout loadingErrorLayout, RecyclerView recyclerView,
            MaterialButton sortButton, SwipeRefreshLayout swipeRefreshLayout,
            MaterialTextView titleTextView, LinearLayoutCompat toolbarLayout,
            MaterialButton viewButton) {
        // Both list constructors take fourteen arguments and match in type up to the tenth. The
        // eleventh, SwipeRefreshLayout here and MaterialButton in the other, decides which
        // overload is called. Here the tenth argument is the sort button; in the other the tenth
        // is shuffle and the eleventh is sort.
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.backButton = backButton;
        this.coordinatorLayout = coordinatorLayout;
        this.countTextView = countTextView;
        this.headerView = fadeLayout;
        this.headerDetailsView = gradientView;
        this.loadingErrorLayout = loadingErrorLayout;
        this.recyclerView = recyclerView;
        this.sortButton = sortButton;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbarTitle = titleTextView;
        this.toolbarLayout = toolbarLayout;
        this.viewButton = viewButton;
        // Nulls the fourteen fields this screen lacks, balancing the fourteen stored above.
        this.shuffleButton = null;
        this.artworkImageView = null;
        this.closeButton = null;
        this.equalizerButton = null;
        this.minimizeButton = null;
        this.nextButton = null;
        this.playPauseButton = null;
        this.playerLayout = null;
        this.prevButton = null;
        this.radioInfoButton = null;
        this.shareButton = null;
        this.sleepTimerButton = null;
        this.trackTitleTextView = null;
        this.viewFlipper = null;
    }

    /** account_followed_artists_fragment and account_liked_songs_fragment. */
    public FollowedPlaylistsBinding(FrameLayout root, AppBarLayout appBarLayout,
            MaterialButton backButton, CoordinatorLayout coordinatorLayout,
            MaterialTextView countTextView, LinearLayoutCompat fadeLayout, View gradientView,
            LoadingErrorLayout loadingErrorLayout, RecyclerView recyclerView,
            MaterialButton shuffleButton, MaterialButton sortButton,
            SwipeRefreshLayout swipeRefreshLayout, MaterialTextView titleTextView,
            LinearLayoutCompat toolbarLayout) {
        // Fills the same fields as the playlists constructor, except that shuffleButton is filled
        // and viewButton is nulled, so one class serves both screens.
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.backButton = backButton;
        this.coordinatorLayout = coordinatorLayout;
        this.countTextView = countTextView;
        this.headerView = fadeLayout;
        this.headerDetailsView = gradientView;
        this.loadingErrorLayout = loadingErrorLayout;
        this.recyclerView = recyclerView;
        this.shuffleButton = shuffleButton;
        this.sortButton = sortButton;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbarTitle = titleTextView;
        this.toolbarLayout = toolbarLayout;
        this.viewButton = null;
        this.artworkImageView = null;
        this.closeButton = null;
        this.equalizerButton = null;
        this.minimizeButton = null;
        this.nextButton = null;
        this.playPauseButton = null;
        this.playerLayout = null;
        this.prevButton = null;
        this.radioInfoButton = null;
        this.shareButton = null;
        this.sleepTimerButton = null;
        this.trackTitleTextView = null;
        this.viewFlipper = null;
    }

    /** station_radio_player_activity. */
    public FollowedPlaylistsBinding(FrameLayout root, AppCompatImageView artworkImageView,
            MaterialButton closeButton, MaterialButton equalizerButton, View gradientView,
            MaterialButton minimizeButton, MaterialButton nextButton,
            MaterialButton playPauseButton, LinearLayoutCompat playerLayout,
            MaterialButton prevButton, MaterialButton radioInfoButton, MaterialButton shareButton,
            MaterialButton sleepTimerButton, MaterialTextView trackTitleTextView,
            ViewFlipper viewFlipper) {
        // Fills root, headerDetailsView from gradientView, and the thirteen player views. Nine
        // parameters are MaterialButton, so the argument order is the only guard against wiring,
        // say, nextButton into prevButton.
        this.root = root;
        this.artworkImageView = artworkImageView;
        this.closeButton = closeButton;
        this.equalizerButton = equalizerButton;
        this.headerDetailsView = gradientView;
        this.minimizeButton = minimizeButton;
        this.nextButton = nextButton;
        this.playPauseButton = playPauseButton;
        this.playerLayout = playerLayout;
        this.prevButton = prevButton;
        this.radioInfoButton = radioInfoButton;
        this.shareButton = shareButton;
        this.sleepTimerButton = sleepTimerButton;
        this.trackTitleTextView = trackTitleTextView;
        this.viewFlipper = viewFlipper;
        // Every list-screen field is null here, so code shared between the list screens and the
        // player must check these fields before using them.
        this.appBarLayout = null;
        this.backButton = null;
        this.coordinatorLayout = null;
        this.countTextView = null;
        this.headerView = null;
        this.loadingErrorLayout = null;
        this.recyclerView = null;
        this.shuffleButton = null;
        this.sortButton = null;
        this.swipeRefreshLayout = null;
        this.toolbarTitle = null;
        this.toolbarLayout = null;
        this.viewButton = null;
    }
}
