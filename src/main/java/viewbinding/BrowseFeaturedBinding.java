/*
 * Groups the fragment's root layout, its list, the refresh wrapper around it and the overlay into
 * final fields set once by the constructor.
 */
package viewbinding;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of browse_featured_fragment: the refreshable list and its loading or error overlay
 * (errorLayout).
 */
public final class BrowseFeaturedBinding {
    public final RelativeLayout root;
    public final LoadingErrorLayout errorLayout;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /** The last argument is a layout tag the caller passes (7); it is not used. */
    public BrowseFeaturedBinding(RelativeLayout root, LoadingErrorLayout errorLayout,
            RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, int layoutTag) {
        // The views are stored as passed without checks. A class with this same simple name in
        // package ub binds a different layout, so the import decides which one a caller gets.
        this.root = root;
        this.errorLayout = errorLayout;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
