package app.ui.bindings;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Holds a list wrapped in a SwipeRefreshLayout, with an error overlay, under a FrameLayout root.
 */
public final class RefreshableListBinding {
    public final FrameLayout rootLayout;

    public final LoadingErrorLayout errorLayout;

    public final RecyclerView listView;

    public final SwipeRefreshLayout refreshLayout;

    public RefreshableListBinding(FrameLayout rootLayout, LoadingErrorLayout errorLayout,
            RecyclerView listView, SwipeRefreshLayout refreshLayout) {
        this.rootLayout = rootLayout;
        this.errorLayout = errorLayout;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
    }

}
