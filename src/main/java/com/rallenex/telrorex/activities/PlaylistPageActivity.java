/*
 * Shows one playlist's page. onCreate wires the views and a paging SongsAdapter, then
 * checkConnectionAndLoad posts a first-run request; the parsed Playlist2 fills the header through
 * bindPlaylist and supplies the first batch of songs. Later batches come through loadNextPage,
 * which the adapter calls as the activity's OnLoadMoreListener, and each successful batch advances
 * currentPage, the page number sent with the next request. The follow button flips isFollowing and
 * the follower count locally before the server answers, and flips them back when the answer is not
 * accepted. The playlist field is filled only by a successful first load, and the follow,
 * more-options, user-name and followers handlers all read it.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.c.d.a.g;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.EmptyStateAdapter;
import com.rallenex.telrorex.adapters.SongsAdapter;
import com.rallenex.telrorex.models.Playlist2;
import com.rallenex.telrorex.models.Song;
import com.rallenex.telrorex.models.UserInfo;
import com.rallenex.telrorex.parsers.JsonParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.JalaliDate;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.RequestManager;
import com.rallenex.telrorex.dialogs.NoInternetDialog;
import com.rallenex.telrorex.dialogs.PlaylistOptionsDialog;
import com.rallenex.telrorex.views.GradientImageAlpha;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements SongsAdapter.OnLoadMoreListener so the adapter can ask for the next page of songs
 * through loadNextPage.
 */
public class PlaylistPageActivity extends AppCompatActivity implements SongsAdapter.OnLoadMoreListener {

    // Normal Vars
    private int playlistId = 0;
    /**
     * Holds the most recently received batch of songs: first the playlist's initial songs, then
     * each parsed next page.
     */
    private ArrayList<Song> songs;
    /**
     * Set from the first-page response and stays null until one parses, so every view that reads
     * it is filled only after bindPlaylist.
     */
    private Playlist2 playlist;
    private RecyclerView recyclerView;
    private SongsAdapter songsAdapter;
    private AppCompatImageView bgPhoto;
    private AppCompatImageView circleThumb;
    private SansTextView titleText;
    private SansTextView actionBarTitle;
    private SansTextViewHover userNameText;
    private SansTextView dateText;
    private SansTextViewHover followersCountText;
    private SansTextViewHover followButton;
    /**
     * Mirrors what the follow button currently shows; updateFollowState keeps the two in step, and
     * the server's flag seeds it on load.
     */
    private boolean isFollowing = false;
    private CoordinatorLayout coordinatorLayout;
    private GradientImageAlpha bgWall;
    private LinearLayoutCompat fadeLayout;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;
    /**
     * Number of song batches received so far, sent as "pge": the first request asks for page 0,
     * and after it returns songs the next request asks for page 1.
     */
    private int currentPage = 0;
    /**
     * Follow toggle with an optimistic update. Offline it only shows a toast, and a logged-out
     * user gets NoInternetDialog. Otherwise the state flips at once and the button stays disabled
     * until the request answers, so a second tap cannot overlap the first.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!MTApp.isConnected()) {
                AppUtils.showToast(PlaylistPageActivity.this,
                        getString(R.string.no_internet_connection_available),
                        Toast.LENGTH_SHORT);
            } else {
                if (!AppUtils.isUserLoggedIn(PlaylistPageActivity.this)) {

                    new NoInternetDialog(PlaylistPageActivity.this).show();

                } else {

                    // Passing the old isFollowing makes updateFollowState switch to the opposite
                    // state. For example, a count of 10 while not following becomes 11 and
                    // following before the request is sent.
                    updateFollowState(isFollowing);
                    followButton.setEnabled(false);

                    // Build the follow request
                    StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getBaseUrl(PlaylistPageActivity.this) + "v408/follow_uplaylist.php",
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {

                                    // Only the exact body "1" keeps the new state. Since
                                    // isFollowing was already flipped, passing isFollowing flips
                                    // it back to what it was before the tap.
                                    if (!response.equals("1")) {
                                        updateFollowState(isFollowing);
                                    }
                                    followButton.setEnabled(true);
                                }

                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network or server error undoes the optimistic flip the same way,
                            // e.g. 11 and following goes back to 10 and not following.
                            updateFollowState(isFollowing);
                            followButton.setEnabled(true);
                        }

                    }) {

                        // Volley calls this when it builds the POST body, so the stored user id
                        // and token are read at send time; pid is this page's playlist id.
                        @Override
                        protected Map<String, String> getParams() {

                            // Retrieve User Info
                            UserInfo userInfo = AppUtils.getUserInfo(PlaylistPageActivity.this);

                            // Parameters
                            Map<String, String> params = new HashMap<>();
                            params.put("uid", String.valueOf(userInfo.getUserId()));
                            params.put("pid", String.valueOf(playlistId));
                            params.put("tt", userInfo.getToken());

                            return params;
                        }
                    };

                    // Add the request to the request queue
                    RequestManager.getInstance().getRequestQueue().add(request);
                }
            }
        }
    };
    /**
     * Builds a fresh popup menu anchored to the tapped view on every tap; each item dismisses the
     * popup before acting.
     */
    private View.OnClickListener moreOptionsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            final LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Without an inflater no menu can be built, so the tap does nothing.
            if (inflater == null)
                return;

