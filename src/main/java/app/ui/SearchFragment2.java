/*
 * Runs the search screen. The text in the search field is trimmed and lowercased, then sent to one
 * of four search endpoints chosen by the selected tab, and the results fill one of four lists that
 * outlive the view. onCreate() creates the lists, onCreateView() wires the view and its listeners,
 * and each showXResults() method wraps the matching list in a new adapter for the RecyclerView.
 * Every search first resets pageIndex to 0 and empties all four lists, so a new query never mixes
 * with older pages. The wasPaused and selectedTab fields carry the chosen tab across view
 * recreation, and every request callback is built with this fragment.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;
import androidx.core.content.ContextCompat;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.myroom.MyDatabase;

import app.callbacks.ActionClickListener;
import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.adapter.SectionItemsAdapter;
import app.adapter.MixedListAdapter2;
import app.adapter.TrackListAdapter;
import app.adapter.TrackPlaylistAdapter;
import urls.UrlBuilder;
import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.RecordInfo;
import app.telrorex.misc.RecentSearchesCallback;
import com.google.common.util.concurrent.Futures;
import app.util.AppUtils;

import app.ui.bindings.SearchingFragmentBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchFragment2 extends Fragment {
    public SearchingFragmentBinding binding;
    public InputMethodManager inputMethodManager;
    /**
     * Last query as sent, trimmed and lowercased in the default locale; when it ends up empty,
     * search() sends nothing.
     */
    public String searchText;
    /**
     * Result lists, one per tab. Each show method hands one of them to its adapter by reference,
     * so clearLists() empties the same objects those adapters read.
     */
    public ArrayList artist_list_items;
    public ArrayList album_list_items;
    public ArrayList playlist_list_items;
    public ArrayList track_list_items;
    /**
     * Holds the ConcatAdapter most recently built by a show method; each such call replaces it.
     */
    public ConcatAdapter adapter;
    /**
     * Page counter sent as the "page" parameter; every branch of search() resets it to 0 before
     * sending a new query.
     */
    public int pageIndex;
    /**
     * Boxed Boolean, set in onPause() and by a shown first page; once true, a recreated view restores the last selected tab
     * instead of hiding the tab bar.
     */
    public Boolean wasPaused = false;
    public boolean shouldSearch = false;
    public boolean shopuldShouldChangeTab = false;

    /**
     * Cancelled in onPause() when non-null.
     */
    public CountdownTimer searchTimer;
    /**
     * Starts at 1, which falls to the artist branch in onCreateView(); onCreateView() maps 2, 3 and 4 to albums,
     * playlists and tracks.
     */
    public int selectedTab = 1;
    public TrackListAdapter artistAdapter;
    public SectionItemsAdapter albumAdapter;
    public SectionItemsAdapter playlistAdapter;
    public TrackPlaylistAdapter trackAdapter;

    public List pendingResults;
    public MixedListAdapter2 mixedAdapter;
    /**
     * Boxed flag: each search branch sets it true when a request starts, and hideProgress() and
     * clearResults() set it back to false.
     */
    public Boolean isLoading = false;

    /**
     * Takes the fragment as an argument instead of using this. It returns before touching
     * isLoading or the progress view when AppUtils.isUnavailable(fragment) is true.
     */
    public static void hideProgress(SearchFragment2 fragment)
    {
        if (AppUtils.isUnavailable(fragment))
            return;

        fragment.isLoading = false;
        ((CircularProgressIndicator) fragment.binding.y).setVisibility(View.INVISIBLE);
    }

    /**
     * Swaps in an empty ConcatAdapter rather than null, so the list shows the empty adapter's content
     * instead of nothing; skipped once detached, like hideProgress.
     */
    public final void clearResults()
    {
        if (AppUtils.isUnavailable(this))
            return;

        isLoading = false;
        ((CircularProgressIndicator) binding.y).setVisibility(View.INVISIBLE);

        ConcatAdapter blankAdapter = new ConcatAdapter();
        ((RecyclerView) binding.z).setAdapter(blankAdapter);
    }

    /**
     * Detaches the adapter before clearing the lists, so no attached adapter sees its backing list
     * shrink without a change notification. The RecyclerView then stays empty until a show method
     * attaches a new adapter.
     */
    public final void clearLists()
    {
        ((RecyclerView) binding.z).setAdapter(null);
        artist_list_items.clear();
        album_list_items.clear();
        playlist_list_items.clear();
        track_list_items.clear();
    }

    /**
     * Each show method builds a new ConcatAdapter holding one child adapter over the shared list, so
     * switching tabs never reuses an adapter bound to another list.
     */
    public final void showPlaylistResults()
    {
        ((CircularProgressIndicator) binding.y).setVisibility(View.INVISIBLE);
        ((TabLayout) binding.C).setVisibility(View.VISIBLE);
        adapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        playlistAdapter = new SectionItemsAdapter((AppCompatActivity) getActivity(), playlist_list_items, 11);
        adapter.addAdapter(playlistAdapter);
        app.account3.ApiRequest.configureNoRetry(adapter);
        ((RecyclerView) binding.z).setAdapter(adapter);
    }

    public final void showAlbumResults()
    {
        ((CircularProgressIndicator) binding.y).setVisibility(View.INVISIBLE);
        ((TabLayout) binding.C).setVisibility(View.VISIBLE);
        adapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        albumAdapter = new SectionItemsAdapter((AppCompatActivity) getActivity(), album_list_items, 12);
        adapter.addAdapter(albumAdapter);
        app.account3.ApiRequest.configureNoRetry(adapter);
        ((RecyclerView) binding.z).setAdapter(adapter);
    }

    public final void showTrackResults()
    {
        ((CircularProgressIndicator) binding.y).setVisibility(View.INVISIBLE);
        ((TabLayout) binding.C).setVisibility(View.VISIBLE);
        adapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        trackAdapter = new TrackPlaylistAdapter((AppCompatActivity) getActivity(), track_list_items, false, 1);
        adapter.addAdapter(trackAdapter);
        app.account3.ApiRequest.configureNoRetry(adapter);
        ((RecyclerView) binding.z).setAdapter(adapter);
    }

    public final void showArtistResults()
    {
        ((CircularProgressIndicator) binding.y).setVisibility(View.INVISIBLE);
        ((TabLayout) binding.C).setVisibility(View.VISIBLE);
        adapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        artistAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), artist_list_items);
        adapter.addAdapter(artistAdapter);
        app.account3.ApiRequest.configureNoRetry(adapter);
        ((RecyclerView) binding.z).setAdapter(adapter);
    }

    /**
     * Lists are created here, not in onCreateView(), so they outlive the view and hold results while the
     * fragment is paused or its view is recreated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize lists and list-items
        artist_list_items = new ArrayList<>();
        album_list_items = new ArrayList<>();
        playlist_list_items = new ArrayList<>();
        track_list_items = new ArrayList<>();
        pendingResults = new ArrayList<>();

        // The first page is 0, the same value every search resets to.
        pageIndex = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.searching_fragment, container, false);
        // i holds the id of the view being looked up at each step, so when a lookup returns null
        // the exception below names that resource. For example, a layout without tabLayout fails
        // with the resource name of R.id.tabLayout.
        int i = R.id.parentLayout;
        LinearLayoutCompat parentLayout = (LinearLayoutCompat) rootView.findViewById(R.id.parentLayout);
        if (parentLayout != null) {
            i = R.id.progressBar;
            CircularProgressIndicator progressBar = (CircularProgressIndicator) rootView.findViewById(R.id.progressBar);
            if (progressBar != null) {
                i = R.id.recyclerView;
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
                if (recyclerView != null) {
                    i = R.id.searchEditText;
                    TextInputEditText searchEditText = (TextInputEditText) rootView.findViewById(R.id.searchEditText);
                    if (searchEditText != null) {
                        i = R.id.searchEditTextLayout;
                        TextInputLayout searchEditTextLayout = (TextInputLayout) rootView.findViewById(R.id.searchEditTextLayout);
                        if (searchEditTextLayout != null) {
                            i = R.id.tabLayout;
                            TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
                            if (tabLayout != null) {
                                // The binding is built only after all six child views were found;
                                // the root view is cast to FrameLayout.
                                binding = new SearchingFragmentBinding(
                                        (FrameLayout) rootView,
                                        parentLayout,
                                        progressBar,
                                        recyclerView,
                                        searchEditText,
                                        searchEditTextLayout,
                                        tabLayout
                                );
                                // Taken from the activity and used by onPause() and onResume() to
                                // hide and show the keyboard. Just below, the tab bar and the
                                // progress indicator start hidden, and both are shown again when a
                                // search starts.
                                inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                                ((TabLayout) binding.C).setVisibility(View.GONE);
                                ((CircularProgressIndicator) binding.y).setVisibility(View.INVISIBLE);

                                // search button
                                ((TextInputLayout) binding.B).setEndIconOnClickListener(new ActionClickListener(22, this));

                                // search text
                                ((TextInputEditText) binding.A).addTextChangedListener(new SearchTextWatcher(3, this));

                                // Registered before the wasPaused branch below calls selectTab, so
                                // the tab selected there is reported to this listener as well.
                                binding.C.addOnTabSelectedListener(new TabListener(1, this));

                                // A vertical, non-reversed list. Item animations are switched off,
                                // and the same layout manager instance is handed to
                                // InfiniteScrollListener below.
                                LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                                ((RecyclerView) binding.z).setItemAnimator(null);
                                ((RecyclerView) binding.z).setLayoutManager(recyclerViewLayoutManager);

                                binding.z.addOnScrollListener(
                                        new InfiniteScrollListener(17, this, recyclerViewLayoutManager));

                                // Reads the search history from the local database off the main
                                // thread; the result is delivered on the main executor of requireContext().
                                ListenableFuture<List<RecordInfo>> recentSearchesFuture = MyDatabase.getInstance().getRecentSearchDao().getRecentSearches();
                                Futures.addCallback(recentSearchesFuture, new RecentSearchesCallback(this), ContextCompat.getMainExecutor(requireContext()));

                                // On a view recreated after a pause, the tab at index selectedTab
                                // - 1 is selected and its stored list is shown again; for example,
                                // selectedTab 3 selects tab index 2 and shows playlists. Any value
                                // other than 2, 3 or 4 falls back to tab 0 and artists. Without a
                                // pause, the tab bar stays hidden.
                                if (wasPaused) {
                                    if (selectedTab == 4) {
                                        binding.C.selectTab(binding.C.getTabAt(3));
                                        showTrackResults();
                                    } else if (selectedTab == 3) {
                                        binding.C.selectTab(binding.C.getTabAt(2));
                                        showPlaylistResults();
                                    } else if (selectedTab == 2) {
                                        binding.C.selectTab(binding.C.getTabAt(1));
                                        showAlbumResults();
                                    } else {
                                        binding.C.selectTab(binding.C.getTabAt(0));
                                        showArtistResults();
                                    }
                                } else {
                                    ((TabLayout) binding.C).setVisibility(View.GONE);
                                }
                                return (FrameLayout) binding.x;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null; i then names the first missing
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Window insets are applied to the parent layout, not to the root view.
        LinearLayoutCompat parentLayout = (LinearLayoutCompat) binding.w;
        MultiListener insetsListener = new MultiListener(7);
        ViewCompat.setOnApplyWindowInsetsListener(parentLayout, insetsListener);
    }

    @Override
    public final void onDestroyView() {
        // The binding is dropped, but the lists created in onCreate() are kept, so a later
        // onCreateView() can show them again.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
        wasPaused = true;
        if (searchTimer != null)
            searchTimer.cancel();
        // The keyboard is hidden only when the search field has focus. Any exception here is
        // logged rather than thrown, so it does not escape onPause().
        try {
            if (((TextInputEditText) binding.A).hasFocus()) {
                if (inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromWindow(requireView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        TextInputEditText searchTv = (TextInputEditText) binding.A;
        try {
            // Focuses the search field and asks for the keyboard with flag 1, which is
            // InputMethodManager.SHOW_IMPLICIT; failures are only logged.
            searchTv.requestFocus();
            if (inputMethodManager != null)
                inputMethodManager.showSoftInput(searchTv, 1);
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    public final void search()
    {
        // Without a network connection, a short toast is shown and no state changes: the lists,
        // pageIndex and the progress view stay as they were.
        if (!MTApp.isNetworkAvailable()) {
            AppUtils.showToast(
                    getString(R.string.no_internet_connection_available),
                    Toast.LENGTH_SHORT
            );
            return;
        }

        // A null text becomes ""; otherwise the text is trimmed and lowercased in the default
        // locale, so "  Rock Band " becomes "rock band". Whitespace-only input ends up empty, and
        // the method then returns without clearing the current results.
        searchText = (((TextInputEditText) binding.A).getText() == null) ? "" : ((TextInputEditText) binding.A).getText().toString().trim().toLowerCase(Locale.getDefault());

        if (!searchText.isEmpty())
        {
            // selectedTab is mapped through SearchTabs.ordinalOf before the switch, so the case numbers are
            // that method's results, not the raw tab value.
            switch (app.tabs.SearchTabs.ordinalOf(selectedTab)) {
                // Each branch resets pageIndex to 0, marks loading, shows the progress indicator
                // and the tabs, and empties all four lists before sending, so the response lands
                // in empty lists.
                case 1:
                    pageIndex = 0;
                    isLoading = true;
                    ((CircularProgressIndicator) binding.y).setVisibility(View.VISIBLE);
                    ((TabLayout) binding.C).setVisibility(View.VISIBLE);
                    clearLists();

                    String searchArtistUrl = UrlBuilder.buildUrl(new StringBuilder(), "search_artists.php");

                    HashMap searchArtistParams = new HashMap<>();
                    searchArtistParams.put("search_text", searchText);
                    // putAndEncode gets pageIndex, "page", "is_in" and the params map, and its
                    // result goes to putAndCreateRequest with the same map. buildUrl then combines
                    // the returned request with the URL and that map.
                    ApiRequest artistSearchRequest = app.account3.ApiRequest.putAndCreateRequest(searchArtistParams, "is_in",
                            app.account3.ApiRequest.putAndEncode(pageIndex, 0, "page", "is_in", searchArtistParams), true, false);

                    // The callback gets this fragment, a JsonResponseParser and a number, and both
                    // numbers differ per branch: 0 and 5 here, 13 and 7 for albums, 20 and 1 for
                    // playlists, 1 and 3 for tracks.
                    artistSearchRequest.buildUrl(searchArtistUrl, searchArtistParams)
                            .enqueue(new RemixesLoadCallback(this, new JsonResponseParser(0), 5));
                    break;
                case 2:
                    pageIndex = 0;
                    isLoading = true;
                    ((CircularProgressIndicator) binding.y).setVisibility(View.VISIBLE);
                    ((TabLayout) binding.C).setVisibility(View.VISIBLE);
                    clearLists();

                    String albumSearchUrl = UrlBuilder.buildUrl(new StringBuilder(), "search_albums.php");

                    HashMap albumSearchParams = new HashMap<>();
                    albumSearchParams.put("search_text", searchText);
                    ApiRequest albumSearchRequest = app.account3.ApiRequest.putAndCreateRequest(albumSearchParams, "is_in",
                            app.account3.ApiRequest.putAndEncode(pageIndex, 0, "page", "is_in", albumSearchParams), true, false);

                    albumSearchRequest.buildUrl(albumSearchUrl, albumSearchParams)
                            .enqueue(new RemixesLoadCallback(this, new JsonResponseParser(13), 7));
                    break;
                case 3:
                    pageIndex = 0;
                    isLoading = true;
                    ((CircularProgressIndicator) binding.y).setVisibility(View.VISIBLE);
                    ((TabLayout) binding.C).setVisibility(View.VISIBLE);
                    clearLists();

                    String playlistSearchUrl = UrlBuilder.buildUrl(new StringBuilder(), "search_playlists.php");

                    HashMap playlistSearchParams = new HashMap<>();
                    playlistSearchParams.put("search_text", searchText);
                    ApiRequest playlistSearchRequest = app.account3.ApiRequest.putAndCreateRequest(playlistSearchParams, "is_in",
                            app.account3.ApiRequest.putAndEncode(pageIndex, 0, "page", "is_in", playlistSearchParams), true, false);

                    playlistSearchRequest.buildUrl(playlistSearchUrl, playlistSearchParams)
                            .enqueue(new RemixesLoadCallback(this, new JsonResponseParser(20), 1));
                    break;
                // Covers every ordinalOf result other than 1, 2 and 3, and searches tracks.
                default:
                    pageIndex = 0;
                    isLoading = true;
                    ((CircularProgressIndicator) binding.y).setVisibility(View.VISIBLE);
                    ((TabLayout) binding.C).setVisibility(View.VISIBLE);
                    clearLists();

                    // The endpoint depends on MTApp.isSessionValid: the account_ script when a
                    // session is valid, the plain one otherwise. The same flag is passed to the
                    // ApiRequest constructor below.
                    String trackSearchUrl = MTApp.isSessionValid
                            ? UrlBuilder.buildUrl(new StringBuilder(), "account_search_tracks.php")
                            : UrlBuilder.buildUrl(new StringBuilder(), "search_tracks.php");

                    HashMap trackSearchParams = new HashMap<>();
                    trackSearchParams.put("search_text", searchText);
                    // Unlike the other branches, the encoded value is put under "is_in" directly,
                    // and the request comes from the ApiRequest constructor rather than
                    // putAndCreateRequest.
                    trackSearchParams.put("is_in", app.account3.ApiRequest.putAndEncode(pageIndex, 0, "page", "is_in", trackSearchParams));

                    new ApiRequest(true, MTApp.isSessionValid).buildUrl(trackSearchUrl, trackSearchParams)
                            .enqueue(new RemixesLoadCallback(this, new JsonResponseParser(1), 3));
                    break;
            }
        }
    }
}
