/*
 * Shows an artist's top songs as a vertical list. onCreate reads the artist id from the arguments
 * and creates the song list, and onCreateView binds the layout and starts loadSongs. loadSongs
 * either reuses the songs it already holds or sends a request whose result goes to a
 * ResultDispatcher together with this fragment. showSongs then reveals the content and attaches a
 * TrackListAdapter over artistSongs. The binding only exists between onCreateView and
 * onDestroyView, so every method that touches it must run inside that window.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callbacks.ActionClickListener;
import androidx.appcompat.app.AppCompatActivity;
import app.adapter.TrackListAdapter;
import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;
import app.ui.bindings.SearchResultsBinding;
import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;
import app.callbacks2.ResultDispatcher;
import app.telrorex.misc.ApiRequest;
import urls.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistTopSongsFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment has no
     * view and must not be read then.
     */
    public SearchResultsBinding binding;
    /**
     * Raw list created once in onCreate and handed straight to TrackListAdapter, so whatever is
     * added to it is what the list shows.
     */
    public ArrayList artistSongs;
    public TrackListAdapter songAdapter;
    /**
     * Boxed Boolean starting at false; while it is true, loadSongs skips the request and rebuilds
     * the list from artistSongs.
     */
    public Boolean dataLoaded = false;
    /**
     * Stays 0 when there are no arguments or KEY_ARTIST_ID is absent; the value is sent to the
     * server as the artist_id parameter.
     */
    public int artistId = 0;
    
    /**
     * Looks up each required view in turn and records the id being looked up in missingId. The
     * first lookup that returns null falls out of the nested checks to the exception at the end,
     * which names that id. Only when every lookup succeeds are the binding built, the listeners
     * installed and the first load started.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.artist_top_songs_fragment, container, false);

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
                            RecyclerView listView = (RecyclerView) view.findViewById(R.id.recyclerView);
                            if (listView != null) {
                                missingId = R.id.searchEditText;
                                TextInputEditText searchInput = (TextInputEditText) view.findViewById(R.id.searchEditText);
                                if (searchInput != null) {
                                    missingId = R.id.searchEditTextLayout;
                                    TextInputLayout searchLayout = (TextInputLayout) view.findViewById(R.id.searchEditTextLayout);
                                    if (searchLayout != null) {
                                        missingId = R.id.titleTextView1;
                                        // titleTextView1 is only checked for presence; it is not
                                        // passed to the binding.
                                        if ((MaterialTextView) view.findViewById(R.id.titleTextView1) != null) {
                                            missingId = R.id.titleTextView2;
                                            MaterialTextView titleTextView2 = (MaterialTextView) view.findViewById(R.id.titleTextView2);
                                            if (titleTextView2 != null) {
                                                missingId = R.id.toolbarLayout;
                                                LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(R.id.toolbarLayout);
                                                if (toolbarLayout != null) {
                                                    binding = new SearchResultsBinding((FrameLayout) view, appBar, backButton,
                                                            coordinatorLayout, fadeLayout, errorLayout, listView, searchInput,
                                                            searchLayout, titleTextView2, toolbarLayout);

                                                    // Retry reruns loadSongs, which shows the loading
                                                    // state again and sends a new request unless
                                                    // dataLoaded is already true.
                                                    errorLayout.setOnTryAgainClickListener(() -> loadSongs());

                                                    // Content stays hidden while loading; showSongs
                                                    // makes it visible once the songs are ready.
                                                    binding.coordinatorLayout.setVisibility(View.INVISIBLE);

                                                    //Click listener for search button
                                                    binding.searchLayout.setEndIconOnClickListener(new ActionClickListener(21, this));

                                                    //Listener for search edit text
                                                    binding.searchInput.addTextChangedListener(new SearchTextWatcher(2, this));

                                                    //Setup recyclerview
                                                    LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);

                                                    // With no item animator, adapter changes show up at
                                                    // once without animation.
                                                    binding.listView.setItemAnimator(null);
                                                    binding.listView.setLayoutManager(layoutManager);

                                                    binding.appBar.addOnOffsetChangedListener(new ScrollAlphaListener(14, this));

                                                    binding.playButton.setOnClickListener(this);

                                                    // Called last, after every listener is attached,
                                                    // because loadSongs reads binding.errorLayout
                                                    // straight away.
                                                    loadSongs();

                                                    return binding.rootLayout;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; missingId then holds that view's id,
        // which is turned into its resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so binding is set and its coordinator layout can
        // receive the insets listener.
        CoordinatorLayout coordinatorLayout = binding.coordinatorLayout;
        MultiListener insetsListener = new MultiListener(26);
        //Reading the map makes sure its holder class is initialized
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, insetsListener);
    }

    @Override
    public final void onDestroyView() {
        // Dropping the binding lets go of the destroyed view hierarchy; the fragment, with
        // artistSongs and dataLoaded, can outlive it and build new views later.
        binding = null;
        super.onDestroyView();
    }
    
    /**
     * Builds a new TrackListAdapter over the same artistSongs on every call, so a recreated view
     * can show the songs again without a new request. The activity is cast to AppCompatActivity,
     * so the host must be one.
     */
    public final void showSongs() {
        binding.coordinatorLayout.setVisibility(View.VISIBLE);
        binding.errorLayout.hide();
        
        //Set list adapter
        songAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), artistSongs);
        binding.listView.setAdapter(songAdapter);
    }
    
    public final void loadSongs() {
        if (dataLoaded) {
            showSongs();
            return;
        }
        
        //Set UI components state to loading
        binding.errorLayout.showLoading();

        // Sessions where MTApp.isSessionValid is true use the account endpoint and all others the
        // public one; the same flag is also the second constructor argument of the request below.
        final String url = MTApp.isSessionValid
                ? UrlBuilder.buildUrl(new StringBuilder(), "account_artist_top_songs.php")
                : UrlBuilder.buildUrl(new StringBuilder(), "artist_top_songs.php");
        
        HashMap<String, String> params = new HashMap<>();
        // putAndEncode receives the artist id, the map and both key names; its return value is
        // then stored under is_in, replacing any value already held there.
        params.put("is_in", app.account3.ApiRequest.putAndEncode(artistId, 0, "artist_id", "is_in", params));
        
        // JsonResponseParser(9) parses the response and ResultDispatcher receives it with this
        // fragment, so the result handling is done outside this class.
        new ApiRequest(true, MTApp.isSessionValid)
                .buildUrl(url, params)
                .enqueue(new ResultDispatcher(this, new JsonResponseParser(9), 14));
    }

    /**
     * Runs before onCreateView, so artistSongs and artistId are ready when the first load starts.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize array to hold artist songs
        artistSongs = new ArrayList<>();

        //Get id of artist
        if (getArguments() != null) {
            artistId = getArguments().getInt("KEY_ARTIST_ID", 0);
        }
    }

    /**
     * Pops the back stack only for the back button and only while the fragment is attached to an
     * activity; clicks on any other view do nothing.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.backButton && getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
