/*
 * Groups a root container, an error overlay, a RecyclerView and the SwipeRefreshLayout around it,
 * for screens whose list can be pulled to refresh.
 */
package app.ui.bindings;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Holds a list wrapped in a SwipeRefreshLayout, with an error overlay, under a ViewGroup root.
 */
public final class RefreshableListBinding {
    public final ViewGroup rootLayout;

    public final LoadingErrorLayout errorLayout;

    public final RecyclerView listView;

    public final SwipeRefreshLayout refreshLayout;

    /**
     * The root is typed ViewGroup, so any container class can be passed; every argument is stored
     * unchanged.
     */
    public RefreshableListBinding(ViewGroup rootLayout, LoadingErrorLayout errorLayout,
            RecyclerView listView, SwipeRefreshLayout refreshLayout) {
        this.rootLayout = rootLayout;
        this.errorLayout = errorLayout;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
    }

}
