/*
 * Shows the users who follow one playlist as a paged list fetched by POST; the playlist arrives as
 * the "model" intent extra. onCreate reads the playlist, sets up the views and the adapter, then
 * calls checkNetworkAndLoad, which sends the first-page request through loadFollowers or offers a
 * reload button when offline. The adapter asks for later pages through onLoadMore. Both requests
 * send the playlist id and the shared pageIndex, and read the reply as "0" for an error, "1" for
 * no followers, or JSON for one page. The header with the title, the follower count and the images
 * is filled only once the first reply is not an error.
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.c.b.i;
import com.bumptech.glide.c.d.a.g;
import com.bumptech.glide.c.d.a.t;
import com.bumptech.glide.c.n;
import com.bumptech.glide.c_2;
import com.bumptech.glide.g.e;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.FollowerListAdapter;
import com.rallenex.telrorex.adapters.EmptyStateAdapter;
import com.rallenex.telrorex.b.UserInfo;
import com.rallenex.telrorex.b.Playlist;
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

/**
 * Serves as the follower adapter's LoadMoreListener. The playlist field must be set before any
 * request is built, because both getParams overrides read it.
 */
public class PlaylistFollowersActivity extends AppCompatActivity implements FollowerListAdapter.LoadMoreListener {

    // Objects
    private Playlist playlist;
    /**
     * Holds only the most recently parsed page of users, not the whole list shown.
     */
    private ArrayList<UserInfo> followers;

    // Widgets
    private AppCompatImageView backgroundImage, circleThumb;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;
    /**
     * The header container; it stays INVISIBLE until bindHeader has filled it.
     */
    private LinearLayoutCompat wrapLayout;
    private SansTextView titleText, followersCountText;

    // Adapter
    private FollowerListAdapter adapter;

    // Variables
    private int pageIndex = 0;

    /**
     * Shared by every failure path. A tap shows the progress bar again and reruns the network
     * check, so a second failure brings the button back.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Update buttons visibility
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            // Retry
            checkNetworkAndLoad();
        }
    };

    /**
     * Loads the same url into two views: always into circleThumb, and into the background only
     * while the "bgcolor" preference (default true) allows it. A null url gives a null Uri, so
     * both loads get no source.
     */
    @SuppressLint("CheckResult")
    private void loadImages(String url) {
        // Create image-load url's
        Uri imgUrl = (url != null) ? Uri.parse(url) : null;

        // Load playlist thumb image
        e options = new e();
        options.b(i.e);
        options.a(R.drawable.playlist_vector);
        options.a(new n[]{new g(), new t(AppUtils.dpToPx(8))});
        options.b(300);
        c_2.a(PlaylistFollowersActivity.this)
                .a(imgUrl)
                .a(options)
                .a(com.bumptech.glide.c.d.c.c.c())
                .a(circleThumb);

        // Show background image if allowed by user
        if (AppUtils.getBooleanPref(PlaylistFollowersActivity.this, "bgcolor", true)) {
            // Load image
            e options2 = new e();
            options2.b(i.e);
            options2.b(300);
            options2.a(new ImageLoadListener(PlaylistFollowersActivity.this));
            // The background load uses separate options that carry an ImageLoadListener for this
            // activity.
            c_2.a(PlaylistFollowersActivity.this)
                    .a(imgUrl)
                    .a(options2)
                    .a(com.bumptech.glide.c.d.c.c.c())
                    .a(backgroundImage);
        } else {
            // Clear image resource
            backgroundImage.setImageResource(0);
            // Both calls are made so that neither a resource id nor a drawable set earlier
            // remains.
            backgroundImage.setImageDrawable(null);
        }
    }

