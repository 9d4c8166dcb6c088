/*
 * Groups a container layout with a circular progress indicator and a RecyclerView, so callers can
 * switch between loading and list content.
 */
package app.ui.bindings;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressListBinding {
    public final LinearLayoutCompat containerLayout;

    public final CircularProgressIndicator progressIndicator;

    public final RecyclerView listView;

    /**
     * Stores all three arguments unchanged, with no checks for null.
     */
    public ProgressListBinding(LinearLayoutCompat containerLayout,
            CircularProgressIndicator progressIndicator, RecyclerView listView) {
        this.containerLayout = containerLayout;
        this.progressIndicator = progressIndicator;
        this.listView = listView;
    }

}
