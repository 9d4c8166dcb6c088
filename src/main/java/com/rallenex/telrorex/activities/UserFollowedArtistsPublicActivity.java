/*
 * Shows a paged list of the artists that another user follows, fetched from the server with POST
 * requests through Volley. onCreate reads the target user id from the launching Intent, attaches a
 * FollowedArtistAdapter with load-more turned on, and calls loadArtists, which checks connectivity
 * before fetchArtists asks for the first page. The adapter calls onLoadMore for later pages. Both
 * requests send userId and the shared page counter, which rises only after a reply parses, so a
 * failed page is asked for again on retry. Replies "0", "1" and "3" are handled as status codes,
 * and any other reply is parsed as JSON.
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
import com.rallenex.telrorex.models.TagModel;
import com.rallenex.telrorex.parsers.JsonParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the adapter's listener, so the adapter's scroll handling drives onLoadMore.
 */
public class UserFollowedArtistsPublicActivity extends AppCompatActivity implements FollowedArtistAdapter.FollowedArtistsListener {

    private FollowedArtistAdapter adapter;
    private ArrayList<TagModel> artists;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;
    private AppCompatImageView backgroundImage;

    /**
     * Stays 0 when the Intent is missing or has no "userId" extra, and that 0 is then sent to the
     * server as is.
     */
    private int userId = 0;
    /**
     * Zero-based index of the next page to request, shared by the first-page and load-more
     * requests. After a first page of 20 it is 1, so the next onLoadMore sends "1".
     */
    private int page = 0;

    /**
     * Hides the reload button and shows the spinner before retrying, so the button cannot be
     * tapped again while the request is pending.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            loadArtists();
        }
    };

    /**
     * Loads the first page. It either fills the adapter or replaces it in the RecyclerView with an
     * EmptyStateAdapter, and every branch hides the spinner.
     */
    private void fetchArtists()
    {
        String jsonUrl = AppUtils.getBaseUrl(this) + "v408/user_followed_artists_public.php";
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, jsonUrl, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                switch (response)
                {
                    // Handled exactly like a network error: the reload button comes back so the
                    // user can retry the same page.
                    case "0":
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);
                        break;
                    // Swaps in an empty-state adapter. The FollowedArtistAdapter stays in its
                    // field but is no longer shown.
                    case "1":
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);
                        EmptyStateAdapter emptyStateAdapter1 = new EmptyStateAdapter(R.drawable.i_artist_big_white, getString(R.string.artist_no), getString(R.string.list_is_empty));
                        recyclerView.setAdapter(emptyStateAdapter1);

