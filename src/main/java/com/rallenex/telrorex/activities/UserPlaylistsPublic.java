/*
 * Shows the playlists of the user whose id arrives in the "userId" intent extra, using the same
 * loading flow as the private screen but with no add button and no event subscription. onCreate
 * reads the id, builds the views and calls updateOfflineInfo, which either sends the POST request
 * or shows a toast and the reload button. The reply selects the playlist adapter, an
 * EmptyStateAdapter with the public wording, or the retry state, and the reload listener goes back
 * through the connectivity check. onResume refreshes the background image from saved preferences
 * each time the screen returns.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.EmptyStateAdapter;
import com.rallenex.telrorex.adapters.UserPlaylistsPublicAdapter;
import com.rallenex.telrorex.parser.UserParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.GlideImageListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.VolleySingleton;
import com.rallenex.telrorex.model.ListGenres;
import com.rallenex.telrorex.views.MainImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserPlaylistsPublic extends BaseActivity implements View.OnClickListener {

    private AppCompatImageView backgroundPhoto;
    private RecyclerView recyclerView;
    private UserPlaylistsPublicAdapter adapter;
    private ArrayList<ListGenres> playlists;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;
    /**
     * Id of the user whose playlists are listed. It stays 0 when the intent has no "userId" extra,
     * and that 0 is then sent to the server unchanged.
     */
    private int userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_playlists_public);
        ((RelativeLayout) findViewById(R.id.minimizeContainer)).addView(super.getMinimizeLayout());

        // The extra is read only when an intent is present; otherwise the default 0 remains.
        if (getIntent() != null)
            userId = getIntent().getIntExtra("userId", 0);

        backgroundPhoto = findViewById(R.id.bgPhoto);

        MainImageButton backBtn = findViewById(R.id.backBtn);

        playlists = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);
        // Starts in the loading state until the first reply or connectivity check settles which
        // control stays visible.
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new UserPlaylistsPublicAdapter(UserPlaylistsPublic.this);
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
        // Back is the only click handled here, since only backBtn is given this listener.
        if (view.getId() == R.id.backBtn)
            finish();
    }

    /**
     * Posts to the public playlists path with the id from the intent; the view updates run later
     * in the callbacks.
     */
    private void updateOnlineInfo() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.getApiUrl(UserPlaylistsPublic.this) + "v502/user_created_playlists_public.php",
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
                                        getString(R.string.no_playlists_found), getString(R.string.the_playlist_has_not_been_created_yet_public));
                                recyclerView.setAdapter(emptyStateAdapter);
                                break;
                            default:
                                // A null parse result shows the same public empty state as the "1"
                                // reply instead of an empty list.
                                playlists = UserParser.parsePlaylists(response);

                                if (playlists != null) {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);
                                    adapter.setItems(playlists);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);

                                    EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(R.drawable.i_playlist_big_white,
                                            getString(R.string.no_playlists_found), getString(R.string.the_playlist_has_not_been_created_yet_public));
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("a", String.valueOf(userId));
                return params;
            }

        };

        // Adds the request to the shared queue and returns at once; the listeners run when the
        // request completes.
        VolleySingleton.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Returns the screen to the loading state and retries through updateOfflineInfo, so being
     * offline again shows the toast and the reload button.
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
     * Sends the request only when a network is reported. Otherwise it shows a toast and the reload
     * button so the user can retry.
     */
    private void updateOfflineInfo() {
        if (MTApp.isNetworkAvailable()) {
            updateOnlineInfo();
        } else {
            AppUtils.showToast(UserPlaylistsPublic.this, getString(R.string.no_internet_connection_available), 1);

            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        if (AppUtils.getBooleanPref(this, "bgcolor", true)) {
            String imgUrl = AppUtils.getStringPref(UserPlaylistsPublic.this, "urlbb", null);
            if (imgUrl != null) {
                // Spaces are percent-encoded so the joined string parses as a URI: "a b.png"
                // becomes "a%20b.png".
                imgUrl = imgUrl.replace(" ", "%20");

                Uri imageUri = Uri.parse(AppUtils.getMediaUrl(UserPlaylistsPublic.this) + imgUrl);

                RequestOptions reqOptions = new RequestOptions();
                reqOptions.diskCacheStrategy(DiskCacheStrategy.e);
                reqOptions.b(300);
                reqOptions.a(new GlideImageListener(UserPlaylistsPublic.this));

                Glide.with(UserPlaylistsPublic.this).load(imageUri).apply(reqOptions).transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundPhoto);
            }
        } else {
            // Clears both the resource and the drawable so no earlier image remains visible.
            backgroundPhoto.setImageResource(0);
            backgroundPhoto.setImageDrawable(null);
        }
    }
}
