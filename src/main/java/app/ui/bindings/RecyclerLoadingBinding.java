/*
 * Groups a FrameLayout root, a loading and error overlay, and a RecyclerView, each stored
 * unchanged by the constructor.
 */
package app.ui.bindings;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.views.LoadingErrorLayout;

public final class RecyclerLoadingBinding {
    public final FrameLayout rootLayout;

    public final LoadingErrorLayout errorLayout;

    public final RecyclerView listView;

    public RecyclerLoadingBinding(FrameLayout rootLayout, LoadingErrorLayout errorLayout,
            RecyclerView listView) {
        this.rootLayout = rootLayout;
        this.errorLayout = errorLayout;
        this.listView = listView;
    }

}
