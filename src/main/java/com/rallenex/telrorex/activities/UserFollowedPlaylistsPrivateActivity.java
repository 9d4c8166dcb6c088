/*
 * Shows a paged list of the playlists followed by the signed-in user, fetched with POST requests
 * through Volley. Each request reads the stored UserInfo and sends its id, its token and the
 * shared page counter. onCreate attaches a PlaylistAdapter with load-more turned on and calls
 * loadPlaylists, which checks connectivity before fetchPlaylists loads the first page. The adapter
 * calls onLoadMore for later pages. The counter rises only after a reply parses into a list, and
 * attachBaseContext sets the screen's locale before any views are inflated.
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
import com.rallenex.telrorex.adapters.PlaylistAdapter;
import com.rallenex.telrorex.models.Playlist;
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

public class UserFollowedPlaylistsPrivateActivity extends AppCompatActivity implements PlaylistAdapter.PlaylistsListener {

    private PlaylistAdapter adapter;
    private ArrayList<Playlist> playlists;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;
    private AppCompatImageView backgroundImage;

    /**
     * Zero-based index of the next page, sent as "c". After one full page of 20 it is 1.
     */
    private int page = 0;

    /**
     * Hides the button before retrying so it cannot be tapped twice while a request is pending,
     * and shows the spinner in its place.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            loadPlaylists();
        }
    };

    /**
     * Requests the first page. On success it fills the adapter; on an empty result it swaps in an
     * EmptyStateAdapter; on "0" or an error it offers a reload.
     */
    private void fetchPlaylists()
    {
        String jsonUrl = AppUtils.getBaseUrl(this) + "v408/user_followed_playlists_private.php";
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, jsonUrl, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                switch (response) {
                    // Treated like a network error: the reload button reappears and page is
                    // unchanged.
                    case "0":
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);
                        break;
                    // The empty-state adapter replaces the PlaylistAdapter in the RecyclerView, so
                    // load-more from the old adapter no longer applies.
                    case "1":
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);
                        EmptyStateAdapter emptyStateAdapter1 = new EmptyStateAdapter(R.drawable.i_playlist_big_white, getString(R.string.playlist_no), getString(R.string.list_is_empty));
                        recyclerView.setAdapter(emptyStateAdapter1);
                        break;
                    default:
                        // Any other reply is parsed. A null result is shown as the same empty
                        // state as "1".
                        playlists = JsonParser.parsePlaylists(response);

                        if (playlists != null) {
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);

                            // Fewer than 20 rows means this is the last page: 12 rows turn
                            // load-more off, while 20 leave it on for one more request.
                            if (playlists.size() < 20) {
                                adapter.setLoadMoreEnabled(recyclerView, false);
                            }

                            adapter.setItems(playlists);
                            page++;
                        } else {
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);
                            EmptyStateAdapter emptyStateAdapter2 = new EmptyStateAdapter(R.drawable.i_playlist_big_white, getString(R.string.playlist_no), getString(R.string.list_is_empty));
                            recyclerView.setAdapter(emptyStateAdapter2);
                        }
                        break;
                }
            }
        }, new Response.ErrorListener()
        {
            // Errors leave the page counter unchanged, so tapping reload asks for the same first
            // page.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(reloadClickListener);
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // The user id and token are read from stored UserInfo each time the body is built,
                // not cached in the activity.
                UserInfo user = AppUtils.getUserInfo(UserFollowedPlaylistsPrivateActivity.this);

                Map<String, String> params = new HashMap<>();
                params.put("a", String.valueOf(user.getUserId()));
                params.put("b", user.getToken());
                params.put("c", String.valueOf(page));

                return params;
            }
        };

        RequestManager.getInstance().getRequestQueue().add(jsonRequest);
    }

    /**
     * Checks connectivity first so that an offline user gets a toast and a reload button instead
     * of a request that is sure to fail.
     */
    private void loadPlaylists()
    {
        if (MTApp.isNetworkAvailable()) {
            fetchPlaylists();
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
        setContentView(R.layout.user_followed_playlists_activity);

        playlists = new ArrayList<>();

        backgroundImage = (AppCompatImageView) findViewById(R.id.bgPhoto);
        MainImageButton backButton = (MainImageButton) findViewById(R.id.backBtn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        reloadButton = (AppCompatImageButton) findViewById(R.id.reloadBtn);

        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // The back button only closes this activity.
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PlaylistAdapter(this, this);
        adapter.setLayoutManager(layoutManager);
        // Load-more starts on, and is switched off by a short page, an empty page, or a "1" reply
        // in onLoadMore.
        adapter.setLoadMoreEnabled(recyclerView, true);
        recyclerView.setAdapter(adapter);

        loadPlaylists();
    }

    /**
     * Runs on every resume so that a change to the background preferences applies as soon as the
     * screen comes back.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onResume()
    {
        super.onResume();

        boolean useBgImage = AppUtils.getBooleanPref(this, "bgcolor", true);

        if (useBgImage) {
            String bgUrl = AppUtils.getStringPref(this, "urlbb", null);

            if (bgUrl != null) {
                // Spaces in the stored name are replaced with %20 because the value is joined into
                // the URI unencoded.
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
            // Both calls together leave the view with no image when the background preference is
            // off.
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

            // With 2 the footer is updated before the request; any value other than 1 or 2 skips
            // that step.
            if (direction == 2) {
                adapter.updateFooter(direction);
            }

            String jsonUrl = AppUtils.getBaseUrl(this) + "v408/user_followed_playlists_private.php";
            StringRequest jsonRequest = new StringRequest(Request.Method.POST, jsonUrl, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    switch (response)
                    {
                        // Updates the footer with 1 and keeps page, so the next load-more retries
                        // the same page.
                        case "0":
                            adapter.updateFooter(1);
                            break;
                        // Ends paging: the footer is hidden, loading is cleared so the adapter
                        // stops waiting, and load-more is turned off.
                        case "1":
                            adapter.setFooterVisible(false, 1);
                            adapter.setLoading(false);
                            adapter.setLoadMoreEnabled(recyclerView, false);
                            break;
                        default:
                            playlists.clear();
                            // The parsed page replaces the playlists reference and is appended
                            // after the rows already shown.
                            playlists = JsonParser.parsePlaylists(response);

                            if (playlists != null) {
                                // A short page, such as 7 rows, means no more pages, so load-more
                                // is turned off before the rows are added.
                                if (playlists.size() < 20) {
                                    adapter.setLoadMoreEnabled(recyclerView, false);
                                }

                                adapter.setFooterVisible(false, 1);
                                adapter.addItems(playlists);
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
                // Same footer update as a "0" reply, and page does not move.
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    adapter.updateFooter(1);
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                {
                    // The same three parameters as the first-page request, so that both paths send
                    // an identical body for a given page.
                    UserInfo user = AppUtils.getUserInfo(UserFollowedPlaylistsPrivateActivity.this);

                    Map<String, String> params = new HashMap<>();
                    params.put("a", String.valueOf(user.getUserId()));
                    params.put("b", user.getToken());
                    params.put("c", String.valueOf(page));

                    return params;
                }
            };

            RequestManager.getInstance().getRequestQueue().add(jsonRequest);
        }
    }

    /**
     * Runs before onCreate, so the locale chosen here applies to every string and layout this
     * activity loads.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        String language = "en";
        // Only app language value 2 selects "fa"; every other value falls back to "en".
        if (MTApp.getAppLanguage() == 2) {
            language = "fa";
        }

        super.attachBaseContext(LocaleHelper.wrap(newBase, new Locale(language)));
    }

}
