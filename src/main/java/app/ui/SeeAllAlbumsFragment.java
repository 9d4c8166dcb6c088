/*
 * Lists the albums for one target in a grid below a collapsing header. onCreate reads the target,
 * its id and a title from the arguments. onCreateView binds the views, sets the title, sizes the
 * grid to the screen orientation and calls loadAlbums. The request result goes to a
 * SeeAllAlbumsCallback in mode 0, which writes into albums and calls showAlbums. showAlbums shows
 * either the albums or a single message, and the callback updates the paging fields loading,
 * hasMore and page.
 */
package app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.adapter.SectionItemsAdapter;
import app.adapter.MessageAdapter;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;
import app.ui.bindings.SeeAllAlbumsBinding;
import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;
import app.ui2.GridSpacingDecoration;
import app.account3.ApiRequest;
import urls.UrlBuilder;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SeeAllAlbumsFragment extends Fragment implements View.OnClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    public SeeAllAlbumsBinding binding;
    /**
     * All three are filled in onCreate from the arguments. Without arguments, target and title
     * stay null; a null target makes loadAlbums send target 0.
     */
    public AlbumsTarget target; public ArrayList albums; public String title;
    public SectionItemsAdapter albumAdapter;
    public ConcatAdapter albumGroupAdapter;
    /**
     * Boxed Boolean starting at false; the callback sets it after the first page arrives with
     * items, and loadAlbums then reuses albums.
     */
    public Boolean dataLoaded = false;
    /**
     * Stays 0 when KEY_TARGET_ID is absent; it is sent as the target_id parameter.
     */
    public int targetId = 0;
    
    //Variables for paging mode
    public boolean loading = false; public boolean hasMore = false; public int page = 0;
    
    /**
     * Looks up the required views one by one, keeping the current id in missingId so the exception
     * at the end can name the first one that is missing. Once all are found it builds the binding,
     * sets up the grid and listeners, and starts the load.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.see_all_albums_fragment, container, false);

        //Bind every required view, remembering which one is missing
        int missingId = R.id.appBarLayout;
        AppBarLayout appBar = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        if (appBar != null) {
            missingId = R.id.backButton;
            MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
            if (backButton != null) {
                missingId = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    missingId = R.id.fadeLayout;
                    LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(R.id.fadeLayout);
                    if (fadeLayout != null) {
                        missingId = R.id.loadingErrorLayout;
                        LoadingErrorLayout errorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
                        if (errorLayout != null) {
                            missingId = R.id.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                            if (recyclerView != null) {
                                missingId = R.id.titleTextView1;
                                MaterialTextView titleTextView1 = (MaterialTextView) view.findViewById(R.id.titleTextView1);
                                if (titleTextView1 != null) {
                                    missingId = R.id.titleTextView2;
                                    MaterialTextView titleTextView2 = (MaterialTextView) view.findViewById(R.id.titleTextView2);
                                    if (titleTextView2 != null) {
                                        missingId = R.id.toolbarLayout;
                                        LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(R.id.toolbarLayout);
                                        if (toolbarLayout != null) {
                                            binding = new SeeAllAlbumsBinding((FrameLayout) view, appBar, backButton,
                                                    coordinatorLayout, fadeLayout, errorLayout, recyclerView,
                                                    titleTextView1, titleTextView2, toolbarLayout);

                                            errorLayout.setOnTryAgainClickListener(() -> loadAlbums());

                                            // The content stays hidden until showAlbums makes it
                                            // visible; the error handlers hide it again.
                                            binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                                            // onCreate has already run, so title holds the
                                            // argument value here, or null if there was none.
                                            binding.toolbarTitle.setText(title);
                                            binding.titleTextView2.setText(title);

                                            //Handle landscape mode
                                            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                                            //Layout manager for see all albums screen
                                            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(),
                                                            isLandscape ? 4 : 3, GridLayoutManager.VERTICAL, false);

                                            gridLayoutManager.setSpanSizeLookup(new bc.i(this, isLandscape, 3));

                                            binding.recyclerView.setLayoutManager(gridLayoutManager);
                                            // The decoration uses the same column count as the
                                            // layout manager, 4 in landscape and 3 in portrait,
                                            // and a spacing of 16 dp converted to pixels for this
                                            // screen.
                                            binding.recyclerView.addItemDecoration(new GridSpacingDecoration(isLandscape ? 4 : 3, AppUtils.dpToPx(getContext(), 16)));
                                            // The scroll listener receives this fragment and the
                                            // grid layout manager.
                                            binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(18, this, gridLayoutManager));

                                            binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(18, this));
                                            binding.backButton.setOnClickListener(this);

                                            // Called after all listeners are attached, because
                                            // loadAlbums uses binding.loadingErrorLayout right
                                            // away.
                                            loadAlbums();

                                            return binding.root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of missingId goes into the
        // exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so binding is set and its coordinator layout can
        // receive the insets listener.
        CoordinatorLayout coordinatorLayout = binding.coordinatorLayout;
        MultiListener insetsHandler = new MultiListener(8);
        //Reading the map makes sure its holder class is initialized
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, insetsHandler);
    }

    @Override
    public final void onDestroyView() {
        // Frees the view hierarchy; albums, dataLoaded and the paging fields stay on the fragment
        // for the next view.
        binding = null;
        super.onDestroyView();
    }
    
    /**
     * Makes the content visible and hides the loading layout. With albums, it builds a new
     * ConcatAdapter around a SectionItemsAdapter; with an empty or null list, it shows a
     * MessageAdapter with message_7 and leaves albumAdapter and albumGroupAdapter unchanged.
     * Example: a first page that returns an empty items list shows that message rather than the
     * error page.
     */
    public final void showAlbums() {
        binding.coordinatorLayout.setVisibility(View.VISIBLE);
        binding.loadingErrorLayout.hide();

        //Set list adapter
        if (albums != null && !albums.isEmpty()) {
            albumGroupAdapter = new ConcatAdapter();
            
            //Configure and set list adapter
            albumAdapter = new SectionItemsAdapter((AppCompatActivity) getActivity(), albums, 6);
            
            albumGroupAdapter.addAdapter(albumAdapter);
            ApiRequest.configureNoRetry(albumGroupAdapter);
            
            binding.recyclerView.setAdapter(albumGroupAdapter);
        } else {
            MessageAdapter noItems = new MessageAdapter(0, getString(R.string.message_7));
            binding.recyclerView.setAdapter(noItems);
        }
    }
    
    /**
     * Reuses albums through showAlbums when dataLoaded is true; otherwise it shows the loading
     * state and requests the current page for the target.
     */
    public final void loadAlbums() {
        if (dataLoaded) {
            showAlbums();
            return;
        }
        
        binding.loadingErrorLayout.showLoading();
        
        // isInstance is true only when target is TAG_ALBUMS; a null target from missing arguments
        // counts as false.
        boolean isInstance = target == AlbumsTarget.TAG_ALBUMS;
        final String url = UrlBuilder.buildUrl(new StringBuilder(), "see_all_albums.php");
        
        HashMap<String, String> params = new HashMap<>();
        // Example: TAG_ALBUMS with targetId 42 sends target=1 and target_id=42; any other target
        // sends target=0.
        params.put("target", String.valueOf((!isInstance ? 0 : 1)));
        params.put("target_id", String.valueOf(targetId));
        
        // putAndCreateRequest receives the map together with the page encoded under is_in, and
        // returns the request that is built and sent here. Mode 0 makes the callback treat the
        // result as the first load.
        ApiRequest.putAndCreateRequest(params, "is_in", ApiRequest.putAndEncode(page, 0, "page", "is_in", params), true, false)
                .buildUrl(url, params)
                .enqueue(new SeeAllAlbumsCallback(this,
                        new JsonResponseParser(13),
                        0));
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.backButton && getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize array to hold albums
        albums = new ArrayList<>();

        //Read target of the album list
        if (getArguments() != null) {
            // getSerializable returns null when the key is absent, which leaves target null.
            target = (AlbumsTarget) getArguments().getSerializable("KEY_TARGET_ALBUMS");
            targetId = getArguments().getInt("KEY_TARGET_ID", 0);
            title = getArguments().getString("KEY_TARGET_TITLE");
        }
    }
}
