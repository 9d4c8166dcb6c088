/*
 * Shows a paged list of users who liked one artist, with a loading spinner and a reload button for
 * failures. onCreate reads the artist from the launching intent, wires the list to a
 * UserListAdapter and starts the first fetch through updateOfflineInfo, which checks connectivity
 * before calling updateOnlineInfo. Each page is a POST to the same endpoint carrying the artist id
 * and the shared page counter. The first page fills the adapter or swaps in an empty-state
 * adapter, while onLoadMore appends later pages when the adapter asks. page advances only after a
 * page parses, so a retry asks for the same page again.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.c_2;
import com.bumptech.glide.f.e;
import com.bumptech.glide.load.c.c.c;
import com.bumptech.glide.load.engine.i;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.EmptyStateAdapter;
import com.rallenex.telrorex.adapters.UserListAdapter;
import com.rallenex.telrorex.parsers.UserParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.GlideImageListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.VolleySingleton;
import com.rallenex.telrorex.model.SingleArtist;
import com.rallenex.telrorex.model.UserData;
import com.rallenex.telrorex.views.MainImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the adapter's Listener, so the adapter calls onLoadMore on this activity when the list
 * needs another page.
 */
public class ArtistLikesActivity extends BaseActivity implements UserListAdapter.Listener {

    /**
     * Zero-based page index sent as parameter "b". It is incremented only after a page is parsed,
     * so it names the next page to request.
     */
    private int page = 0;

    /**
     * Artist taken from the "model" intent extra; its id is sent as parameter "a". onCreate
     * finishes before any request when it is missing, so the request code can use it without a
     * null check.
     */
    private SingleArtist artist;

    /**
     * Reassigned to each newly parsed page rather than growing. The adapter receives each page
     * through setItems or addItems.
     */
    private ArrayList<UserData> users;

    private AppCompatImageView backgroundImage;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;

    private UserListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because the mini-player bar added below is built in
        // BaseActivity.onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_likes_activity);

        // A missing intent, a missing "model" extra or a null artist finishes the activity and
        // returns before any view lookup or network request.
        if (getIntent() == null) {
            finish();
            return;
        }

        if (getIntent().hasExtra("model")) {
            artist = getIntent().getParcelableExtra("model");

            if (artist == null) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        RelativeLayout minimizeContainer = findViewById(R.id.minimizeContainer);
        // getMinimizeLayout returns the bar built in BaseActivity.onCreate, so this line depends
        // on super.onCreate having run above.
        minimizeContainer.addView(super.getMinimizeLayout());

        users = new ArrayList<>();

        MainImageButton back = findViewById(R.id.actionBarBackBtn);
        backgroundImage = findViewById(R.id.bgPhoto);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);

        // Initial state is loading: spinner shown, reload button hidden until a request fails.
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter gets the layout manager and starts with load-more enabled;
        // setLoadMoreEnabled is turned off later once a short or empty page arrives.
        adapter =  new UserListAdapter(this, this);
        adapter.setLinearLayoutManager(layoutManager);
        adapter.setLoadMoreEnabled(recyclerView, true);

        recyclerView.setAdapter(adapter);

