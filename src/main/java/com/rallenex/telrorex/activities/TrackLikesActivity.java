/*
 * Lists, page by page, the users who liked the item described by the MainModel passed as the
 * "model" extra. Each page comes from a POST to likes_list.php with the album id, the channels
 * value and pageNumber as parameters a, b and c. The first page goes through updateOfflineInfo,
 * which checks connectivity before calling updateOnlineInfo; later pages are requested by
 * UserAdapter through onPageRequested. Replies are handled by content: "0" is treated as a
 * failure, "1" as an empty list, and any other text is parsed into users. pageNumber advances
 * after each page that parses, and a page shorter than 40 users turns load-more off.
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
import com.rallenex.telrorex.adapters.UserAdapter;
import com.rallenex.telrorex.model.MainModel;
import com.rallenex.telrorex.model.UserData;
import com.rallenex.telrorex.parsers.UserParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.GlideImageListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.VolleySingleton;
import com.rallenex.telrorex.views.MainImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TrackLikesActivity extends BaseActivity implements UserAdapter.Callback {

    private MainModel mainModel;
    /**
     * Holds only the page most recently parsed, not the whole list, because each response replaces
     * it.
     */
    private ArrayList<UserData> users;
    /**
     * Page index sent as parameter "c", starting at 0. It increases only after a page parses, so a
     * failed request asks for the same page again.
     */
    private int pageNumber = 0;

    private AppCompatImageView backgroundImage;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;
    private UserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.track_likes_activity);

        // Finishes before any view is wired when the intent, its "model" extra or the parsed model
        // is missing. The early returns keep the null mainModel from reaching getParams.
        if (getIntent() == null) {
            finish();
            return;
        }

        if (!getIntent().hasExtra("model")) {
            finish();
            return;
        }

        mainModel = getIntent().getParcelableExtra("model");

        if (mainModel == null) {
            finish();
            return;
        }

        RelativeLayout minimizeContainer = findViewById(R.id.minimizeContainer);
        minimizeContainer.addView(super.getMinimizeLayout());

        users = new ArrayList<>();

        MainImageButton backButton = findViewById(R.id.actionBarBackBtn);
        backgroundImage = findViewById(R.id.bgPhoto);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);

        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new UserAdapter(this, this);
        adapter.setLayoutManager(linearLayoutManager);
        // Load-more starts switched on, and a response shorter than a full page of 40 turns it
        // off.
        adapter.setLoadMoreEnabled(recyclerView, true);
        recyclerView.setAdapter(adapter);


        updateOfflineInfo();
    }

    @Override
    protected void attachBaseContext(Context base) {
        String lang = (MTApp.getLanguage() == 2) ? "fa" : "en";
        Context newContext = LocaleHelper.updateLocale(base, new Locale(lang));
        super.attachBaseContext(newContext);
    }

    /**
     * Attached only when a failure shows the reload button. It puts the screen back into the
     * loading state and retries the first-page path, including its connectivity check.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            updateOfflineInfo();
        }
    };

    private void updateOnlineInfo() {
        StringRequest simpleRequest = new StringRequest(StringRequest.Method.POST,
                AppUtils.getApiUrl(this) + "v502/likes_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // "0" and a network error leave the reload button visible. "1", an empty
                        // parse and a null parse all replace the list with the empty-state
                        // adapter. For example, 40 users keeps load-more on and moves pageNumber
                        // from 0 to 1, while 25 users turns load-more off.
                        switch (response) {
                            case "0": {
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.VISIBLE);

                                reloadButton.setOnClickListener(reloadClickListener);

                                break;
                            }
                            case "1": {
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.GONE);

                                EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(R.drawable.i_user_big_white,
                                        getString(R.string.list_is_empty),
                                        getString(R.string.followers_not_found_for_artist));

                                recyclerView.setAdapter(emptyStateAdapter);

                                break;
                            }
                            default: {
                                // Successful
                                users = UserParser.parseUsers(response);

                                if (users != null) {
                                    if (users.size() > 0) {
                                        progressBar.setVisibility(View.GONE);
                                        reloadButton.setVisibility(View.GONE);

                                        if (users.size() < 40) {
                                            adapter.setLoadMoreEnabled(recyclerView, false);
                                        }

                                        // setData fills the adapter with this first page; later
                                        // pages are appended with addData instead.
                                        adapter.setData(users);

                                        pageNumber++;
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                        reloadButton.setVisibility(View.GONE);

                                        EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(R.drawable.i_user_big_white,
                                                getString(R.string.list_is_empty),
                                                getString(R.string.followers_not_found_for_artist));

                                        recyclerView.setAdapter(emptyStateAdapter);
                                    }

                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(R.drawable.i_user_big_white,
                                            getString(R.string.list_is_empty),
                                            getString(R.string.followers_not_found_for_artist));

                                    recyclerView.setAdapter(emptyStateAdapter);
                                }

                                break;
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
            // getParams is read when the request is sent, so it picks up the pageNumber value
            // current at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("a", String.valueOf(mainModel.getAlbumId()));
                params.put("b", String.valueOf(mainModel.getChannels()));
                params.put("c", String.valueOf(pageNumber));

                return params;
            }
        };

        // Volley delivers the listener callbacks on the main thread, which is what allows them to
        // touch the views directly.
        VolleySingleton.getInstance().getRequestQueue().add(simpleRequest);
    }

    /**
     * Offline, the user gets a toast and the reload button is shown. INVISIBLE, rather than GONE,
     * keeps the progress bar's layout space.
     */
    private void updateOfflineInfo() {
        if (MTApp.isOnline()) {
            updateOnlineInfo();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), 1);

            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);

            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    /**
     * Called by UserAdapter when more rows are needed. Any loadingType other than 1 sends a
     * request, and type 2 also updates the footer before sending.
     */
    @Override
    public void onPageRequested(int loadingType) {
        // Type 1 only shows the loading state; no request is sent
        if (loadingType == 1) {
            adapter.setProgressVisible(true, loadingType);
            return;
        }
        if (loadingType == 2) {
            adapter.setFooterState(loadingType);
        }

        StringRequest simpleRequest = new StringRequest(StringRequest.Method.POST,
                AppUtils.getApiUrl(this) + "v502/likes_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        switch (response) {
                            case "0": {
                                // On "0" or an error, the footer switches to state 1 and
                                // pageNumber is left unchanged, so a retry asks for the same page.
                                adapter.setFooterState(1);

                                break;
                            }
                            case "1": {
                                adapter.setProgressVisible(false, 1);
                                adapter.setLoading(false);
                                adapter.setLoadMoreEnabled(recyclerView, false);

                                break;
                            }
                            default: {
                                // Successful
                                users.clear();
                                users = UserParser.parseUsers(response);

                                // A null parse is treated as the end of the list: the progress row
                                // is removed and load-more is turned off.
                                if (users != null) {

                                    if (users.size() < 40)
                                        adapter.setLoadMoreEnabled(recyclerView, false);

                                    adapter.setProgressVisible(false, 1);
                                    // Appends this page after the rows already shown.
                                    adapter.addData(users);
                                    adapter.setLoading(false);

                                    pageNumber++;
                                } else {
                                    adapter.setProgressVisible(false, 1);
                                    adapter.setLoading(false);
                                    adapter.setLoadMoreEnabled(recyclerView, false);
                                }

                                break;
                            }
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
                params.put("a", String.valueOf(mainModel.getAlbumId()));
                params.put("b", String.valueOf(mainModel.getChannels()));
                params.put("c", String.valueOf(pageNumber));
                return params;
            }
        };

        VolleySingleton.getInstance().getRequestQueue().add(simpleRequest);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        // The "bgcolor" preference defaults to true. The stored "urlbb" path is appended to the
        // image URL prefix with spaces encoded as %20, and nothing loads when no path is stored.
        if (AppUtils.getBooleanPreference(this, "bgcolor", true)) {
            String endURL = AppUtils.getStringPreference(this, "urlbb", null);

            if (endURL != null) {
                Uri url = Uri.parse(AppUtils.getImageUrl(this) + endURL.replace(" ", "%20"));

                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.e);
                options.b(300);
                options.a(new GlideImageListener(this));

                Glide.with(this)
                        .load(url)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundImage);
            }
        } else {
            // Clears both the resource and the drawable so that no earlier background remains.
            backgroundImage.setImageResource(0);
            backgroundImage.setImageDrawable(null);
        }
    }
}
