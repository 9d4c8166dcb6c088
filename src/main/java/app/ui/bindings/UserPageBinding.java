/*
 * Holds the views of the user page as public, mutable fields that a caller assigns one by one
 * after construction. Unlike the other bindings it has no inflate or bind step and no id lookup,
 * so nothing checks that a field was set: each stays null until written, and readers depend on the
 * filling code having assigned every one.
 */
package app.ui.bindings;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of user_page_fragment: the user header (avatar, name), title bar with back and more
 * buttons, and the list with its loading or error overlay. Filled field by field; the fields
 * keep the one-letter names their callers read.
 */
public final class UserPageBinding {
    public FrameLayout f; // root
    public AppBarLayout d; // R.id.appBarLayout
    public MaterialButton a; // R.id.backButton
    public CoordinatorLayout g; // R.id.coordinatorLayout
    public LinearLayoutCompat b; // R.id.fadeLayout
    public LoadingErrorLayout h; // R.id.loadingErrorLayout
    public MaterialButton c; // R.id.moreButton
    public RecyclerView i; // R.id.recyclerView
    public AppCompatImageView j; // R.id.thumbnailImageView
    public MaterialTextView e; // R.id.titleTextView
    public LinearLayoutCompat k; // R.id.toolbarLayout
    public MaterialTextView l; // R.id.usernameTextView

    /**
     * Takes no views, so construction never fails; every field starts null and is set afterwards
     * by the code that fills the binding.
     */
    public UserPageBinding() {
    }
}
