/*
 * Shows the songs the signed-in user has liked, loaded from the server one page at a time into a
 * RecyclerView. attachBaseContext picks the locale before any view or string is created. onCreate
 * builds the views, then checkNetworkAndLoad starts loadSongs for the first page, and
 * onLoadRequested, called by the SongsAdapter, fetches the following pages. Each request posts the
 * stored user id, token and the shared page counter, which moves forward only after a successful
 * parse. A failed first load shows a reload button, a back button closes the screen, and onResume
 * redraws the background photo from saved preferences.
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
import com.rallenex.telrorex.models.Song;
import com.rallenex.telrorex.models.UserInfo;
import com.rallenex.telrorex.parsers.JsonParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.RequestManager;
import com.rallenex.telrorex.views.MainImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserLikedSongsPrivateActivity extends AppCompatActivity implements
        SongsAdapter.OnLoadMoreListener {

    /**
     * Zero-based index of the next page to request, sent as the third parameter. It is incremented
     * only after a response parses to a non-null list, so after a failure the same page is
     * requested again. Example: the first load sends 0, then 1.
     */
    private int page = 0;

    /**
     * Holds only the most recently parsed page, because each response replaces it; the adapter
     * receives each page through setItems or addItems.
     */
    private ArrayList<Song> songs;

    private AppCompatImageView backgroundPhoto;

    private SongsAdapter adapter;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every getString in this activity resolves in the chosen locale.
        // Any language id other than 2 falls back to "en".
        String langId;

        // language id 2 is Persian
        if(MTApp.getLanguageId() == 2)
            langId = "fa";
        else
            langId = "en";

        super.attachBaseContext(LocaleHelper.setLocale(newBase, new Locale(langId)));
    }

    public UserLikedSongsPrivateActivity() {

    }

    /**
     * Fetches the first page. Status codes are matched as exact strings, so any other text goes to
     * the default branch and is parsed as JSON.
     */
    private void loadSongs() {
        StringRequest request = new StringRequest(StringRequest.Method.POST,
                AppUtils.getBaseUrl(this) + "v408/user_liked_songs_private.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        EmptyStateAdapter emptyStateAdapter;
                        // "0": request failed, "1": no liked songs, else the songs
                        switch (response) {
                            case "0":
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.VISIBLE);

                                // Attaching the listener gives the visible button a retry action
                                // that re-runs the network check.
                                reloadButton.setOnClickListener(reloadClickListener);
                                break;
                            case "1":
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.GONE);

                                emptyStateAdapter = new EmptyStateAdapter(
                                        R.drawable.i_double_note_big_white,
                                        getString(R.string.no_songs),
                                        getString(R.string.list_is_empty)
                                );

                                // Setting a new adapter on the RecyclerView replaces the paging
                                // adapter with a single empty-state view.
                                recyclerView.setAdapter(emptyStateAdapter);
                                break;
                            default:
                                songs = JsonParser.parseSongs(response);

                                // Both a null parse and an empty list lead to the empty state, so
                                // page advances only when at least one song arrives.
                                if (songs != null && songs.size() > 0) {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    // A page shorter than 20 is taken as the last one, so paging
                                    // is switched off. Example: 7 songs are shown, page becomes 1,
                                    // and no further page is requested.
                                    if (songs.size() < 20)
                                        adapter.enableLoadMore(recyclerView, false);

                                    adapter.setItems(songs);
                                    page++;
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    emptyStateAdapter = new EmptyStateAdapter(
                                            R.drawable.i_double_note_big_white,
                                            getString(R.string.no_songs),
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
                // The stored user is read each time Volley builds the request body, so the id and
                // token match whatever is saved at send time.
                UserInfo user = AppUtils.getUserInfo(UserLikedSongsPrivateActivity.this);
                Map<String, String> parameters = new HashMap<>();

                parameters.put("a", String.valueOf(user.getId()));
                parameters.put("b", user.getToken());
                parameters.put("c", String.valueOf(page));

                return parameters;
            }
        };

        // Queued on the shared Volley queue, which delivers the callbacks on the main thread, so
        // they can touch views directly.
        RequestManager.getInstance().getQueue().add(request);
    }

    private AppCompatImageButton.OnClickListener reloadClickListener = new AppCompatImageButton.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Hides the button and shows the spinner before re-checking connectivity, so it cannot
            // be tapped again while the retry runs.
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            checkNetworkAndLoad();
        }
    };

    private void checkNetworkAndLoad() {

        // Offline, it shows a toast and the reload button instead of sending a request.
        if(MTApp.isOnline()) {
            loadSongs();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), 1);

            progressBar.setVisibility(View.INVISIBLE);

            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }

    }

    @Override
    public void onLoadRequested(int newState) {
        // A state of 1 only puts the adapter into its loading state and returns. A state of 2
        // shows the adapter's error state and then requests the next page. Any other value goes
        // straight to the request.
        if (newState == 1) {
            adapter.setLoading(true, newState);
            return;
        } else if (newState == 2)
            adapter.showError(newState);

        StringRequest request = new StringRequest(StringRequest.Method.POST,
                AppUtils.getBaseUrl(this) + "v408/user_liked_songs_private.php",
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
                                songs.clear();
                                // The parsed page is appended with addItems below the songs
                                // already shown.
                                songs = JsonParser.parseSongs(response);

                                if (songs != null) {

                                    // Uses the same 20-item rule as the first load to detect the
                                    // final page.
                                    if (songs.size() < 20)
                                        adapter.enableLoadMore(recyclerView, false);

                                    adapter.setLoading(false, 1);
                                    adapter.addItems(songs);
                                    adapter.setHasMore(false);
                                    page++;
                                } else {
                                    // An unparseable page ends paging rather than reporting an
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

                }) {
            @Override
            protected Map<String, String> getParams() {
                // Uses the same id, token and page parameters as the first-load request.
                UserInfo user = AppUtils.getUserInfo(UserLikedSongsPrivateActivity.this);
                Map<String, String> parameters = new HashMap<>();

                parameters.put("a", String.valueOf(user.getId()));
                parameters.put("b", user.getToken());
                parameters.put("c", String.valueOf(page));

                return parameters;
            }
        };

        RequestManager.getInstance().getQueue().add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_liked_songs_activity);

        // Created before initUiElements starts the first request, so the field is not null when
        // the first response arrives.
        songs = new ArrayList<>();

        initViews();
        initUiElements();
    }

    private void initViews() {

        backgroundPhoto = findViewById(R.id.bgPhoto);

        // The back button is kept only as a local variable; its listener closes the activity.
        MainImageButton backButton = findViewById(R.id.backBtn);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);

        backButton.setOnClickListener(new MainImageButton.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initUiElements() {

        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager =  new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SongsAdapter(this, this, true);
        adapter.attachLayoutManager(layoutManager);
        // Paging starts enabled; the response handlers switch it off once a short or empty page
        // arrives.
        adapter.enableLoadMore(recyclerView, true);

        recyclerView.setAdapter(adapter);

        // The first page request is sent only after the adapter is attached to the RecyclerView.
        checkNetworkAndLoad();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a changed preference applies on return. The photo is shown when
        // the key is unset, because the default is true.
        boolean bgPref = AppUtils.getBooleanPref(this, "bgcolor", true);

        if(bgPref) {
            String photoId = AppUtils.getStringPref(this, "urlbb", null);

            if (photoId != null) {
                // Only spaces are percent-encoded; other characters in the stored id pass through
                // unchanged. Example: "a b.jpg" becomes "a%20b.jpg".
                Uri uri = Uri.parse("http://storage.example/media/" + photoId.replace(" ", "%20"));

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.e);
                requestOptions.b(300);
                requestOptions.a(new ImageLoadListener(this));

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