    /**
     * Called from both the empty reply and the success reply, but not on an error, so the header
     * stays hidden if the first request fails. Language id 2, the same id that selects "fa" in
     * attachBaseContext, picks getTitleFa; any other id picks getTitle.
     */
    private void bindHeader() {
        // Update views
        titleText.setText((MTApp.getLanguageId() == 2) ? playlist.getTitleFa() : playlist.getTitle());
        // The count comes from the playlist passed in, not from the loaded list, so it does not
        // change as pages load.
        followersCountText.setText(AppUtils.formatNumber(playlist.getFollowersCount()));
        loadImages(playlist.getImageUrl());

        // Show wrap layout
        wrapLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the page at pageIndex, which is 0 on the first call. The reply either fills the
     * adapter, puts an empty-state banner in its place, or leaves the reload button for a retry.
     */
    private void loadFollowers() {
        // Create request
        // Create a String Request
        String url = AppUtils.getBaseUrl(PlaylistFollowersActivity.this) + "v408/playlist_followers.php";
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Initialize empty adapter variable
                EmptyStateAdapter emptyAdapter;

                // Handle response
                switch (response) {
                    // A literal "0" body means the server reported a failure. The header and the
                    // adapter are left untouched, and only the reload button is offered.
                    case "0": // Error
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);
                        break;

                    // A literal "1" body means the playlist has no followers. The header is still
                    // shown, and the paging adapter is replaced on the RecyclerView by a banner
                    // adapter.
                    case "1": // Empty
                        // Update header data
                        bindHeader();

                        // Update views
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);

                        // Show empty-box banner
                        emptyAdapter = new EmptyStateAdapter(
                                R.drawable.i_user_big_white,
                                getString(R.string.list_is_empty),
                                getString(R.string.followers_not_found_for_playlist));

                        recyclerView.setAdapter(emptyAdapter);
                        break;

                    // The header is bound before parsing, so it shows even when the body yields
                    // null or no users and the banner appears instead.
                    default: // Success
                        // Update header data
                        bindHeader();

                        // Create followers ArrayList using Json data
                        followers = JsonParser.parseUsers(response);

                        // Check if followers are available
                        if (followers != null && followers.size() > 0) {
                            // Update views
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);

                            // Enable "load more" option based on items count
                            // Minimum 40 items must exist
                            if (followers.size() < 40)
                                adapter.enableLoadMore(recyclerView, false);

                            // Update adapter data
                            adapter.setItems(followers);
                            // pageIndex grows only when a page is shown. With 40 users the next
                            // request sends b=1; with 25, load more was switched off above.
                            pageIndex++;
                        } else {
                            // Update views
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);

                            // Show empty-box banner
                            emptyAdapter = new EmptyStateAdapter(
                                    R.drawable.i_user_big_white,
                                    getString(R.string.list_is_empty),
                                    getString(R.string.followers_not_found_for_playlist));

