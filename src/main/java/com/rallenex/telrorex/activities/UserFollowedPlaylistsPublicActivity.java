/*
 * Shows the playlists another user follows, loaded from the server one page at a time into a
 * RecyclerView. onCreate reads the user id from the launching intent and builds the views, then
 * checkNetworkAndLoad starts loadPlaylists for the first page. Later pages come through
 * onLoadRequested, which the PlaylistsAdapter calls on this activity. Both requests post the user
 * id and the shared page counter, and only a successful parse moves that counter forward. A failed
 * first load shows a reload button that repeats the network check, and onResume redraws the
 * background photo from saved preferences.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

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
import com.rallenex.telrorex.adapters.PlaylistsAdapter;
import com.rallenex.telrorex.models.Playlist;
import com.rallenex.telrorex.parsers.JsonParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserFollowedPlaylistsPublicActivity extends AppCompatActivity implements
        PlaylistsAdapter.OnLoadMoreListener {

    /**
     * Stays 0 unless the launching intent carries a "userId" extra; it is sent as the first
     * request parameter on every page.
     */
    private int userId;
    /**
     * Zero-based index of the next page to request. Both load paths read it when the request is
     * built and increment it only after a response parses to a non-null list, so a failed request
     * asks for the same page again. Example: the first load sends 0, and after a successful parse
     * the next request sends 1.
     */
    private int page = 0;

    /**
     * Holds only the most recently parsed page, because each response replaces it; the adapter
     * receives each page through setItems or addItems.
     */
    private ArrayList<Playlist> playlists;

    private AppCompatImageView backgroundPhoto;

    private PlaylistsAdapter adapter;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;

    public UserFollowedPlaylistsPublicActivity() {
        this.userId = 0;
    }

    /**
     * Fetches the first page. The response is matched against the status codes as an exact string,
     * so any other text, including a code with surrounding whitespace, goes to the default branch
     * and is parsed as JSON.
     */
    private void loadPlaylists() {
        StringRequest request = new StringRequest(StringRequest.Method.POST,
                AppUtils.getBaseUrl(this) + "v408/user_followed_playlists_public.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        EmptyStateAdapter emptyStateAdapter;
                        // "0": request failed, "1": nothing followed, "3": account hidden, else the playlists
                        switch (response) {
                            case "0":
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.VISIBLE);

                                // Attaching the listener here gives the visible button a retry
                                // action that re-runs the network check.
                                reloadButton.setOnClickListener(reloadClickListener);
                                break;
                            case "1":
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.GONE);

                                // Setting a new adapter on the RecyclerView replaces the paging
                                // adapter with a single empty-state view.
                                emptyStateAdapter = new EmptyStateAdapter(
                                        R.drawable.i_playlist_big_white,
                                        getString(R.string.playlist_no),
                                        getString(R.string.list_is_empty)
                                );

                                recyclerView.setAdapter(emptyStateAdapter);
                                break;
                            case "3":
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.GONE);

                                emptyStateAdapter = new EmptyStateAdapter(
                                        R.drawable.i_invisible_big_white,
                                        getString(R.string.not_visible),
                                        getString(R.string.this_account_is_not_visible)
                                );

                                recyclerView.setAdapter(emptyStateAdapter);
                                break;
                            default:
                                // A null parse result is shown with the same empty state as code
                                // "1" instead of as an error.
                                playlists = JsonParser.parsePlaylists(response);

                                if(playlists != null) {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    // A page shorter than 20 is taken as the last one, so paging
                                    // is switched off. Example: 12 playlists are shown, page
                                    // becomes 1, and no further page is requested.
                                    if (playlists.size() < 20)
                                        adapter.enableLoadMore(recyclerView, false);

                                    adapter.setItems(playlists);
                                    page++;
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    emptyStateAdapter = new EmptyStateAdapter(
                                            R.drawable.i_playlist_big_white,
                                            getString(R.string.playlist_no),
                                            getString(R.string.list_is_empty)
                                    );

                                    recyclerView.setAdapter(emptyStateAdapter);
                                }
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server failures get the same retry UI as code "0".
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);

                        reloadButton.setOnClickListener(reloadClickListener);
                    }

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();

                parameters.put("a", String.valueOf(userId));
                parameters.put("b", String.valueOf(page));

                return parameters;
            }
        };

        // Queued on the shared Volley queue; Volley delivers the listener callbacks on the main
        // thread, so they can update views directly.
        RequestManager.getInstance().getQueue().add(request);
    }

    /**
     * Hides the button and shows the spinner before re-checking connectivity, so the button cannot
     * be tapped again while the retry is running.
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
     * Offline, it shows a toast and the reload button instead of sending a request; the spinner
     * becomes INVISIBLE rather than GONE.
     */
    private void checkNetworkAndLoad() {

        if(MTApp.isOnline()) {
            loadPlaylists();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), 1);

            progressBar.setVisibility(View.INVISIBLE);

            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    /**
     * A state of 1 only puts the adapter into its loading state and returns without a request. A
     * state of 2 first shows the adapter's error state and then goes on to request the next page.
     * Any other value skips both of those calls and goes straight to the request.
     */
    @Override
    public void onLoadRequested(int newState) {
        if (newState == 1) {
            adapter.setLoading(true, newState);
            return;
        } else if (newState == 2)
            adapter.showError(newState);

        // Uses the same endpoint and parameters as the first load, with whatever page value is
        // current when Volley builds the body.
        StringRequest request = new StringRequest(StringRequest.Method.POST,
                AppUtils.getBaseUrl(this) + "v408/user_followed_playlists_public.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        switch (response) {
                            // Code "1" here means there are no more pages: it clears the loading
                            // row and stops paging.
                            case "1":
                                adapter.setLoading(false, 1);
                                adapter.setHasMore(false);
                                adapter.enableLoadMore(recyclerView, false);
                                break;
                            case "0":
                                // Leaves page unchanged and reports the failure through the
                                // adapter with state 1.
                                adapter.showError(1);
                                break;
                            default:
                                // The parsed page is appended with addItems rather than replacing
                                // what is already shown.
                                playlists.clear();
                                playlists = JsonParser.parsePlaylists(response);

                                if(playlists != null) {

                                    // Uses the same 20-item rule as the first load to detect the
                                    // final page.
                                    if (playlists.size() < 20)
                                        adapter.enableLoadMore(recyclerView, false);

                                    adapter.setLoading(false, 1);
                                    adapter.addItems(playlists);
                                    adapter.setHasMore(false);
                                    page++;
                                } else {
                                    // An unparseable page ends paging rather than showing an
                                    // error.
                                    adapter.setLoading(false, 1);
                                    adapter.setHasMore(false);
                                    adapter.enableLoadMore(recyclerView, false);
                                }
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure leaves page unchanged, so any later request asks for
                        // the same page.
                        adapter.showError(1);
                    }

                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();

                parameters.put("a", String.valueOf(userId));
                parameters.put("b", String.valueOf(page));

                return parameters;
            }
        };

        RequestManager.getInstance().getQueue().add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_followed_playlists_activity);

        Intent intent = getIntent();
        if(intent != null) {
            // Falls back to 0 when the extra is missing.
            this.userId = intent.getIntExtra("userId",0);
        }
        // Created before initUiElements starts the first request, so the field is not null when
        // the first response arrives.
        playlists = new ArrayList<>();

        initViews();
        // Must follow initViews, because it uses the views that initViews looks up.
        initUiElements();
    }

    private void initViews() {

        backgroundPhoto = findViewById(R.id.bgPhoto);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);
    }

    private void initUiElements() {

        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager =  new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PlaylistsAdapter(this, this);
        adapter.attachLayoutManager(layoutManager);
        // Paging starts enabled; the response handlers switch it off once a short, empty or
        // unparseable page arrives.
        adapter.enableLoadMore(recyclerView, true);

        recyclerView.setAdapter(adapter);

        // The first page request is sent only after the adapter is attached to the RecyclerView.
        checkNetworkAndLoad();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a preference changed elsewhere takes effect on return. The
        // photo is shown when the key is unset, because the default is true.
        boolean bgPref = AppUtils.getBooleanPref(this, "bgcolor", true);

        if(bgPref) {
            String photoId = AppUtils.getStringPref(this, "urlbb", null);

            if (photoId != null) {
                // Only spaces are percent-encoded before parsing; other characters in the stored
                // id pass through unchanged. Example: "my photo.jpg" becomes "my%20photo.jpg".
                Uri uri = Uri.parse("http://storage.example/media/" + photoId.replace(" ", "%20"));

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.e);
                requestOptions.b(300);
                requestOptions.a(new ImageLoadListener(this));

                // Loads the photo into the background view with a cross-fade.
                Glide
                        .with(this)
                        .load(uri)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundPhoto);
            }
        } else {
            // Clears both the resource and the drawable, so no earlier photo stays visible when
            // the preference is off.
            backgroundPhoto.setImageResource(0);
            backgroundPhoto.setImageDrawable(null);
        }
    }
}
