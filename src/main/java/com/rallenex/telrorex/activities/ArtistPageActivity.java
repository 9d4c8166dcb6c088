/*
 * Shows one artist's profile page. The artist id arrives as an intent extra, and a network check
 * gates a POST whose JSON reply fills the artistData field. That reply then drives the header text
 * and counts, the background and thumbnail images, and a three-tab pager of singles, albums and
 * biography. Until a reply parses, a progress bar shows; on failure a reload button restarts the
 * same path through loadContent. The follow button changes its text, count and isFollowing at
 * once, before the server answers, and stays disabled while its request is pending.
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
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.s;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.dialogs.NoInternetDialog;
import com.rallenex.telrorex.fragments.AlbumsFragment;
import com.rallenex.telrorex.fragments.BiographyFragment;
import com.rallenex.telrorex.fragments.SinglesFragment;
import com.rallenex.telrorex.json.JsonParser;
import com.rallenex.telrorex.models.Artist;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.models.Song;
import com.rallenex.telrorex.models.UserInfo;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.RequestManager;
import com.rallenex.telrorex.views.GradientImageAlpha;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The content, header image and thumbnail start hidden and are revealed only after artist data has
 * been parsed and bound, so views that read artistData are wired before it exists.
 */
public class ArtistPageActivity extends AppCompatActivity {

    private AppCompatImageView bgPhoto;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadBtn;
    private CoordinatorLayout coordinatorLayout;

    private LinearLayoutCompat fadeLayout;
    private GradientImageAlpha bgWall;
    private AppCompatImageView circleThumb;
    private SansTextView txtTitleActionBar, txtArtistName, countSingles, countAlbums;
    private SansTextViewHover countFollowers, followBtn;

    /**
     * Artist id sent to the server as "aid"; it stays 0 when the intent carries no "targetid"
     * extra.
     */
    private int targetId = 0;
    /**
     * Parsed server reply, null until the first successful load; the follow, share and followers
     * actions all read the artist from it when they run.
     */
    private ArtistModel artistData;
    /**
     * Mirrors what the follow button currently shows, not what the server has confirmed;
     * toggleFollow is its only writer after loading.
     */
    private boolean isFollowing = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // A language setting of 2 selects Persian resources; every other value falls back to
        // English.
        String langCode = (MTApp.getLanguage() == 2) ? "fa" : "en";
        // The locale must be applied here, before super, so every resource this activity loads
        // resolves in the chosen language.
        super.attachBaseContext(LocaleHelper.updateLocale(newBase, new Locale(langCode)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_page_activity);

        // The extra must hold a decimal string such as "42", since Integer.parseInt throws for
        // anything else.
        if (getIntent() == null || !getIntent().hasExtra("targetid"))
            targetId = 0;
        else
            targetId = Integer.parseInt(getIntent().getStringExtra("targetid"));

        bgPhoto = findViewById(R.id.bgPhoto);

        //für page loading
        progressBar = findViewById(R.id.progressBar);
        reloadBtn = findViewById(R.id.reloadBtn);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        final AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // State-list animators exist only from API 21, so older devices skip clearing the app
        // bar's one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setStateListAnimator(null);
        }
        fadeLayout = findViewById(R.id.fadeLayout);
        bgWall = findViewById(R.id.bgWall);

        MainImageButton actionBarBackBtn = findViewById(R.id.actionBarBackBtn);
        MainImageButton actionBarMoreBtn = findViewById(R.id.actionBarMoreBtn);
        circleThumb = findViewById(R.id.circleThumb);
        txtTitleActionBar = findViewById(R.id.txtTitleActionBar);
        followBtn = findViewById(R.id.followBtn);
        txtArtistName = findViewById(R.id.txtArtistName);
        countSingles = findViewById(R.id.countSingles);
        countFollowers = findViewById(R.id.countFollowers);
        countAlbums = findViewById(R.id.countAlbums);

