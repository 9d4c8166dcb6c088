/*
 * Runs the app's search screen. Text typed into a SearchView is held back until typing pauses,
 * then sent to one of five server search endpoints; the target is chosen in a horizontal tab row
 * (tracks, artists, albums, playlists, users). Each target has its own pagination adapter, and
 * only one of them is attached to the result RecyclerView at a time. While the query is blank, the
 * same list shows recent tracks, artists and albums read from a local database, and taps on
 * results or recent items write to that database. Results are cached in memory per target and
 * normalized query, and the pagination adapters call back into this fragment to fetch later pages.
 * All of this state lives in fragment fields, so it outlives view recreation, and onCreateView
 * replays the last list once a result has been shown or the fragment has paused.
 */
package com.rallenex.telrorex.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m_2;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.AlbumsAdapterPagination;
import com.rallenex.telrorex.adapters.ArtistsAdapterPagination;
import com.rallenex.telrorex.adapters.PlaylistsAdapterPagination;
import com.rallenex.telrorex.adapters.RecentSearchesAlbumsAdapter;
import com.rallenex.telrorex.adapters.RecentSearchesArtistsAdapter;
import com.rallenex.telrorex.adapters.RecentSearchesTracksAdapter;
import com.rallenex.telrorex.adapters.TracksAdapterPagination;
import com.rallenex.telrorex.adapters.UsersAdapterPagination;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextViewHover;

import d5.AppUtils;
import d5.RequestManager;

import q4.DatabaseHelper;

import v4.TrackParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the load-more listener for all five pagination adapters and the click listener for the
 * three recent-search adapters. Every adapter callback therefore lands in this one instance and
 * shares its fields.
 */
