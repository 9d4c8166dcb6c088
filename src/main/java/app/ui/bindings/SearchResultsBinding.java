/*
 * Holds the views of a search screen: a FrameLayout root with an app bar and coordinator layout, a
 * header, a play button, a text input and its TextInputLayout, a result RecyclerView, an error
 * overlay, an empty-state text and a content layout. The single constructor stores each view in
 * the field of the same name, so callers read search text from searchInput and show results or
 * messages through the list, emptyText and errorLayout.
 */
package app.ui.bindings;

import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

public final class SearchResultsBinding {
    public final FrameLayout rootLayout;

    public final AppBarLayout appBar;

    public final MaterialButton playButton;

    public final CoordinatorLayout coordinatorLayout;

    public final LinearLayoutCompat headerLayout;

    public final LoadingErrorLayout errorLayout;

    public final RecyclerView listView;

    public final TextInputEditText searchInput;

    public final TextInputLayout searchLayout;

    public final MaterialTextView emptyText;

    public final LinearLayoutCompat contentLayout;

    /**
     * Every argument is stored unchanged, with no null checks. The caller must find all eleven
     * views in the inflated search layout and pass them in this order, because the two
     * LinearLayoutCompat parameters, headerLayout and contentLayout, can be swapped without a
     * compile error.
     */
    public SearchResultsBinding(FrameLayout rootLayout, AppBarLayout appBar,
            MaterialButton playButton, CoordinatorLayout coordinatorLayout,
            LinearLayoutCompat headerLayout, LoadingErrorLayout errorLayout,
            RecyclerView listView, TextInputEditText searchInput,
            TextInputLayout searchLayout, MaterialTextView emptyText,
            LinearLayoutCompat contentLayout) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.playButton = playButton;
        this.coordinatorLayout = coordinatorLayout;
        this.headerLayout = headerLayout;
        this.errorLayout = errorLayout;
        this.listView = listView;
        this.searchInput = searchInput;
        this.searchLayout = searchLayout;
        this.emptyText = emptyText;
        this.contentLayout = contentLayout;
    }

}