        // Only the spinner is visible until loadArtistData succeeds; bindHeader later shows
        // coordinatorLayout, and the image loaders reveal bgWall and circleThumb.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        bgWall.setVisibility(View.INVISIBLE);
        circleThumb.setVisibility(View.INVISIBLE);

        appBarLayout.a(offsetChangedListener);
        actionBarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBarMoreBtn.setOnClickListener(moreOptionsClickListener);

        countFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads artistData when tapped, so this only works once the page has loaded.
                Intent intent = new Intent(ArtistPageActivity.this, ArtistFollowersActivity.class);
                intent.putExtra("model", artistData.getArtist());
                startActivity(intent);
            }
        });

        // Starts the single fetch path; the reload button re-enters at this same method.
        loadContent();
    }

    /**
     * Attached only in bindHeader, so it cannot fire before artistData is set.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offline taps change nothing: no toggle, no request.
            if (!MTApp.isNetworkAvailable()) {
                AppUtils.showToast(ArtistPageActivity.this, getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT);
                return;
            }

            if (!AppUtils.isLoggedIn(ArtistPageActivity.this)) {
                // A signed-out user gets this dialog instead of a follow request.
                new NoInternetDialog(ArtistPageActivity.this).show();
                return;
            }

            // update the button right away, revert if the server rejects it
            toggleFollow(isFollowing);
            // Disabling blocks a second tap from toggling again while this request is still
            // pending.
            followBtn.setEnabled(false);

            StringRequest request = new StringRequest(StringRequest.Method.POST, (AppUtils.getBaseUrl(ArtistPageActivity.this)
                    + "v408/follow_artists.php"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Only the exact body "1" skips the second toggleFollow call; any other body,
                    // including an empty one, calls it with the negation of the state the first
                    // call left.
                    if (!response.equals("1"))
                        toggleFollow(!isFollowing);
                    followBtn.setEnabled(true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors take the same path as a body other than "1".
                    toggleFollow(!isFollowing);
                    followBtn.setEnabled(true);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    UserInfo user = AppUtils.getUserInfo(ArtistPageActivity.this);
                    Map<String, String> paramsList = new HashMap<>();
                    paramsList.put("uid", String.valueOf(user.getId()));
                    paramsList.put("aid", String.valueOf(artistData.getArtist().getId()));
                    paramsList.put("tt", user.getToken());
                    return paramsList;
                }
            };

            RequestManager.getInstance().getRequestQueue().add(request);
        }
    };

    private View.OnClickListener moreOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) return;
            // Inflated without a parent, so the popup's own size parameters decide its layout.
            final View popupView = inflater.inflate(R.layout.artist_page_more_options, null);

            SansTextViewHover itemShare = popupView.findViewById(R.id.itemShare);
            SansTextViewHover itemFollowers = popupView.findViewById(R.id.itemFollowers);

            final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // Any exception from building the share intent is printed and the popup stays
                    // dismissed.
                    try {
                        AppUtils.shareArtist(ArtistPageActivity.this, artistData.getArtist());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            itemFollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    Intent intent = new Intent(ArtistPageActivity.this, ArtistFollowersActivity.class);
                    intent.putExtra("model", artistData.getArtist());
                    startActivity(intent);
                }
            });

            // The transparent background, outside-touchable and focusable flags together let a tap
            // outside the popup dismiss it.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.showAsDropDown(v);
        }
    };

    /**
     * getY is 0 when the header is fully expanded and moves negative while it collapses, so rate
     * runs from 0 to -1.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // fade the header out and the action bar title in while collapsing
            float rate = appBarLayout.getY() / (float) appBarLayout.getTotalScrollRange();
            // Example: y = -150 with a scroll range of 300 gives rate -0.5, so the header and the
            // title both sit at alpha 0.5; at y = 0 the header is opaque and the title invisible.
            fadeLayout.setAlpha(1 - (rate * -1));
            txtTitleActionBar.setAlpha(rate * -1);
        }
    };

    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the button and shows the spinner before the retry, so a second tap cannot
            // start an overlapping load.
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            loadContent();
        }
    };

    /**
     * Used only when the artist has a background path; it hides the round thumbnail and loads that
     * path into the wide gradient wall and, if enabled, into bgPhoto.
     */
    @SuppressLint("CheckResult")
    private void loadBackground(String bgpath) {
        circleThumb.setVisibility(View.INVISIBLE);

        // Only spaces are escaped; for example "new cover.jpg" becomes "new%20cover.jpg" after the
        // media base path.
        final String finalPhotoUrl = "http://storage.example/media/" + bgpath.replace(" ", "%20");
        final Uri photoUri = Uri.parse(finalPhotoUrl);

        RequestOptions options = new RequestOptions();
        options = options.diskCacheStrategy(DiskCacheStrategy.e);
        // The bitmap is requested at a fixed 800 by 400 size, not the view's size.
        options = options.override(800, 400);
        Glide.with(this)
                .asBitmap()
                .load(photoUri)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is handed to bgWall on the UI thread, and bgWall becomes
                        // visible only once a bitmap has arrived.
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
                    }

                    @Override
                    public void c(Drawable placeholder) {
                        super.c(placeholder);
                        try {
                            // This override hides the wall again after the superclass handling, so
                            // a stale image is not left showing.
                            bgWall.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


        // The "bgcolor" preference defaults to true; turning it off clears bgPhoto instead of
        // loading the photo into it.
        if (!AppUtils.getBooleanPref(this, "bgcolor", true)) {
            bgPhoto.setImageResource(0);
            bgPhoto.setImageDrawable(null);
        } else if (photoUri != null) {
            RequestOptions bgOptions = new RequestOptions();
            bgOptions = bgOptions.diskCacheStrategy(DiskCacheStrategy.e);
            options = options.b(300);
            bgOptions = bgOptions.a(new ImageLoadListener(this));

            Glide.with(this)
                    .load(photoUri)
                    .apply(bgOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(bgPhoto);
        }
    }

    /**
     * Fills the header from artistData, so it must run after parsing; it also starts the image
     * loads, reveals the content and attaches the follow listener last.
     */
    private void bindHeader(boolean isFollowed, int countAllSingles, int countAllAlbums) {
        // Language setting 2 shows the Persian name, any other the English one, in both the action
        // bar and the header.
        if (MTApp.getLanguage() == 2) {
            txtTitleActionBar.setText(artistData.getArtist().getNameFa());
            txtArtistName.setText(artistData.getArtist().getNameFa());
        } else {
            txtTitleActionBar.setText(artistData.getArtist().getNameEn());
            txtArtistName.setText(artistData.getArtist().getNameEn());
        }

        countSingles.setText(AppUtils.formatNumber(countAllSingles));
        countFollowers.setText(AppUtils.formatNumber(artistData.getArtist().getFollowers()));
        countAlbums.setText(AppUtils.formatNumber(countAllAlbums));

        // Sets the initial button look from the server's follow flag; later changes go through
        // toggleFollow.
        if (isFollowed) {
            followBtn.setText(getString(R.string.following));
            followBtn.setBackgroundResource(R.drawable.follow_btn_active);
        } else {
            followBtn.setText(getString(R.string.follow));
            followBtn.setBackgroundResource(R.drawable.follow_btn);
        }

        loadArtistImage();

        coordinatorLayout.setVisibility(View.VISIBLE);
        followBtn.setOnClickListener(followClickListener);
    }

    /**
     * flagFollow is the state being left: true moves to "follow" and lowers the count, false moves
     * to "following" and raises it, and both update isFollowing.
     */
    private void toggleFollow(boolean flagFollow) {
        int followers = artistData.getArtist().getFollowers();

        if (flagFollow) {
            followBtn.setText(getString(R.string.follow));
            followBtn.setBackgroundResource(R.drawable.follow_btn);
            followers--;
            // Keeps the stored count from going negative: with 0 followers the decrement gives -1,
            // which is not saved, and the label stays at 0.
            if (followers > -1) {
                artistData.getArtist().setFollowers(followers);
                countFollowers.setText(AppUtils.formatNumber(artistData.getArtist().getFollowers()));
            }
            isFollowing = false;
            saveFollowState(isFollowing);
        } else {
            followBtn.setText(getString(R.string.following));
            followBtn.setBackgroundResource(R.drawable.follow_btn_active);
            // Raising has no upper check, so the count grows by one each time this branch runs.
            followers++;
            artistData.getArtist().setFollowers(followers);
            countFollowers.setText(AppUtils.formatNumber(artistData.getArtist().getFollowers()));
            isFollowing = true;
            saveFollowState(isFollowing);
        }
    }

    /**
     * Its only effect is reading the artist's English name inside a try; any exception from that
     * lookup is printed and discarded.
     */
    private void saveFollowState(boolean flag) {
        try {
            artistData.getArtist().getNameEn();
            if (flag) {

            } else {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    private void loadArtistImage() {
        String bgImage = artistData.getArtist().getBackground();

        // A path must be longer than five characters to count as a background; "a.jpg" (5 chars)
        // falls through to the thumbnail branch.
        if (bgImage != null && bgImage.length() > 5) {
            loadBackground(bgImage);
        } else {
            // Without a usable background the wall stays hidden and the round thumbnail is shown
            // instead.
            bgWall.setVisibility(View.INVISIBLE);
            loadThumbnail();

            if (!AppUtils.getBooleanPref(this, "bgcolor", true)) {
                bgPhoto.setImageResource(0);
                bgPhoto.setImageDrawable(null);
            } else {
                // A null photo leaves bgPhoto unchanged on this branch. loadThumbnail, however,
                // returns at once without one.
                if (artistData.getArtist().getPhoto() != null) {
                    String finalPhotoUrl = "http://storage.example/media/" + artistData.getArtist().getPhoto().replace(" ", "%20");
                    Uri photoUri = Uri.parse(finalPhotoUrl);
                    RequestOptions options = new RequestOptions();
                    // These two option calls sit on the same RequestOptions object; the call
                    // between them reassigns options from its return value.
                    options.diskCacheStrategy(DiskCacheStrategy.e);
                    options = options.b(300);
                    options.a(new ImageLoadListener(this));

                    // Cross-fades the artist photo into bgPhoto, the same target loadBackground
                    // uses for its background path.
                    Glide.with(this)
                            .load(photoUri)
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(bgPhoto);
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private void loadThumbnail() {
        // Without a photo the thumbnail stays hidden.
        if (artistData.getArtist().getPhoto() == null) return;
        // The URL is built the same way as in loadBackground: media base path plus the photo path
        // with spaces turned into %20.
        String finalPhotoUrl = "http://storage.example/media/" + artistData.getArtist().getPhoto().replace(" ", "%20");
        Uri photoUri = Uri.parse(finalPhotoUrl);

        RequestOptions options = new RequestOptions();
        options = options.diskCacheStrategy(DiskCacheStrategy.e);
        options = options.g();
        options = options.b(300);

        Glide.with(this)
                .load(photoUri)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(circleThumb);

        circleThumb.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the artist and user ids, then either builds the whole page from the parsed reply or
     * shows the reload button; JsonParser returning null is handled like a network error.
     */
    private void loadArtistData() {
        StringRequest request = new StringRequest(StringRequest.Method.POST, (AppUtils.getBaseUrl(this) + "v408/artist_data.php"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                artistData = JsonParser.parseArtistData(response);

                if (artistData != null) {
                    // isFollowing is seeded from the server here, before bindHeader and any follow
                    // tap.
                    isFollowing = artistData.isFollowed();
                    int countAllSingles = artistData.getSingles().size();
                    int countAllAlbums = artistData.getAlbums().size();

                    bindHeader(isFollowing, countAllSingles, countAllAlbums);
                    ArrayList<Song> singlesList = artistData.getSingles();
                    ArrayList<Song> albumsList = artistData.getAlbums();

                    // Both are GONE after a successful load, unlike the INVISIBLE used while
                    // offline.
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.GONE);

                    TabLayout tabLayout = findViewById(R.id.tabLayout);
                    ViewPager viewPager = findViewById(R.id.viewPager);

                    // The adapter receives the same lists the header counted, so the tab contents
                    // and the header totals match.
                    ArtistPagerAdapter adapter = new ArtistPagerAdapter(
                            ArtistPageActivity.this, ArtistPageActivity.this.getSupportFragmentManager(),
                            singlesList, albumsList, artistData.getArtist());

                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);

                    // Each tab gets a custom view whose text comes from the adapter's titles array
                    // at that index.
                    for (int x = 0; x < tabLayout.getTabCount(); x++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(x);
                        if (tab != null) tab.setCustomView(adapter.createTabView(x));
                    }

                    // Opens the albums tab only when albums strictly outnumber singles: 3 albums
                    // and 2 singles select page 1, a 2 to 2 tie stays on page 0.
                    if (countAllAlbums > countAllSingles)
                        viewPager.setCurrentItem(1);
                    else
                        viewPager.setCurrentItem(0);
                } else {
                    // A reply that parses to null leaves the content hidden and offers the same
                    // reload path as a request error.
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                    reloadBtn.setOnClickListener(reloadClickListener);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.VISIBLE);
                reloadBtn.setOnClickListener(reloadClickListener);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                UserInfo user = AppUtils.getUserInfo(ArtistPageActivity.this);

                Map<String, String> paramsList = new HashMap<>();
                // targetId is sent as-is, so a missing extra posts "0" as the artist id.
                paramsList.put("aid", String.valueOf(targetId));
                paramsList.put("uid", String.valueOf(user.getId()));
                return paramsList;
            }
        };

        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Single entry point for the first load and for every reload.
     */
    private void loadContent() {
        if (MTApp.isNetworkAvailable()) {
            loadArtistData();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG);
            // Offline, the spinner is hidden and the reload button is offered, and no request is
            // queued.
            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
            reloadBtn.setOnClickListener(reloadClickListener);
        }
    }

    /**
     * Serves three fixed pages over the lists and artist captured at construction; the titles
     * array sets both the page count and the tab labels.
     */
    private class ArtistPagerAdapter extends s {

        private String[] titles;
        private Context context;
        private ArrayList<Song> singles, albums;
        private Artist artist;

        ArtistPagerAdapter(Context context, FragmentManager fm,
                           ArrayList<Song> singles, ArrayList<Song> albums, Artist artist) {
            super(fm);
            this.context = context;
            this.singles = singles;
            this.albums = albums;
            this.artist = artist;
            // Order matters: index 0 is tracks, 1 albums, 2 biography, matching the fragment
            // positions below and the tab index chosen after loading.
            this.titles = new String[]{
                    getString(R.string.tracks_2),
                    getString(R.string.albums),
                    getString(R.string.biography)
            };
        }

        /**
         * Indexes titles directly, so position must be 0, 1 or 2.
         */
        private View createTabView(int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_tab_layout, null);
            SansTextView txtTab = view.findViewById(R.id.txt_tab);
            txtTab.setText(titles[position]);
            return view;
        }

        @Override
        public Fragment a(int position) {
            switch (position) {
                case 0: {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("singles", singles);
                    Fragment fragment = new SinglesFragment();
                    fragment.g(bundle);
                    return fragment;
                }
                case 1: {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("albums", albums);
                    Fragment fragment = new AlbumsFragment();
                    fragment.g(bundle);
                    return fragment;
                }
                case 2: {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("singleartist", artist);
                    Fragment fragment = new BiographyFragment();
                    fragment.g(bundle);
                    return fragment;
                }
                // Positions past 2 get null, since titles holds exactly three entries.
                default:
                    return null;
            }
        }

        @Override
        public int b() {
            return titles.length;
        }
    }

}
