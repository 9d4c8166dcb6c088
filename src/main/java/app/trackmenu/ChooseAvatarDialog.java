/*
 * Shows a bottom-sheet grid of avatars with a progress indicator until the list is ready.
 * onCreateView inflates the layout, sizes the grid by screen orientation, and attaches spacing and
 * an infinite-scroll listener. It then shows an already loaded list through setupAvatarList, or
 * requests the current page from avatars.php with a ListLoadCallback that is given this dialog.
 * The avatars list and the page and loading flags live on the fragment, not the view, so they
 * survive a rebuilt view. binding is valid only between onCreateView and onDestroyView.
 */
package app.trackmenu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.rallenex.telrorex.R;

import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import androidx.recyclerview.widget.ConcatAdapter;
import app.adapter.HomeCellAdapter;
import app.telrorex.misc.ApiRequest;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.bindings.ProgressListBinding;
import app.ui2.GridSpacingDecoration;
import app.ui.widgets.SheetDialogFragment;
import app.util.AppUtils;
import urls.UrlBuilder;
import credentials.RetryClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseAvatarDialog extends SheetDialogFragment
{
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime
     * and using it then would throw.
     */
    public ProgressListBinding binding;

    public RetryClickListener avatarSelectListener;
    /**
     * Boxed flag that starts false; when it is true at view creation, the existing avatars are
     * shown without a new request.
     */
    public Boolean loaded = false;

    public boolean loadingMore = false;
    public boolean reachedEnd = false;
    /**
     * Sent as the "page" parameter of the avatars request; it starts at 0 for the first load.
     */
    public int page = 0;

    /**
     * Raw list created in onCreate, not with the view, and handed as-is to each HomeCellAdapter
     * built in setupAvatarList.
     */
    public ArrayList avatars;

    public HomeCellAdapter avatarAdapter;
    public ConcatAdapter gridAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per fragment instance while the view can be rebuilt, so items loaded
        // before a view rebuild are kept.
        avatars = new ArrayList<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.choose_avatar_dialog, container, false);
        // id follows the view currently being looked up, so the exception at the end names the
        // first missing one, for example R.id.recyclerView if only the list is absent.
        int id = R.id.progressBar;

        CircularProgressIndicator progressBar = (CircularProgressIndicator) root.findViewById(R.id.progressBar);
        if (progressBar != null)
        {
            id = R.id.recyclerView;

            RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
            if (recyclerView != null)
            {
                binding = new ProgressListBinding((LinearLayoutCompat) root, progressBar, recyclerView);
                progressBar.setVisibility(View.VISIBLE);

                // Landscape gives 6 columns and any other orientation 4; the same count goes to
                // the spacing decoration so the gaps match the grid.
                boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), isLandscape ? 6 : 4);
                layoutManager.setSpanSizeLookup(new bc.i(this, isLandscape, 2));

                binding.listView.setLayoutManager(layoutManager);
                // Spacing of 16 dp is converted to pixels for the current screen density.
                binding.listView.addItemDecoration(new GridSpacingDecoration(isLandscape ? 6 : 4, AppUtils.dpToPx(getContext(), 16)));
                binding.listView.addOnScrollListener(new InfiniteScrollListener(11, this, layoutManager));

                // When the list was loaded before the view was rebuilt, the grid is rebuilt from
                // avatars instead of requesting the page again.
                if (loaded) {
                    setupAvatarList();
                }
                else
                {
                    // Builds the avatars.php address and sends the current page number with the
                    // request.
                    String url = UrlBuilder.buildUrl(new StringBuilder(), "avatars.php");
                    HashMap<String, String> postParams = new HashMap<>();
                    postParams.put("page", String.valueOf(page));

                    (new ApiRequest(true, false))
                            .buildUrl(url, postParams)
                            .enqueue(new ListLoadCallback(this, new JsonResponseParser(7), 0));
                }

                return binding.containerLayout;
            }
        }

        // Reached only when the progress bar or the recycler view is missing from the inflated
        // layout.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Hides the progress indicator and attaches a new ConcatAdapter that wraps a HomeCellAdapter
     * over avatars. It dereferences binding, so it must run while the view exists. Each call
     * replaces avatarAdapter and gridAdapter with new instances rather than updating the old ones.
     */
    public final void setupAvatarList()
    {
        binding.progressIndicator.setVisibility(View.GONE);

        gridAdapter = new ConcatAdapter();
        avatarAdapter = new HomeCellAdapter((AppCompatActivity) getActivity(), avatars, new RetryClickListener(20, this));
        gridAdapter.addAdapter(avatarAdapter);

        app.account3.ApiRequest.configureNoRetry(gridAdapter);
        binding.listView.setAdapter(gridAdapter);
    }

    @Override
    public final void onDestroyView() {
        // Clearing binding before the superclass call lets the view hierarchy be released while
        // the fragment and its avatars stay alive.
        binding = null;
        super.onDestroyView();
    }
}
