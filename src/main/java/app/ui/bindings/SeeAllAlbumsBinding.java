/*
 * One holder type serves every page in the layouts it lists, so code written against it works for
 * each of them. The constructor expects all ten views. Fields are final and set once, with
 * fadeLayout and titleTextView1 renamed on assignment and every other view keeping its id name.
 */
package app.ui.bindings;

import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of the see-all pages and the tag page (see_all_*_fragment, tag_page_fragment): a
 * collapsing title bar with a back button over a list and its loading or error overlay.
 */
public final class SeeAllAlbumsBinding {
    public final FrameLayout root;
    public final AppBarLayout appBarLayout;
    public final MaterialButton backButton;
    public final CoordinatorLayout coordinatorLayout;
    public final LinearLayoutCompat headerView; // R.id.fadeLayout
    public final LoadingErrorLayout loadingErrorLayout;
    public final RecyclerView recyclerView;
    public final MaterialTextView toolbarTitle; // R.id.titleTextView1
    /**
     * toolbarTitle and titleTextView2 are both MaterialTextViews, so the constructor's order
     * titleTextView1 then titleTextView2 is all that separates them.
     */
    public final MaterialTextView titleTextView2;
    public final LinearLayoutCompat toolbarLayout;

    public SeeAllAlbumsBinding(FrameLayout root, AppBarLayout appBarLayout, MaterialButton backButton,
            CoordinatorLayout coordinatorLayout, LinearLayoutCompat fadeLayout,
            LoadingErrorLayout loadingErrorLayout, RecyclerView recyclerView,
            MaterialTextView titleTextView1, MaterialTextView titleTextView2,
            LinearLayoutCompat toolbarLayout) {
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.backButton = backButton;
        this.coordinatorLayout = coordinatorLayout;
        this.headerView = fadeLayout;
        this.loadingErrorLayout = loadingErrorLayout;
        this.recyclerView = recyclerView;
        this.toolbarTitle = titleTextView1;
        this.titleTextView2 = titleTextView2;
        this.toolbarLayout = toolbarLayout;
    }
}
