/*
 * Shows the signed-in user's own playlists in a list, with a loading state, a retry button and an
 * empty state. onCreate builds the views and calls updateOfflineInfo. That method checks
 * connectivity and then either sends updateOnlineInfo's POST request or shows a toast and the
 * reload button, whose listener goes back through the same path. The reply body decides whether
 * the RecyclerView shows the playlist adapter or an EmptyStateAdapter, or whether the reload
 * button appears. A UserUpdateEvent with action 4 rebuilds the adapter and reloads, and onResume
 * refreshes the background image from saved preferences on each return to the screen.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.EmptyStateAdapter;
import com.rallenex.telrorex.adapters.UserPlaylistsPrivateAdapter;
import com.rallenex.telrorex.events.UserUpdateEvent;
import com.rallenex.telrorex.parser.UserParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.GlideImageListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.VolleySingleton;
import com.rallenex.telrorex.model.ListGenres;
import com.rallenex.telrorex.model.UserData;
import com.rallenex.telrorex.views.MainImageButton;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserPlaylistsPrivate extends BaseActivity implements View.OnClickListener {

    /**
     * Background image view, filled or cleared in onResume depending on the "bgcolor" preference.
     */
    private AppCompatImageView backgroundPhoto;
    private RecyclerView recyclerView;
    /**
     * Adapter for the parsed playlists; an EmptyStateAdapter can take its place in the
     * RecyclerView, and onUserUpdateActions replaces it with a new instance.
     */
    private UserPlaylistsPrivateAdapter adapter;
    /**
     * Reassigned from every parsed reply, so it can become null when parsing fails;
     * onUserUpdateActions checks for that before clearing.
     */
    private ArrayList<ListGenres> playlists;
    private ProgressBar progressBar;
    /**
     * Hidden at start and shown whenever loading fails, with reloadClickListener attached so the
     * user can retry.
     */
    private AppCompatImageButton reloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_playlists_private);
        ((RelativeLayout) findViewById(R.id.minimizeContainer)).addView(super.getMinimizeLayout());

        backgroundPhoto = findViewById(R.id.bgPhoto);

        MainImageButton backBtn = findViewById(R.id.backBtn);
        MainImageButton addNewBtn = findViewById(R.id.addNewBtn);
        playlists = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);
        // Starts in the loading state: progress visible and reload invisible but still taking its
        // space, until the first reply or connectivity check picks the final state.
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        addNewBtn.setOnClickListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new UserPlaylistsPrivateAdapter(UserPlaylistsPrivate.this);
        recyclerView.setAdapter(adapter);

        // First load goes through the connectivity check rather than straight to the request.
        updateOfflineInfo();
    }

    @Override
    protected void attachBaseContext(Context base) {
        String lang;
        int language_code = MTApp.getLanguageCode();

        if (language_code == 2)
            lang = "fa";
        else lang = "en";

        super.attachBaseContext(LocaleHelper.wrapContext(base, new Locale(lang)));
    }

    @Override
    public void onClick(View view) {
        // The back button finishes this screen. The add button opens CreateNewPlaylistActivity on
        // top without finishing this one, so pressing back there returns here.
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.addNewBtn:
                startActivity(new Intent(UserPlaylistsPrivate.this, CreateNewPlaylistActivity.class));
                break;
        }
    }

    /**
     * Builds a POST to the API base URL joined with the user-created playlists path and queues it;
     * the view changes happen later in the callbacks, after the request completes.
     */
    private void updateOnlineInfo() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.getApiUrl(UserPlaylistsPrivate.this) + "v502/user_created_playlists.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // "0" shows the reload button, "1" shows the empty state, anything else is parsed as a playlist list
                        switch (response) {
                            case "0":
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.VISIBLE);
                                reloadButton.setOnClickListener(reloadClickListener);
                                break;
                            case "1":
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.GONE);

                                EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(R.drawable.i_playlist_big_white,
                                        getString(R.string.no_playlists_found), getString(R.string.the_playlist_has_not_been_created_yet_private));
                                recyclerView.setAdapter(emptyStateAdapter);
                                break;
                            default:
                                // A null result from the parser leads to the same empty state as
                                // the "1" reply; a non-null list goes to the adapter.
                                playlists = UserParser.parsePlaylists(response);

                                if (playlists != null) {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);
                                    adapter.setItems(playlists);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(R.drawable.i_playlist_big_white,
                                            getString(R.string.no_playlists_found), getString(R.string.the_playlist_has_not_been_created_yet_private));
                                    recyclerView.setAdapter(emptyStateAdapter);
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
            protected Map<String, String> getParams() {
                UserData userData = AppUtils.getUserData(UserPlaylistsPrivate.this);
                Map<String, String> params = new HashMap<String, String>();
                params.put("a", String.valueOf(userData.getUserId()));
                params.put("b", userData.getCountry());
                return params;
            }

        };

        // Adds the request to the shared queue and returns at once; the listeners above run when
        // the reply or error arrives.
        VolleySingleton.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Returns the screen to the loading state and retries through updateOfflineInfo, so a retry
     * while offline shows the toast and the reload button again.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            updateOfflineInfo();
        }
    };

    /**
     * Sends the request only when MTApp reports a network. When there is none, it shows a toast
     * and leaves the reload button as the only way to retry.
     */
    private void updateOfflineInfo() {
        if (MTApp.isNetworkAvailable()) {
            updateOnlineInfo();
        } else {
            AppUtils.showToast(UserPlaylistsPrivate.this, getString(R.string.no_internet_connection_available), 1);

            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    @Subscribe
    public void onUserUpdateActions(UserUpdateEvent userEvent) {
        switch (userEvent.getAction()) {
            case 4:
                adapter.clearItems();
                // Can be null here after a reply the parser rejected.
                if (playlists != null) {
                    playlists.clear();
                }

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(mLayoutManager);

                adapter = new UserPlaylistsPrivateAdapter(UserPlaylistsPrivate.this);
                recyclerView.setAdapter(adapter);

                updateOfflineInfo();
                break;
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        if (AppUtils.getBooleanPref(this, "bgcolor", true)) {
            String imgUrl = AppUtils.getStringPref(UserPlaylistsPrivate.this, "urlbb", null);
            if (imgUrl != null) {
                // Spaces are percent-encoded so the joined string parses as a URI: "my bg.jpg"
                // becomes "my%20bg.jpg".
                imgUrl = imgUrl.replace(" ", "%20");

                Uri imageUri = Uri.parse(AppUtils.getMediaUrl(UserPlaylistsPrivate.this) + imgUrl);

                RequestOptions reqOptions = new RequestOptions();
                reqOptions.diskCacheStrategy(DiskCacheStrategy.e);
                reqOptions.b(300);
                reqOptions.a(new GlideImageListener(UserPlaylistsPrivate.this));

                Glide.with(UserPlaylistsPrivate.this).load(imageUri).apply(reqOptions).transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundPhoto);
            }
        } else {
            // Clears both the resource and the drawable, so no earlier image stays visible when
            // the preference is off.
            backgroundPhoto.setImageResource(0);
            backgroundPhoto.setImageDrawable(null);
        }
    }
}