                        break;
                    // Same swap as "1", but with the not-visible icon and message.
                    case "3":
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);
                        EmptyStateAdapter emptyStateAdapter2 = new EmptyStateAdapter(R.drawable.i_invisible_big_white, getString(R.string.not_visible), getString(R.string.this_account_is_not_visible));
                        recyclerView.setAdapter(emptyStateAdapter2);
                        break;
                    default:
                        // Any reply that is not a known code goes to the parser. A null result is
                        // shown as an empty list rather than as an error.
                        artists = JsonParser.parseArtists(response);

                        if (artists != null) {
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);

                            // A page shorter than 20 means no more pages: 15 items turn load-more
                            // off, while exactly 20 leave it on. The next request then ends paging
                            // when it gets "1".
                            if (artists.size() < 20) {
                                adapter.setLoadMoreEnabled(recyclerView, false);
                            }

                            adapter.setItems(artists);
                            // Advanced only after a successful parse, so page points at the next
                            // unread page.
                            page++;
                        } else {
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);
                            EmptyStateAdapter emptyStateAdapter3 = new EmptyStateAdapter(R.drawable.i_artist_big_white, getString(R.string.artist_no), getString(R.string.list_is_empty));
                            recyclerView.setAdapter(emptyStateAdapter3);
                        }
                        break;
                }
            }
        }, new Response.ErrorListener()
        {
            // Timeouts and HTTP errors leave page unchanged, so reload asks for the same page
            // again.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(reloadClickListener);
            }
        })
        {
            // Volley calls this when it builds the body, so page is read at send time rather than
            // when the request was created.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("a", String.valueOf(userId));
                params.put("b", String.valueOf(page));

                return params;
            }
        };

        // Volley delivers the listeners on the main thread, so they can touch views directly.
        RequestManager.getInstance().getRequestQueue().add(jsonRequest);
    }

    /**
     * Without a network it shows a toast and the reload button instead of queuing a request that
     * would fail.
     */
    private void loadArtists()
    {
        if (MTApp.isNetworkAvailable()) {
            fetchArtists();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), 1);
            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_followed_artists_activity);

        Intent intent = getIntent();

        // The guard keeps the default userId of 0 when there is no Intent.
        if (intent != null) {
            userId = getIntent().getIntExtra("userId", 0);
        }

        artists = new ArrayList<>();

        backgroundImage = (AppCompatImageView) findViewById(R.id.bgPhoto);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        reloadButton = (AppCompatImageButton) findViewById(R.id.reloadBtn);

        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FollowedArtistAdapter(this, this);
        adapter.setLayoutManager(layoutManager);
        // Load-more is turned on before the first page arrives, and it is turned off later only by
        // a short or empty page.
        adapter.setLoadMoreEnabled(recyclerView, true);
        recyclerView.setAdapter(adapter);

        loadArtists();
    }

    /**
     * The background is applied in onResume rather than onCreate, so a change to the stored
     * preferences shows up when the user returns to this screen.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onResume()
    {
        super.onResume();

        // When the preference is missing, the background image is used by default.
        boolean useBgImage = AppUtils.getBooleanPref(this, "bgcolor", true);

        if (useBgImage) {
            String bgUrl = AppUtils.getStringPref(this, "urlbb", null);

            if (bgUrl != null) {
                // Spaces in the stored name are encoded as %20 before parsing so that the URI
                // stays valid.
                Uri bgImageUri = Uri.parse("http://storage.example/media/" + bgUrl.replace(" ", "%20"));

                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.e);
                options.b(300);
                options.a(new ImageLoadListener(this));

                Glide.with(this)
                        .load(bgImageUri)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundImage);
            }
        } else {
            // Clears both the resource and the drawable so that no earlier background stays
            // visible.
            backgroundImage.setImageResource(0);
            backgroundImage.setImageDrawable(null);
        }
    }

    @Override
    public void onLoadMore(int direction)
    {
        // 1 only shows the footer; any other value requests the next page
        if (direction == 1) {
            adapter.setFooterVisible(true, direction);
        } else {

            // Value 2 updates the footer first. Values other than 1 and 2 request the page without
            // touching the footer.
            if (direction == 2) {
                adapter.updateFooter(direction);
            }

            String jsonUrl = AppUtils.getBaseUrl(this) + "v408/user_followed_artists_public.php";
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, jsonUrl, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    switch (response)
                    {
                        // The footer is updated with 1, and loading and page are left as they are,
                        // so the same page can be requested again.
                        case "0":
                            adapter.updateFooter(1);
                            break;
                        // Ends paging: the footer is hidden, the loading flag cleared and
                        // load-more turned off.
                        case "1":
                            adapter.setFooterVisible(false, 1);
                            adapter.setLoading(false);
                            adapter.setLoadMoreEnabled(recyclerView, false);
                            break;
                        default:
                            artists.clear();
                            // The parsed page replaces the artists reference, and addItems then
                            // appends it after the rows already shown.
                            artists = JsonParser.parseArtists(response);

                            if (artists != null) {
                                if (artists.size() < 20) {
                                    adapter.setLoadMoreEnabled(recyclerView, false);
                                }

                                adapter.setFooterVisible(false, 1);
                                adapter.addItems(artists);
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
            }, new Response.ErrorListener()
            {
                // Same footer update as a "0" reply, and the page counter does not move.
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    adapter.updateFooter(1);
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("a", String.valueOf(userId));
                    params.put("b", String.valueOf(page));

                    return params;
                }
            };

            RequestManager.getInstance().getRequestQueue().add(jsonRequest);
        }
    }

}
