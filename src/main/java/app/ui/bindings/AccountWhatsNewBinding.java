/*
 * Keeps the views of the news screen as final fields that the constructor sets once, with no
 * lookup or null check. The root is named rootView here rather than root as in the sibling
 * bindings, so callers of both must use the matching name. The list sits inside a
 * SwipeRefreshLayout, so refresh handling goes through swipeRefreshLayout. The loading or error
 * overlay is a separate field.
 */
package app.ui.bindings;

import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of account_whats_new_fragment: title bar with back and help buttons over the refreshable
 * list of news and its loading or error overlay.
 */
public final class AccountWhatsNewBinding {
    public final FrameLayout rootView;
    public final AppBarLayout appBarLayout;
    public final MaterialButton backButton;
    public final CoordinatorLayout coordinatorLayout;
    public final LinearLayoutCompat headerView; // R.id.fadeLayout
    public final LoadingErrorLayout loadingErrorLayout;
    public final MaterialButton questionButton;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * fadeLayout is stored in headerView. The two MaterialButton parameters, backButton and
     * questionButton, sit apart in the list, and swapping them would still compile.
     */
    public AccountWhatsNewBinding(FrameLayout rootView, AppBarLayout appBarLayout,
            MaterialButton backButton, CoordinatorLayout coordinatorLayout,
            LinearLayoutCompat fadeLayout, LoadingErrorLayout loadingErrorLayout,
            MaterialButton questionButton, RecyclerView recyclerView,
            SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.backButton = backButton;
        this.coordinatorLayout = coordinatorLayout;
        this.headerView = fadeLayout;
        this.loadingErrorLayout = loadingErrorLayout;
        this.questionButton = questionButton;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
