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
    public final FrameLayout root;
    public final LinearLayoutCompat parentLayout;
    public final CircularProgressIndicator progressBar;
    public final RecyclerView recyclerView;
    public final TextInputEditText searchEditText;
    public final TextInputLayout searchEditTextLayout;
    public final TabLayout tabLayout;

    public SearchingFragmentBinding(FrameLayout root, LinearLayoutCompat parentLayout,
            CircularProgressIndicator progressBar, RecyclerView recyclerView,
            TextInputEditText searchEditText, TextInputLayout searchEditTextLayout,
            TabLayout tabLayout) {
        this.root = root;
        this.parentLayout = parentLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.searchEditText = searchEditText;
        this.searchEditTextLayout = searchEditTextLayout;
        this.tabLayout = tabLayout;
    }
}
