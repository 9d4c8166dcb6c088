/*
 * Holds the views of the add-to-playlist screen as final fields, so callers reach each view
 * without a lookup. The constructor only stores what it is given. It looks nothing up and checks
 * nothing, so a null argument stays null in its field. Every field is set once and never changes
 * afterwards.
 */
package app.ui.bindings;

import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of account_add_to_playlist_activity: the title bar with back, create-playlist and sort
 * buttons over the playlist list and its loading or error overlay.
 */
public final class AccountAddToPlaylistBinding {
    public final FrameLayout root;
    public final AppBarLayout appBarLayout;
    public final MaterialButton backButton;
    public final CoordinatorLayout coordinatorLayout;
    public final MaterialButton createPlaylistButton;
    public final LinearLayoutCompat headerView; // R.id.fadeLayout
    public final LoadingErrorLayout loadingErrorLayout;
    public final RecyclerView recyclerView;
    public final MaterialButton sortButton;
    public final LinearLayoutCompat toolbarLayout;

    /**
     * After root, the arguments follow the layout ids in alphabetical order, and fadeLayout lands
     * in headerView. Three parameters share the MaterialButton type: backButton,
     * createPlaylistButton and sortButton. A caller that passes them in the wrong order still
     * compiles but wires the wrong button.
     */
    public AccountAddToPlaylistBinding(FrameLayout root, AppBarLayout appBarLayout,
            MaterialButton backButton, CoordinatorLayout coordinatorLayout,
            MaterialButton createPlaylistButton, LinearLayoutCompat fadeLayout,
            LoadingErrorLayout loadingErrorLayout, RecyclerView recyclerView,
            MaterialButton sortButton, LinearLayoutCompat toolbarLayout) {
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.backButton = backButton;
        this.coordinatorLayout = coordinatorLayout;
        this.createPlaylistButton = createPlaylistButton;
        this.headerView = fadeLayout;
        this.loadingErrorLayout = loadingErrorLayout;
        this.recyclerView = recyclerView;
        this.sortButton = sortButton;
        this.toolbarLayout = toolbarLayout;
    }
}
