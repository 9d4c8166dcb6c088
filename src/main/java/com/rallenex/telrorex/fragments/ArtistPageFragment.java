/*
 * Shows an artist's profile screen. It reads an artist id from its arguments and requests the
 * artist's data from the server after a one-second delay. A parsed result fills the name,
 * counters, follow button, images and a three-tab pager of tracks, albums and biography. The
 * parsed ArtistPageData stays in artistPageModel and requestDone, so a later view creation on the
 * same instance redraws from memory through resumeData instead of requesting again. Every click
 * goes through onClick, which drives an optimistic follow toggle, local re-sorting of tracks,
 * navigation to the followers list and a music story playlist request, while network callbacks
 * check notSafeFragment before touching views.
 */
package com.rallenex.telrorex.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import c.m_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.dialogs.ArtistPageMoreOptionsDialog;
import com.rallenex.telrorex.dialogs.NoInternetDialog;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.playerradio.model.RadioModel;
import com.rallenex.telrorex.views.GradientImageAlpha;
import com.rallenex.telrorex.views.LalezarTextView;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import t4.ArtistPageData;

import v4.TrackParser;

/**
 * Acts as its own click listener: onCreateView registers it on each clickable header view, and
 * onClick dispatches by view id.
 */
public class ArtistPageFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key read in onCreateView for the artist id; the followers screen opened from
     * onClick receives its id under the same string, written literally there.
     */
    public static final String KEY_ARTIST_ID = "KEY_ARTIST_ID";

    private GradientImageAlpha wallpaperImageView;
    private AppCompatImageView thumbnailImageView;
    private AppCompatImageView thumbnailImageView2;
    private MainImageButton reloadBtn;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutCompat fadeLayout;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private SansTextView txtTitleActionBar;
    private LalezarTextView txtArtistName;
    private LalezarTextView countPlays;
    private LalezarTextView countFollowers;
    private LalezarTextView countLikes;
    private SansTextViewHover followBtn;
    private SansTextViewHover newestButton;
    private SansTextViewHover mostPopularButton;
    private MainImageButton musicStoryButton;
    private ProgressBar progressBar;
    /**
     * Boxed flag set to TRUE only after a non-null model has been drawn, either from the data
     * request or from a re-sort. startRequestData reads it to choose between redrawing from
     * artistPageModel and a new request.
     */
    private Boolean requestDone = Boolean.FALSE;

    /**
     * Latest parsed artist data. Sort clicks reorder its track list in place, and follow toggles
     * edit its artist's follower count, so the counts shown come from this object.
     */
    private ArtistPageData artistPageModel;
    /**
     * Id sent with the data and music story requests; stays 0 when the fragment has no arguments
     * or lacks the key.
     */
    private int artistId = 0;
    /**
     * Follow state the button currently shows. It is seeded from the model's isFollowed and
     * flipped by each changeFollowButton call, which is what lets a second call undo the first.
     */
    private boolean isFollow = false;
    
    /**
     * Requests this artist's music story and plays it. The button stays disabled while the request
     * is in flight and is enabled again on both response and error, except when the fragment is no
     * longer attached, where the callbacks return without touching views.
     */
    private void artistMusicStoryRequestData() {
        musicStoryButton.setEnabled(false);

        m_2 musicStoryRequest = new m_2(
                1,
                AppUtils.getServerUrl(getContext()) + "v603/music_story_artist.php",
                response -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    musicStoryButton.setEnabled(true);
                    // A non-empty parsed list goes to AppUtils.playList; a null or empty one
                    // produces the error_1 toast instead of playback.
                    ArrayList<RadioModel> tracks = TrackParser.parseRadioModels(
                            getContext(),
                            response,
                            true
                    );
                    if (tracks != null && tracks.size() > 0) {
                        AppUtils.playList(getActivity(), true, 0, tracks, false);
                    } else {
                        AppUtils.showToast(getContext(), getString(R.string.error_1), Toast.LENGTH_SHORT);
                    }
                },
                error -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    musicStoryButton.setEnabled(true);
                }){
            @Override
            protected Map<String,String> o() {
                // Request body: the artist id plus the integer stored under the "ulii" preference,
                // 0 when unset, sent as is_iran.
                int isIran = AppUtils.getPrefInt(getContext(), "ulii", 0);

                Map<String,String> params = new HashMap<>();
                params.put("artist_id", String.valueOf(artistId));
                params.put("is_iran",String.valueOf(isIran));
                return params;
            }
        };

        // Handed to the queue held by the RequestManager singleton; nothing here waits for the
        // reply, which arrives through the two lambdas above.
        RequestManager.getInstance().getQueue().a(musicStoryRequest);
    }

    /**
     * Flips the follow button and follower count. The argument is the state before the flip: true
     * switches to the follow_btn_want look and decrements the count, false switches to the
     * followed look and increments it, and isFollow ends as the opposite of the argument. Two
     * calls with isFollow restore the start: followed with 10 followers becomes unfollowed with 9,
     * then followed with 10 again.
     */
    private void changeFollowButton(boolean state) {
        int follows = artistPageModel.getArtist().getFollowersCount();

        if (state) {
            followBtn.setText(getString(R.string.follow_btn_want));
            followBtn.setBackgroundResource(R.drawable.ic_oval_filled);

            // The decrement is skipped when the count is already 0, so this step never makes the
            // stored count negative.
            if (follows - 1 > -1) {
                artistPageModel.getArtist().setFollowersCount(follows-1);
                countFollowers.setText(AppUtils.formatNumber(artistPageModel.getArtist().getFollowersCount()));
            }

            isFollow = false;

        } else {
            followBtn.setText(getString(R.string.follow_btn_followed));
            followBtn.setBackgroundResource(R.drawable.follow_button_followed_shape);

            artistPageModel.getArtist().setFollowersCount(follows+1);
            countFollowers.setText(AppUtils.formatNumber(artistPageModel.getArtist().getFollowersCount()));

            isFollow = true;
        }
    }

    /**
     * Sends a follow or unfollow for the loaded artist. The UI is toggled before the request goes
     * out, so the change shows before any reply. If the server answers with result false, or the
     * request fails while the fragment is still added, changeFollowButton runs again with the
     * already flipped isFollow, which reverts the toggle.
     */
    private void doFollow() {
        if(notSafeFragment()) {
            return;
        }

        // Optimistic toggle: not followed with 7 followers becomes followed with 8 before the
        // reply arrives.
        changeFollowButton(isFollow);

        m_2 followRequest = new m_2(
                1,
                AppUtils.getServerUrl(getContext()) + "v603/user_follow_artist.php",
                response -> {
                    try {
                        JSONObject mainJsonObject = new JSONObject(response);

                        // getBoolean throws JSONException when the key is missing or not a
                        // boolean; the catch below only prints the trace.
                        boolean result = mainJsonObject.getBoolean("result");

                        if(!result) {
                            changeFollowButton(isFollow);
                        }

                        // Re-enables the button that onClick disabled before the spin animation.
                        followBtn.setEnabled(true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    if (!isAdded()) return;
                    changeFollowButton(isFollow);
                    followBtn.setEnabled(true);
                }){
            @Override
            protected Map<String,String> o() {
                // The artist id here comes from artistPageModel rather than the artistId field,
                // alongside the stored user's id and identity.
                UserModel user = AppUtils.getUserModel(getContext());
                Map<String,String> params = new HashMap<>();
                params.put("user_id", String.valueOf(user.getId()));
                params.put("artist_id", String.valueOf(artistPageModel.getArtist().getId()));
                params.put("user_identity", user.getIdentity());
                return params;
            }
        };

        RequestManager.getInstance().getQueue().a(followRequest);
    }

    /**
     * True when the fragment is being removed, has no activity, is detached, is not added, or has
     * no view. Callbacks that arrive after the user has left the screen check it and return before
     * touching the view fields.
     */
    private boolean notSafeFragment() {
        return isRemoving() ||
                getActivity() == null ||
                isDetached() ||
                !isAdded() ||
                getView() == null;
    }

    /**
     * Builds the artist data request and queues it one second later. A parsed model fills the
     * whole header and pager and sets requestDone; a null parse or a network error hides the
     * progress bar and shows the reload button, whose click calls startRequestData again.
     */
    private void requestData() {
        m_2 dataRequest = new m_2(
                1,
                AppUtils.getServerUrl(getContext()) + "v603/artist_data.php",
                response -> {
                    if (notSafeFragment()) {
                        return;
                    }

                    // A null result is handled as a failed load by the else branch at the end of
                    // this handler.
                    artistPageModel = TrackParser.parseArtistData(response);

                    if(artistPageModel != null) {
                        // The model's follow state becomes the starting point that
                        // changeFollowButton later flips.
                        isFollow = artistPageModel.isFollowed();

                        // These two sizes decide which tab the pager opens on further down.
                        int numberOfTracks = artistPageModel.getTracks().size();
                        int numberOfAlbumTracks = artistPageModel.getAlbums().size();

                        // Language code 2 selects getNameEn for both the title and the name; any
                        // other value uses getNameFa.
                        if(MTApp.getAppLanguage() == 2) {
                            txtTitleActionBar.setText(artistPageModel.getArtist().getNameEn());
                            txtArtistName.setText(artistPageModel.getArtist().getNameEn());
                        } else {
                            txtTitleActionBar.setText(artistPageModel.getArtist().getNameFa());
                            txtArtistName.setText(artistPageModel.getArtist().getNameFa());
                        }

                        countPlays.setText(AppUtils.formatNumber(artistPageModel.getPlaysCount()));
                        countLikes.setText(AppUtils.formatNumber(artistPageModel.getLikesCount()));
                        countFollowers.setText(AppUtils.formatNumber(artistPageModel.getArtist().getFollowersCount()));

                        if(isFollow) {
                            followBtn.setText(getString(R.string.follow_btn_followed));
                            followBtn.setBackgroundResource(R.drawable.follow_button_followed_shape);
                        } else {
                            followBtn.setText(getString(R.string.follow_btn_want));
                            followBtn.setBackgroundResource(R.drawable.ic_oval_filled);
                        }

                        setArtistImage(artistPageModel.getArtist().getThumbnail(), artistPageModel.getArtist().getWallpaper());

                        ArrayList<TrackModel> tracks = artistPageModel.getTracks();
                        ArrayList<TrackModel> albumTracks = artistPageModel.getAlbums();
                        // A new adapter is built on each load with the child fragment manager and
                        // this fragment's lifecycle, so the page fragments it creates belong to
                        // this fragment.
                        ArtistPagerAdapter pagerAdapter = new ArtistPagerAdapter(
                                getChildFragmentManager(),
                                getLifecycle(),
                                getContext(),
                                tracks,
                                albumTracks,
                                artistPageModel.getArtist()
                        );

                        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                        viewPager.setAdapter(pagerAdapter);
                        
                        // Pairs the tab strip with the pager; each tab's content comes from
                        // createTabView for its position.
                        new TabLayoutMediator(tabLayout, viewPager, 
                                (tab, position) -> tab.o(pagerAdapter.createTabView(position))
                        ).a();

                        // Opens on the albums tab only when there are strictly more album entries
                        // than tracks: 3 tracks and 5 albums select tab 1, while 4 and 4 stay on
                        // tab 0.
                        if (numberOfAlbumTracks > numberOfTracks) {
                            viewPager.setCurrentItem(1);
                        } else {
                            viewPager.setCurrentItem(0);
                        }

                        // Content is revealed and the loading and reload views hidden only on this
                        // success path.
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);
                        
                        // Marks the data as loaded so a later startRequestData redraws from memory
                        // instead of requesting.
                        requestDone = Boolean.TRUE;

                    } else {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                },
                error -> {
                    if (notSafeFragment()) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }){
            @Override
            protected Map<String,String> o() {
                UserModel user = AppUtils.getUserModel(getContext());

                int isIran = AppUtils.getPrefInt(getContext(), "ulii", 0);

                // Sort
                int sortBy = AppUtils.getPrefInt(getContext(), "settartisttrackssortby", 0);

                // sort_id is the choice saved by the sort buttons in onClick, 0 for newest and 1
                // for most popular, defaulting to 0 when nothing is saved.
                Map<String,String> params = new HashMap<>();
                params.put("artist_id", String.valueOf(artistId));
                params.put("user_id", String.valueOf(user.getId()));
                params.put("sort_id", String.valueOf(sortBy));
                params.put("is_iran",String.valueOf(isIran));
                return params;
            }
        };

        // new Handler() binds to the calling thread's looper, here the main thread from
        // onCreateView or onClick, so the request is queued on that thread after 1000 ms.
        new Handler().postDelayed(() -> RequestManager.getInstance().getQueue().a(dataRequest), 1000);
    }

    /**
     * Redraws the screen from the already loaded artistPageModel with no network call, repeating
     * the success steps of requestData apart from setting requestDone. It runs when requestDone is
     * TRUE, so artistPageModel is non-null here; new adapter and mediator objects are built
     * because a recreated view has a fresh pager and tab strip with no adapter.
     */
    private void resumeData() {
        isFollow = artistPageModel.isFollowed();

        int numberOfTracks = artistPageModel.getTracks().size();
        int numberOfAlbumTracks = artistPageModel.getAlbums().size();

        if(MTApp.getAppLanguage() == 2) {
            txtTitleActionBar.setText(artistPageModel.getArtist().getNameEn());
            txtArtistName.setText(artistPageModel.getArtist().getNameEn());
        } else {
            txtTitleActionBar.setText(artistPageModel.getArtist().getNameFa());
            txtArtistName.setText(artistPageModel.getArtist().getNameFa());
        }

        countPlays.setText(AppUtils.formatNumber(artistPageModel.getPlaysCount()));
        countLikes.setText(AppUtils.formatNumber(artistPageModel.getLikesCount()));
        countFollowers.setText(AppUtils.formatNumber(artistPageModel.getArtist().getFollowersCount()));

        if(isFollow) {
            followBtn.setText(getString(R.string.follow_btn_followed));
            followBtn.setBackgroundResource(R.drawable.follow_button_followed_shape);
        } else {
            followBtn.setText(getString(R.string.follow_btn_want));
            followBtn.setBackgroundResource(R.drawable.ic_oval_filled);
        }

        setArtistImage(artistPageModel.getArtist().getThumbnail(), artistPageModel.getArtist().getWallpaper());

        ArrayList<TrackModel> tracks = artistPageModel.getTracks();
        ArrayList<TrackModel> albumTracks = artistPageModel.getAlbums();
        ArtistPagerAdapter pagerAdapter = new ArtistPagerAdapter(getChildFragmentManager(), getLifecycle(), getContext(), tracks, albumTracks, artistPageModel.getArtist());

        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(pagerAdapter);
        
        new TabLayoutMediator(tabLayout, viewPager,  
                (tab, position) -> tab.o(pagerAdapter.createTabView(position))).a();

        // Same starting-tab rule as after a fresh load: strictly more albums than tracks opens tab
        // 1.
        if (numberOfAlbumTracks > numberOfTracks) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }

        coordinatorLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
    }


    /**
     * Shows the wallpaper when its path is non-null and longer than 10 characters, otherwise the
     * thumbnail in the main image view. Separately, the thumbnail is always loaded into
     * thumbnailImageView2, whichever branch ran. Both paths are relative and are joined to the
     * image base URL.
     */
    @SuppressLint("CheckResult")
    private void setArtistImage(String thumbnail, String wallpaper) {
        // A null path, an empty string or any path of 10 characters or fewer falls back to the
        // thumbnail.
        if(wallpaper != null && wallpaper.length() > 10) {
            setArtistWallpaper(wallpaper);
        } else {
            setArtistThumbnail(thumbnail);
        }

        Uri uri = Uri.parse(AppUtils.getImageBaseUrl(getContext()) + thumbnail);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.f();
        options.d0(300);

        Glide.with(this).load(uri).apply(options)
                .transition(DrawableTransitionOptions.j())
                .into(thumbnailImageView2);
    }

    /**
     * Hides the wallpaper view, shows the thumbnail view and loads the thumbnail into it with
     * Glide; the ic_artist_bg_w drawable is handed to two of the request options.
     */
    @SuppressLint("CheckResult")
    private void setArtistThumbnail(String thumbnail) {
        wallpaperImageView.setVisibility(View.INVISIBLE);
        thumbnailImageView.setVisibility(View.VISIBLE);

        Uri uri = Uri.parse(AppUtils.getImageBaseUrl(getContext()) + thumbnail);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.f0(ContextCompat.getDrawable(requireContext(), R.drawable.ic_artist_bg_w));
        options.k(ContextCompat.getDrawable(requireContext(), R.drawable.ic_artist_bg_w));
        options.f();
        options.d0(300);

        Glide.with(this).load(uri).apply(options)
                .transition(DrawableTransitionOptions.j())
                .into(thumbnailImageView);
    }

    /**
     * Shows the wallpaper view and loads the wallpaper as a Bitmap resized to 1200 by 600 into a
     * hand-written Target rather than an ImageView, because the bitmap goes to
     * GradientImageAlpha.inputBitmap instead of a plain image setter.
     */
    @SuppressLint("CheckResult")
    private void setArtistWallpaper(String wallpaper) {
        wallpaperImageView.setVisibility(View.VISIBLE);
        thumbnailImageView.setVisibility(View.INVISIBLE);

        Uri uri = Uri.parse(AppUtils.getImageBaseUrl(getContext()) + wallpaper);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.override(1200, 600);

        // Only f and onResourceReady do work here; both return early once the fragment has no
        // activity, then hop to the UI thread and post to the wallpaper view.
        Glide.with(this).e().load(uri).apply(options).into(new Target<Bitmap>() {
            @Override
            public void i(Drawable drawable) {

            }

            @Override
            public void f(Drawable drawable) {
                if (getActivity() == null) {
                    return;
                }
                // This path hides the wallpaper view again through postHideWallpaper.
                getActivity().runOnUiThread(ArtistPageFragment.this::postHideWallpaper);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (getActivity() == null) {
                    return;
                }
                // The bitmap is captured in the lambda and drawn later by showWallpaperBitmap.
                getActivity().runOnUiThread(() -> postShowWallpaperBitmap(resource));
            }

            @Override
            public void k(Drawable drawable) {

            }

            @Override
            public void a(@NonNull SizeReadyCallback cb) {

            }

            @Override
            public void l(@NonNull SizeReadyCallback cb) {

            }

            @Override
            public void setRequest(@Nullable Request request) {

            }

            @Nullable
            @Override
            public Request j() {
                return null;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void g() {

            }

            @Override
            public void onDestroy() {

            }
        });
    }

    /**
     * Queues hideWallpaper on the wallpaper view; any exception thrown while posting is printed
     * and swallowed.
     */
    private void postHideWallpaper() {
        try {
            wallpaperImageView.post(this::hideWallpaper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideWallpaper() {
        wallpaperImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Queues showWallpaperBitmap with the loaded bitmap; any exception thrown while posting is
     * printed and swallowed.
     */
    private void postShowWallpaperBitmap(Bitmap resource) {
        try {
            wallpaperImageView.post(() -> showWallpaperBitmap(resource));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the bitmap to the gradient view and makes it visible; it runs from the view's post
     * queue set up above.
     */
    private void showWallpaperBitmap(Bitmap resource) {
        wallpaperImageView.inputBitmap(resource);
        wallpaperImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the screen from a given model after a sort button has reordered its tracks,
     * mirroring the success and failure branches of requestData. The pager gets a fresh adapter so
     * its page fragments are created again with the reordered list, since each page receives its
     * list through arguments in createFragment.
     */
    private void setDataOnChangeSortBy(ArtistPageData model) {
        if(notSafeFragment()) {
            return;
        }
        if (model != null) {
            isFollow = model.isFollowed();

            int numberOfTracks = model.getTracks().size();
            int numberOfAlbumTracks = model.getAlbums().size();

            if(MTApp.getAppLanguage() == 2) {
                txtTitleActionBar.setText(model.getArtist().getNameEn());
                txtArtistName.setText(model.getArtist().getNameEn());
            } else {
                txtTitleActionBar.setText(model.getArtist().getNameFa());
                txtArtistName.setText(model.getArtist().getNameFa());
            }

            countPlays.setText(AppUtils.formatNumber(model.getPlaysCount()));
            countLikes.setText(AppUtils.formatNumber(model.getLikesCount()));
            countFollowers.setText(AppUtils.formatNumber(model.getArtist().getFollowersCount()));

            if(isFollow) {
                followBtn.setText(getString(R.string.follow_btn_followed));
                followBtn.setBackgroundResource(R.drawable.follow_button_followed_shape);
            } else {
                followBtn.setText(getString(R.string.follow_btn_want));
                followBtn.setBackgroundResource(R.drawable.ic_oval_filled);
            }

            setArtistImage(model.getArtist().getThumbnail(), model.getArtist().getWallpaper());

            ArrayList<TrackModel> tracks = model.getTracks();
            ArrayList<TrackModel> albumTracks = model.getAlbums();
            ArtistPagerAdapter pagerAdapter = new ArtistPagerAdapter(
                    getChildFragmentManager(),
                    getLifecycle(),
                    getContext(),
                    tracks,
                    albumTracks,
                    model.getArtist()
            );

            viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            viewPager.setAdapter(pagerAdapter);

            new TabLayoutMediator(tabLayout, viewPager,
                    (tab, position) -> tab.o(pagerAdapter.createTabView(position))).a();

            if (numberOfAlbumTracks > numberOfTracks) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }

            coordinatorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            requestDone = Boolean.TRUE;

        } else {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses among three paths: redraw from memory when requestDone is TRUE, a network request
     * when MTApp reports online, or an offline toast with the reload button shown. The offline
     * path sets the progress bar INVISIBLE rather than GONE.
     */
    private void startRequestData() {
        if(requestDone) {
            resumeData();
        } else {
            if(MTApp.isOnline()) {
                requestData();
            } else {
                AppUtils.showToast(
                        getContext(),
                        getString(R.string.err_not_proxy_mgs),
                        Toast.LENGTH_LONG
                );
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches by view id. It returns at once while the fragment has no activity or context, so
     * the branches below call getActivity and getContext without further checks.
     */
    @Override
    public void onClick(View view) {
        if(getActivity() == null || getContext() == null) {
            return;
        }
        int vID = view.getId();
        if (vID == R.id.backBtn) {
            // Back pops the top entry of the activity's fragment back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (vID == R.id.moreBtn) {
            // The more dialog offers two actions: the first opens the followers list for the
            // loaded artist, the second shares the artist, with any exception from sharing printed
            // and ignored.
            ArtistPageMoreOptionsDialog dialog = new ArtistPageMoreOptionsDialog(getContext(), R.style.DialogTheme, new ArtistPageMoreOptionsDialog.ArtistPageOptionsListener() {
                @Override
                public void onFirstOption() {
                    if(getActivity() == null) {
                        return;
                    }
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    Fragment fragment = new ArtistFollowersFragment();
                    Bundle bundle = new Bundle();
                    // Uses the loaded artist's id rather than artistId, so this relies on
                    // artistPageModel being set.
                    bundle.putInt("KEY_ARTIST_ID", artistPageModel.getArtist().getId());
                    fragment.setArguments(bundle);
                    manager.beginTransaction()
                            .replace(R.id.contentFragment, fragment)
                            .addToBackStack(null)
                            .commit();
                }
                @Override
                public void onSecondOption() {
                    try {
                        AppUtils.shareArtist(getContext(), artistPageModel.getArtist());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        } else if (vID == R.id.followBtn) {
            // Following needs both an online state and a logged-in user; the not-logged-in case
            // shows NoInternetDialog. Both checks run before the button is disabled, so a rejected
            // click leaves it enabled.
            if(!MTApp.isOnline()) {
                AppUtils.showToast(getContext(), getString(R.string.err_not_proxy_mgs), Toast.LENGTH_SHORT);
                return;
            }
            if(!AppUtils.isLoggedIn(getContext())) {
                NoInternetDialog noInternetDialog = new NoInternetDialog(getContext());
                noInternetDialog.show();
                return;
            }

            // Spins the button around its Y axis: 800 ms per turn with repeat count 3 gives four
            // turns, 3200 ms in all, and only when the animation ends does doFollow send the
            // request.
            ObjectAnimator animator = ObjectAnimator.ofFloat(followBtn, "rotationY", 0f, 360f);
            animator.setDuration(800);
            animator.setRepeatCount(3);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Disabled for the animation and the request; doFollow's reply and error handlers
            // enable it again.
            followBtn.setEnabled(false);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    doFollow();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();

        } else if (vID == R.id.countFollowers) {
            // Tapping the follower count opens the same followers screen as the dialog's first
            // option, replacing contentFragment and adding the change to the back stack.
            FragmentManager manager = getActivity().getSupportFragmentManager();
            Fragment fragment = new ArtistFollowersFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_ARTIST_ID", artistPageModel.getArtist().getId());
            fragment.setArguments(bundle);
            manager.beginTransaction()
                    .replace(R.id.contentFragment, fragment)
                    .addToBackStack(null)
                    .commit();
        } else if (vID == R.id.reloadBtn) {
            // Back to the loading look before retrying; startRequestData then decides between
            // memory, network and the offline message.
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            startRequestData();

        } else if (vID == R.id.newestButtonId) {
            // Saves sort choice 0 and restyles both buttons, then sorts the loaded tracks in place
            // in descending title order and redraws. The preference and styles change even when
            // there are no tracks. Titles A, C, B end up as C, B, A.
            AppUtils.savePrefInt(getContext(), "settartisttrackssortby", 0);
            newestButton.setBackgroundResource(R.drawable.ic_oval_filled);
            newestButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white));
            mostPopularButton.setBackgroundResource(0);
            mostPopularButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_silver));

            if(artistPageModel.getTracks() == null || artistPageModel.getTracks().size() <= 0) {
                return;
            }
            Collections.sort(artistPageModel.getTracks(), (a, b) -> b.getTitle().compareTo(a.getTitle()));
            setDataOnChangeSortBy(artistPageModel);

        } else if (vID == R.id.mostPopularId) {
            // Saves sort choice 1 and restyles both buttons before sorting; as with the other sort
            // button, the preference changes even when there are no tracks to reorder.
            AppUtils.savePrefInt(getContext(), "settartisttrackssortby", 1);
            newestButton.setBackgroundResource(0);
            newestButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_silver));
            mostPopularButton.setBackgroundResource(R.drawable.ic_oval_filled);
            mostPopularButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white));

            if(artistPageModel.getTracks() == null || artistPageModel.getTracks().size() <= 0) {
                return;
            }
            // Descending by play count: the comparator is b minus a, so a track with 120 plays
            // sorts before one with 45.
            Collections.sort(artistPageModel.getTracks(), (a, b) -> b.getPlaysCount() - a.getPlaysCount());
            setDataOnChangeSortBy(artistPageModel);

        } else if (vID == R.id.musicStoryButton) {
            artistMusicStoryRequestData();
        }
    }

    /**
     * Fades the header as the app bar collapses. offset is the bar's Y divided by its scroll
     * range, going from 0 when expanded toward -1 as the bar scrolls up. With a range of 400 and Y
     * of -200, offset is -0.5, giving fadeLayout alpha 0.5, the wallpaper 0.6 and the action bar
     * title 0.5, so the title appears while the header fades.
     */
    private final AppBarLayout.OnOffsetChangedListener appBarOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            float offset = (float) appBarLayout.getY() / (float) totalScrollRange;

            fadeLayout.setAlpha(1f - (-1f * offset));
            // The wallpaper uses factor 0.8, so at full collapse it keeps alpha 0.2 instead of
            // vanishing.
            wallpaperImageView.setAlpha(1f - (-0.8f * offset));
            txtTitleActionBar.setAlpha(-1f * offset);
        }
    };

    /**
     * Inflates the layout, binds every view field, sets the loading state, sizes the images from
     * the screen width, registers listeners, applies the saved sort style and only then calls
     * startRequestData. Binding must come first because resumeData writes to these views
     * synchronously during that call.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_artist_page, container, false);

        // Get Arguments
        if(getArguments() != null) {
            // Missing arguments or a missing key leave artistId at 0.
            artistId = getArguments().getInt(KEY_ARTIST_ID, 0);
        }

        // Progress Bar
        progressBar = rootView.findViewById(R.id.progressBar);
        reloadBtn = rootView.findViewById(R.id.reloadBtn);

        // Ui Elements
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.appBarLayout);
        appBarLayout.setStateListAnimator(null);
        fadeLayout = rootView.findViewById(R.id.fadeLayout);
        wallpaperImageView = rootView.findViewById(R.id.wallpaperImageView);
        ImageButton backBtn = rootView.findViewById(R.id.backBtn);
        ImageButton moreBtn = rootView.findViewById(R.id.moreBtn);
        thumbnailImageView = rootView.findViewById(R.id.thumbnailImageView);
        thumbnailImageView2 = rootView.findViewById(R.id.thumbnailImageView2);
        txtTitleActionBar = rootView.findViewById(R.id.txtTitleActionBar);
        followBtn = rootView.findViewById(R.id.followBtn);
        newestButton = rootView.findViewById(R.id.newestButtonId);
        mostPopularButton = rootView.findViewById(R.id.mostPopularId);
        musicStoryButton = rootView.findViewById(R.id.musicStoryButton);
        txtArtistName = rootView.findViewById(R.id.txtArtistName);
        countPlays = rootView.findViewById(R.id.countPlays);
        countFollowers = rootView.findViewById(R.id.countFollowers);
        countLikes = rootView.findViewById(R.id.countLikes);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        
        // State and Visibility
        coordinatorLayout.setVisibility(View.INVISIBLE);
        // Starts in the loading state: content and reload button hidden, progress visible; both
        // image views stay invisible until setArtistImage picks one.
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        wallpaperImageView.setVisibility(View.INVISIBLE);
        thumbnailImageView.setVisibility(View.INVISIBLE);

        // Loading icon animation
        AppCompatImageView loadingIcon = rootView.findViewById(R.id.loadingIcon);
        // Loops the loading animation, since each end posts start again. create can return null,
        // in which case the icon gets no animated drawable.
        AnimatedVectorDrawableCompat drawableCompat = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.animated_m);
        if (drawableCompat != null) {
            drawableCompat.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    loadingIcon.post(drawableCompat::start);
                }
            });
            loadingIcon.setImageDrawable(drawableCompat);
            loadingIcon.post(drawableCompat::start);
        }

        // Get display size and set main and sub cover dynamically
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Wallpaper width is the screen width minus 14 dp on each side and its height is half the
        // screen width, so a 1080 px wide screen gives 540 px.
        ViewGroup.LayoutParams params = wallpaperImageView.getLayoutParams();
        params.width = width - AppUtils.dpToPx(getContext(), 14) * 2;
        params.height = width / 2;
        wallpaperImageView.setLayoutParams(params);

        params = thumbnailImageView.getLayoutParams();
        // Square thumbnail of one third of the screen width, with the integer division done first:
        // 1080 gives 90 times 4, which is 360, while 1000 gives 83 times 4, which is 332.
        params.width = width / 12 * 4;
        params.height = width / 12 * 4;
        thumbnailImageView.setLayoutParams(params);

        // Add offset change Listener
        appBarLayout.addOnOffsetChangedListener(appBarOffsetChangedListener);

        // Set Click Listeners
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        newestButton.setOnClickListener(this);
        mostPopularButton.setOnClickListener(this);
        musicStoryButton.setOnClickListener(this);
        countFollowers.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        // Change newest and most popular TextView background depending on the sorting
        if(AppUtils.getPrefInt(getContext(), "settartisttrackssortby", 0) == 1) {
            newestButton.setBackgroundResource(0);
            newestButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_silver));
            mostPopularButton.setBackgroundResource(R.drawable.ic_oval_filled);
            mostPopularButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
        } else {
            newestButton.setBackgroundResource(R.drawable.ic_oval_filled);
            newestButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            mostPopularButton.setBackgroundResource(0);
            mostPopularButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_silver));
        }

        startRequestData();

        return rootView;
    }

    /**
     * Supplies the pager pages. As an inner class it can call the fragment's getString for tab
     * titles, and the page count equals the title array length, so positions beyond 1 all reach
     * the biography default in createFragment.
     */
    private class ArtistPagerAdapter extends FragmentStateAdapter {
        private final String[] tabTitles;
        private final Context context;
        private final ArrayList<TrackModel> tracks;
        private final ArrayList<TrackModel> albumTracks;
        private final ArtistModel artistModel;


        public ArtistPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle,
                                   Context context, ArrayList<TrackModel> tracks,
                                  ArrayList<TrackModel> albumTracks, ArtistModel artistModel) {
            super(fragmentManager, lifecycle);
            this.context = context;
            this.tracks = tracks;
            this.albumTracks = albumTracks;
            this.artistModel = artistModel;

            // Title order must match createFragment's positions: 0 music tracks, 1 albums, 2
            // biography.
            tabTitles = new String[]{getString(R.string.tab_music), getString(R.string.tab_albums), getString(R.string.tab_bio)};
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            Bundle bundle;
            // Positions 0 and 1 pass a track list under the same key to different fragment
            // classes; every other position gets the biography fragment with the artist model.
            switch (position) {
                case 0:
                    bundle = new Bundle();
                    bundle.putParcelableArrayList("KEY_TRACK_MODEL_LIST", tracks);
                    fragment = new ArtistPageAllTracksFragment();
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putParcelableArrayList("KEY_TRACK_MODEL_LIST", albumTracks);
                    fragment = new ArtistPageAllAlbumsFragment();
                    break;
                default:
                    fragment = new ArtistPageBiographyFragment();
                    bundle = new Bundle();
                    bundle.putParcelable("KEY_ARTIST_MODEL", artistModel);
                    break;
            }

            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return tabTitles.length;
        }

        /**
         * Inflates the custom tab layout with no parent and writes this position's title into it;
         * position has to be below tabTitles.length or the array index throws.
         */
        private View createTabView(int position) {
            View tabContent =
                    LayoutInflater.from(context).inflate(R.layout.item_tab_custom_view, null);
            SansTextView txt = tabContent.findViewById(R.id.tabItemText);
            txt.setText(tabTitles[position]);
            return tabContent;
        }
    }
}