public class SearchingFragment extends Fragment implements View.OnClickListener,
        TracksAdapterPagination.LoadMoreListener, ArtistsAdapterPagination.OnLoadMoreArtistsListener,
        AlbumsAdapterPagination.OnLoadMoreAlbumsListener, PlaylistsAdapterPagination.LoadMorePlaylistsListener,
        UsersAdapterPagination.OnLoadMoreUsersListener, RecentSearchesTracksAdapter.TrackClickListener,
        RecentSearchesArtistsAdapter.ArtistClickListener, RecentSearchesAlbumsAdapter.AlbumClickListener {
    private RecyclerView recyclerView;
    private SearchView searchView;
    private ProgressBar progressBar;
    /**
     * The flipper's child 0 always goes with the recent-searches list and child 1 with a result
     * list. Every path that swaps the RecyclerView adapter sets the matching child, so the two
     * must be changed together.
     */
    private ViewFlipper viewFlipper;

    /**
     * Holds results per target, keyed by the trimmed, default-locale lower-cased query that
     * doSearch builds, so "Rock " and "rock" share one entry. The map stores the very list objects
     * that listData points at, so pages appended by load-more also grow the cached entry. Nothing
     * removes entries while this instance lives.
     */
    private HashMap<String, ArrayList<TrackModel>> parentListDataTracks;
    private HashMap<String, ArrayList<ArtistModel>> parentListDataArtists;
    /**
     * Album results are TrackModel items, parsed with parseTracks like tracks.
     */
    private HashMap<String, ArrayList<TrackModel>> parentListDataAlbums;
    private HashMap<String, ArrayList<PlaylistModel>> parentListDataPlaylists;
    private HashMap<String, ArrayList<UserModel>> parentListDataUsers;
    /**
     * Stores the number of album pages received for each query key. A later cache hit restores
     * paging from it.
     */
    private final HashMap<String, Integer> parentPagesAlbums = new HashMap<>();

    /**
     * Each list here backs its target's adapter. The load-more callbacks append to it, and the
     * resumeData methods replay it into new adapters when the view is rebuilt.
     */
    private ArrayList<TrackModel> listDataTracks;
    private ArrayList<ArtistModel> listDataArtists;
    private ArrayList<TrackModel> listDataAlbums;
    private ArrayList<PlaylistModel> listDataPlaylists;
    private ArrayList<UserModel> listDataUsers;

    /**
     * There is one adapter per target. Each is built once per view, and only one is attached to
     * recyclerView at any time.
     */
    private TracksAdapterPagination tracksAdapterPagination;
    private ArtistsAdapterPagination artistsAdapterPagination;
    private AlbumsAdapterPagination albumsAdapterPagination;
    private PlaylistsAdapterPagination playlistsAdapterPagination;
    private UsersAdapterPagination usersAdapterPagination;

    private RecentSearchesTracksAdapter recentSearchesTracksAdapter;
    private RecentSearchesArtistsAdapter recentSearchesArtistsAdapter;
    private RecentSearchesAlbumsAdapter recentSearchesAlbumsAdapter;
    /**
     * Shows recent tracks, then artists, then albums as one list whenever no result list is shown.
     */
    private ConcatAdapter recentSearchesConcatAdapter;

    private SearchTargetAdapter searchTargetAdapter;
    /**
     * Selects which endpoint doSearch calls and which tab is highlighted. The close button resets
     * it to tracks.
     */
    private SearchTarget curTarget = SearchTarget.SEARCH_TARGET_TRACKS;

    private DatabaseHelper databasesHelper;
    /**
     * Holds the normalized query set by doSearch. Every parameter map reads this field inside o(),
     * so the value sent is whatever the field holds when o() runs, not when the request object was
     * built.
     */
    private String searchString;

    /**
     * Counts the pages received for the current query, per target, and is 0 before the first
     * response. The first request sends page=0 and success makes the counter 1; the next load-more
     * sends page=1, and so on.
     */
    private int curPageTracks = 0;
    private int curPageArtists = 0;
    private int curPageAlbums = 0;
    private int curPagePlaylists = 0;
    private int curPageUsers = 0;

    /**
     * Debounce timer. It is cancelled on each text change, by the close button and in onPause.
     */
    private CountDownTimer countDownTimer;

    /**
     * Becomes true once a result has been shown or the fragment has paused, and nothing in this
     * class sets it back to false. onCreateView then replays the current target's list instead of
     * showing recent searches.
     */
    private Boolean requestDone = false;
    /**
     * Is true only while a first-page request is in flight, and both of its callbacks clear it.
     * The target tabs ignore taps while it is set; load-more requests never touch it.
     */
    private Boolean isSearching = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs once per instance, unlike onCreateView, so these caches and counters
        // survive the view being destroyed and rebuilt while the fragment sits on the back stack.
        parentListDataTracks = new HashMap<>();
        parentListDataArtists = new HashMap<>();
        parentListDataAlbums = new HashMap<>();
        parentListDataPlaylists = new HashMap<>();
        parentListDataUsers = new HashMap<>();

        listDataTracks = new ArrayList<>();
        listDataArtists = new ArrayList<>();
        listDataAlbums = new ArrayList<>();
        listDataPlaylists = new ArrayList<>();
        listDataUsers = new ArrayList<>();

        curPageTracks = 0;
        curPageArtists = 0;
        curPageAlbums = 0;
        curPagePlaylists = 0;
        curPageUsers = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.fragment_searching, container, false);
        // Creates a fresh helper for each view. It loads the recent lists below and receives the
        // click callbacks later.
        databasesHelper = new DatabaseHelper(getContext());

        MainImageButton searchBackButton = mainView.findViewById(R.id.head_search_back_button);
        RecyclerView targetsRecyclerView = mainView.findViewById(R.id.head_search_targets_view);

        searchView = mainView.findViewById(R.id.search_view);
        recyclerView = mainView.findViewById(R.id.searchRecyclerView);
        viewFlipper = mainView.findViewById(R.id.searchViewFlipper);
        progressBar = mainView.findViewById(R.id.searchProgressBar);

        // Starts in the recent-searches state with the spinner hidden. The branch at the end of
        // this method may switch to a result list.
        viewFlipper.setDisplayedChild(0);
        progressBar.setVisibility(View.INVISIBLE);

        // Looks up the SearchView's inner text field by the appcompat id so its colours, size,
        // gravity and font can be set directly.
        AutoCompleteTextView editText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);

        // Styling needs a Context; without one the field keeps the SearchView defaults.
        if (getContext() != null) {
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLightDark));
            editText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.colorLightDarkMedium));
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Typeface.createFromAsset throws when the asset is missing or unreadable. The catch
            // logs the error and leaves the default font in place.
            try {
                editText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Shabnam.ttf"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ImageView closeButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);

        // Resets the screen to its starting state. The pending timer is cancelled first so it
        // cannot fire doSearch after the reset. Then the target returns to tracks, the tab row is
        // redrawn, every page counter goes to 0, and the recent list is shown. The caches are
        // kept, so typing the same text again is served from memory.
        closeButton.setOnClickListener(view -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            progressBar.setVisibility(View.INVISIBLE);
            // Passing false to setQuery clears the text without submitting. The text-change
            // listener still runs and, if the field is focused, also returns to recent searches,
            // which agrees with the steps below.
            searchView.setQuery("", false);
            curTarget = SearchTarget.SEARCH_TARGET_TRACKS;
            if (searchTargetAdapter != null) {
                searchTargetAdapter.resetTarget();
            }

            curPageTracks = 0;
            curPageArtists = 0;
            curPageAlbums = 0;
            curPagePlaylists = 0;
            curPageUsers = 0;

            // Empties every result adapter so the next search starts from a blank list.
            removeAllAdapters();

            viewFlipper.setDisplayedChild(0);
            recyclerView.setAdapter(recentSearchesConcatAdapter);
        });

        searchBackButton.setOnClickListener(this);

        searchView.setOnQueryTextListener(onQueryTextListener);
        searchView.setOnQueryTextFocusChangeListener(onFocusChangeListener);

        // The tab row scrolls horizontally, with one item per target title.
        LinearLayoutManager targetsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        targetsRecyclerView.setLayoutManager(targetsLayoutManager);

        searchTargetAdapter = new SearchTargetAdapter(getContext());
        targetsRecyclerView.setAdapter(searchTargetAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        // A change duration of zero makes updated items redraw at once instead of cross-fading.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }
        recyclerView.setLayoutManager(linearLayoutManager);

        // Every pagination adapter receives this fragment as its load-more listener, plus the same
        // search error title and body strings.
        tracksAdapterPagination = new TracksAdapterPagination(getActivity(), this, 30,
                0, getString(R.string.search_error_head), getString(R.string.search_error_body), false);
        artistsAdapterPagination = new ArtistsAdapterPagination(getActivity(), this,
                0, getString(R.string.search_error_head), getString(R.string.search_error_body));
        albumsAdapterPagination = new AlbumsAdapterPagination(getActivity(), this,
                0, getString(R.string.search_error_head), getString(R.string.search_error_body));
        playlistsAdapterPagination = new PlaylistsAdapterPagination(getActivity(), this,
                0, getString(R.string.search_error_head), getString(R.string.search_error_body));
        usersAdapterPagination = new UsersAdapterPagination(getActivity(), this,
                0, getString(R.string.search_error_head), getString(R.string.search_error_body));

        // All five adapters share one layout manager. That works only because they all attach to
        // the same recyclerView, one at a time.
        tracksAdapterPagination.setLinearLayoutManager(linearLayoutManager);
        artistsAdapterPagination.setLinearLayoutManager(linearLayoutManager);
        albumsAdapterPagination.setLinearLayoutManager(linearLayoutManager);
        playlistsAdapterPagination.setLinearLayoutManager(linearLayoutManager);
        usersAdapterPagination.setLinearLayoutManager(linearLayoutManager);

        // Recent searches are read from the database once per view. The click callbacks below only
        // write to the database, so nothing here adds new entries to these lists.
        ArrayList<TrackModel> recentTracks = databasesHelper.getRecentSearchTracks();
        ArrayList<ArtistModel> recentArtists = databasesHelper.getRecentSearchArtists();
        ArrayList<TrackModel> recentAlbums = databasesHelper.getRecentSearchAlbums();

        recentSearchesTracksAdapter = new RecentSearchesTracksAdapter(getActivity(), recentTracks,this);
        recentSearchesArtistsAdapter = new RecentSearchesArtistsAdapter(getActivity(), recentArtists, this);
        recentSearchesAlbumsAdapter = new RecentSearchesAlbumsAdapter(getActivity(), recentAlbums, this);

        recentSearchesConcatAdapter = new ConcatAdapter(recentSearchesTracksAdapter, recentSearchesArtistsAdapter, recentSearchesAlbumsAdapter);

        // A result was shown or the fragment paused earlier, so the stored list for curTarget is
        // replayed into the adapters just built. Each resumeData method falls back to recent
        // searches when its list is null or empty.
        if (requestDone) {
            switch (curTarget) {
                case SEARCH_TARGET_USERS:
                    resumeDataUsers();
                    break;
                case SEARCH_TARGET_PLAYLISTS:
                    resumeDataPlaylists();
                    break;
                case SEARCH_TARGET_ALBUMS:
                    resumeDataAlbums();
                    break;
                case SEARCH_TARGET_ARTISTS:
                    resumeDataArtists();
                    break;
                default:
                    resumeDataTracks();
                    break;
            }
        } else {
            // On a first view there are no results yet: show recent searches and focus the field,
            // so the focus listener raises the keyboard.
            viewFlipper.setDisplayedChild(0);
            recyclerView.setAdapter(recentSearchesConcatAdapter);
            searchView.requestFocus();
        }

        return mainView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set here so that a rebuilt view replays the stored list even if no search had finished
        // yet.
        requestDone = true;

        // Drops a pending debounce, so text typed just before leaving does not start a search
        // while the fragment is paused.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The soft keyboard is hidden when leaving with the field focused. The focus listener
        // shows the keyboard again when the field gains focus.
        if (searchView.hasFocus() && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Without a Context nothing is done.
        if (getContext() == null)
            return;

        if (view.getId() == R.id.head_search_back_button) {
            // Pops the back stack 200 ms after the tap. The activity is checked again inside the
            // runnable because it may be gone by the time the delay ends.
            new Handler().postDelayed(() -> {
                if (getActivity() == null)
                    return;

                getActivity().getSupportFragmentManager().popBackStack();
            }, 200);
        }
    }

    /**
     * Forces the soft keyboard up whenever the field gains focus. Losing focus does nothing here;
     * onPause hides the keyboard instead.
     */
    private final View.OnFocusChangeListener onFocusChangeListener = (view, hasFocus) -> {
        if (hasFocus) {
            if (getActivity() == null)
                return;

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    };

    private final SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Submit is not handled here. Returning false keeps the SearchView's default submit
            // behaviour; searches are started by the text-change timer or by tab taps.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Each change cancels the previous timer first, so within a burst of edits only the
            // last one can reach doSearch.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // A change that arrives while the field lacks focus starts nothing and leaves the list
            // unchanged.
            if (!searchView.hasFocus()) {
                return false;
            }

            // Non-blank text clears results and shows the spinner at once, then waits. Example:
            // "ro" typed at t=0 and "rock" at t=1 s cancel the first timer, and doSearch runs at
            // t=4 s. onTick fires every second but does nothing.
            if (s.trim().length() > 0) {
                removeAllAdapters();
                progressBar.setVisibility(View.VISIBLE);
                // Search only after typing has paused for the timer's duration
                countDownTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish() {
                        doSearch();
                    }
                };

                countDownTimer.start();
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                progressBar.setVisibility(View.INVISIBLE);

                viewFlipper.setDisplayedChild(0);
                recyclerView.setAdapter(recentSearchesConcatAdapter);
            }

            // Returning false leaves the SearchView's default handling of the change in place.
            return false;
        }
    };

    /**
     * Reads the query back from the view rather than using the timer's text, then stores the
     * normalized form in searchString, which is both the cache key and the search_text parameter.
     * It dispatches on curTarget; empty text does nothing, and without a network only a long toast
     * is shown.
     */
    private void doSearch() {
        // Example: "  Rock " becomes "rock". A null query becomes "" and so starts nothing.
        searchString = searchView.getQuery() == null ? "" : searchView.getQuery().toString().trim().toLowerCase(Locale.getDefault());
        if (searchString.length() > 0) {
            if (MTApp.isNetworkAvailable()) {
                switch (curTarget) {
                    case SEARCH_TARGET_USERS:
                        requestDataUsers();
                        break;
                    case SEARCH_TARGET_PLAYLISTS:
                        requestDataPlaylists();
                        break;
                    case SEARCH_TARGET_ALBUMS:
                        requestDataAlbums();
                        break;
                    case SEARCH_TARGET_ARTISTS:
                        requestDataArtists();
                        break;

                    default:
                        requestDataTracks();
                        break;
                }
            } else {
                AppUtils.showToast(getContext(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Queued requests can answer after the user has left. Every callback returns early when this
     * is true, so no view of a removed, detached or view-less fragment is touched.
     */
    private boolean isNotSafeFragment() {
        return isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null;
    }

    /**
     * Detaches the list first, then empties each pagination adapter. Any adapter that is still
     * null is skipped.
     */
    private void removeAllAdapters() {
        recyclerView.setAdapter(null);

        if (tracksAdapterPagination != null) {
            tracksAdapterPagination.removeAll(recyclerView);
        }
        if (artistsAdapterPagination != null) {
            artistsAdapterPagination.removeAll(recyclerView);
        }
        if (albumsAdapterPagination != null) {
            albumsAdapterPagination.removeAll(recyclerView);
        }
        if (playlistsAdapterPagination != null) {
            playlistsAdapterPagination.removeAll(recyclerView);
        }
        if (usersAdapterPagination != null) {
            usersAdapterPagination.removeAll(recyclerView);
        }
    }

    private void requestDataAlbums() {
        // Each query string is cached per target for the life of the fragment instance. A repeat
        // search for the same text is served from memory without a network call, and the page
        // counter is restored to the number of pages loaded for that query.
        if (parentListDataAlbums.containsKey(searchString)) {
            // Results for this query are cached
            Integer cachedPage = parentPagesAlbums.get(searchString);
            // Example: "rock" loaded page 0 plus two more pages, so parentPagesAlbums holds 3.
            // After a search for "pop" resets the counter, returning to "rock" restores 3, and the
            // next load-more asks for page 3. Without a record for the key, the counter keeps its
            // current value.
            curPageAlbums = cachedPage != null ? cachedPage : curPageAlbums;
            isSearching = false;
            progressBar.setVisibility(View.INVISIBLE);

            viewFlipper.setDisplayedChild(1);
            recyclerView.setAdapter(albumsAdapterPagination);

            // The adapter is emptied and then refilled on every cache hit, so rows from the
            // previous query never mix with the cached rows.
            albumsAdapterPagination.removeAll(recyclerView);

            // listDataAlbums now points at the cached list itself, so later load-more pages are
            // appended to the cache entry as well.
            listDataAlbums = parentListDataAlbums.get(searchString);
            albumsAdapterPagination.addAll(recyclerView, parentListDataAlbums.get(searchString));

            requestDone = true;
        } else {
            // A fresh query starts paging at 0, so the request below sends page=0.
            curPageAlbums = 0;
            // Blocks tab switches until this first page answers. Both the response and the error
            // callback clear it.
            isSearching = true;

            // Clears whatever list is showing while the request runs; the spinner stands in for
            // it.
            removeAllAdapters();
            progressBar.setVisibility(View.VISIBLE);

            m_2 postStringRequest = new m_2(1,
                    AppUtils.getApiBaseUrl(getContext()) + "v603/main_search_albums.php",
                    response -> {
                        if (isNotSafeFragment())
                            return;

                        isSearching = false;
                        progressBar.setVisibility(View.INVISIBLE);

                        viewFlipper.setDisplayedChild(1);
                        recyclerView.setAdapter(albumsAdapterPagination);

                        albumsAdapterPagination.removeAll(recyclerView);
                        // A null parse result is shown as an empty list and is not cached. The
                        // counter stays at 0, and the same text goes to the server again next
                        // time.
                        listDataAlbums = TrackParser.parseTracks(response);

                        if (listDataAlbums != null) {
                            parentListDataAlbums.put(searchString, listDataAlbums);
                            albumsAdapterPagination.addAll(recyclerView, listDataAlbums);
                            // Page 0 has arrived, so the counter becomes 1 and is recorded for
                            // this query key.
                            curPageAlbums++;
                            parentPagesAlbums.put(searchString, curPageAlbums);
                        } else {
                            albumsAdapterPagination.addAll(recyclerView, new ArrayList<>());
                        }

                        requestDone = true;
                    }, error -> {
                        // A failure shows the albums adapter with an empty list and caches
                        // nothing, so retrying the same text calls the server again.
                        if (isNotSafeFragment())
                            return;

                        isSearching = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        viewFlipper.setDisplayedChild(1);
                        recyclerView.setAdapter(albumsAdapterPagination);
                        albumsAdapterPagination.addAll(recyclerView, new ArrayList<>());
                    }) {

                @Override
                protected Map<String, String> o() {
                    // o() builds its parameters from the fields at the moment it runs. is_iran
                    // carries the int preference stored under "ulii", or 0 when it is unset.
                    int isIran = AppUtils.getIntPreference(getContext(), "ulii", 0);

                    Map<String, String> params = new HashMap<>();
                    params.put("search_text", searchString);
                    params.put("page", String.valueOf(curPageAlbums));
                    params.put("is_iran", String.valueOf(isIran));
                    return params;
                }
            };

            RequestManager.getInstance().getRequestQueue().a(postStringRequest);
        }
    }

    private void requestDataArtists() {
        // Follows the album flow but calls the artist endpoint and parses with parseArtists. A
        // cache hit replays the stored list but leaves curPageArtists where the previous search
        // left it; only the album search keeps a per-query page count.
        if (parentListDataArtists.containsKey(searchString)) {
            isSearching = false;
            progressBar.setVisibility(View.INVISIBLE);

            viewFlipper.setDisplayedChild(1);
            recyclerView.setAdapter(artistsAdapterPagination);

            artistsAdapterPagination.removeAll(recyclerView);

            listDataArtists = parentListDataArtists.get(searchString);
            artistsAdapterPagination.addAll(recyclerView, parentListDataArtists.get(searchString));

            requestDone = true;
        } else {
            curPageArtists = 0;
            isSearching = true;

            removeAllAdapters();
            progressBar.setVisibility(View.VISIBLE);

            m_2 postStringRequest = new m_2(1,
                    AppUtils.getApiBaseUrl(getContext()) + "v603/main_search_artists.php",
                    response -> {
                        if (isNotSafeFragment())
                            return;

                        isSearching = false;
                        progressBar.setVisibility(View.INVISIBLE);

                        viewFlipper.setDisplayedChild(1);
                        recyclerView.setAdapter(artistsAdapterPagination);

                        artistsAdapterPagination.removeAll(recyclerView);
                        listDataArtists = TrackParser.parseArtists(response);

                        if (listDataArtists != null) {
                            parentListDataArtists.put(searchString, listDataArtists);
                            artistsAdapterPagination.addAll(recyclerView, listDataArtists);
                            // The first page has arrived, so the next load-more asks for page 1.
                            curPageArtists++;
                        } else {
                            artistsAdapterPagination.addAll(recyclerView, new ArrayList<>());
                        }

                        requestDone = true;
                    }, error -> {
                        if (isNotSafeFragment())
                            return;

                        isSearching = false;
                        progressBar.setVisibility(View.INVISIBLE);

                        artistsAdapterPagination.addAll(recyclerView, new ArrayList<>());
                    }) {

                @Override
                protected Map<String, String> o() {
                    int isIran = AppUtils.getIntPreference(getContext(), "ulii", 0);

                    Map<String, String> params = new HashMap<>();
                    params.put("search_text", searchString);
                    params.put("page", String.valueOf(curPageArtists));
                    params.put("is_iran", String.valueOf(isIran));
                    return params;
                }
            };

            RequestManager.getInstance().getRequestQueue().a(postStringRequest);
        }
    }

    private void requestDataPlaylists() {
        // Follows the same cache-or-request flow for playlists, parsed with parsePlaylists; a
        // cache hit does not touch curPagePlaylists.
        if (parentListDataPlaylists.containsKey(searchString)) {
            isSearching = false;
            progressBar.setVisibility(View.INVISIBLE);

            viewFlipper.setDisplayedChild(1);
            recyclerView.setAdapter(playlistsAdapterPagination);

            playlistsAdapterPagination.removeAll(recyclerView);

            listDataPlaylists = parentListDataPlaylists.get(searchString);
            playlistsAdapterPagination.addAll(recyclerView, parentListDataPlaylists.get(searchString));

            requestDone = true;
        } else {
            curPagePlaylists = 0;
            isSearching = true;

            removeAllAdapters();
            progressBar.setVisibility(View.VISIBLE);

            m_2 postStringRequest = new m_2(1,
                    AppUtils.getApiBaseUrl(getContext()) + "v603/main_search_playlists.php",
                    response -> {
                        if (isNotSafeFragment())
                            return;

                        isSearching = false;
                        progressBar.setVisibility(View.INVISIBLE);

                        viewFlipper.setDisplayedChild(1);
                        recyclerView.setAdapter(playlistsAdapterPagination);

                        playlistsAdapterPagination.removeAll(recyclerView);
                        listDataPlaylists = TrackParser.parsePlaylists(response);

                        if (listDataPlaylists != null) {
                            parentListDataPlaylists.put(searchString, listDataPlaylists);
                            playlistsAdapterPagination.addAll(recyclerView, listDataPlaylists);
                            curPagePlaylists++;
                        } else {
                            playlistsAdapterPagination.addAll(recyclerView, new ArrayList<>());
                        }

                        requestDone = true;
                    }, error -> {
                        if (isNotSafeFragment())
                            return;

                        isSearching = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        playlistsAdapterPagination.addAll(recyclerView, new ArrayList<>());
                    }) {

                @Override
                protected Map<String, String> o() {
                    int isIran = AppUtils.getIntPreference(getContext(), "ulii", 0);

                    Map<String, String> params = new HashMap<>();
                    params.put("search_text", searchString);
                    params.put("page", String.valueOf(curPagePlaylists));
                    params.put("is_iran", String.valueOf(isIran));
                    return params;
                }
            };

            RequestManager.getInstance().getRequestQueue().a(postStringRequest);
        }
    }

    private void requestDataTracks() {
        // Follows the same flow for tracks. The tracks adapter's addAll takes an extra leading
        // boolean, which every call here passes as true.
        if (parentListDataTracks.containsKey(searchString)) {
            isSearching = false;
            progressBar.setVisibility(View.INVISIBLE);

            viewFlipper.setDisplayedChild(1);
            recyclerView.setAdapter(tracksAdapterPagination);

            tracksAdapterPagination.removeAll(recyclerView);

            listDataTracks = parentListDataTracks.get(searchString);
            tracksAdapterPagination.addAll(true, recyclerView, parentListDataTracks.get(searchString));

            requestDone = true;
        } else {
            curPageTracks = 0;
            isSearching = true;

            removeAllAdapters();
            progressBar.setVisibility(View.VISIBLE);

            m_2 postStringRequest = new m_2(1,
            AppUtils.getApiBaseUrl(getContext()) + "v603/main_search_tracks.php",
                    response -> {
                        if (isNotSafeFragment())
                            return;

                        isSearching = false;
                        progressBar.setVisibility(View.INVISIBLE);

                        viewFlipper.setDisplayedChild(1);
                        recyclerView.setAdapter(tracksAdapterPagination);

                        tracksAdapterPagination.removeAll(recyclerView);
                        listDataTracks = TrackParser.parseTracks(response);

                        if (listDataTracks != null) {
                            // The parsed list itself becomes both the cache entry and
                            // listDataTracks, so the two stay one object.
                            parentListDataTracks.put(searchString, listDataTracks);
                            tracksAdapterPagination.addAll(true, recyclerView, listDataTracks);
                            curPageTracks++;
                        } else {
                            tracksAdapterPagination.addAll(true, recyclerView, new ArrayList<>());
                        }

                        requestDone = true;
                    }, error -> {
                        if (isNotSafeFragment())
                            return;

                        isSearching = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        tracksAdapterPagination.addAll(true, recyclerView, new ArrayList<>());
                    }) {

                @Override
                protected Map<String, String> o() {
                    int isIran = AppUtils.getIntPreference(getContext(), "ulii", 0);

                    Map<String, String> params = new HashMap<>();
                    params.put("search_text", searchString);
                    params.put("page", String.valueOf(curPageTracks));
                    params.put("is_iran", String.valueOf(isIran));
                    return params;
                }
            };

            RequestManager.getInstance().getRequestQueue().a(postStringRequest);
        }
    }

    private void requestDataUsers() {
        // Follows the same flow for users, except that the parameters below carry no is_iran
        // value.
        if (parentListDataUsers.containsKey(searchString)) {
            isSearching = false;
            progressBar.setVisibility(View.INVISIBLE);

            viewFlipper.setDisplayedChild(1);
            recyclerView.setAdapter(usersAdapterPagination);

            usersAdapterPagination.removeAll(recyclerView);

            listDataUsers = parentListDataUsers.get(searchString);
            usersAdapterPagination.addAll(recyclerView, parentListDataUsers.get(searchString));

            requestDone = true;
        } else {
            curPageUsers = 0;
            isSearching = true;

            removeAllAdapters();
            progressBar.setVisibility(View.VISIBLE);

            m_2 postStringRequest = new m_2(1,
                    AppUtils.getApiBaseUrl(getContext()) + "v603/main_search_users.php",
                    response -> {
                        if (isNotSafeFragment())
                            return;

                        isSearching = false;
                        progressBar.setVisibility(View.INVISIBLE);

                        viewFlipper.setDisplayedChild(1);
                        recyclerView.setAdapter(usersAdapterPagination);

                        usersAdapterPagination.removeAll(recyclerView);
                        listDataUsers = TrackParser.parseUsers(response);

                        if (listDataUsers != null) {
                            parentListDataUsers.put(searchString, listDataUsers);
                            usersAdapterPagination.addAll(recyclerView, listDataUsers);
                            curPageUsers++;
                        } else {
                            usersAdapterPagination.addAll(recyclerView, new ArrayList<>());
                        }

                        requestDone = true;
                    }, error -> {
                        if (isNotSafeFragment())
                            return;

                        isSearching = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        usersAdapterPagination.addAll(recyclerView, new ArrayList<>());
                    }) {

                @Override
                protected Map<String, String> o() {
                    // Sends only search_text and the current user page, unlike the other targets.
                    Map<String, String> params = new HashMap<>();
                    params.put("search_text", searchString);
                    params.put("page", String.valueOf(curPageUsers));
                    return params;
                }
            };

            RequestManager.getInstance().getRequestQueue().a(postStringRequest);
        }
    }

    /**
     * Refills the freshly built albums adapter from the last album list after view recreation. A
     * null or empty list falls back to recent searches, so an earlier empty result is not shown
     * again as a result screen.
     */
    private void resumeDataAlbums() {
        if (listDataAlbums != null && listDataAlbums.size() > 0) {
            viewFlipper.setDisplayedChild(1);
            recyclerView.setAdapter(albumsAdapterPagination);

            albumsAdapterPagination.addAll(recyclerView, listDataAlbums);
        } else {
            viewFlipper.setDisplayedChild(0);
            recyclerView.setAdapter(recentSearchesConcatAdapter);
        }
    }

    /**
     * Does the same for artists, switching to result child 1 only when there is something to show.
     */
    private void resumeDataArtists() {
        if (listDataArtists != null && listDataArtists.size() > 0) {
            viewFlipper.setDisplayedChild(1);
            recyclerView.setAdapter(artistsAdapterPagination);

            artistsAdapterPagination.addAll(recyclerView, listDataArtists);
        } else {
            viewFlipper.setDisplayedChild(0);
            recyclerView.setAdapter(recentSearchesConcatAdapter);
        }
    }

    /**
     * Does the same for playlists; an empty or null list brings back the recent-searches list.
     */
    private void resumeDataPlaylists() {
        if (listDataPlaylists != null && listDataPlaylists.size() > 0) {
            viewFlipper.setDisplayedChild(1);
            recyclerView.setAdapter(playlistsAdapterPagination);

            playlistsAdapterPagination.addAll(recyclerView, listDataPlaylists);
        } else {
            viewFlipper.setDisplayedChild(0);
            recyclerView.setAdapter(recentSearchesConcatAdapter);
        }
    }

    /**
     * Does the same for tracks, passing the same true flag used on every tracks addAll.
     */
    private void resumeDataTracks() {
        if (listDataTracks != null && listDataTracks.size() > 0) {
            viewFlipper.setDisplayedChild(1);
            recyclerView.setAdapter(tracksAdapterPagination);

            tracksAdapterPagination.addAll(true, recyclerView, listDataTracks);
        } else {
            viewFlipper.setDisplayedChild(0);
            recyclerView.setAdapter(recentSearchesConcatAdapter);
        }
    }

    /**
     * Does the same for users.
     */
    private void resumeDataUsers() {
        if (listDataUsers != null && listDataUsers.size() > 0) {
            viewFlipper.setDisplayedChild(1);
            recyclerView.setAdapter(usersAdapterPagination);

            usersAdapterPagination.addAll(recyclerView, listDataUsers);
        } else {
            viewFlipper.setDisplayedChild(0);
            recyclerView.setAdapter(recentSearchesConcatAdapter);
        }
    }

    /**
     * Fetches the next track page for the current searchString when the adapter asks for it. The
     * loading row appears at once, but the request is queued only after a one-second delay. On
     * success the page is appended and the counter advances; on a null parse or an error nothing
     * is added, the counter stays, and the loading flag is cleared either way.
     */
    @Override
    public void onLoadMoreTracks() {
        tracksAdapterPagination.setShowLoading(true);

        m_2 postStringRequest = new m_2(1,
                AppUtils.getApiBaseUrl(getContext()) + "v603/main_search_tracks.php",
                response -> {
                    if (isNotSafeFragment())
                        return;

                    ArrayList<TrackModel> curData = TrackParser.parseTracks(response);

                    if (curData != null) {
                        // After a search, listDataTracks is the same list held in
                        // parentListDataTracks for that query, so the cache grows with each page.
                        listDataTracks.addAll(curData);
                        tracksAdapterPagination.addMore(recyclerView, curData);
                        // Example: the first page left the counter at 1; this load-more sent
                        // page=1 and moves it to 2.
                        curPageTracks++;
                    }

                    tracksAdapterPagination.setIsLoading(false);
                }, error -> {
                    if (isNotSafeFragment())
                        return;

                    tracksAdapterPagination.setIsLoading(false);
                }) {

            @Override
            protected Map<String, String> o() {
                int isIran = AppUtils.getIntPreference(getContext(), "ulii", 0);

                Map<String, String> params = new HashMap<>();
                params.put("search_text", searchString);
                // The page is read when o() runs. After the first page and two successful
                // load-mores, it sends page=3.
                params.put("page", String.valueOf(curPageTracks));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }
        };

        // Delay load more
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().a(postStringRequest), 1000);
    }

    /**
     * Uses the same delayed load-more pattern for artists: the counter advances only when a page
     * was parsed, and the loading flag is cleared on both success and error.
     */
    @Override
    public void onLoadMoreArtists() {
        artistsAdapterPagination.setShowLoading(true);

        m_2 postStringRequest = new m_2(1,
                AppUtils.getApiBaseUrl(getContext()) + "v603/main_search_artists.php",
                response -> {
                    if (isNotSafeFragment())
                        return;

                    ArrayList<ArtistModel> curData = TrackParser.parseArtists(response);

                    if (curData != null) {
                        listDataArtists.addAll(curData);
                        artistsAdapterPagination.addMore(recyclerView, curData);
                        curPageArtists++;
                    }

                    artistsAdapterPagination.setIsLoading(false);
                }, error -> {
                    if (isNotSafeFragment())
                        return;

                    artistsAdapterPagination.setIsLoading(false);
                }) {

            @Override
            protected Map<String, String> o() {
                int isIran = AppUtils.getIntPreference(getContext(), "ulii", 0);

                Map<String, String> params = new HashMap<>();
                params.put("search_text", searchString);
                params.put("page", String.valueOf(curPageArtists));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }
        };

        // Delay load more
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().a(postStringRequest), 1000);
    }

    /**
     * Uses the same pattern for albums. Pages are parsed as tracks because album items are
     * TrackModel.
     */
    @Override
    public void onLoadMoreAlbums() {
        albumsAdapterPagination.setShowLoading(true);

        m_2 postStringRequest = new m_2(1,
                AppUtils.getApiBaseUrl(getContext()) + "v603/main_search_albums.php",
                response -> {
                    if (isNotSafeFragment())
                        return;

                    ArrayList<TrackModel> curData = TrackParser.parseTracks(response);

                    if (curData != null) {
                        listDataAlbums.addAll(curData);
                        albumsAdapterPagination.addMore(recyclerView, curData);
                        curPageAlbums++;
                        // Also updates the per-query count that a later album cache hit restores.
                        parentPagesAlbums.put(searchString, curPageAlbums);
                    }

                    albumsAdapterPagination.setIsLoading(false);
                }, error -> {
                    if (isNotSafeFragment())
                        return;

                    albumsAdapterPagination.setIsLoading(false);
                }) {

            @Override
            protected Map<String, String> o() {
                int isIran = AppUtils.getIntPreference(getContext(), "ulii", 0);

                Map<String, String> params = new HashMap<>();
                params.put("search_text", searchString);
                params.put("page", String.valueOf(curPageAlbums));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }
        };

        // Delay load more
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().a(postStringRequest), 1000);
    }

    /**
     * Uses the same delayed load-more pattern for playlists.
     */
    @Override
    public void onLoadMorePlaylists() {
        playlistsAdapterPagination.setShowLoading(true);

        m_2 postStringRequest = new m_2(1,
                AppUtils.getApiBaseUrl(getContext()) + "v603/main_search_playlists.php",
                response -> {
                    if (isNotSafeFragment())
                        return;

                    ArrayList<PlaylistModel> curData = TrackParser.parsePlaylists(response);

                    if (curData != null) {
                        listDataPlaylists.addAll(curData);
                        playlistsAdapterPagination.addMore(recyclerView, curData);
                        curPagePlaylists++;
                    }

                    playlistsAdapterPagination.setIsLoading(false);
                }, error -> {
                    if (isNotSafeFragment())
                        return;

                    playlistsAdapterPagination.setIsLoading(false);
                }) {

            @Override
            protected Map<String, String> o() {
                int isIran = AppUtils.getIntPreference(getContext(), "ulii", 0);

                Map<String, String> params = new HashMap<>();
                params.put("search_text", searchString);
                params.put("page", String.valueOf(curPagePlaylists));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }
        };

        // Delay load more
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().a(postStringRequest), 1000);
    }

    /**
     * Uses the same pattern for users, again without is_iran among the parameters.
     */
    @Override
    public void onLoadMoreUsers() {
        usersAdapterPagination.setShowLoading(true);

        m_2 postStringRequest = new m_2(1,
                AppUtils.getApiBaseUrl(getContext()) + "v603/main_search_users.php",
                response -> {
                    if (isNotSafeFragment())
                        return;

                    ArrayList<UserModel> curData = TrackParser.parseUsers(response);

                    if (curData != null) {
                        listDataUsers.addAll(curData);
                        usersAdapterPagination.addMore(recyclerView, curData);
                        curPageUsers++;
                    }

                    usersAdapterPagination.setIsLoading(false);
                }, error -> {
                    if (isNotSafeFragment())
                        return;

                    usersAdapterPagination.setIsLoading(false);
                }) {

            @Override
            protected Map<String, String> o() {
                Map<String, String> params = new HashMap<>();
                params.put("search_text", searchString);
                params.put("page", String.valueOf(curPageUsers));
                return params;
            }
        };

        // Delay load more
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().a(postStringRequest), 1000);
    }

    /**
     * Records a tapped result track as a recent search. The model is serialized to JSON and stored
     * under its track id; if serialization returns null, nothing is stored. Only the database
     * changes here, not the list on screen.
     */
    @Override
    public void onItemTrackClick(TrackModel track) {
        String jsonObject = TrackParser.trackToJson(track);

        if (jsonObject == null)
            return;

        databasesHelper.insertRecentSearchTrack(track.getTrackId(), jsonObject);
    }

    /**
     * Does the same for artists, keyed by the artist id.
     */
    @Override
    public void onItemArtistClick(ArtistModel artist) {
        String jsonObject = TrackParser.artistToJson(artist);

        if (jsonObject == null)
            return;

        databasesHelper.insertRecentSearchArtist(artist.getArtistId(), jsonObject);
    }

    /**
     * Albums are TrackModel items, so they are serialized with trackToJson and keyed by
     * getTrackId.
     */
    @Override
    public void onItemAlbumClick(TrackModel album) {
        String jsonObject = TrackParser.trackToJson(album);

        if (jsonObject == null)
            return;

        databasesHelper.insertRecentSearchAlbum(album.getTrackId(), jsonObject);
    }

    /**
     * Passes the tapped recent track's id to updateRecentSearchTrack. Nothing on screen changes
     * here.
     */
    @Override
    public void onRecentSearchTrackClick(int trackId) {
        databasesHelper.updateRecentSearchTrack(trackId);
    }

    /**
     * Deletes the stored row first, then removes the row at position from the adapter, so the
     * screen and the database drop the same entry.
     */
    @Override
    public void onRecentSearchTrackDelete(int trackId, int position) {
        databasesHelper.deleteRecentSearchTrack(trackId);
        recentSearchesTracksAdapter.deleteItem(position);
    }

    @Override
    public void onRecentSearchArtistClick(int artistId) {
        databasesHelper.updateRecentSearchArtist(artistId);
    }

    /**
     * Does the same for a recent artist: the database row first, then the adapter row at position.
     */
    @Override
    public void onRecentSearchArtistDelete(int artistId, int position) {
        databasesHelper.deleteRecentSearchArtist(artistId);
        recentSearchesArtistsAdapter.deleteItem(position);
    }

    @Override
    public void onRecentSearchAlbumClick(int albumId) {
        databasesHelper.updateRecentSearchAlbum(albumId);
    }

    /**
     * Does the same for a recent album.
     */
    @Override
    public void onRecentSearchAlbumDelete(int albumId, int position) {
        databasesHelper.deleteRecentSearchAlbum(albumId);
        recentSearchesAlbumsAdapter.deleteItem(position);
    }

    /**
     * Draws one tab per target title. As an inner class, it reads and writes the fragment's
     * curTarget and isSearching and calls doSearch directly.
     */
    public class SearchTargetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] pageTitles;
        private final Context context;

        /**
         * Maps a position to a target in the same order as pageTitles and the enum: 0 tracks, 1
         * artists, 2 albums, 3 playlists, 4 users. Any other value, including
         * RecyclerView.NO_POSITION (-1), falls back to tracks.
         */
        private SearchTarget targetNameByPosition(int position) {
            switch (position) {
                case 1:
                    return SearchTarget.SEARCH_TARGET_ARTISTS;
                case 2:
                    return SearchTarget.SEARCH_TARGET_ALBUMS;
                case 3:
                    return SearchTarget.SEARCH_TARGET_PLAYLISTS;
                case 4:
                    return SearchTarget.SEARCH_TARGET_USERS;
            }

            return SearchTarget.SEARCH_TARGET_TRACKS;
        }

        private class SearchTargetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final SansTextViewHover titleView;

            SearchTargetViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.head_search_target);

                titleView.setOnClickListener(this);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View view) {
                // Tab taps are ignored while a first-page request runs, so the target cannot
                // change while that response is pending.
                if (isSearching)
                    return;

                // Re-tapping the tab that is already active does nothing.
                if (targetNameByPosition(getBindingAdapterPosition()) == curTarget)
                    return;

                // Switching target searches the current text at once, without the debounce. With
                // empty text, doSearch sends nothing, but the new tab is still highlighted.
                // notifyDataSetChanged then rebinds every tab to move the highlight.
                curTarget = targetNameByPosition(getBindingAdapterPosition());
                doSearch();

                notifyDataSetChanged();
            }
        }

        /**
         * Title order must match the positions in targetNameByPosition.
         */
        public SearchTargetAdapter(Context context) {
            this.context = context;
            pageTitles = new String[] {
                    getString(R.string.track_page_title),
                    getString(R.string.artist_page_title),
                    getString(R.string.album_page_title),
                    getString(R.string.playlist_page_title),
                    getString(R.string.user_page_title)
            };
        }

        @Override
        public int getItemCount() {
            return pageTitles.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder userHolder, int position) {
            SearchTargetViewHolder holder = (SearchTargetViewHolder) userHolder;
            holder.titleView.setText(pageTitles[position]);

            // The tab matching curTarget gets light text on the dark background; every other tab
            // gets dark text on the light background.
            if (targetNameByPosition(position) == curTarget) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorLight));
                holder.titleView.setBackgroundResource(R.drawable.drawable_corner_drawable_background_dark);
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorLightDark));
                holder.titleView.setBackgroundResource(R.drawable.drawable_corner_drawable_background_light);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SearchTargetViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frag_head_search_target, parent, false));
        }

        /**
         * Leaves curTarget unchanged. The caller sets it first (the close button sets tracks), and
         * the rebind re-highlights from that value.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void resetTarget() {
            notifyDataSetChanged();
        }
    }

    /**
     * Declaration order matches tab positions 0 to 4 in targetNameByPosition and pageTitles.
     */
    public enum SearchTarget {
        SEARCH_TARGET_TRACKS,
        SEARCH_TARGET_ARTISTS,
        SEARCH_TARGET_ALBUMS,
        SEARCH_TARGET_PLAYLISTS,
        SEARCH_TARGET_USERS
    }
}
