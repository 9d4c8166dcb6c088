/*
 * Stores the search screen's views in final fields named by single letters, each set once from the
 * matching constructor argument. The letters follow no order: the root goes to x and parentLayout
 * to w, while the other views run y, z, A, B and C. The field list and the assignments are
 * therefore the only key.
 */
package app.ui.bindings;

import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of searching_fragment: the search field, the result-type tabs, the progress indicator and
 * the result list.
 */
public final class SearchingFragmentBinding {
    public final FrameLayout x; // root view
    public final LinearLayoutCompat w; // R.id.parentLayout
    public final CircularProgressIndicator y; // R.id.progressBar
    public final RecyclerView z; // R.id.recyclerView
    public final TextInputEditText A; // R.id.searchEditText
    public final TextInputLayout B; // R.id.searchEditTextLayout
    public final TabLayout C; // R.id.tabLayout

    /**
     * Each parameter has a different type, so a misordered call made with arguments of exactly
     * these types fails to compile instead of binding the wrong view.
     */
    public SearchingFragmentBinding(FrameLayout root, LinearLayoutCompat parentLayout,
            CircularProgressIndicator progressBar, RecyclerView recyclerView,
            TextInputEditText searchEditText, TextInputLayout searchEditTextLayout,
            TabLayout tabLayout) {
        this.x = root;
        this.w = parentLayout;
        this.y = progressBar;
        this.z = recyclerView;
        this.A = searchEditText;
        this.B = searchEditTextLayout;
        this.C = tabLayout;
    }
}
