/*
 * Shows one user's liked songs as a paged list fetched by POST from the server. onCreate reads the
 * user id, attaches a SongsAdapter with load-more on, and requests page 0. Each later page is
 * requested when the adapter calls onLoadMore. The page counter is shared by both request paths
 * and advances only after songs are shown, and a page of fewer than 20 songs switches load-more
 * off. Short status strings from the server bring up a retry button or an empty-state view instead
 * of the list, and onResume draws an optional background photo from preferences.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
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
import com.rallenex.telrorex.adapters.SongsAdapter;
import com.rallenex.telrorex.b.Song;
import com.rallenex.telrorex.c.JsonParser;
import com.rallenex.telrorex.d.AppUtils;
import com.rallenex.telrorex.d.ImageLoadListener;
import com.rallenex.telrorex.d.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserLikedSongsPublicActivity extends AppCompatActivity implements SongsAdapter.OnLoadMoreListener {
    private int userId = 0;
    /**
     * Page index sent as "b". It advances only after a page is displayed, so a failed or empty
     * request is retried with the same value. Example: after a first page of 20 songs it is 1, so
     * the next load-more asks for page 1.
     */
    private int page = 0;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;
    private RecyclerView recyclerView;
    private AppCompatImageView backgroundPhoto;
    /**
     * Holds only the most recently parsed page; the adapter keeps the growing list. It is
     * null-checked after each parse.
     */
    private ArrayList<Song> songs;
    private SongsAdapter songsAdapter;

    private void loadLikedSongs() {
        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getBaseUrl(UserLikedSongsPublicActivity.this) + "v408/user_liked_songs_public.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                RecyclerView.Adapter adapter;

                // Status codes: "0" shows the reload button, "1" an empty list and "3" an account
                // that is not visible. Any other text is parsed as a JSON song list.
                switch (response) {
                    case "0":
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);
                        break;

                    case "1":
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);
                        // Swapping in an empty-state adapter takes the songs adapter, and its
                        // load-more, off the list.
                        adapter = new EmptyStateAdapter(R.drawable.i_double_note_big_white, getString(R.string.no_songs), getString(R.string.list_is_empty));
                        recyclerView.setAdapter(adapter);
                        break;

                    case "3":
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);
                        adapter = new EmptyStateAdapter(R.drawable.i_invisible_big_white, getString(R.string.not_visible), getString(R.string.this_account_is_not_visible));
                        recyclerView.setAdapter(adapter);
                        break;

                    default:
                        songs = JsonParser.parseSongs(response);
                        if (songs != null && songs.size() > 0) {
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);

                            // Fewer than 20 songs marks the last page, so load-more is turned off
                            // before the songs are set. Example: 12 songs disables it and page
                            // becomes 1, while exactly 20 leaves it on.
                            if (songs.size() < 20)
                                songsAdapter.setLoadMoreEnabled(recyclerView, false);

                            songsAdapter.setSongs(songs);
                            page++;

                        } else {
                            // An unparseable or empty response shows the same empty state as code
                            // "1".
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);
                            adapter = new EmptyStateAdapter(R.drawable.i_double_note_big_white, getString(R.string.no_songs), getString(R.string.list_is_empty));
                            recyclerView.setAdapter(adapter);
                        }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(reloadClickListener);
            }
        }) {
            // Builds the form fields from the current userId ("a") and page ("b"), so the request
            // carries whatever page value is current when this runs.
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("a", String.valueOf(userId));
                params.put("b", String.valueOf(page));
                return params;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    private void checkConnectionAndLoad() {
        if (MTApp.isConnected())
            loadLikedSongs();
        else {
            AppUtils.showToast(UserLikedSongsPublicActivity.this, getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG);
            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    /**
     * Retry path: hides the button, shows the spinner and runs the connectivity check again. Page
     * is not reset, so the same page is requested.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            checkConnectionAndLoad();
        }
    };

    @Override
    public void onLoadMore(int state) {
        if (state == 1) {
            songsAdapter.setLoadingState(true, state);

        } else {
            if (state == 2)
                songsAdapter.setFooterState(state);

            StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getBaseUrl(UserLikedSongsPublicActivity.this) + "v408/user_liked_songs_public.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // "0" and network errors set footer state 1 and leave page unchanged. "1"
                    // falls through to the end-of-list block below.
                    switch (response) {
                        case "0":
                            songsAdapter.setFooterState(1);
                            return;

                        case "1":
                            break;

                        default:
                            // The previous page is cleared and replaced by the new parse; a null
                            // result breaks to the end-of-list block.
                            songs.clear();
                            songs = JsonParser.parseSongs(response);

                            if (songs != null) {
                                if (songs.size() < 20)
                                    songsAdapter.setLoadMoreEnabled(recyclerView, false);

                                songsAdapter.setLoadingState(false, 1);
                                songsAdapter.addSongs(songs);
                                songsAdapter.setLoading(false);
                                // Advancing page and returning here skips the end-of-list block,
                                // so load-more stays on after a full page.
                                page++;
                                return;
                            }
                            break;
                    }
                    // Reached for "1" or an unparseable page: loading ends and load-more is
                    // switched off for good.
                    songsAdapter.setLoadingState(false, 1);
                    songsAdapter.setLoading(false);
                    songsAdapter.setLoadMoreEnabled(recyclerView, false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    songsAdapter.setFooterState(1);
                }
            }) {
                @Override
                protected Map<String, String> l() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("a", String.valueOf(userId));
                    params.put("b", String.valueOf(page));
                    return params;
                }
            };
            RequestManager.getInstance().getRequestQueue().add(request);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_liked_songs_activity);

        // userId stays 0 when the extra is missing; UserPageActivity puts it as an int under
        // "userId".
        if (getIntent() != null)
            userId = getIntent().getIntExtra("userId", 0);

        songs = new ArrayList<>();
        backgroundPhoto = findViewById(R.id.bgPhoto);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);

        // The spinner shows and reload stays hidden until the first response or the offline check
        // changes them.
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        songsAdapter = new SongsAdapter(this, this, true);
        songsAdapter.setLayoutManager(layoutManager);
        // Load-more starts on, and the adapter is attached before the first request, so page 0
        // goes through setSongs and later pages through addSongs.
        songsAdapter.setLoadMoreEnabled(recyclerView, true);
        recyclerView.setAdapter(songsAdapter);

        checkConnectionAndLoad();
    }


    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a change to the "bgcolor" or "urlbb" preferences made elsewhere
        // shows when the screen returns. Spaces in the stored path become %20 before it is joined
        // to the base URL, e.g. "a b.jpg" becomes ".../media/a%20b.jpg". A null path leaves the
        // background unchanged.
        if (AppUtils.getBooleanPreference(this, "bgcolor", true)) {
            String backgroundPhotoUrl = AppUtils.getStringPreference(this, "urlbb", null);

            if (backgroundPhotoUrl != null) {
                backgroundPhotoUrl = backgroundPhotoUrl.replace(" ", "%20");
                String baseUrl = "http://storage.example/media/";
                Uri backgroundPhotoUri = Uri.parse(baseUrl + backgroundPhotoUrl);
                RequestOptions options = new RequestOptions();
                // The option calls' return values are discarded, which the CheckResult suppression
                // on this method allows.
                options.diskCacheStrategy(DiskCacheStrategy.e);
                options.b(300);
                options.a(new ImageLoadListener(this));
                Glide.with(this)
                        .load(backgroundPhotoUri)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundPhoto);
            }
        } else {
            // Clear background.
            backgroundPhoto.setImageResource(0);
            backgroundPhoto.setImageDrawable(null);
        }
    }
}