        // Starts the fetch of page 0 through the connectivity check.
        updateOfflineInfo();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Language setting 2 selects Persian ("fa") and every other value English. Applying it
        // here, before onCreate, means resources resolved later use that locale.
        String languageCode = (MTApp.getLanguage() == 2) ? "fa" : "en";
        super.attachBaseContext(LocaleHelper.applyLocale(newBase, new Locale(languageCode)));
    }

    /**
     * Requests the first page. On success it either shows the list or replaces the adapter with an
     * empty-state adapter; on failure it leaves a reload button.
     */
    private void updateOnlineInfo() {
        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getApiBaseUrl(this) + "v502/artist_likes_list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // "0" signals a failed request, "1" an empty list
                switch (response) {
                    case "0":
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);
                        break;
                    case "1": {
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);
                        EmptyStateAdapter emptyAdapter = new EmptyStateAdapter(R.drawable.i_user_big_white, getString(R.string.list_is_empty), getString(R.string.followers_not_found_for_artist));
                        recyclerView.setAdapter(emptyAdapter);
                        break;
                    }
                    default:
                        // A body other than "0" or "1" is parsed; a null or empty result falls to
                        // the else branch and shows the same empty state as "1".
                        users = UserParser.parseUsers(response);

                        if (users != null && users.size() > 0) {
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);

                            // A page shorter than 40 users is taken as the last one, so load-more
                            // is turned off. For example 25 users disables it, while exactly 40
                            // leaves it on and onLoadMore may request page 1.
                            if (users.size() < 40)
                                adapter.setLoadMoreEnabled(recyclerView, false);

                            adapter.setItems(users);
                            // Advanced only here, after a non-empty page, so a failed first
                            // request is retried with page still 0.
                            page++;
                        } else {
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);
                            EmptyStateAdapter emptyAdapter = new EmptyStateAdapter(R.drawable.i_user_big_white, getString(R.string.list_is_empty), getString(R.string.followers_not_found_for_artist));
                            recyclerView.setAdapter(emptyAdapter);
                        }
                        break;
                }
            }
        }, new Response.ErrorListener() {
            // Network errors get the same treatment as a "0" response: spinner hidden, reload
            // button shown and armed.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(reloadClickListener);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getParams is called by Volley when it builds the request body, so page is read
                // at send time, not when the request object is created.
                params.put("a", String.valueOf(artist.getId()));
                params.put("b", String.valueOf(page));
                return params;
            }
        };

        VolleySingleton.getInstance().getRequestQueue().add(request);
    }
    
    /**
     * Offline, no request is sent: a toast is shown and the reload button replaces the spinner.
     */
    private void updateOfflineInfo() {
        if (MTApp.isNetworkAvailable()) {
            updateOnlineInfo();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), 1);
            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    /**
     * Resets to the loading state and goes through the connectivity check again, so each tap while
     * offline shows the toast once more.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            updateOfflineInfo();
        }
    };

    @Override
    public void onLoadMore(final int type) {
        if (type == 1) {
            adapter.setFooterVisible(true, type);
            return;
        } else if (type == 2)
            adapter.setFooterState(type);

        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getApiBaseUrl(this) + "v502/artist_likes_list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // "0" or a network error sets footer state 1 and keeps load-more on. "1" or a null
                // parse hides the footer and ends paging.
                switch (response) {
                    case "0":
                        adapter.setFooterState(1);
                        break;
                    case "1":
                        adapter.setFooterVisible(false, 1);
                        adapter.setLoading(false);
                        adapter.setLoadMoreEnabled(recyclerView, false);
                        break;
                    default:
                        users.clear();
                        // Any non-null result, even an empty list, is appended and advances page.
                        // Only a null result ends paging through the else branch.
                        users = UserParser.parseUsers(response);

                        if (users != null) {
                            // Same 40-user threshold as the first page: a short page is the last
                            // one.
                            if (users.size() < 40)
                                adapter.setLoadMoreEnabled(recyclerView, false);

                            adapter.setFooterVisible(false, 1);
                            adapter.addItems(users);
                            adapter.setLoading(false);
                            page++;
                        } else {
                            adapter.setFooterVisible(false, 1);
                            adapter.setLoading(false);
                            adapter.setLoadMoreEnabled(recyclerView, false);
                        }
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                adapter.setFooterState(1);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the same two parameters as the first page; page has already been advanced
                // past each page that parsed.
                params.put("a", String.valueOf(artist.getId()));
                params.put("b", String.valueOf(page));
                return params;
            }
        };

        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        // The "bgcolor" preference defaults to true. When on, the image path comes from the
        // "urlbb" preference and is appended to the media base URL with spaces escaped, so "a
        // b.jpg" becomes "a%20b.jpg". Running in onResume applies preference changes when the user
        // returns to this screen.
        if (AppUtils.getBooleanPreference(this, "bgcolor", true)) {
            String url = AppUtils.getStringPreference(this, "urlbb", (String) null);

            // With no stored path, nothing is loaded and the current image is left in place.
            if (url != null) {
                Uri uri = Uri.parse(AppUtils.getMediaBaseUrl(this) + url.replace(" ", "%20"));
                e options = new e();
                options.b(i.e);
                options.b(300);
                options.a(new GlideImageListener(this));
                c_2.a(this)
                        .a(uri)
                        .a(options)
                        .a(c.c())
                        .a(backgroundImage);
            }
        } else {
            // Clears both the resource and the drawable so no earlier background stays visible
            // when the option is off.
            backgroundImage.setImageResource(0);
            backgroundImage.setImageDrawable(null);
        }
    }
}
