/*
 * Shows one user playlist: it reads the playlist id from the launching intent, posts a first-page
 * request, fills the header (title, owner, date, follower count, artwork) and lists the songs,
 * then pages in more songs through onLoadMore using the shared page counter. A second panel holds
 * a delayed song search whose rows can be added to the playlist. Adds and removals are posted to
 * the server under a modal progress dialog and applied to the list adapter one second after
 * success. The activity is registered on the event bus from onCreate to onDestroy, so playlist
 * edits made on another screen rebuild the header here.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.c.d.a.g;
import com.bumptech.glide.c.d.a.t;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.EmptyStateAdapter;
import com.rallenex.telrorex.adapters.SearchResultsAdapter;
import com.rallenex.telrorex.adapters.SongListAdapter;
import com.rallenex.telrorex.events.BusManager;
import com.rallenex.telrorex.events.PlaylistUpdatedEvent;
import com.rallenex.telrorex.models.Playlist2;
import com.rallenex.telrorex.models.Song;
import com.rallenex.telrorex.models.UserInfo;
import com.rallenex.telrorex.parsers.JsonParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.JalaliDate;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.RequestManager;
import com.rallenex.telrorex.views.GradientImageAlpha;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansEditText;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements both adapter listener interfaces, so the playlist list and the search list call back
 * into this activity for paging, adding and removing songs.
 */
