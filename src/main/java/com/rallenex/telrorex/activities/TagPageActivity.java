/*
 * Shows a paged list of songs for the tag passed in the launching intent, and loads each page from
 * the server with a Volley POST into a SongsAdapter. onCreate reads the tag, sets up the list and
 * starts the first load through checkNetworkAndLoad, which either calls fetchTags or shows the
 * reload button. Later pages arrive through onLoadMore, which the adapter calls back. Both request
 * paths share currentPage and tagArtists, and the page counter advances only after a page parses,
 * so a failed page is asked for again with the same number. onResume loads or clears the
 * background image according to saved preferences.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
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
import com.rallenex.telrorex.adapters.SongsAdapter;
import com.rallenex.telrorex.b.Song;
import com.rallenex.telrorex.b.TagModel;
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

public class TagPageActivity extends AppCompatActivity implements SongsAdapter.OnLoadMoreListener {

    private AppCompatImageView backgroundImage;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageButton reloadButton;

    private SongsAdapter adapter;
    /**
     * Holds only the most recently parsed page, not the whole list shown; each successful load
     * replaces the reference.
     */
    private ArrayList<Song> tagArtists;

    private TagModel tagModel;
    /**
     * Page index sent with every request; it starts at 0 and becomes 1 once the first page
     * succeeds, so the first onLoadMore asks for page 1.
     */
    private int currentPage = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the chosen locale before any resources are read, so strings
        // and layouts come out in "fa" when the app language setting is 2 and in "en" for any
        // other value.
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

        setContentView(R.layout.tag_page_activity);

        Bundle extras = getIntent().getExtras();
        // Without a "model" extra there is no tag to query, so the screen closes before any view
        // or request is set up; the return keeps onCreate from dereferencing a null tagModel.
        if (extras == null || !getIntent().hasExtra("model")) {
            finish();
            return;
        }

        tagModel = extras.getParcelable("model");
        currentPage = 0;
        tagArtists = new ArrayList<>();

        backgroundImage = findViewById(R.id.bgPhoto);
        MainImageButton backBtn = findViewById(R.id.actionBarBackBtn);
        SansTextView txtTagTitle = findViewById(R.id.txtTagTitle);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);

        // Starting state while the first page loads: spinner shown, reload button hidden but still
        // taking its space (INVISIBLE rather than GONE).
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

        // The adapter reports scrolling back through onLoadMore on this activity; load-more starts
        // enabled and is turned off only when a page is short or the server reports no more items.
        adapter = new SongsAdapter(this, this, true);
        adapter.attachLayoutManager(linearLayoutManager);
        adapter.enableLoadMore(recyclerView, true);
        recyclerView.setAdapter(adapter);

        //Custom artist tag title
        if (MTApp.getAppLanguage() == 2)
            txtTagTitle.setText(getString(R.string.tag_artist_with_hashtag, tagModel.getNameFa()));
        else
            txtTagTitle.setText(getString(R.string.tag_artist_with_hashtag, tagModel.getNameEn()));

        // First load goes through the same connectivity check that the reload button uses.
        checkNetworkAndLoad();
    }

    /**
     * Requests the first page and replaces the adapter's contents. A body of "0", a Volley error
     * or a body that fails to parse all end the same way: the spinner is hidden and the reload
     * button is shown and wired to reloadClickListener.
     */
    private void fetchTags() {
        String url = AppUtils.getBaseUrl(this) + "v408/artist_tag_data.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only "0" is handled as an error here; every other body, including "1",
                        // is handed to the tag parser.
                        switch (response) {
                            case "0":
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.VISIBLE);
                                reloadButton.setOnClickListener(reloadClickListener);
                                break;
                            default:
                                tagArtists = JsonParser.parseTags(response);
                                if (tagArtists != null) {

                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    // A page holding fewer than 20 items is taken as the last one:
                                    // 12 items disables load-more before setItems, while exactly
                                    // 20 leaves it on for another request.
                                    if (tagArtists.size() < 20) {
                                        adapter.enableLoadMore(recyclerView, false);
                                    }
                                    adapter.setItems(tagArtists);
                                    // Advanced only after a parsed page, so the next request asks
                                    // for the page that follows.
                                    currentPage++;
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.VISIBLE);
                                    reloadButton.setOnClickListener(reloadClickListener);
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
                Map<String, String> map = new HashMap<>();
                map.put("aid", String.valueOf(tagModel.getId()));
                map.put("p", String.valueOf(currentPage));
                return map;
            }
        };
        // Queued on the shared request queue; results come back through the two listeners above.
        RequestManager.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Restores the loading state and repeats the connectivity check, so a retry follows the same
     * path as the first load.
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
     * When the device is offline nothing is sent: a long toast explains why, and the reload button
     * is offered instead.
     */
    private void checkNetworkAndLoad() {
        if (MTApp.isInternetAvailable()) {
            fetchTags();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG);
            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    // Artist tag items
    @Override
    public void onLoadMore(int loadingId) {
        // loadingId 1 only switches the adapter into its loading state and returns without a
        // request. loadingId 2 puts the adapter into its error state and then, like any other id,
        // goes on to fetch the page numbered currentPage.
        if (loadingId == 1) {
            adapter.setLoadingState(true, loadingId);
            return;
        } else if (loadingId == 2) {
            adapter.setErrorState(loadingId);
        }
        String url = AppUtils.getBaseUrl(this) + "v408/artist_tag_data.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Here "1" means no further items, so loading stops and load-more is
                        // turned off. A "0" body or a Volley error sets the adapter's error state
                        // with id 1, and currentPage is left unchanged for a retry.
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
                                tagArtists.clear();
                                tagArtists = JsonParser.parseTags(response);
                                if (tagArtists != null) {
                                    // Same rule as the first page: a page of fewer than 20 items,
                                    // for example 5, is treated as the last and turns load-more
                                    // off.
                                    if (tagArtists.size() < 20) {
                                        adapter.enableLoadMore(recyclerView, false);
                                    }
                                    adapter.setLoadingState(false, 1);
                                    // Appends to what the adapter already shows rather than
                                    // replacing it; the loading row is cleared first and the
                                    // loading flag is reset afterwards.
                                    adapter.addItems(tagArtists);
                                    adapter.setLoading(false);
                                    currentPage++;
                                } else {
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
                // Sends the same tag id and the page counter as it stands now, which is one past
                // the last page that succeeded.
                Map<String, String> map = new HashMap<>();
                map.put("aid", String.valueOf(tagModel.getId()));
                map.put("p", String.valueOf(currentPage));
                return map;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(stringRequest);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        // Runs on every resume, so a background changed elsewhere shows up on returning here. With
        // "bgcolor" on (the default) and "urlbb" stored, spaces in the stored path are encoded
        // before it is appended to the media base address, so "my bg.jpg" becomes "my%20bg.jpg".
        // Glide then loads it with a cross-fade.
        super.onResume();

        if (AppUtils.getPreferenceBoolean(this, "bgcolor", true)) {
            String bbUrl = AppUtils.getPreferenceString(this, "urlbb", null);
            // When no path is stored, whatever image the view already holds is left in place.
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
            // With the background turned off, both the resource and the drawable are cleared so no
            // earlier image stays on screen.
            backgroundImage.setImageResource(0);
            backgroundImage.setImageDrawable(null);
        }
    }
}
