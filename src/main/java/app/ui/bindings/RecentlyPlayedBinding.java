/*
 * Gives the recently played screen typed access to its title bar, action buttons, count and list
 * through final fields that the constructor sets once. The holder does nothing beyond storing the
 * views. Any link between them, such as keeping the count in step with the list, belongs to the
 * code that uses it. Only fadeLayout and gradientView are stored under new names.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of recently_played_fragment: title bar with back, delete-all and help buttons, the item
 * count, and the list with its loading or error overlay.
 */
public final class RecentlyPlayedBinding {
    public final FrameLayout root;
    public final AppBarLayout appBarLayout;
    public final MaterialButton backButton;
    public final CoordinatorLayout coordinatorLayout;
    public final MaterialTextView countTextView;
    public final MaterialButton deleteButton;
    public final LinearLayoutCompat headerView; // R.id.fadeLayout
    public final View headerDetailsView; // R.id.gradientView
    public final LoadingErrorLayout loadingErrorLayout;
    public final MaterialButton questionButton;
    public final RecyclerView recyclerView;
    /**
     * titleTextView and toolbarTitle are two separate views (ids titleTextView and
     * titleTextView1), so text set on one does not appear on the other.
     */
    public final MaterialTextView titleTextView;
    public final MaterialTextView toolbarTitle; // R.id.titleTextView1
    public final LinearLayoutCompat toolbarLayout;

    /**
     * Three parameters are MaterialButtons (back, delete, question) and four are
     * MaterialTextViews, so swapping two arguments of the same type compiles and silently binds
     * the wrong view.
     */
    public RecentlyPlayedBinding(FrameLayout root, AppBarLayout appBarLayout, MaterialButton backButton,
            CoordinatorLayout coordinatorLayout, MaterialTextView countTextView, MaterialButton deleteButton,
            LinearLayoutCompat fadeLayout, View gradientView, LoadingErrorLayout loadingErrorLayout,
            MaterialButton questionButton, RecyclerView recyclerView, MaterialTextView titleTextView,
            MaterialTextView toolbarTitle, LinearLayoutCompat toolbarLayout) {
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.backButton = backButton;
        this.coordinatorLayout = coordinatorLayout;
        this.countTextView = countTextView;
        this.deleteButton = deleteButton;
        this.headerView = fadeLayout;
        this.headerDetailsView = gradientView;
        this.loadingErrorLayout = loadingErrorLayout;
        this.questionButton = questionButton;
        this.recyclerView = recyclerView;
        this.titleTextView = titleTextView;
        this.toolbarTitle = toolbarTitle;
        this.toolbarLayout = toolbarLayout;
    }
}
