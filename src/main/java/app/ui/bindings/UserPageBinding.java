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
 * buttons, and the list with its loading or error overlay. Filled field by field.
 */
public final class UserPageBinding {
    public FrameLayout root;
    public AppBarLayout appBarLayout;
    public MaterialButton backButton;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayoutCompat fadeLayout;
    public LoadingErrorLayout loadingErrorLayout;
    public MaterialButton moreButton;
    public RecyclerView recyclerView;
    public AppCompatImageView thumbnailImageView;
    public MaterialTextView titleTextView;
    public LinearLayoutCompat toolbarLayout;
    public MaterialTextView usernameTextView;

    public UserPageBinding() {
    }
}
