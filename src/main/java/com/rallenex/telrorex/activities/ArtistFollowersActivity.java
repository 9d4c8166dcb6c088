/*
 * Shows one artist, taken from the launching intent, with a paged list of the users who follow it,
 * fetched by POST from the server. onCreate puts the screen into a loading state and calls
 * refreshData, which checks connectivity and runs loadFollowers for the first page. That reply
 * shows a reload button, an empty-state list, or fills FollowerListAdapter and reveals the header.
 * Later pages come through onLoadMore, which the adapter calls back and which appends rows. Both
 * requests share the page field: each parsed page increments it, so the next request asks for the
 * following page.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.EmptyStateAdapter;
import com.rallenex.telrorex.adapters.FollowerListAdapter;
import com.rallenex.telrorex.b.Artist;
import com.rallenex.telrorex.b.UserInfo;
import com.rallenex.telrorex.c.JsonParser;
import com.rallenex.telrorex.d.AppUtils;
import com.rallenex.telrorex.d.ImageLoadListener;
import com.rallenex.telrorex.d.LocaleHelper;
import com.rallenex.telrorex.d.RequestManager;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ArtistFollowersActivity extends AppCompatActivity implements FollowerListAdapter.LoadMoreListener {

    private Artist artist;

    /**
     * Holds only the most recently parsed page, not every row shown; each reply replaces it.
     */
    private ArrayList<UserInfo> followers;

    /**
     * Zero-based page index sent as parameter "b"; it rises only after a reply parses into a list.
     */
    private int page = 0;

    private AppCompatImageView bgPhoto;
    private AppCompatImageView circleThumb;
    private RecyclerView followersList;

    private FollowerListAdapter followersAdapter;

    private ProgressBar loadingBar;

    private AppCompatImageButton reloadButton;

    private LinearLayoutCompat contentWrapper;

    private SansTextView titleView;

    private SansTextView followersCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.artist_followers_activity);

        if (getIntent() == null && !getIntent().hasExtra("model")) {
            finish();
            return;
        }

        // A missing or null "model" extra ends the activity at the next check before any view is
        // wired.
        artist = getIntent().getParcelableExtra("model");

        if(artist == null) {
            finish();
            return;
        }

        followers = new ArrayList<>();

        bgPhoto = findViewById(R.id.bgPhoto);
        circleThumb = findViewById(R.id.circleThumb);
        followersList = findViewById(R.id.recyclerView);
        loadingBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);
        contentWrapper = findViewById(R.id.wrapLayout);
        MainImageButton actionBarBackBtn = findViewById(R.id.actionBarBackBtn);
        titleView = findViewById(R.id.txtTitle);
        followersCountView = findViewById(R.id.countFollowers);

        // Content stays hidden until updateHeader runs after a server reply, so a failed first
        // request shows only the reload button.
        contentWrapper.setVisibility(View.INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);

        actionBarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        followersList.setLayoutManager(linearLayoutManager);
        followersList.setHasFixedSize(true);

        // The activity is passed as listener so the adapter calls onLoadMore; paging starts
        // enabled and is switched off once a short or empty page arrives.
        followersAdapter = new FollowerListAdapter(this , this);
        followersAdapter.setLayoutManager(linearLayoutManager);
        followersAdapter.setLoadMoreEnabled(followersList , true);
        followersList.setAdapter(followersAdapter);

        refreshData();

    }

    /**
     * Shared by every failure path of the first load: it restores the loading state and retries
     * with the current page value.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadButton.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            refreshData();
        }
    };

    @SuppressLint("CheckResult")
    private void loadImages(String url) {
        // The stored photo path is appended to the media base with spaces encoded, so "a b.jpg"
        // becomes ".../media/a%20b.jpg".
        Uri imageUri = Uri.parse("http://storage.example/app/media/" + url.replace(" " , "%20"));

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.a(R.drawable.playlist_vector);
        options.g();
        options.b(300);

        Glide.with(this)
                .load(imageUri)
                .apply(options)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(circleThumb);

        // The blurred background loads only while the "bgcolor" preference is true, which is the
        // default when it is unset; otherwise the view is cleared so no earlier image remains.
        if (AppUtils.getBooleanPreference(this,"bgcolor", true)) {

            RequestOptions options2 = new RequestOptions();
            options2.diskCacheStrategy(DiskCacheStrategy.e);
            options2.b(300);
            options2.a(new ImageLoadListener(this));

            Glide.with(this)
                    .load(imageUri)
                    .apply(options2)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(bgPhoto);

        } else {
            bgPhoto.setImageResource(0);
            bgPhoto.setImageDrawable(null);
        }
    }

    /**
     * Called only from a successful reply, so the title, count and images appear only after the
     * server answers, never while offline.
     */
    private void updateHeader() {

        // language 2 is Persian
        if (MTApp.getAppLanguage() == 2)
            titleView.setText(artist.getNameFa());
        else
            titleView.setText(artist.getNameEn());

        // The count comes from the parcelled artist, not from the number of rows loaded.
        followersCountView.setText(AppUtils.formatNumber(artist.getFollowersCount()));

        loadImages(artist.getPhoto());

        contentWrapper.setVisibility(View.VISIBLE);

    }

    private void loadFollowers() {

        StringRequest request = new StringRequest(Request.Method.POST,
                AppUtils.getBaseUrl(this) + "v408/artist_followers.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The body is matched as a plain string first; anything other than "0" or
                        // "1" is treated as JSON.
                        switch (response) {
                            // "0" is handled like a network error: reload button shown, no header.
                            case "0":
                                loadingBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.VISIBLE);
                                reloadButton.setOnClickListener(reloadClickListener);
                                break;
                            // "1" means no followers; the header still shows, and the empty-state
                            // adapter replaces the paging adapter, so onLoadMore can no longer
                            // fire.
                            case "1":

                                updateHeader();

                                loadingBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.GONE);

                                EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(R.drawable.i_user_big_white, getString(R.string.list_is_empty), getString(R.string.followers_not_found_for_artist));
                                followersList.setAdapter(emptyStateAdapter);

                                break;
                            default:

                                updateHeader();

                                // A body that parses to null or to no users falls into the same
                                // empty state as "1".
                                followers = JsonParser.parseUsers(response);

                                if (followers == null || followers.size() <= 0) {

                                    loadingBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    EmptyStateAdapter emptyStateAdapter2 = new EmptyStateAdapter(R.drawable.i_user_big_white, getString(R.string.list_is_empty), getString(R.string.followers_not_found_for_artist));
                                    followersList.setAdapter(emptyStateAdapter2);

                                } else {

                                    loadingBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    // a page shorter than 40 means there is nothing more to load
                                    if (followers.size() < 40)
                                        followersAdapter.setLoadMoreEnabled(followersList, false);

                                    // The first request sent b=0, so after this page is 1 and the
                                    // first onLoadMore asks for page 1.
                                    followersAdapter.setItems(followers);
                                    page++;

                                }

                                break;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(reloadClickListener);
            }
        }) {
            // Volley builds the POST body from these fields; "a" carries the artist id and "b" the
            // current page.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("a", String.valueOf(artist.getId()));
                params.put("b", String.valueOf(page));
                return params;
            }
        };

        RequestManager.getInstance()
                .getRequestQueue()
                .add(request);

    }

    /**
     * Entry point for both the first load and every retry.
     */
    private void refreshData() {

        if (MTApp.isOnline())
            loadFollowers();
        else {
            // Offline, no request is made; the screen goes straight to the reload state.
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), 1);
            loadingBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The locale is set before any view inflates, so strings and layout direction follow the
        // app setting rather than the device.
        String lang = MTApp.getAppLanguage() == 2 ? "fa" : "en";

        super.attachBaseContext(LocaleHelper.wrap(newBase, new Locale(lang)));
    }

    @Override
    public void onLoadMore(int type) {

        // Type 1 only shows the footer and returns with no request; type 2 switches the footer
        // type and fetches; any other type fetches without touching the footer.
        if (type == 1) {
            followersAdapter.setFooterVisible(true, type);
            return;
        } else if (type == 2) {
            followersAdapter.setFooterType(type);
        }

        StringRequest request = new StringRequest(Request.Method.POST,
                AppUtils.getBaseUrl(this) + "v408/artist_followers.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The reply codes mirror loadFollowers, but failures here only change the
                        // footer and leave paging enabled.
                        switch (response) {
                            case "0":
                                // "0" resets the footer to type 1 and leaves page unchanged, so
                                // the next attempt asks for the same page.
                                followersAdapter.setFooterType(1);
                                break;
                            case "1":

                                // "1" ends paging: footer hidden, loading flag cleared, load more
                                // disabled.
                                followersAdapter.setFooterVisible(false, 1);
                                followersAdapter.setLoading(false);
                                followersAdapter.setLoadMoreEnabled(followersList, false);

                                break;
                            default:

                                // followers is replaced by the newly parsed page, and addItems
                                // appends it after the rows already shown.
                                followers.clear();
                                followers = JsonParser.parseUsers(response);

                                // A body that does not parse ends paging the same way as "1".
                                if (followers == null) {
                                    followersAdapter.setFooterVisible(false , 1);
                                    followersAdapter.setLoading(false);
                                    followersAdapter.setLoadMoreEnabled(followersList , false);
                                } else {

                                    // A full page of 40 keeps paging on; 12 rows, or an empty
                                    // list, disables it, and page still rises because the list was
                                    // not null.
                                    if (followers.size() < 40)
                                        followersAdapter.setLoadMoreEnabled(followersList , false);

                                    followersAdapter.setFooterVisible(false , 1);
                                    followersAdapter.addItems(followers);
                                    // Loading is cleared only after the rows are added, which lets
                                    // the adapter request the next page.
                                    followersAdapter.setLoading(false);

                                    page++;
                                }

                                break;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also resets the footer to type 1 without advancing page, so a
                // retry fetches the same rows.
                followersAdapter.setFooterType(1);
            }
        }) {
            // Same parameters as the first load; because page has already advanced, this asks for
            // the next page.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("a", String.valueOf(artist.getId()));
                params.put("b", String.valueOf(page));
                return params;
            }
        };

        // Both requests go to the same queue held by the RequestManager singleton.
        RequestManager.getInstance()
                .getRequestQueue()
                .add(request);
    }
}
