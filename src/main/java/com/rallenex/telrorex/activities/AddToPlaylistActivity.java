/*
 * Lists the signed-in user's own playlists and adds the song passed in the "model" intent extra to
 * whichever playlist the user taps. onCreate reads the song, wires the views and calls
 * refreshPlaylists, which checks connectivity and then POSTs for the list. The reply decides
 * between a reload button, an empty-state adapter or the filled PlaylistAdapter. A tap reaches
 * onPlaylistSelected through the adapter, and addToPlaylist then posts the add request behind a
 * modal dialog. An event-bus update with action 4 rebuilds the adapter and reloads, and onResume
 * redraws the background image from stored preferences.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.rallenex.telrorex.models.Song;
import com.rallenex.telrorex.models.UserInfo;
import com.rallenex.telrorex.parser.JsonParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.RequestManager;
import com.rallenex.telrorex.events.BusManager;
import com.rallenex.telrorex.events.UserUpdateEvent;
import com.rallenex.telrorex.views.MainImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class AddToPlaylistActivity extends AppCompatActivity implements View.OnClickListener, PlaylistAdapter.PlaylistSelectListener {

    private AppCompatImageView backgroundImage;
    private RecyclerView playlistRecycler;
    private PlaylistAdapter adapter;
    /**
     * Holds the last parsed playlist list; loadPlaylists replaces it with the parser result, which
     * can be null, so onUserUpdateActions recreates it before clearing.
     */
    private ArrayList<Playlist> playlists;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;
    /**
     * Recreated for each add request and kept in a field so the response and error callbacks can
     * cancel the one currently shown.
     */
    private Dialog progressDialog;

    /**
     * The song to add; onCreate finishes when it is missing, so addToPlaylist can read its ids
     * without a null check.
     */
    private Song mediaItem;

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {

        super.onResume();

        // The "bgcolor" preference defaults to true, so the background is drawn unless the user
        // turned it off; nothing is loaded when no "urlbb" name is stored.
        if (AppUtils.getBoolean(this, "bgcolor", true)) {

            String urlBig = AppUtils.getString(this, "urlbb", null);
            if (urlBig != null) {

                // Spaces in the stored name are encoded before parsing, so "my pic.jpg" becomes
                // "my%20pic.jpg" in the URI.
                String backgroundUrlBig = "http://storage.ralrano.com/sample-app/media/" + urlBig.replace(" ", "%20");

                Uri bigUri = Uri.parse(backgroundUrlBig);

                RequestOptions options = new RequestOptions()
                        .b(DiskCacheStrategy.e)
                        .b(300)
                        .a(new ImageLoadListener(AddToPlaylistActivity.this));

                Glide.with(AddToPlaylistActivity.this)
                        .load(bigUri)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundImage);
            }

        } else {

            // Clears both the resource and the drawable so a background loaded on an earlier
            // resume disappears once the preference is off.
            backgroundImage.setImageResource(0);
            backgroundImage.setImageDrawable(null);
        }

    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id are ignored.
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.addNewBtn:
                startActivity(new Intent(this, CreateNewPlaylistActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_to_playlist_activity);

        // When the extra is absent the activity returns before registering on the bus or setting
        // up views, so none of the view fields are assigned.
        mediaItem = getIntent().getParcelableExtra("model");
        if (mediaItem == null) {
            finish();
            return;
        }

        // Needed for onUserUpdateActions to receive events; paired with the unregister in
        // onDestroy.
        BusManager.getInstance().register(this);

        backgroundImage = findViewById(R.id.bgPhoto);

        MainImageButton backBtn = findViewById(R.id.backBtn);
        MainImageButton addNewBtn = findViewById(R.id.addNewBtn);
        playlists = new ArrayList<>();
        playlistRecycler = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);

        // Starts in the loading state; INVISIBLE keeps the reload button's layout space while the
        // spinner shows.
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        addNewBtn.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        playlistRecycler.setLayoutManager(layoutManager);

        // The activity is passed as the selection listener, so a tap on a row calls
        // onPlaylistSelected with that playlist's id.
        adapter = new PlaylistAdapter(this, this);
        playlistRecycler.setAdapter(adapter);

        refreshPlaylists();
    }

    @Override
    public void onDestroy() {
        BusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Language id 2 selects "fa" and any other value falls back to "en"; the wrapped context
        // is given to super so resources resolve in that locale.
        int languageId = MTApp.getLanguage();
        String languageCode = "en";
        if (languageId == 2) {
            languageCode = "fa";
        }
        Locale locale = new Locale(languageCode);
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, locale));
    }

    @Override
    public void onPlaylistSelected(int playlistId) {
        addToPlaylist(playlistId);
    }

    private void loadPlaylists() {
        // POSTs the user id and token. A reply of "0" shows the reload button, "1" shows the empty
        // state, and any other text is parsed as playlist JSON. A parse result of null also falls
        // back to the empty state.
        StringRequest request = new StringRequest(StringRequest.Method.POST,
                AppUtils.getBaseUrl(this) + "v408/user_created_playlists.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        switch (response) {
                            case "0":
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.VISIBLE);
                                reloadButton.setOnClickListener(reloadClickListener);
                                break;
                            case "1":
                                progressBar.setVisibility(View.GONE);
                                reloadButton.setVisibility(View.GONE);
                                // Swaps the recycler's adapter for an empty-state one; the
                                // PlaylistAdapter field is left as it is and is only reattached by
                                // onUserUpdateActions.
                                EmptyStateAdapter emptyAdapter = new EmptyStateAdapter(R.drawable.i_playlist_big_white,
                                        getString(R.string.playlist_no), getString(R.string.list_is_empty));
                                playlistRecycler.setAdapter(emptyAdapter);
                                break;
                            default:
                                playlists = JsonParser.parsePlaylists(response);
                                if (playlists != null) {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);
                                    adapter.setPlaylists(playlists);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    reloadButton.setVisibility(View.GONE);
                                    EmptyStateAdapter emptyListAdapter = new EmptyStateAdapter(R.drawable.i_playlist_big_white,
                                            getString(R.string.playlist_no), getString(R.string.list_is_empty));
                                    playlistRecycler.setAdapter(emptyListAdapter);
                                }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network or server error leaves the list untouched and offers a retry
                    // through the shared reload listener.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);
                    }
                }) {
            @Override
            protected Map<String, String> l() {
                // Builds the request map with the user id under "a" and the token under "b".
                UserInfo user = AppUtils.getUser(AddToPlaylistActivity.this);
                Map<String, String> map = new HashMap<>();
                map.put("a", String.valueOf(user.getId()));
                map.put("b", user.getToken());
                return map;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Shared by every failure path; it puts the screen back in the loading state before retrying,
     * so the spinner and button never show together.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            refreshPlaylists();
        }
    };

    private void refreshPlaylists() {
        // When offline no request is made; the user gets a toast and the reload button at once.
        if (MTApp.isInternetAvailable()) {
            loadPlaylists();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG);
            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    private void addToPlaylist(final int playlistId) {

        // Returns before the dialog is created, so an offline tap leaves the screen usable.
        if (!MTApp.isInternetAvailable()) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available),
                    Toast.LENGTH_LONG);
            return;
        }

        final UserInfo user = AppUtils.getUser(this);

        // Non-cancelable and transparent with a 0.8 dim, so the user cannot act on the list again
        // until a reply or error cancels it.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setDimAmount(0.8f);
        progressDialog.setContentView(R.layout.empty_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest request = new StringRequest(StringRequest.Method.POST,
                AppUtils.getBaseUrl(this) + "v408/user_add_to_playlist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // "1" means the song was added and the activity closes; "2" shows the
                        // maximum-songs message; any other reply shows the generic error. The last
                        // two keep the screen open so another playlist can be chosen.
                        switch (response) {

                            case "1":
                                AppUtils.showToast(AddToPlaylistActivity.this, getString(R.string.added_successfully),
                                        Toast.LENGTH_SHORT);
                                // Returns right away, so the dialog-cancel step below is skipped
                                // on success.
                                closeActivity();
                                return;

                            case "2":
                                AppUtils.showToast(AddToPlaylistActivity.this,
                                        getString(R.string.maximum_50_songs_message),
                                        Toast.LENGTH_LONG);
                                break;

                            default:
                                AppUtils.showToast(AddToPlaylistActivity.this,
                                        getString(R.string.unfortunately_error_occurred),
                                        Toast.LENGTH_SHORT);
                        }

                        // Reached for every reply except "1", so the dialog is dismissed whenever
                        // the user stays on this screen.
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.showToast(AddToPlaylistActivity.this,
                                getString(R.string.unfortunately_error_occurred),
                                Toast.LENGTH_SHORT);
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> l() {
                // Sends the user id, the chosen playlist id, the song's id and channel id, and the
                // token, under the keys uid, pid, tid, cid and tt.
                Map<String, String> map = new HashMap<>();
                map.put("uid", String.valueOf(user.getId()));
                map.put("pid", String.valueOf(playlistId));
                map.put("tid", String.valueOf(mediaItem.getId()));
                map.put("cid", String.valueOf(mediaItem.getChannelId()));
                map.put("tt", user.getToken());
                return map;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Only action 4 is handled and other actions are ignored. It drops the current rows and
     * installs a fresh layout manager and PlaylistAdapter, which also replaces any empty-state
     * adapter. It then fetches the list again.
     */
    @Subscribe
    public void onUserUpdateActions(UserUpdateEvent event) {
        if (event.getAction() == 4) {
            adapter.clear();
            if (playlists == null) playlists = new ArrayList<>();
            playlists.clear();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            playlistRecycler.setLayoutManager(layoutManager);
            adapter = new PlaylistAdapter(this, this);
            playlistRecycler.setAdapter(adapter);
            refreshPlaylists();
        }
    }
}
