/*
 * Gives the playlists screen typed access to its title bar, buttons, list and overlay through one
 * set of final fields. The constructor stores every view as given, without checks. Three fields
 * carry names other than their layout ids. The constructor keeps the id names for its parameters,
 * so the rename happens only in its assignments.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of account_my_playlists_fragment: title bar, count, create/sort/view buttons over the
 * refreshable playlist list and its loading or error overlay.
 */
public final class MyPlaylistsBinding {
    public final FrameLayout root;
    public final AppBarLayout appBarLayout;
    public final MaterialButton backButton;
    public final CoordinatorLayout coordinatorLayout;
    public final MaterialTextView countTextView;
    public final MaterialButton createPlaylistButton;
    public final LinearLayoutCompat headerView; // R.id.fadeLayout
    public final View headerDetailsView; // R.id.gradientView
    public final LoadingErrorLayout loadingErrorLayout;
    public final RecyclerView recyclerView;
    public final MaterialButton sortButton;
    /**
     * SwipeRefreshLayout keeps showing its spinner until its refreshing flag is turned off, so
     * whatever reload this pull starts must clear that flag when it ends.
     */
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final MaterialTextView toolbarTitle; // R.id.titleTextView
    public final LinearLayoutCompat toolbarLayout;
    public final MaterialButton viewButton;

    /**
     * Parameters are sorted by layout id, not by field name. Four of them are MaterialButtons
     * (back, create, sort, view), so a swap among those compiles without error and wires a
     * listener to the wrong button.
     */
    public MyPlaylistsBinding(FrameLayout root, AppBarLayout appBarLayout,
            MaterialButton backButton, CoordinatorLayout coordinatorLayout,
            MaterialTextView countTextView, MaterialButton createPlaylistButton,
            LinearLayoutCompat fadeLayout, View gradientView,
            LoadingErrorLayout loadingErrorLayout, RecyclerView recyclerView,
            MaterialButton sortButton, SwipeRefreshLayout swipeRefreshLayout,
            MaterialTextView titleTextView, LinearLayoutCompat toolbarLayout,
            MaterialButton viewButton) {
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.backButton = backButton;
        this.coordinatorLayout = coordinatorLayout;
        this.countTextView = countTextView;
        this.createPlaylistButton = createPlaylistButton;
        // Searching the code for fadeLayout or gradientView finds the two views only here, because
        // from this point on they are known as headerView and headerDetailsView.
        this.headerView = fadeLayout;
        this.headerDetailsView = gradientView;
        this.loadingErrorLayout = loadingErrorLayout;
        this.recyclerView = recyclerView;
        this.sortButton = sortButton;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbarTitle = titleTextView;
        this.toolbarLayout = toolbarLayout;
        this.viewButton = viewButton;
    }
}