                            recyclerView.setAdapter(emptyAdapter);
                        }
                        break;
                }
            }
        }, new Response.ErrorListener() {
            // Volley transport or HTTP failures end the same way as a "0" reply.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(reloadClickListener);
            }
        }) {
            // Volley calls this when it builds the POST body, so pageIndex is read at send time.
            // Key a is the playlist id and key b the zero-based page; no user id or token is sent.
            @Override
            protected Map<String, String> getParams() {
                // Get parameters
                Map<String, String> params = new HashMap<>();
                params.put("a", String.valueOf(playlist.getId()));
                params.put("b", String.valueOf(pageIndex));
                return params;
            }
        };

        // Sending is asynchronous, and the views stay in their loading state until a listener
        // runs.
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Used by onCreate and by the reload button. When offline, no request is made and the reload
     * button is offered; the progress bar is made INVISIBLE rather than GONE.
     */
    private void checkNetworkAndLoad() {
        if (MTApp.isNetworkAvailable()) {
            loadFollowers();
        } else {
            // Show no-connection message and reload button
            AppUtils.showToast(PlaylistFollowersActivity.this, getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG);
            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    // Set app language
    @Override
    protected void attachBaseContext(Context newBase) {
        // Set selected language
        String languageCode = (MTApp.getLanguageId() == 2) ? "fa" : "en";
        // Language id 2 selects "fa" and any other id "en". This runs before onCreate, so the
        // banner strings use that locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, new Locale(languageCode)));
    }

    @Override
    public void onLoadMore(int actionCode) {
        // Action code 1 only puts the adapter into its loading state and returns. Code 2 shows the
        // error state first. After that, code 2 and any other code fall through and send the
        // request for the current pageIndex.
        if (actionCode == 1) { // Set state to "loading"
            adapter.showLoading(true, actionCode);
            return;
        } else if (actionCode == 2) { // Set state to "error"
            adapter.showError(actionCode);
        }

        // Send load-more request
        // Create a String Request
        String url = AppUtils.getBaseUrl(PlaylistFollowersActivity.this) + "v408/playlist_followers.php";
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Handle response
                switch (response) {
                    // A "0" reply, like a transport error, only switches the adapter to its error
                    // state with code 1. The users already shown and pageIndex are kept.
                    case "0": // Error
                        adapter.showError(1);
                        break;

                    // No further users: the loading state and the loading flag are cleared and
                    // load more is switched off.
                    case "1": // Empty
                        // Update adapter state and disable loadmore item
                        adapter.showLoading(false, 1);
                        adapter.setLoading(false);
                        adapter.enableLoadMore(recyclerView, false);
                        break;

                    // The previous page's list object is emptied, and the field then points at the
                    // newly parsed list.
                    default: // Success
                        // Clear current data
                        followers.clear();

                        // Get new followers from Json string
                        followers = JsonParser.parseUsers(response);

                        // Check if list is available
                        if (followers != null) {
                            // Check if there are more followers to be loaded
                            // Minimum 40 items must exist
                            if (followers.size() < 40)
                                adapter.enableLoadMore(recyclerView, false);

                            // Add data to adapter list
                            adapter.showLoading(false, 1);
                            // A parse that is non-null but empty still lands here. Its size 0 is
                            // below 40, so load more is switched off, nothing is added and
                            // pageIndex still advances.
                            adapter.addItems(followers);
                            adapter.setLoading(false);
                            pageIndex++;
                        } else {
                            // Hide loadmore item and disable it
                            adapter.showLoading(false, 1);
                            // A body that does not parse ends paging the same way as a "1" reply.
                            adapter.setLoading(false);
                            adapter.enableLoadMore(recyclerView, false);
                        }

                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                adapter.showError(1);
            }
        }) {
            // Built the same way as in loadFollowers. After two pages have been shown, the next
            // request sends b=2.
            @Override
            protected Map<String, String> getParams() {
                // Get parameters
                Map<String, String> params = new HashMap<>();
                params.put("a", String.valueOf(playlist.getId()));
                params.put("b", String.valueOf(pageIndex));
                return params;
            }
        };

        // Queued on the shared request queue from RequestManager, the same queue the first load
        // uses.
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Without a playlist, the activity finishes and returns before any view lookup or request, so
     * the handlers that read playlist never run without one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Super method
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.playlist_followers_activity);

        // Get model data from intent
        if (getIntent() == null && !getIntent().hasExtra("model")) {
            finish();
            return;
        }
        // The playlist is read from the "model" parcelable extra.
        playlist = getIntent().getParcelableExtra("model");
        // Destroy activity in case of invalid model
        if (playlist == null) {
            finish();
            return;
        }

        // Initialize objects
        followers = new ArrayList<>();

        // Initialize views
        backgroundImage = findViewById(R.id.bgPhoto);
        circleThumb = findViewById(R.id.circleThumb);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);
        wrapLayout = findViewById(R.id.wrapLayout);
        MainImageButton backButton = findViewById(R.id.actionBarBackBtn);
        titleText = findViewById(R.id.txtTitle);
        followersCountText = findViewById(R.id.countFollowers);

        // Set default visibility
        wrapLayout.setVisibility(View.INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        // Starts with the header hidden and the loading state shown; the reload button appears
        // only after a failure.
        progressBar.setVisibility(View.VISIBLE);

        // Set listeners
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Set recyclerview adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes need not relayout the view itself.
        recyclerView.setHasFixedSize(true);
        // The activity is passed in as the adapter's LoadMoreListener. Load more starts enabled
        // and is turned off once a page returns fewer than 40 users.
        adapter = new FollowerListAdapter(PlaylistFollowersActivity.this, PlaylistFollowersActivity.this);
        adapter.attachLayoutManager(linearLayoutManager);
        adapter.enableLoadMore(recyclerView, true);
        recyclerView.setAdapter(adapter);

        // Load data
        checkNetworkAndLoad();
    }
}
