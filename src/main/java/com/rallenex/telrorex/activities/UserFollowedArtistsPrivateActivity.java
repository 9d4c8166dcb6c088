/*
 * Lists the artists the signed-in user follows, page by page, and loads them from the server with
 * Volley POSTs into a FollowedArtistAdapter. onCreate sets up the list and calls
 * checkNetworkAndLoad, which sends the first request through fetchArtists or offers a reload
 * button when offline. Further pages come through onLoadMore, which the adapter calls back. Every
 * request carries the user id, token and currentPage, and the counter moves forward only after a
 * page parses. An empty first result swaps the list adapter for an EmptyStateAdapter. onResume
 * applies the saved background image preference.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.EmptyStateAdapter;
import com.rallenex.telrorex.adapters.FollowedArtistAdapter;
import com.rallenex.telrorex.b.TagModel;
import com.rallenex.telrorex.b.UserInfo;
import com.rallenex.telrorex.c.JsonParser;
import com.rallenex.telrorex.d.AppUtils;
import com.rallenex.telrorex.d.ImageLoadListener;
import com.rallenex.telrorex.d.LocaleHelper;
import com.rallenex.telrorex.d.RequestManager;
import com.rallenex.telrorex.views.MainImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserFollowedArtistsPrivateActivity extends AppCompatActivity implements FollowedArtistAdapter.FollowedArtistsListener {

    private AppCompatImageView backgroundImage;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;

    private FollowedArtistAdapter adapter;

    /**
     * Reference to the latest parsed page only; it is reassigned on each successful load and is
     * not the full set of rows the adapter shows.
     */
    private ArrayList<TagModel> artists;
    /**
     * Page index sent under "c"; 0 for the first request and increased once per page that parses.
     */
    private int currentPage = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Chooses the locale before the activity reads any resources: language setting 2 gives
        // "fa", and any other value gives "en".
        String lan;
        if (MTApp.getAppLanguage() == 2)
            lan = "fa";
        else
            lan = "en";
        super.attachBaseContext(LocaleHelper.setLocale(newBase, new Locale(lan)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_followed_artists_activity);

        artists = new ArrayList<>();

        backgroundImage = findViewById(R.id.bgPhoto);
        MainImageButton backBtn = findViewById(R.id.backBtn);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);

        // Spinner visible and reload button hidden, but the button keeps its space while the first
        // page is fetched.
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // This activity is the adapter's listener, so scrolling to the end calls onLoadMore;
        // load-more stays on until a short page or a "1" response turns it off.
        adapter = new FollowedArtistAdapter(this, this);
        adapter.attachLayoutManager(linearLayoutManager);
        adapter.enableLoadMore(recyclerView, true);
        recyclerView.setAdapter(adapter);

        checkNetworkAndLoad();
    }

    /**
     * Fetches the first page. "0" or a Volley error leaves a reload button wired to
     * reloadClickListener. "1", or a body the parser cannot read, replaces the list adapter with
     * an empty-state view. Any parsed page fills the adapter.
     */
    private void fetchArtists() {
        String url = AppUtils.getBaseUrl(this) + "v408/user_followed_artists_private.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        EmptyStateAdapter emptyStateAdapter;

                        switch (response) {
                            case "0":
                                // SERVER ERROR
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.VISIBLE);
                                reloadButton.setOnClickListener(reloadClickListener);
                                break;
                            case "1":
                                // EMPTY
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.GONE);

                                // The empty-state adapter takes over the RecyclerView, so the
                                // followed-artist adapter and its load-more no longer drive the
                                // list until the screen is recreated.
                                emptyStateAdapter = new EmptyStateAdapter(R.drawable.i_artist_big_white,
                                        getString(R.string.artist_no),
                                        getString(R.string.list_is_empty));

                                recyclerView.setAdapter(emptyStateAdapter);
                                break;
                            default:
                                artists = JsonParser.parseArtists(response);
                                if (artists != null) {

                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    // Fewer than 20 artists means there is no next page: 7 artists
                                    // turns load-more off before setItems, while 20 keeps it on.
                                    if (artists.size() < 20) {
                                        adapter.enableLoadMore(recyclerView, false);
                                    }
                                    adapter.setItems(artists);
                                    // Incremented only on success, so a reload after an error asks
                                    // for the same page again.
                                    currentPage++;
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    // A parse failure on the first page is shown the same way as
                                    // an empty list rather than as a reloadable error.
                                    emptyStateAdapter = new EmptyStateAdapter(R.drawable.i_artist_big_white,
                                            getString(R.string.artist_no),
                                            getString(R.string.list_is_empty));
                                    recyclerView.setAdapter(emptyStateAdapter);
                                }
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);
                    }
                }) {
            @Override
            protected Map<String, String> l() {
                // User id and token are read fresh from stored user info on each call and sent
                // under "a" and "b", with the page counter under "c".
                UserInfo userInfo = AppUtils.getUserInfo(UserFollowedArtistsPrivateActivity.this);
                Map<String, String> map = new HashMap<>();
                map.put("a", String.valueOf(userInfo.getUserId()));
                map.put("b", userInfo.getToken());
                map.put("c", String.valueOf(currentPage));
                return map;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Puts the screen back into its loading state and reruns the connectivity check, so retries
     * follow the path of the first load.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            checkNetworkAndLoad();
        }
    };

    /**
     * Offline, no request is made: a long toast is shown, the spinner is hidden, and the reload
     * button is made visible and clickable.
     */
    private void checkNetworkAndLoad() {
        if (MTApp.isInternetAvailable()) {
            fetchArtists();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG);
            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    @Override
    public void onLoadMore(int loadingId) {
        // loadingId 1 only shows the adapter's loading row and returns without a request.
        // loadingId 2 sets the adapter's error state first and then falls through to request the
        // page numbered currentPage, as any other id does.
        if (loadingId == 1) {
            adapter.setLoadingState(true, loadingId);
            return;
        } else if (loadingId == 2) {
            adapter.setErrorState(loadingId);
        }
        String url = AppUtils.getBaseUrl(this) + "v408/user_followed_artists_private.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Error handling differs from the first page: "0" and Volley errors put
                        // the adapter into its error state with id 1 instead of showing the reload
                        // button. "1" means no further artists, so load-more is turned off.
                        switch (response) {
                            case "0":
                                // SERVER ERROR
                                adapter.setErrorState(1);
                                break;
                            case "1":
                                // EMPTY OR NO MORE ITEMS
                                adapter.setLoadingState(false, 1);
                                adapter.setLoading(false);
                                adapter.enableLoadMore(recyclerView, false);
                                break;
                            default:
                                artists.clear();
                                artists = JsonParser.parseArtists(response);
                                if (artists != null) {
                                    // The same 20-item threshold marks the last page; a page of 20
                                    // leaves load-more enabled for one more request, which may
                                    // then return "1".
                                    if (artists.size() < 20) {
                                        adapter.enableLoadMore(recyclerView, false);
                                    }
                                    adapter.setLoadingState(false, 1);
                                    // The new page is appended to the rows already shown; the
                                    // loading row is cleared before the append and the loading
                                    // flag is reset after it.
                                    adapter.addItems(artists);
                                    adapter.setLoading(false);
                                    currentPage++;
                                } else {
                                    // An unreadable page ends paging quietly rather than showing
                                    // an error row.
                                    adapter.setLoadingState(false, 1);
                                    adapter.setLoading(false);
                                    adapter.enableLoadMore(recyclerView, false);
                                }
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        adapter.setErrorState(1);
                    }
                }) {
            @Override
            protected Map<String, String> l() {
                // The same three values are sent as on the first load, so the page number is the
                // only thing that changes between requests.
                UserInfo userInfo = AppUtils.getUserInfo(UserFollowedArtistsPrivateActivity.this);
                Map<String, String> map = new HashMap<>();
                map.put("a", String.valueOf(userInfo.getUserId()));
                map.put("b", userInfo.getToken());
                map.put("c", String.valueOf(currentPage));
                return map;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(stringRequest);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        // Runs on each resume so background changes made on other screens take effect here. When
        // "bgcolor" is on (the default) and "urlbb" holds a path, spaces become "%20" and the path
        // is appended to the media base address before Glide loads it with a cross-fade.
        super.onResume();

        if (AppUtils.getPreferenceBoolean(this, "bgcolor", true)) {
            String bbUrl = AppUtils.getPreferenceString(this, "urlbb", null);
            // No stored path leaves the current background untouched.
            if (bbUrl != null) {
                String url = "http://storage.ralrano.com/sampleapp/media/" + bbUrl.replace(" ", "%20");
                Uri uri = Uri.parse(url);

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.e);
                requestOptions.b(300);
                requestOptions.a(new ImageLoadListener(this));

                Glide.with(this)
                        .load(uri)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundImage);
            }
        } else {
            // With the background turned off, both calls clear the view so no stale image remains.
            backgroundImage.setImageResource(0);
            backgroundImage.setImageDrawable(null);
        }
    }
}
