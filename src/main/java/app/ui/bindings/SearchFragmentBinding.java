/*
 * Holds the Search tab's views in mutable public fields with no constructor. Every field therefore
 * starts null and stays null until some code assigns it, and anything reading a field must run
 * only after that field has been set.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of search_fragment (the Search tab): the genres and moods list with its loading or error
 * overlay, and the search button that opens the search screen. Filled field by field.
 */
public final class SearchFragmentBinding {
    public FrameLayout root;
    public AppBarLayout appBarLayout;
    public CoordinatorLayout coordinatorLayout;
    public FrameLayout fadeLayout;
    public LoadingErrorLayout loadingErrorLayout;
    public RecyclerView recyclerView;
    /**
     * Typed only as View, so without a cast just the View methods, such as setting a click
     * listener, are available on it.
     */
    public View searchButton;
}
