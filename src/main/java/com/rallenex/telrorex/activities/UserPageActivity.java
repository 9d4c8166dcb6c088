/*
 * Shows another user's profile: name, photo, verified badge, Instagram handle and four horizontal
 * lists of their playlists, liked songs, followed playlists and followed artists. onCreate takes
 * the id from the "targetid" extra, binds the views and calls loadPage, which checks connectivity
 * and POSTs the id to user_data. The parsed UserProfile is kept in userData, where the report
 * popup later reads the account type. showContent, showError and showPrivateAccount switch between
 * spinner, reload button and content, and the reload button reruns loadPage. "See all" buttons
 * open the full-list screens for lists of 20 or more items, passing the same id.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.rallenex.telrorex.adapters.EmptyStateAdapter2;
import com.rallenex.telrorex.adapters.FollowedArtistsAdapter;
import com.rallenex.telrorex.adapters.FollowedPlaylistsAdapter;
import com.rallenex.telrorex.adapters.LikedSongsAdapter;
import com.rallenex.telrorex.adapters.UserPlaylistsAdapter;
import com.rallenex.telrorex.b.UserProfile;
import com.rallenex.telrorex.c.JsonParser;
import com.rallenex.telrorex.d.AppUtils;
import com.rallenex.telrorex.d.ImageLoadListener;
import com.rallenex.telrorex.d.LocaleHelper;
import com.rallenex.telrorex.d.RequestManager;
import com.rallenex.telrorex.dialogs.ReportDialog;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserPageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Id of the profile shown; 0 when no "targetid" extra was given.
     */
    private int userId = 0;
    /**
     * Last parsed profile. It is null before the first response and after an unparseable one,
     * which makes the report item do nothing.
     */
    private UserProfile userData;
    private AppCompatImageView backgroundPhoto;
    private NestedScrollView mainLayout;
    private ProgressBar progressBar;
    private AppCompatImageButton reloadButton;
    private AppCompatImageView userPhoto;
    private SansTextView userNameText;
    private SansTextView instagramText;
    private MainImageButton allLikedSongsButton;
    private MainImageButton allFollowedPlaylistsButton;
    private MainImageButton allFollowedArtistsButton;
    private RecyclerView userPlaylistsRecycler;
    private RecyclerView likedSongsRecycler;
    private RecyclerView playlistsRecycler;
    private RecyclerView artistsRecycler;
    // Tapsell
    LinearLayoutCompat adsBannerLayout;

    /**
     * Opens a popup under the tapped view with a report item. The report dialog needs a loaded
     * user and gets its account type.
     */
    private View.OnClickListener moreOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // getSystemService can return null, in which case no popup is shown.
            if (layoutInflater == null)
                return;

            View moreOptionsView = layoutInflater.inflate(R.layout.user_page_more_options, null);
            SansTextViewHover reportItem = moreOptionsView.findViewById(R.id.itemReport);
            final PopupWindow popupWindow = new PopupWindow(moreOptionsView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            reportItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    // Ignored until a profile with a user has loaded; the popup is dismissed first
                    // either way.
                    if (userData == null || userData.getUser() == null)
                        return;
                    ReportDialog reportDialog = new ReportDialog(UserPageActivity.this, R.style.CustomBottomSheetDialogTheme, userData.getUser().getAccountType());
                    reportDialog.show();
                }
            });

            // A transparent background, outside touch and focus let taps outside the popup close
            // it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // showAsDropDown anchors the popup below the clicked more button.
            popupWindow.showAsDropDown(view);
        }
    };

    @SuppressLint("CheckResult")
    private void loadUserPhoto(String photoUrl) {
        // A null photoUrl is not skipped: Glide is still called with a null Uri, so the view is
        // still driven through the same options.
        Uri photoUri = null;
        if (photoUrl != null)
            photoUri = Uri.parse(photoUrl);

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.g();
        options.a(R.drawable.i_known_avatar);
        options.b(200);
        Glide.with(UserPageActivity.this)
                .load(photoUri)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(userPhoto);
    }

    /**
     * Fetches the profile once and fills every section from that single response.
     */
    private void loadUserData() {
        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getBaseUrl(this) + "v408/user_data.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // userData is overwritten before any check, so a failed parse also clears the
                // profile the report menu relies on.
                userData = JsonParser.parseUserProfile(response);
                if (userData != null) {
                    // Cannot find user
                    if (userData.getUser() == null) {
                        // A parsed profile with no user means the id was not found: the error view
                        // is shown with no toast.
                        showError();
                    } else {
                        showContent();
                        userNameText.setText(userData.getUser().getName());
                        loadUserPhoto(userData.getUser().getPhotoUrl());

                        // Account type 2 adds the verified icon at the end of the name.
                        if (userData.getUser().getAccountType() == 2)
                            userNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.i_verify_blue, 0);

                        // A null Instagram value hides the field; otherwise the field is shown
                        // with the text.
                        if (userData.getUser().getInstagram() == null) {
                            instagramText.setVisibility(View.GONE);

                        } else {
                            instagramText.setVisibility(View.VISIBLE);
                            instagramText.setText(userData.getUser().getInstagram());
                        }

                        // Private account
                        if (userData.getUser().isPrivate() == 1) {
                            // isPrivate() returning 1 replaces all four lists with lock
                            // placeholders; any other value fills them from the profile.
                            showPrivateAccount();

                            // Public account
                        } else {
                            // Fill userPlaylistsRecycler.
                            RecyclerView.Adapter adapter;

                            // Each list shows its real adapter when it is non-empty, and an
                            // EmptyStateAdapter2 with list-specific text when it is null or empty.
                            if (userData.getPlaylists() != null && userData.getPlaylists().size() > 0)
                                adapter = new UserPlaylistsAdapter(UserPageActivity.this, userData.getPlaylists());
                            else
                                adapter = new EmptyStateAdapter2(R.drawable.i_playlist_white, getString(R.string.list_is_empty), getString(R.string.user_has_not_made_a_playlist_yet));

                            userPlaylistsRecycler.setAdapter(adapter);

                            // Fill likedSongsRecycler.
                            if (userData.getLikedSongs() != null && userData.getLikedSongs().size() > 0) {
                                RecyclerView.Adapter adapter2 = new LikedSongsAdapter(UserPageActivity.this, userData.getLikedSongs());
                                likedSongsRecycler.setAdapter(adapter2);

                                // The see-all button appears only at 20 or more entries: 20 liked
                                // songs shows it, 19 hides it. Followed playlists and followed
                                // artists below use the same threshold.
                                if (userData.getLikedSongs().size() >= 20)
                                    allLikedSongsButton.setVisibility(View.VISIBLE);

                                else
                                    allLikedSongsButton.setVisibility(View.GONE);

                            } else {
                                RecyclerView.Adapter adapter2 = new EmptyStateAdapter2(R.drawable.i_heart_white, getString(R.string.list_is_empty), getString(R.string.no_favorite_songs_found));
                                likedSongsRecycler.setAdapter(adapter2);
                                allLikedSongsButton.setVisibility(View.GONE);
                            }

                            // Fill playlistsRecycler.
                            if (userData.getFollowedPlaylists() != null && userData.getFollowedPlaylists().size() > 0) {
                                RecyclerView.Adapter adapter3 = new FollowedPlaylistsAdapter(UserPageActivity.this, userData.getFollowedPlaylists());
                                playlistsRecycler.setAdapter(adapter3);

                                if (userData.getFollowedPlaylists().size() >= 20)
                                    allFollowedPlaylistsButton.setVisibility(View.VISIBLE);

                                else
                                    allFollowedPlaylistsButton.setVisibility(View.GONE);

                            } else {
                                RecyclerView.Adapter adapter3 = new EmptyStateAdapter2(R.drawable.i_playlist_white, getString(R.string.list_is_empty), getString(R.string.playlist_not_found));
                                playlistsRecycler.setAdapter(adapter3);
                                allFollowedPlaylistsButton.setVisibility(View.GONE);
                            }

                            // Fill artistsRecycler.
                            if (userData.getFollowedArtists() != null && userData.getFollowedArtists().size() > 0) {
                                RecyclerView.Adapter adapter4 = new FollowedArtistsAdapter(UserPageActivity.this, userData.getFollowedArtists());
                                artistsRecycler.setAdapter(adapter4);

                                if (userData.getFollowedArtists().size() >= 20)
                                    allFollowedArtistsButton.setVisibility(View.VISIBLE);

                                else
                                    allFollowedArtistsButton.setVisibility(View.GONE);

                            } else {
                                RecyclerView.Adapter adapter4 = new EmptyStateAdapter2(R.drawable.i_artist_white, getString(R.string.list_is_empty), getString(R.string.favorite_artist_not_found));
                                artistsRecycler.setAdapter(adapter4);
                                allFollowedArtistsButton.setVisibility(View.GONE);
                            }
                        }
                    }

                } else {
                    // Only an unparseable response gets a toast; network errors and unknown users
                    // go straight to the error view.
                    AppUtils.showToast(UserPageActivity.this, getString(R.string.unfortunately_error_occurred), Toast.LENGTH_LONG);
                    showError();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        }) {
            @Override
            protected Map<String, String> l() {
                // The single form field "uid" carries the id, which is 0 when there is no
                // "targetid" extra.
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", String.valueOf(userId));
                return params;
            }
        };
        // Queued asynchronously; the listeners above run when the response arrives, so views may
        // change after loadPage returns.
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Hides the spinner and reload button and shows the content. Any exception from the view calls
     * is printed and ignored.
     */
    private void showContent() {
        try {
            progressBar.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * INVISIBLE keeps the spinner's and content's space in the layout. The reload button, handled
     * in onClick, is then the only way to retry.
     */
    private void showError() {
        try {
            progressBar.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.INVISIBLE);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void resetState() {
    }

    /**
     * When offline, shows a toast and the error view without sending a request.
     */
    private void loadPage() {
        resetState();
        if (MTApp.isConnected()) {
            loadUserData();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG);
            showError();
        }
    }


    /**
     * Hides all three see-all buttons and puts the same lock placeholder in each of the four
     * lists, each list getting its own adapter instance.
     */
    private void showPrivateAccount() {
        try {
            allLikedSongsButton.setVisibility(View.GONE);
            allFollowedPlaylistsButton.setVisibility(View.GONE);
            allFollowedArtistsButton.setVisibility(View.GONE);

            RecyclerView.Adapter adapter1 = new EmptyStateAdapter2(R.drawable.i_lock_white, getString(R.string.this_account_is_private), "");
            userPlaylistsRecycler.setAdapter(adapter1);

            RecyclerView.Adapter adapter2 = new EmptyStateAdapter2(R.drawable.i_lock_white, getString(R.string.this_account_is_private), "");
            likedSongsRecycler.setAdapter(adapter2);

            RecyclerView.Adapter adapter3 = new EmptyStateAdapter2(R.drawable.i_lock_white, getString(R.string.this_account_is_private), "");
            playlistsRecycler.setAdapter(adapter3);

            RecyclerView.Adapter adapter4 = new EmptyStateAdapter2(R.drawable.i_lock_white, getString(R.string.this_account_is_private), "");
            artistsRecycler.setAdapter(adapter4);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Runs before onCreate and wraps the base context in the chosen locale, so every string and
     * layout this activity loads uses it. Language code 2 gives "fa", any other value "en".
     */
    @Override
    protected void attachBaseContext(Context base) {
        String languageCode;
        if (MTApp.getLanguageCode() == 2)
            languageCode = "fa";
        else
            languageCode = "en";

        super.attachBaseContext(LocaleHelper.setLocale(base, new Locale(languageCode)));
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // Dispatches clicks from the back, see-all and reload buttons by view id.
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.allLikedSongs:
                // Each see-all screen receives the id as an int extra "userId", not the "targetid"
                // string this activity reads.
                intent = new Intent(this, UserLikedSongsPublicActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;

            case R.id.allFollowedPlaylists:
                intent = new Intent(this, UserFollowedPlaylistsPublicActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;

            case R.id.allFollowedArtists:
                intent = new Intent(this, UserFollowedArtistsPublicActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;

            case R.id.reloadBtn:
                // Switches back to the spinner before loadPage, so the invisible button cannot be
                // tapped again while the request is pending.
                reloadButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                loadPage();
                break;

            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_page_activity);

        // targetid must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException.
        if (getIntent() != null && getIntent().hasExtra("targetid"))
            userId = Integer.parseInt(getIntent().getStringExtra("targetid"));

        else
            userId = 0;

        MainImageButton backButton = findViewById(R.id.backBtn);
        MainImageButton moreButton = findViewById(R.id.moreBtn);
        backgroundPhoto = findViewById(R.id.bgPhoto);
        mainLayout = findViewById(R.id.mainLayout);
        userPhoto = findViewById(R.id.userPhoto);
        userNameText = findViewById(R.id.txtUserName);
        instagramText = findViewById(R.id.txtInstagram);
        progressBar = findViewById(R.id.progressBar);
        reloadButton = findViewById(R.id.reloadBtn);
        // Content stays hidden and the spinner shows until loadPage's response sets the view
        // state.
        mainLayout.setVisibility(View.INVISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        allLikedSongsButton = findViewById(R.id.allLikedSongs);
        allFollowedPlaylistsButton = findViewById(R.id.allFollowedPlaylists);
        allFollowedArtistsButton = findViewById(R.id.allFollowedArtists);
        userPlaylistsRecycler = findViewById(R.id.recyclerViewUserPlaylists);
        likedSongsRecycler = findViewById(R.id.recyclerViewLiked);
        playlistsRecycler = findViewById(R.id.recyclerViewPlaylists);
        artistsRecycler = findViewById(R.id.recyclerViewArtists);
        // The field is left package-visible so TapsellBannerAdListener can hide it.
        adsBannerLayout = findViewById(R.id.adsBannerTapsell);

        // Each RecyclerView gets its own LayoutManager because one manager cannot be attached to
        // two views.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        userPlaylistsRecycler.setLayoutManager(layoutManager);
        userPlaylistsRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        likedSongsRecycler.setLayoutManager(layoutManager2);
        likedSongsRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        playlistsRecycler.setLayoutManager(layoutManager3);
        playlistsRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager4 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        artistsRecycler.setLayoutManager(layoutManager4);
        artistsRecycler.setHasFixedSize(true);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(moreOptionsClickListener);
        instagramText.setOnClickListener(this);
        allLikedSongsButton.setOnClickListener(this);
        allFollowedPlaylistsButton.setOnClickListener(this);
        allFollowedArtistsButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        // loadPage runs last, after every listener is set, so the reload button works if the first
        // attempt fails.
        loadPage();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        // Same background handling as the liked-songs page. On every resume, when "bgcolor" is on,
        // the "urlbb" path has its spaces encoded as %20 and is loaded over the base URL. A null
        // path leaves the view as it is, and turning "bgcolor" off clears it.
        if (AppUtils.getBooleanPreference(this, "bgcolor", true)) {
            String backgroundPhotoUrl = AppUtils.getStringPreference(this, "urlbb", null);

            if (backgroundPhotoUrl != null) {
                backgroundPhotoUrl = backgroundPhotoUrl.replace(" ", "%20");
                String baseUrl = "http://storage.example/media/";
                Uri backgroundPhotoUri = Uri.parse(baseUrl + backgroundPhotoUrl);
                RequestOptions options = new RequestOptions();
                // The option calls' return values are discarded, as the CheckResult suppression
                // permits.
                options.diskCacheStrategy(DiskCacheStrategy.e);
                options.b(300);
                options.a(new ImageLoadListener(this));
                Glide.with(this)
                        .load(backgroundPhotoUri)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundPhoto);
            }
        } else {
            // Clear background.
            backgroundPhoto.setImageResource(0);
            backgroundPhoto.setImageDrawable(null);
        }
    }
}