            View contentView = inflater.inflate(R.layout.playlist_more_options, null);

            SansTextViewHover share =
                    (SansTextViewHover) contentView.findViewById(R.id.itemShare);
            SansTextViewHover followers =
                    (SansTextViewHover) contentView.findViewById(R.id.itemFollowers);
            SansTextViewHover userPage =
                    (SansTextViewHover) contentView.findViewById(R.id.itemUserPage);
            SansTextViewHover report =
                    (SansTextViewHover) contentView.findViewById(R.id.itemReport);

            final PopupWindow popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    popupWindow.dismiss();

                    // Any exception from sharing is only printed, so the tap ends without feedback
                    // to the user.
                    try {
                        AppUtils.sharePlaylist(PlaylistPageActivity.this,
                                playlist.getInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            followers.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    popupWindow.dismiss();

                    Intent intent = new Intent(PlaylistPageActivity.this,
                            PlaylistFollowersActivity.class);
                    // Passes the whole info object as the "model" extra, the same extra the
                    // followers count label sends.
                    intent.putExtra("model", playlist.getInfo());
                    startActivity(intent);
                }
            });
            userPage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    popupWindow.dismiss();

                    Intent intent = new Intent(PlaylistPageActivity.this, UserPageActivity.class);
                    // The owner's user id goes as a string under "targetid", the same extra name
                    // this activity reads for its own playlist id.
                    intent.putExtra("targetid", String.valueOf(playlist.getInfo().getUserId()));
                    startActivity(intent);
                }
            });
            report.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    popupWindow.dismiss();

                    // Opens the options bottom sheet for this playlist's id with the custom bottom
                    // sheet theme.
                    new PlaylistOptionsDialog(PlaylistPageActivity.this,
                            R.style.CustomBottomSheetDialogTheme,
                            playlist.getInfo().getId()).show();
                }
            });

            // Closes the popup window when touch outside of it - when looses focus
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            // Show anchored to button
            popupWindow.showAsDropDown(v);
        }
    };

    /**
     * Cross-fades the expanded header and the toolbar title as the app bar collapses.
     */
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

            // getY falls from 0 toward minus the scroll range as the bar scrolls up, so the ratio
            // runs from 0 to -1; with a range of 300 and a y of -150 it is -0.5.
            float alphaValue = ((float) appBarLayout.getY()) / ((float) appBarLayout.getTotalScrollRange());

            // Negating gives the collapsed fraction: at -0.5 the header and the title both sit at
            // 0.5 alpha, and fully collapsed the header is at 0 and the title at 1.
            fadeLayout.setAlpha((1.0f - (alphaValue * -1)));
            actionBarTitle.setAlpha((alphaValue * -1));
        }
    };
    /**
     * Retry after a failed or offline load: the spinner comes back, then the same first-run
     * request is sent again with the current page number.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            reloadButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            // Reload playlist
            checkConnectionAndLoad();
        }
    };

    /**
     * Writes the playlist date to dateText from the first ten characters of the server string,
     * read as year, month and day separated by hyphens.
     */
    private void showDate(String mss13) {
        String date = "";

        try {
            //this will show date in either shamsi or miladi format
            if (AppUtils.getBooleanPref(this, "shamsidate", false)) {

                // Only taken when the "shamsidate" preference, off by default, is set: the three
                // numbers go through JalaliDate. Otherwise the ten characters are shown unchanged.
                String[] dates = (mss13.substring(0, 10)).split("-");
                JalaliDate jalaliDate = new JalaliDate(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
                date = jalaliDate.getDateString();
            } else {
                date = mss13.substring(0, 10);
            }

        } catch (Exception e) {
            // A null string, one shorter than ten characters, or parts that are not numbers land
            // here and show the empty-date text instead.
            date = getString(R.string.empty_date);
        }
        dateText.setText(date);
    }

    /**
     * Chooses images by whether a big thumbnail exists. With one, the round thumbnail stays hidden
     * and the big image fills the wallpaper; without one, the small thumbnail is shown and also
     * used for the background.
     */
    @SuppressLint("CheckResult")
    private void loadImages(String thumbUrl, String bigThumbUrl) {

        if (bigThumbUrl != null) {

            circleThumb.setVisibility(View.INVISIBLE);
            Uri bgPhotoUrl = Uri.parse(bigThumbUrl);

            //Set up Glide options
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.e);
            // The wallpaper bitmap is requested at 800 by 400 pixels; the background photo below
            // is requested at 400 by 400.
            options.override(800, 400);

            // Load into background wallpaper
            Glide.with(this)
                    .asBitmap()
                    .load(bgPhotoUrl)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {

                                            @Override
                                            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {

                    try {
                        // Posts the bitmap to the UI thread before touching bgWall; exceptions
                        // from posting or from setting the bitmap are only printed.
                        PlaylistPageActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                    try {
                        bgWall.setBitmap(resource);
                        bgWall.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                                            }
                                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                                            }

         // The overridden c callback first runs the superclass version, then hides the wallpaper;
         // failures are only printed.
         @Override
         public void c(Drawable placeholder) {

            super.c(placeholder);

                                                   try {bgWall.setVisibility(View.INVISIBLE);
                                                   } catch (Exception e) {e.printStackTrace();
                                                   }}});

            // Load Background
            if (AppUtils.getBooleanPref(this,"bgcolor", true)) {

                // Set up Glide options
                RequestOptions options2 = new RequestOptions();
                // Reached only while the "bgcolor" preference, on by default, is set: the same big
                // image URI is loaded into bgPhoto with an ImageLoadListener built on this
                // activity and a cross-fade.
                options2.diskCacheStrategy(DiskCacheStrategy.e);
                options2.override(400, 400);
                options2.a(new ImageLoadListener(this));

                // Load image via Glide
                RequestBuilder<Drawable> drawable = Glide.with(this)
                        .load(bgPhotoUrl)
                        .apply(options2);
                drawable.transition(DrawableTransitionOptions.withCrossFade()).into(bgPhoto);

            } else {
                // With the preference off, both the resource and the drawable are cleared so no
                // earlier image stays in bgPhoto.
                bgPhoto.setImageResource(0);
                bgPhoto.setImageDrawable(null);
            }

        } else {
            circleThumb.setVisibility(View.VISIBLE);
            // This branch runs only when the big thumbnail is null, so the small thumbnail string
            // is what gets parsed here.
            Uri thumbUrlUri = Uri.parse(thumbUrl);

            //Set up Glide options
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.e);
            // Sets the playlist vector drawable on these options, then applies two transformations
            // in order; the second is built with 8 dp converted to pixels by AppUtils.dpToPx.
            options.a(R.drawable.playlist_vector);
            options.a(new Transformation[]{new g(), new com.bumptech.glide.c.d.a.t(AppUtils.dpToPx(8))});
            options.b(300);

            // Load into image view
            Glide.with(this)
                    .load(thumbUrlUri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(circleThumb);

            // Load Background
            if (AppUtils.getBooleanPref(this,"bgcolor", true)) {

                // Set up Glide options
                RequestOptions options2 = new RequestOptions();
                // Same background rule as the big-image branch, but it uses the small thumbnail
                // URI and no fixed override size.
                options2.diskCacheStrategy(DiskCacheStrategy.e);
                options2.b(300);
                options2.a(new ImageLoadListener(this));

                // Load image via Glide
                RequestBuilder<Drawable> drawable = Glide.with(this)
                        .load(thumbUrlUri)
                        .apply(options2);
                drawable.transition(DrawableTransitionOptions.withCrossFade()).into(bgPhoto);

            } else {
                bgPhoto.setImageResource(0);
                bgPhoto.setImageDrawable(null);
            }
        }
    }

    /**
     * Fills the header from playlist info and must run after playlist is set. It reveals the
     * content layout and only then attaches the follow listener, so follow taps cannot reach
     * updateFollowState before data exists.
     */
    private void bindPlaylist(boolean isFollowingOrNot) {

        // Check Language
        if (MTApp.getLanguage() == 2) {
            // Language 2 is the one attachBaseContext maps to "fa", so it gets the Persian title;
            // every other value uses the default title, on both the header and the toolbar.
            titleText.setText(playlist.getInfo().getTitleFa());
            actionBarTitle.setText(playlist.getInfo().getTitleFa());
        } else {
            titleText.setText(playlist.getInfo().getTitle());
            actionBarTitle.setText(playlist.getInfo().getTitle());
        }

        userNameText.setText(playlist.getInfo().getUserName());
        // showDate cuts to yyyy-MM-dd and catches text that is too short.
        showDate(playlist.getInfo().getDate());
        // formatCount is given the raw follower count; updateFollowState later rewrites this same
        // label.
        followersCountText.setText(AppUtils.formatCount(playlist.getInfo().getFollowersCount()));

        // The argument only chooses the button's text and background; the caller sets the
        // isFollowing field.
        if (isFollowingOrNot) {
            followButton.setText(getString(R.string.following));
            followButton.setBackgroundResource(R.drawable.follow_btn_active);
        } else {
            followButton.setText(getString(R.string.follow));
            followButton.setBackgroundResource(R.drawable.follow_btn);
        }

        loadImages(playlist.getInfo().getThumbnail(), playlist.getInfo().getBigThumbnail());

        coordinatorLayout.setVisibility(View.VISIBLE);

        followButton.setOnClickListener(followClickListener);
    }

    /**
     * Moves the button to the opposite of following and adjusts the count by one. Passing true
     * means "was following": the label becomes follow, isFollowing becomes false and the count
     * drops, e.g. 5 to 4. Passing false raises it, e.g. 4 to 5, and sets isFollowing to true.
     */
    private void updateFollowState(boolean following) {

        int oldCount = playlist.getInfo().getFollowersCount();
        if (following) {
            followButton.setText(getString(R.string.follow));
            followButton.setBackgroundResource(R.drawable.follow_btn);
            // The decrement happens only when the count is at least 1, so 0 stays 0 while the
            // button and isFollowing still change.
            if ((oldCount - 1) > -1) {
                playlist.getInfo().setFollowersCount(oldCount - 1);
                followersCountText.setText(AppUtils.formatCount(playlist.getInfo().getFollowersCount()));
            }
            isFollowing = false;
        } else {
            followButton.setText(getString(R.string.following));
            followButton.setBackgroundResource(R.drawable.follow_btn_active);
            playlist.getInfo().setFollowersCount(oldCount + 1);
            followersCountText.setText(AppUtils.formatCount(playlist.getInfo().getFollowersCount()));
            isFollowing = true;
        }
    }

    /**
     * Sends the first-run page request. On success it binds the header and fills the adapter; on a
     * null parse or a network error it hides the spinner and offers the reload button.
     */
    private void loadPlaylist() {

        // Build the playlist request
        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getBaseUrl(this) + "v408/user_playlist_page.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        playlist = JsonParser.parsePlaylistPage(response);

                        if (playlist != null) {

                            // The server's follow flag becomes the local state before bindPlaylist
                            // styles the button from it.
                            isFollowing = playlist.isFollowing();

                            // Bind data
                            bindPlaylist(isFollowing);

                            // Get Playlist Songs
                            songs = playlist.getSongs();

                            if (songs.size() > 0) {
                                // A first batch of fewer than 20 songs turns load-more off and is
                                // treated as the whole list; e.g. 12 songs turns it off, while 20
                                // leaves it on.
                                if (songs.size() < 20) {
                                    songsAdapter.setLoadMoreEnabled(recyclerView, false);
                                }

                                // Add data to adapter here
                                songsAdapter.setSongs(songs);
                                // Counted only when songs arrived, so the next request asks for
                                // the following page.
                                ++currentPage;

                            } else {
                                // Display empty state
                                EmptyStateAdapter emptyAdapter = new EmptyStateAdapter(R.drawable.i_double_note_big_white,
                                        getString(R.string.list_is_empty),
                                        getString(R.string.no_songs_have_been_added_this_list));

                                // An empty list swaps in EmptyStateAdapter in place of
                                // songsAdapter on the RecyclerView, and currentPage stays as it
                                // was.
                                recyclerView.setAdapter(emptyAdapter);
                            }

                            // hide Progress Bar and reload button
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);

                        } else {

                            // hide Progress Bar and show reloading icon
                            progressBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.VISIBLE);
                            // The reload listener is attached only on failure paths; it hides this
                            // button and calls checkConnectionAndLoad.
                            reloadButton.setOnClickListener(reloadClickListener);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // hide Progress Bar and show reloading icon
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(reloadClickListener);
            }

        }) {

            // Read when Volley builds the body: the signed-in user's id, the playlist id and the
            // page counter as it stands at that moment.
            @Override
            protected Map<String, String> getParams() {

                UserInfo userInfo = AppUtils.getUserInfo(PlaylistPageActivity.this);

                // Parameters
                Map<String, String> params = new HashMap<>();

                params.put("pid", String.valueOf(playlistId));
                params.put("uid", String.valueOf(userInfo.getUserId()));
                params.put("pge", String.valueOf(currentPage));
                params.put("firstRun", "1");

                return params;
            }
        };

        // Add the request to the request queue
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Entry point for both the first load and reload. Online it calls loadPlaylist; offline it
     * shows a long toast and leaves the reload button as the only way forward.
     */
    private void checkConnectionAndLoad() {

        // Check Internet Connectivity
        if (MTApp.isConnected()) {

            // Load playlist data
            loadPlaylist();

        } else {
            AppUtils.showToast(this,
                    getString(R.string.no_internet_connection_available),
                    Toast.LENGTH_LONG);

            // hide Progress Bar and show reloading icon
            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    /**
     * Called by SongsAdapter. Status 1 only adds the loading row and returns without a request;
     * status 2 sets the footer to state 2 and then fetches; any other status fetches without
     * touching the footer.
     */
    @Override
    public void loadNextPage(int status) {
        switch (status) {
            case 1:

                // Add Loading View to the List
                songsAdapter.setLoadingView(true, status);

                return;
            case 2:

                // Update the list footer
                songsAdapter.setFooterState(status);

                break;
        }

        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getBaseUrl(PlaylistPageActivity.this) + "v408/user_playlist_page.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // The body is matched as text: "0" sets footer state 1 without turning
                        // load-more off, the same as a network error; "1" ends paging; anything
                        // else is parsed as a batch of songs.
                        switch (response) {

                            case "0":

                                // Update the list footer
                                songsAdapter.setFooterState(1);
                                return;
                            case "1":
                                break;
                            default:

                                songs.clear();
                                songs = JsonParser.parseSongs(response);

                                // For a parsed batch, fewer than 20 songs ends paging; the loading
                                // row is then removed, the songs are appended and currentPage
                                // advances. A null parse falls through to the end-of-list steps
                                // below.
                                if (songs != null) {
                                    if (songs.size() < 20) {
                                        songsAdapter.setLoadMoreEnabled(recyclerView, false);
                                    }
                                    songsAdapter.setLoadingView(false, 1);
                                    songsAdapter.addSongs(songs);
                                    songsAdapter.setLoading(false);
                                    ++currentPage;
                                    return;
                                }
                                break;
                        }

                        // Nothing more to load
                        songsAdapter.setLoadingView(false, 1);
                        // Reached for "1" or a failed parse: the loading row goes away, loading is
                        // cleared and load-more is switched off.
                        songsAdapter.setLoading(false);
                        songsAdapter.setLoadMoreEnabled(recyclerView, false);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Update the list footer
                        songsAdapter.setFooterState(1);
                    }
                }) {

                    // Next-page requests send uid 0 and firstRun "0" along with the playlist id
                    // and the page counter as it stands when Volley builds the body.
                    @Override
                    protected Map<String, String> getParams() {

                        // Parameters
                        Map<String, String> params = new HashMap<>();
                        params.put("pid", String.valueOf(playlistId));
                        params.put("uid", String.valueOf(0));
                        params.put("pge", String.valueOf(currentPage));
                        params.put("firstRun", "0");

                        return params;
                    }

                };

        // Add the request to the request queue
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    @Override
    protected void attachBaseContext(Context base) {

        // Wraps the base context in the chosen locale before the activity inflates anything, so
        // layouts and getString use Persian for language 2 and English otherwise.
        String myLanguage = (MTApp.getLanguage() == 2) ? "fa" : "en";
        super.attachBaseContext(LocaleHelper.wrap(base, new Locale(myLanguage)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_page_activity);

        // Get playlist id from intent
        if (getIntent() != null && getIntent().hasExtra("targetid")) {
            // The "targetid" extra must be a decimal string, or Integer.parseInt throws
            // NumberFormatException; without the extra the id stays 0.
            playlistId = Integer.parseInt(getIntent().getStringExtra("targetid"));
        } else {
            playlistId = 0;
        }

        // Starts empty so the field is not null before the first response.
        songs = new ArrayList<>();
        bgPhoto = (AppCompatImageView) findViewById(R.id.bgPhoto);
        circleThumb = (AppCompatImageView) findViewById(R.id.circleThumb);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        reloadButton = (AppCompatImageButton) findViewById(R.id.reloadBtn);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        android.support.design.widget.AppBarLayout appBarLayout =
                (android.support.design.widget.AppBarLayout) findViewById(R.id.appBarLayout);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the state list animator stops AppBarLayout's state-driven elevation
            // changes; the method exists from Lollipop on.
            appBarLayout.setStateListAnimator(null);
        }

        bgWall = (GradientImageAlpha) findViewById(R.id.bgWall);
        fadeLayout = (LinearLayoutCompat) findViewById(R.id.fadeLayout);
        MainImageButton backButton = (MainImageButton) findViewById(R.id.actionBarBackBtn);
        MainImageButton moreButton = (MainImageButton) findViewById(R.id.actionBarMoreBtn);

        titleText = (SansTextView) findViewById(R.id.txtTitle);
        actionBarTitle = (SansTextView) findViewById(R.id.txtTitleActionBar);
        userNameText = (SansTextViewHover) findViewById(R.id.txtUserName1);
        dateText = (SansTextView) findViewById(R.id.txtDatePlaylist);
        followersCountText = (SansTextViewHover) findViewById(R.id.countFollowers);
        followButton = (SansTextViewHover) findViewById(R.id.followBtn);

        // The content and images stay hidden, and only the spinner shows, until bindPlaylist or
        // the reload path changes them.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        bgWall.setVisibility(View.INVISIBLE);
        circleThumb.setVisibility(View.INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moreButton.setOnClickListener(moreOptionsClickListener);

        userNameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                Intent intent = new Intent(PlaylistPageActivity.this, UserPageActivity.class);
                // Like the popup's user-page item, this reads playlist, which is set only after
                // the first load succeeds.
                intent.putExtra("targetid", String.valueOf(playlist.getInfo().getUserId()));
                startActivity(intent);
            }
        });
        followersCountText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PlaylistPageActivity.this,
                        PlaylistFollowersActivity.class);
                intent.putExtra("model", playlist.getInfo());
                startActivity(intent);
            }
        });

        // A default LinearLayoutManager gives a vertical list. The adapter also receives it, and
        // load-more starts enabled before the first page arrives.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        songsAdapter = new SongsAdapter(this, this, true);
        songsAdapter.setLayoutManager(gridLayoutManager);
        songsAdapter.setLoadMoreEnabled(recyclerView, true);

        // Apply Adapter
        recyclerView.setAdapter(songsAdapter);

        // Check Connectivity and load data
        checkConnectionAndLoad();
    }
}
