/*
 * Builds the search screen and fills it with genre and mood tags. onCreateView inflates the
 * layout, checks that each required view exists, stores them in a binding, wires the retry, scroll
 * and search-button listeners, and then calls loadTags. loadTags either rebuilds the list from the
 * genres and moods lists held in memory when tagsLoaded is true, or shows the loading state and
 * sends a request to tags.php whose result goes to a ResultDispatcher that holds this fragment.
 * The search button opens SearchFragment2 on the back stack. binding is null outside the span from
 * onCreateView to onDestroyView, so every method that touches it must run only while the view
 * exists.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;
import app.adapter.VerticalTagsAdapter;
import app.callbacks2.ResultDispatcher;
import app.telrorex.misc.ApiRequest;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;
import app.ui.bindings.SearchFragmentBinding;
import urls.UrlBuilder;
import app.util.AppUtils;

public class SearchFragment extends Fragment implements View.OnClickListener {
    /**
     * Filled at the end of onCreateView and cleared in onDestroyView; showCachedTags, loadTags and
     * onViewCreated dereference it without a null check.
     */
    public SearchFragmentBinding binding;
    /**
     * Raw lists created empty in onCreate, so they exist before any view is built; showCachedTags
     * hands them to the adapters as they are.
     */
    public ArrayList genres;
    public ArrayList moods;
    /**
     * Checked by loadTags to choose between the list held in memory and a new network request; it
     * starts false.
     */
    public Boolean tagsLoaded = Boolean.FALSE;

    @Override
    public final void onDestroyView() {
        // Dropping the view references lets the fragment outlive its view while it sits on the
        // back stack without holding on to a detached layout.
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.binding.coordinatorLayout;
        // Window insets reaching the coordinator layout are handled by this listener.
        MultiListener multiListener = new MultiListener(6);
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, multiListener);
    }

    public final void showCachedTags() {
        // The loading and error overlay is hidden before the adapter is attached, so the list is
        // not covered.
        this.binding.loadingErrorLayout.hide();
        // The order of the addAdapter calls below decides the section order: genres come first,
        // then moods.
        ConcatAdapter concatAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        // The last argument tells the sections apart: 1 for genres here and 2 for moods on the
        // next line, each with its own localized title.
        VerticalTagsAdapter genresAdapter = new VerticalTagsAdapter((AppCompatActivity) getActivity(), this.genres, getString(R.string.genres), 1);
        VerticalTagsAdapter moodsAdapter = new VerticalTagsAdapter((AppCompatActivity) getActivity(), this.moods, getString(R.string.moods), 2);
        concatAdapter.addAdapter(genresAdapter);
        concatAdapter.addAdapter(moodsAdapter);
        ((RecyclerView) this.binding.recyclerView).setAdapter(concatAdapter);
    }

    /**
     * Loads the tag sections, reusing the lists in memory when tagsLoaded is set; it is also the
     * retry action of the loading and error layout.
     */
    public final void loadTags() {
        if (this.tagsLoaded.booleanValue()) {
            showCachedTags();
            return;
        }
        // The loading state stays visible until the dispatched result is handled; a retry comes
        // back into this method.
        this.binding.loadingErrorLayout.showLoading();
        String url = UrlBuilder.buildUrl(new StringBuilder(), "tags.php");
        HashMap hashMap = new HashMap();
        // The stored "is_in" setting is sent as a string, and "0" is sent when nothing is stored.
        hashMap.put("is_in", String.valueOf(AppUtils.getIntSetting("is_in", 0)));
        // The response is parsed by JsonResponseParser(12) and handed to a ResultDispatcher that
        // holds this fragment, with selector 16.
        new ApiRequest(true, false).buildUrl(url, hashMap).enqueue(new ResultDispatcher(this, new JsonResponseParser(12), 16));
    }

    @Override
    public final void onClick(View view) {
        // Clicks that arrive while the fragment is detached are ignored, and only the search
        // button ID is acted on.
        if (getActivity() != null && view.getId() == R.id.searchButton) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            SearchFragment2 artistSectionsFragment = new SearchFragment2();
            fragmentManager.getClass();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Replacing the overlay container and adding to the back stack means Back returns
            // here; the view is then rebuilt and loadTags runs again.
            transaction.replace(R.id.overlayFragmentContainer, artistSectionsFragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Creating the lists in onCreate, before onCreateView, means the adapters never receive a
        // null list.
        this.genres = new ArrayList();
        this.moods = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        View inflate = layoutInflater.inflate(R.layout.search_fragment, viewGroup, false);
        // viewId always holds the last ID looked up, so the exception at the end names the first
        // missing view; for example, with no recyclerView in the layout, the chain stops with
        // viewId equal to R.id.recyclerView.
        int viewId = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) inflate.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            viewId = R.id.coordinatorLayout;
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflate.findViewById(R.id.coordinatorLayout);
            if (coordinatorLayout != null) {
                viewId = R.id.fadeLayout;
                FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.fadeLayout);
                if (frameLayout != null) {
                    viewId = R.id.loadingErrorLayout;
                    LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) inflate.findViewById(R.id.loadingErrorLayout);
                    if (loadingErrorLayout != null) {
                        viewId = R.id.recyclerView;
                        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
                        if (recyclerView != null) {
                            viewId = R.id.searchButton;
                            View searchButton = inflate.findViewById(R.id.searchButton);
                            if (searchButton != null) {
                                viewId = R.id.searchEditText;
                                // The edit text and its layout are only checked for presence;
                                // neither is stored in the binding.
                                if (((TextInputEditText) inflate.findViewById(R.id.searchEditText)) != null) {
                                    viewId = R.id.searchEditTextLayout;
                                    if (((TextInputLayout) inflate.findViewById(R.id.searchEditTextLayout)) != null) {
                                        // The root of the layout must be a FrameLayout for this
                                        // cast to succeed.
                                        FrameLayout frameLayout2 = (FrameLayout) inflate;
                                        SearchFragmentBinding viewBinding = new SearchFragmentBinding();
                                        viewBinding.root = frameLayout2;
                                        viewBinding.appBarLayout = appBarLayout;
                                        viewBinding.coordinatorLayout = coordinatorLayout;
                                        viewBinding.fadeLayout = frameLayout;
                                        viewBinding.loadingErrorLayout = loadingErrorLayout;
                                        viewBinding.recyclerView = recyclerView;
                                        viewBinding.searchButton = searchButton;
                                        this.binding = viewBinding;
                                        loadingErrorLayout.setOnTryAgainClickListener(() -> loadTags());
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                                        ((RecyclerView) this.binding.recyclerView).setLayoutManager(linearLayoutManager);
                                        this.binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(17, this));
                                        ((View) this.binding.searchButton).setOnClickListener(this);
                                        // Called last because it writes to the binding and the
                                        // recycler, which must already be assigned and have a
                                        // layout manager.
                                        loadTags();
                                        return (FrameLayout) this.binding.root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null, and reports the resource name of that
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(viewId)));
    }
}