public class UserPlaylistPageActivity extends AppCompatActivity implements
        SongListAdapter.Listener, SearchResultsAdapter.Listener {

    private GradientImageAlpha bgWall;
    private LinearLayoutCompat fadeLayout;
    private SansTextView titleView, actionBarTitle;
    private SansTextViewHover userNameView;
    private SansTextView dateView;
    private SansTextViewHover followersView;
    private CoordinatorLayout coordinatorLayout;
    private AppCompatImageView bgPhoto, circleThumb;
    private RecyclerView playlistRecycler;
    private ProgressBar loadingBar;
    private AppCompatImageButton reloadButton;
    private SlidingPaneLayout slidingPane;
    private Dialog progressDialog;

    private SansEditText searchInput;
    private MainImageButton searchCleaner;
    private ProgressBar searchProgressBar;
    /**
     * Holds the pending search timer; onTextChanged cancels it on every edit, so only the timer
     * scheduled after the last keystroke survives to run a search.
     */
    private Timer searchTimer;
    /**
     * Drives the search list, which always holds either parsed results or a single placeholder row
     * built from the songs list.
     */
    private SearchResultsAdapter searchAdapter;

    /**
     * Stays 0 when the intent has no "targetid" extra; every page, add and remove request sends it
     * as "pid".
     */
    private int playlistId = 0;
    /**
     * Null until a first-page response parses; the owner, followers, edit, share and bus handlers
     * all read its info.
     */
    private Playlist2 playlistModel;

    /**
     * Songs from the most recent page response; each response replaces it rather than growing it,
     * and the adapter keeps the running list.
     */
    private ArrayList<Song> pageSongs;
    /**
     * Backing list for the search adapter, reused by the placeholder helpers and replaced by each
     * parsed result list.
     */
    private ArrayList<Song> songs;

    /**
     * Null until the first non-empty page or the first successful add creates it; onLoadMore
     * dereferences it without a check.
     */
    private SongListAdapter adapter;
    /**
     * Index of the next page to request, starting at 0 and incremented only after a page with
     * songs is applied; a first page of 20 songs leaves it at 1 for the next onLoadMore.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_playlist_page_activity);

        // The extra is read as a string and parsed, so a non-numeric value throws
        // NumberFormatException here.
        if (getIntent() != null && getIntent().hasExtra("targetid"))
            playlistId = Integer.parseInt(getIntent().getStringExtra("targetid"));
        else playlistId = 0;

        // Registration comes before any request, and onDestroy unregisters, so
        // onEditPlaylistUpdate can fire at any point while the activity exists.
        BusManager.getInstance().register(this);

        pageSongs = new ArrayList<>();
        songs = new ArrayList<>();

        bgPhoto = findViewById(R.id.bgPhoto);

        slidingPane = findViewById(R.id.slidingPaneLayout);
        // Both fade colors are 0, a fully transparent color, so neither panel is tinted while the
        // pane moves.
        slidingPane.setSliderFadeColor(0);
        slidingPane.setCoveredFadeColor(0);
        // The pane stays disabled until bindPlaylistHeader enables it, after the playlist has
        // loaded.
        slidingPane.setEnabled(false);
        slidingPane.setPanelSlideListener(new SlidingPaneLayout.e() {
            @Override
            public void a(View panel) {

            }

            @Override
            public void b(View panel) {
                playlistRecycler.b(0);
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }
        });
        searchCleaner = findViewById(R.id.searchCleaner);
        searchInput = findViewById(R.id.searchInput);
        searchProgressBar = findViewById(R.id.searchProgressBar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        circleThumb = findViewById(R.id.circleThumb);
        playlistRecycler = findViewById(R.id.recyclerView);
        loadingBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);

        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // setStateListAnimator exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21)
            appBarLayout.setStateListAnimator(null);
        bgWall = findViewById(R.id.bgWall);
        fadeLayout = findViewById(R.id.fadeLayout);
        MainImageButton actionBarBackBtn = findViewById(R.id.actionBarBackBtn);
        MainImageButton actionBarMoreBtn = findViewById(R.id.actionBarMoreBtn);
        titleView = findViewById(R.id.txtTitle);
        actionBarTitle = findViewById(R.id.txtTitleActionBar);
        userNameView = findViewById(R.id.txtUserName);
        dateView = findViewById(R.id.txtDatePlaylist);
        followersView = findViewById(R.id.countFollowers);
        SansTextViewHover editBtn = findViewById(R.id.editBtn);
        SansTextViewHover addTrackBtn = findViewById(R.id.addTrackBtn);

        RecyclerView searchRecycler = findViewById(R.id.recyclerViewSearch);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        searchAdapter = new SearchResultsAdapter(this, this);
        searchRecycler.setHasFixedSize(true);
        searchRecycler.setLayoutManager(mLayoutManager);
        searchRecycler.setAdapter(searchAdapter);
        // The spinner stays hidden until a non-empty query is typed.
        searchProgressBar.setVisibility(View.INVISIBLE);
        searchCleaner.setOnClickListener(clearSearchListener);
        searchInput.addTextChangedListener(searchTextWatcher);

        // The content, the background image and the thumbnail stay hidden, with only the loading
        // bar shown, until the first page response is bound.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        bgWall.setVisibility(View.INVISIBLE);
        circleThumb.setVisibility(View.INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        appBarLayout.a(appBarOffsetListener);
        actionBarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBarMoreBtn.setOnClickListener(moreOptionsListener);
        editBtn.setOnClickListener(editClickListener);
        addTrackBtn.setOnClickListener(slidePaneClickListener);
        // Opens the owner's page, passing the owner id as a string under "targetid", the same key
        // this activity parses.
        userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userPageActivity = new Intent(UserPlaylistPageActivity.this, UserPageActivity.class);
                userPageActivity.putExtra("targetid", String.valueOf(playlistModel.getInfo().getUserId()));
                startActivity(userPageActivity);
            }
        });
        // Hands the whole playlist info object to the followers screen; the more-options popup
        // does the same.
        followersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent followersActivity = new Intent(UserPlaylistPageActivity.this, PlaylistFollowersActivity.class);
                followersActivity.putExtra("model", playlistModel.getInfo());
                startActivity(followersActivity);
            }
        });
        // Puts the idle placeholder row into the search list before anything is typed.
        showIdleSearch();
        loadPlaylistPage();
    }

    /**
     * Sends the playlist info to the edit screen; saved changes return through
     * onEditPlaylistUpdate via the event bus.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserPlaylistPageActivity.this, EditPlaylistActivity.class);
            intent.putExtra("model", playlistModel.getInfo());
            startActivity(intent);
        }
    };

    private View.OnClickListener slidePaneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            slidingPane.b();
        }
    };

    /**
     * Builds a new popup on every tap and anchors it under the tapped button; a transparent
     * background together with outside-touchable and focusable lets a tap outside dismiss it.
     */
    private View.OnClickListener moreOptionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Without the inflater service the tap does nothing.
            if (inflater == null) return;
            View popupView = inflater.inflate(R.layout.user_playlist_more_options, null);
            final SansTextViewHover itemShare = popupView.findViewById(R.id.itemShare);
            final SansTextViewHover itemFollowers = popupView.findViewById(R.id.itemFollowers);
            final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each item dismisses the popup before acting, so the popup never stays open
                    // behind the share sheet or the next screen.
                    popup.dismiss();
                    // Share failures are only logged; the user gets no message.
                    try {
                        AppUtils.sharePlaylist(UserPlaylistPageActivity.this, playlistModel.getInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            itemFollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    Intent followersActivity = new Intent(UserPlaylistPageActivity.this, PlaylistFollowersActivity.class);
                    followersActivity.putExtra("model", playlistModel.getInfo());
                    startActivity(followersActivity);
                }
            });
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.showAsDropDown(v);
        }
    };

    // Fades the header out and the action bar title in while the app bar collapses
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
        // getY is 0 when the bar is fully expanded and falls toward minus the scroll range as it
        // collapses, so ratio runs from 0 to -1; with a range of 400 and y at -100, ratio is
        // -0.25, the header alpha is 0.75 and the title alpha is 0.25.
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            float ratio = appBarLayout.getY() / appBarLayout.getTotalScrollRange();
            fadeLayout.setAlpha((1 - (ratio * -1)));
            actionBarTitle.setAlpha(ratio * -1);
        }
    };

    /**
     * Checks connectivity before any request; when offline, it shows a toast and swaps the loading
     * bar for the reload button, whose listener calls back into this method.
     */
    private void loadPlaylistPage() {
        if (MTApp.isNetworkAvailable()) {
            requestPlaylistPage();
        } else {
            AppUtils.showToast(UserPlaylistPageActivity.this,
                    getString(R.string.no_internet_connection_available), 1);
            loadingBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(reloadClickListener);
        }
    }

    /**
     * Restores the loading state before retrying, so the reload button never shows alongside the
     * spinner.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadButton.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            loadPlaylistPage();
        }
    };

    /**
     * Picks the artwork path by whether a background URL exists. With one, that image is fetched
     * as a bitmap into bgWall and the round thumbnail is hidden; without one, the thumbnail URL is
     * shown in circleThumb. In both paths the "bgcolor" preference, on by default, decides whether
     * the same image also loads into bgPhoto with an ImageLoadListener attached, or bgPhoto is
     * cleared.
     */
    @SuppressLint("CheckResult")
    private void loadBackground(String thumbnailUrl, String backgroundUrl) {
        // Called again by onEditPlaylistUpdate, so the visibility of circleThumb is set on each
        // call rather than once.
        if(backgroundUrl != null) {
            circleThumb.setVisibility(View.INVISIBLE);
            Uri bgUri = Uri.parse(backgroundUrl);
            RequestOptions requestOptions1 = new RequestOptions();
            requestOptions1.diskCacheStrategy(DiskCacheStrategy.e);
            // Asks for the bitmap at 800 by 400 pixels.
            requestOptions1.override(800, 400);
            Glide.with(this).f().load(bgUri).apply(requestOptions1).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                    try {
                        // Posting through runOnUiThread keeps the bgWall updates on the UI thread
                        // whichever thread delivers the callback; failures are only logged.
                        runOnUiThread(new Runnable() {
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

                @Override
                public void c(Drawable placeholder) {
                    super.c(placeholder);
                    try {
                        bgWall.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Only the on/off preference is read here; the image fed to bgPhoto is the same
            // background URI.
            if(AppUtils.getPrefBoolean(this, "bgcolor", true)) {
                RequestOptions requestOptions2 = new RequestOptions();
                requestOptions2.diskCacheStrategy(DiskCacheStrategy.e);
                requestOptions1.override(400, 400);
                requestOptions2.a(new ImageLoadListener(this));
                RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(bgUri).apply(requestOptions2);
                requestBuilder.transition(DrawableTransitionOptions.c()).into(bgPhoto);
            } else {
                // Both clears run, so no image from an earlier bind stays in bgPhoto when the
                // preference is off.
                bgPhoto.setImageResource(0);
                bgPhoto.setImageDrawable(null);
            }
        } else {
            circleThumb.setVisibility(View.VISIBLE);
            // Reached only when the background URL is null, so the thumbnail URL is the only image
            // source on this path.
            Uri thumbUri = Uri.parse(thumbnailUrl);
            RequestOptions requestOptions1 = new RequestOptions();
            requestOptions1.diskCacheStrategy(DiskCacheStrategy.e);
            requestOptions1.a(R.drawable.playlist_vector);
            requestOptions1.a(new Transformation[]{new g(), new t(AppUtils.dpToPx(8))});
            requestOptions1.b(300);
            Glide.with(this).load(thumbUri).apply(requestOptions1).transition(DrawableTransitionOptions.c()).into(circleThumb);
            // Same preference check as the background path, here applied to the thumbnail URI.
            if(AppUtils.getPrefBoolean(this, "bgcolor", true)) {
                RequestOptions requestOptions2 = new RequestOptions();
                requestOptions2.diskCacheStrategy(DiskCacheStrategy.e);
                requestOptions2.b(300);
                requestOptions2.a(new ImageLoadListener(this));
                RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(thumbUri).apply(requestOptions2);
                requestBuilder.transition(DrawableTransitionOptions.c()).into(bgPhoto);
            } else {
                bgPhoto.setImageResource(0);
                bgPhoto.setImageDrawable(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; after this, bus events no longer reach the
        // handler.
        BusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoadMore(int state) {
        if (state == 1) {
            adapter.setFooterLoading(true, state);
            return;
        } else {
            if (state == 2)
                adapter.setFooterState(state);
        }
        StringRequest pageRequest = new StringRequest(
                Request.Method.POST, AppUtils.getBaseUrl(this) + "v408/user_playlist_page.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        switch (response) {
                            // Answer "0" sets footer state 1, the same state a network error sets,
                            // and leaves paging enabled.
                            case "0":
                                adapter.setFooterState(1);
                                break;
                            // Answer "1" is treated as the end of the list: loading stops and
                            // paging is disabled.
                            case "1":
                                adapter.setFooterLoading(false, 1);
                                adapter.setLoading(false);
                                adapter.setLoadMoreEnabled(playlistRecycler, false);
                                break;
                            default:
                                pageSongs.clear();
                                // The parsed list replaces pageSongs; a null result means the body
                                // could not be parsed, and paging ends in the else branch.
                                pageSongs = JsonParser.parsePlaylistSongs(response);
                                if (pageSongs != null) {
                                    // With 20 songs the list keeps paging; with 7 they are
                                    // appended, page still advances, and no further request is
                                    // made.
                                    if (pageSongs.size() < 20)
                                        adapter.setLoadMoreEnabled(playlistRecycler, false);
                                    adapter.setFooterLoading(false, 1);
                                    adapter.addItems(pageSongs);
                                    adapter.setLoading(false);
                                    page++;
                                } else {
                                    adapter.setFooterLoading(false, 1);
                                    adapter.setLoading(false);
                                    adapter.setLoadMoreEnabled(playlistRecycler, false);
                                }
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        adapter.setFooterState(1);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pid", String.valueOf(playlistId));
                params.put("uid", String.valueOf(0));
                params.put("pge", String.valueOf(page));
                params.put("firstRun", "0");
                return params;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(pageRequest);
    }

    /**
     * Sends the first request with firstRun "1" and parses the reply as a full page model, header
     * plus songs. A parse failure or network error shows the reload button. A non-empty song list
     * goes into the song adapter, which is created once and reused on later calls; an empty one
     * shows the empty-state adapter and leaves adapter null.
     */
    private void requestPlaylistPage() {
        StringRequest playlistPageRequest = new StringRequest(
                Request.Method.POST, AppUtils.getBaseUrl(this) + "v408/user_playlist_page.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        playlistModel = JsonParser.parsePlaylistPage(response);
                        if (playlistModel != null) {
                            // The header is bound before the list, so the title and artwork appear
                            // even when the playlist has no songs.
                            bindPlaylistHeader();
                            pageSongs = playlistModel.getSongs();
                            if (pageSongs.size() > 0) {
                                if (adapter == null) {
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(UserPlaylistPageActivity.this);
                                    playlistRecycler.setLayoutManager(layoutManager);
                                    adapter = new SongListAdapter(UserPlaylistPageActivity.this, UserPlaylistPageActivity.this, true);
                                    adapter.setLayoutManager(layoutManager);
                                    // Paging starts enabled and is turned off just below when the
                                    // first page is short.
                                    adapter.setLoadMoreEnabled(playlistRecycler, true);
                                    playlistRecycler.setAdapter(adapter);
                                }
                                if (pageSongs.size() < 20)
                                    adapter.setLoadMoreEnabled(playlistRecycler, false);
                                // setItems replaces the adapter contents, unlike addItems in
                                // onLoadMore, which appends.
                                adapter.setItems(pageSongs);
                                // Advanced only on this branch, so an empty playlist keeps page at
                                // 0.
                                page++;
                            } else {

                                // No SongListAdapter is made for an empty playlist;
                                // onAddToPlaylist creates one when the first song is added.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(UserPlaylistPageActivity.this);
                                playlistRecycler.setLayoutManager(layoutManager);
                                EmptyStateAdapter emptyAdapter = new EmptyStateAdapter
                                        (R.drawable.i_double_note_big_white, getString(R.string.list_is_empty),
                                                getString(R.string.no_songs_have_been_added_this_list));
                                playlistRecycler.setAdapter(emptyAdapter);
                            }
                            // GONE instead of INVISIBLE removes the loading bar and reload button
                            // from layout once the data is in.
                            loadingBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.GONE);
                        } else {
                            loadingBar.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.VISIBLE);
                            reloadButton.setOnClickListener(reloadClickListener);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingBar.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        reloadButton.setOnClickListener(reloadClickListener);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pid", String.valueOf(playlistId));
                params.put("uid", String.valueOf(0));
                params.put("pge", String.valueOf(page));
                params.put("firstRun", "1");
                return params;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(playlistPageRequest);
    }

    /**
     * Language 2 selects the name from getNameFa, matching the "fa" locale chosen in
     * attachBaseContext; any other value uses getNameEn. The body also reloads the artwork, so
     * each call refreshes the whole header.
     */
    private void bindPlaylistHeader() {
        if (MTApp.getLanguage() == 2) {
            titleView.setText(playlistModel.getInfo().getNameFa());
            actionBarTitle.setText(playlistModel.getInfo().getNameFa());
        } else {
            titleView.setText(playlistModel.getInfo().getNameEn());
            actionBarTitle.setText(playlistModel.getInfo().getNameEn());
        }
        userNameView.setText(playlistModel.getInfo().getUserName());
        // Keeps the first ten characters, which setDate expects as three numbers joined by '-'.
        setDate(playlistModel.getInfo().getDate().substring(0, 10));
        followersView.setText(AppUtils.formatNumber(playlistModel.getInfo().getFollowersCount()));
        loadBackground(playlistModel.getInfo().getThumbnail(), playlistModel.getInfo().getBackground());
        // The only place the content is shown and the pane enabled, so neither happens before a
        // playlist has been parsed.
        coordinatorLayout.setVisibility(View.VISIBLE);
        slidingPane.setEnabled(true);
    }

    /**
     * With the "shamsidate" preference on (default off), the string is split on '-' into year,
     * month and day integers and formatted through JalaliDate; otherwise it is shown as is. Any
     * failure in the split, parse or conversion falls back to the empty_date string.
     */
    private void setDate(String date) {
        String d;
        try {
            if (AppUtils.getPrefBoolean(this, "shamsidate", false)) {
                String[] s = date.substring(0, 10).split("-");
                JalaliDate jalaliDate = new JalaliDate(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
                d = jalaliDate.format();
            } else {
                d = date.substring(0, 10);
            }
        } catch (Exception e) {
            d = getString(R.string.empty_date);
        }
        dateView.setText(d);
    }

    @Subscribe
    public void onEditPlaylistUpdate(PlaylistUpdatedEvent event) {
        try {
            if (event.getPlaylistId() == playlistModel.getInfo().getId()) {
                playlistModel.getInfo().setNameFa(event.getName());
                playlistModel.getInfo().setNameEn(event.getName());
                playlistModel.getInfo().setThumbnail(event.getThumbnail());
                bindPlaylistHeader();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddToPlaylist(Song song) {
        if (!MTApp.isNetworkAvailable()) {
            AppUtils.showToast(UserPlaylistPageActivity.this,
                    getString(R.string.no_internet_connection_available), 1);
            return;
        }
        // Read once here and captured by getParams, so the request uses the user stored at the
        // moment of the tap.
        final UserInfo user = AppUtils.getUser(this);
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setDimAmount(.8f);
        progressDialog.setContentView(R.layout.empty_progress_dialog);
        // Not cancelable, so the user cannot dismiss it before a response branch cancels it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest songAddToList = new StringRequest(
                Request.Method.POST, AppUtils.getBaseUrl(this) + "v408/user_add_to_playlist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        switch (response) {
                            case "1":
                                // After an empty first page the recycler holds the empty-state
                                // adapter and this field is null, so a song adapter is created
                                // with paging off and replaces it.
                                if (adapter == null) {
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(UserPlaylistPageActivity.this);
                                    playlistRecycler.setLayoutManager(layoutManager);
                                    adapter = new SongListAdapter(UserPlaylistPageActivity.this, UserPlaylistPageActivity.this, true);
                                    adapter.setLayoutManager(layoutManager);
                                    adapter.setLoadMoreEnabled(playlistRecycler, false);
                                    playlistRecycler.setAdapter(adapter);
                                }
                                // The dialog stays up for one more second before it closes and the
                                // song is appended at the end of the list.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null) progressDialog.cancel();
                                        adapter.addItem(song);
                                    }
                                }, 1000);
                                break;
                            case "2":
                                AppUtils.showToast(UserPlaylistPageActivity.this, getString(R.string.maximum_50_songs_message), 1);
                                if(progressDialog != null) progressDialog.cancel();
                                break;
                            default:
                                AppUtils.showToast(UserPlaylistPageActivity.this,
                                        getString(R.string.unfortunately_error_occurred), 0);
                                if(progressDialog != null) progressDialog.cancel();
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.showToast(UserPlaylistPageActivity.this,
                                getString(R.string.unfortunately_error_occurred), 0);
                        if (progressDialog != null) progressDialog.cancel();
                    }
                }) {
            // Sends uid, pid, tid, cid and token tt; the remove request uses the same five fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(user.getId()));
                params.put("pid", String.valueOf(playlistId));
                params.put("tid", String.valueOf(song.getTrackId()));
                params.put("cid", String.valueOf(song.getCid()));
                params.put("tt", user.getToken());
                return params;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(songAddToList);
    }

    @Override
    public void onRemoveFromPlaylist(Song song, final int position) {
        if (!MTApp.isNetworkAvailable()) {
            AppUtils.showToast(UserPlaylistPageActivity.this,
                    getString(R.string.no_internet_connection_available), 1);
            return;
        }
        final UserInfo user = AppUtils.getUser(this);
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setDimAmount(.8f);
        progressDialog.setContentView(R.layout.empty_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest songRemoveFromList = new StringRequest(
                Request.Method.POST, AppUtils.getBaseUrl(this) + "v408/user_remove_from_playlist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("1")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) progressDialog.cancel();
                                    if (adapter != null) adapter.removeItem(position);
                                }
                            }, 1000);
                        } else {
                            AppUtils.showToast(UserPlaylistPageActivity.this,
                                    getString(R.string.unfortunately_error_occurred), 0);
                            if (progressDialog != null) progressDialog.cancel();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.showToast(UserPlaylistPageActivity.this,
                                getString(R.string.unfortunately_error_occurred), 0);
                        if (progressDialog != null) progressDialog.cancel();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(user.getId()));
                params.put("pid", String.valueOf(playlistId));
                params.put("tid", String.valueOf(song.getTrackId()));
                params.put("cid", String.valueOf(song.getCid()));
                params.put("tt", user.getToken());
                return params;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(songRemoveFromList);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String s;
        if (MTApp.getLanguage() == 2)
            s = "fa";
        else
            s = "en";
        super.attachBaseContext(LocaleHelper.wrap(newBase, new Locale(s)));
    }

    @Override
    public void onBackPressed() {
        if (slidingPane.d()) slidingPane.c();
        else super.onBackPressed();
    }

    // Search runs 1.5 s after the last keystroke
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cancels the previous timer on every edit, including edits that empty the field.
            if (searchTimer != null) searchTimer.cancel();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The query is trimmed, so spaces alone count as empty: the icon goes back to the
            // search glyph, the spinner hides and the idle row shows.
            final String query = s.toString().trim();
            if (query.length() > 0) {
                searchCleaner.setImageResource(R.drawable.i_close_small_white);
                searchProgressBar.setVisibility(View.VISIBLE);
            } else {
                if (searchTimer != null) searchTimer.cancel();
                searchCleaner.setImageResource(R.drawable.i_search_white);
                searchProgressBar.setVisibility(View.INVISIBLE);
                showIdleSearch();
            }
            // A timer is scheduled even for an empty query; when it runs, performSearch sees the
            // empty string and shows the idle row again.
            searchTimer = new Timer();
            searchTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, and performSearch touches views,
                    // so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            performSearch(query);
                        }
                    });
                }
            }, 1500);
        }
    };

    /**
     * Only letters, decimal digits and space separators pass the pattern; a query like "rock!" or
     * "a-b" shows the no-results row without a request. An empty query shows the idle row. When
     * offline, the spinner hides and a toast appears, while the list keeps its previous rows.
     */
    private void performSearch(String query) {
        boolean matches = query.matches("[\\p{L}\\p{Nd}\\p{Zs}]*");
        if (!query.equals("") && matches) {
            if (MTApp.isNetworkAvailable()) {
                searchSongs(query);
            } else {
                searchProgressBar.setVisibility(View.INVISIBLE);
                AppUtils.showToast(UserPlaylistPageActivity.this,
                        getString(R.string.no_internet_connection_available), 1);
                return;
            }
        } else {
            if (query.equals("")) {
                searchProgressBar.setVisibility(View.INVISIBLE);
                showIdleSearch();
            } else {
                searchProgressBar.setVisibility(View.INVISIBLE);
                showNoSearchResults();
            }
        }
    }

    /**
     * setText("") also runs the text watcher, which schedules one more timer that ends on the idle
     * row; the calls below set the same state right away.
     */
    private View.OnClickListener clearSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            searchInput.setText("");
            searchCleaner.setImageResource(R.drawable.i_search_white);
            searchProgressBar.setVisibility(View.INVISIBLE);
            showIdleSearch();
        }
    };

    /**
     * Posts the query as "w". A network error shows the no-results row, while a reply body is
     * passed to showSearchResults to classify.
     */
    private void searchSongs(final String query) {
        StringRequest searchRequest = new StringRequest(
                Request.Method.POST, AppUtils.getBaseUrl(this) + "v408/main_search_songs.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        searchProgressBar.setVisibility(View.INVISIBLE);
                        showSearchResults(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        searchProgressBar.setVisibility(View.INVISIBLE);
                        showNoSearchResults();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("w", query);
                return params;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(searchRequest);
    }

    /**
     * Answers "0" and "1" both mean nothing to show; any other body is parsed as a song list, and
     * a null parse also shows no results. The parsed list becomes the new backing list for the
     * search adapter.
     */
    private void showSearchResults(String response) {
        switch (response) {
            case "0":
            case "1":
                showNoSearchResults();
                break;
            default:
                songs.clear();
                ArrayList<Song> results = JsonParser.parseSongs(response);
                if (results != null) {
                    songs = results;
                    searchAdapter.setItems(songs);
                } else
                    showNoSearchResults();
                break;
        }
    }

    // Single placeholder row of type 4: nothing found
    private void showNoSearchResults() {
        songs.clear();
        Song dummy = new Song();
        dummy.setType(4);
        songs.add(dummy);
        searchAdapter.setItems(songs);
    }

    // Single placeholder row of type 0: search not started yet
    private void showIdleSearch() {
        songs.clear();
        Song dummy = new Song();
        dummy.setType(0);
        songs.add(dummy);
        searchAdapter.setItems(songs);
    }
}
