/*
 * Shows one playlist's page: a header with the playlist name, owner, follower count, follow button
 * and either a wide wallpaper or a square thumbnail, above a paged track list. onCreateView sizes
 * the images, applies the saved sort choice and calls startRequestData. That method either redraws
 * the screen from an already loaded PlaylistModel through resumeData or posts to the playlist
 * endpoint through requestData. Later pages come from onLoadMoreTracks, which the adapter calls,
 * and every path shares curPage, listData and playlistId to decide which page to ask for and what
 * is shown. Following runs a spin animation, flips the button at once in doFollow, and reverts it
 * if the server reports failure.
 */
package com.rallenex.telrorex.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.PostStringRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.TracksAdapterPagination;
import com.rallenex.telrorex.dialogs.NoInternetDialog;
import com.rallenex.telrorex.dialogs.PlaylistPageMoreOptionsDialog;
import com.rallenex.telrorex.dialogs.ReportPlaylistDialog;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.GradientImageAlpha;
import com.rallenex.telrorex.views.LalezarTextView;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import d5.AppUtils;
import d5.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import t4.PlaylistPageData;

import v4.TrackParser;

/**
 * Acts as its own click listener for every header button and as the adapter's load-more listener,
 * so onClick dispatches on the view id and onLoadMoreTracks fetches the next page.
 */
public class PlaylistPageFragment extends Fragment implements View.OnClickListener, TracksAdapterPagination.LoadMoreListener {

    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutCompat fadeLayout;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    private GradientImageAlpha wallpaperImageView;
    private AppCompatImageView thumbnailImageView;
    private RecyclerView recyclerView;

    private LalezarTextView playlistNameTextView, userNameTextView, countFollowers;
    private SansTextView txtTitleActionBar;
    private SansTextViewHover followBtn, newestButton, mostPopularButton;

    /**
     * Set true only after a first-page response parses. Together with a non-null playlistModel it
     * makes startRequestData redraw the kept data instead of fetching again. The sort buttons
     * clear it to force a fresh request.
     */
    private Boolean requestDone = false;
    /**
     * Read from the KEY_PLAYLIST_ID argument in onCreateView, and stays 0 when no arguments are
     * given. Every request here sends it as playlist_id.
     */
    private int playlistId = 0;

    /**
     * Local follow state. changeFollowButton flips it, and doFollow relies on that flip to know
     * which way to revert.
     */
    private boolean isFollow;

    private TracksAdapterPagination adapter;

    /**
     * Tracks loaded so far. requestData replaces it with the first page and onLoadMoreTracks
     * appends to it, so resumeData can refill the adapter from it.
     */
    private ArrayList<TrackModel> listData;
    private PlaylistModel playlistModel;
    /**
     * Count of pages already appended, sent as the page parameter. It starts at 0, rises only
     * after a non-null parsed page, and is reset to 0 when the sort changes. Example: after the
     * first page succeeds it is 1, so the next load-more asks for page 1.
     */
    private int curPage;

    /**
     * Bundle key under which callers pass the playlist id.
     */
    public static final String KEY_PLAYLIST_ID = "KEY_PLAYLIST_ID";

    public PlaylistPageFragment() {
        isFollow = false;
        curPage = 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per instance, while onCreateView runs again whenever the view is
        // rebuilt, such as when the fragment returns from the back stack. Initialising here keeps
        // loaded tracks across view rebuilds.
        listData = new ArrayList<>();
        curPage = 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_page, container, false);

        // Without arguments, playlistId keeps its previous value, which is 0 on a new instance.
        if (getArguments() != null) {
            playlistId = getArguments().getInt(KEY_PLAYLIST_ID, 0);
        }

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        // Drops the app bar's state list animator, so the bar does not animate its elevation as
        // its state changes.
        appBarLayout.setStateListAnimator(null);
        MainImageButton btnBack = (MainImageButton) view.findViewById(R.id.action_back);
        MainImageButton btnMore = (MainImageButton) view.findViewById(R.id.action_more_options);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
        fadeLayout = (LinearLayoutCompat) view.findViewById(R.id.fade_layout);
        thumbnailImageView = (AppCompatImageView) view.findViewById(R.id.playlist_page_music_image_banner);
        recyclerView = (RecyclerView) view.findViewById(R.id.playlist_page_tracks_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_loading_playlist_page);
        reloadBtn = (MainImageButton) view.findViewById(R.id.btn_reload_fragment_PlaylistPageFragment);
        wallpaperImageView = view.findViewById(R.id.playlist_page_music_wallpaper);
        playlistNameTextView = view.findViewById(R.id.playlist_page_playlist_name);
        txtTitleActionBar = view.findViewById(R.id.action_bar_playlist_page_text);
        userNameTextView = view.findViewById(R.id.playlist_page_user_name);
        countFollowers = view.findViewById(R.id.playlist_page_count_followers);
        followBtn = view.findViewById(R.id.playlist_page_btn_follow);
        newestButton = view.findViewById(R.id.btn_sort_newest_playlist_track_action);
        mostPopularButton = view.findViewById(R.id.btn_sort_mostpopular_playlist_track_action);

        // Content and both images stay hidden, with the spinner showing, until a response or the
        // kept model fills them in.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        wallpaperImageView.setVisibility(View.INVISIBLE);
        thumbnailImageView.setVisibility(View.INVISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Sizes come from the full screen width, not the container. Example at 1080 px wide with
        // 14 dp equal to 42 px: the wallpaper is 1080 - 84 = 996 px wide and 540 px tall.
        int totalWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        ViewGroup.LayoutParams wallpaperViewGroup = wallpaperImageView.getLayoutParams();
        wallpaperViewGroup.width = totalWidth - AppUtils.dpToPx(getContext(), 14) * 2;
        wallpaperViewGroup.height = totalWidth / 2;
        wallpaperImageView.setLayoutParams(wallpaperViewGroup);

        ViewGroup.LayoutParams imgViewGroup = thumbnailImageView.getLayoutParams();
        // Integer division runs first, so the side is a third of the width rounded down to a
        // multiple of 4. Example: 1000 px gives 1000 / 12 = 83, times 4 = 332, not 333. The height
        // copies the width for a square.
        imgViewGroup.width = totalWidth / 12 * 4;
        imgViewGroup.height = imgViewGroup.width;
        thumbnailImageView.setLayoutParams(imgViewGroup);

        // Registered before the first load, so the header fade follows every scroll offset.
        appBarLayout.addOnOffsetChangedListener(appBarOffsetChangedListener);
        btnBack.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        userNameTextView.setOnClickListener(this);
        countFollowers.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        newestButton.setOnClickListener(this);
        mostPopularButton.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // Item change animations run in zero time, so a row updated in place does not cross-fade.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        recyclerView.setLayoutManager(layoutManager);

        // Passes this fragment as the listener that receives load-more and item-click calls.
        adapter = new TracksAdapterPagination(getActivity(),
                this,
                100,
                2131231115,
                getString(R.string.member),
                getString(R.string.top),
                true);

        adapter.setLinearLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // A stored value of 1 highlights most popular. Any other value, including the default 0,
        // highlights newest, matching what the two sort buttons store.
        if (AppUtils.getIntPref(getContext(), "settplaylisttrackssortby", 0) == 1) {
            newestButton.setBackgroundResource(0);
            newestButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));

            mostPopularButton.setBackgroundResource(R.drawable.round_corner_button_purple);
            mostPopularButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            newestButton.setBackgroundResource(R.drawable.round_corner_button_purple);
            newestButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            mostPopularButton.setBackgroundResource(0);
            mostPopularButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        }

        // Runs after all views and the adapter are set up, because resumeData and requestData
        // write into them.
        startRequestData();

        return view;
    }

    // Fades the header and shows the action bar title as the app bar collapses
    private final AppBarLayout.OnOffsetChangedListener appBarOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            // With the bar expanded at y 0, getY() falls to minus the scroll range as it
            // collapses, so scale runs from 0 to -1. Example with range 300 and y -150: scale is
            // -0.5, the fade layout alpha is 0.5, the wallpaper alpha is 1 - 0.4 = 0.6, and the
            // title alpha is 0.5.
            float scale = appBarLayout.getY() / appBarLayout.getTotalScrollRange();

            fadeLayout.setAlpha(1 - (-1 * scale));
            wallpaperImageView.setAlpha(1 - (-0.8f * scale));

            // The title is invisible while expanded and fully opaque once collapsed, the reverse
            // of the header.
            txtTitleActionBar.setAlpha(-1 * scale);
        }
    };

    @Override
    public void onClick(View v) {

        // Clicks can arrive after the fragment has detached, and every branch below needs the
        // activity or context.
        if (getActivity() == null || getContext() == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.action_back) {

            // Back pops the last transaction, returning to whatever opened this page.
            getActivity().getSupportFragmentManager().popBackStack();

        } else if (id == R.id.action_more_options) {

            // Each option callback reads playlistModel, which is set only by a successful load.
            PlaylistPageMoreOptionsDialog moreOptionsDialog =
                    new PlaylistPageMoreOptionsDialog(getContext(),
                            false, R.style.BottomDialog_Animation,
                            new PlaylistPageMoreOptionsDialog.OnMoreOptionListener() {

                                @Override
                                public void onEditClicked() {
                                    // The activity can be gone by the time the dialog reports a
                                    // choice.
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    // Opens the followers page, passing the loaded model's
                                    // playlist id rather than the argument.
                                    PlaylistFollowersFragment fragment = new PlaylistFollowersFragment();
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("KEY_PLAYLIST_ID", playlistModel.getPlaylistId());
                                    fragment.setArguments(bundle);
                                    fm.beginTransaction().replace(R.id.fragment_frame_layout_in_main_activity, fragment).addToBackStack(null).commit();
                                }

                                @Override
                                public void onShareClicked() {
                                    // Shares using the loaded PlaylistModel.
                                    AppUtils.sharePlaylist(getContext(), playlistModel);
                                }

                                @Override
                                public void onDeleteClicked() {
                                    if (getContext() == null) {
                                        return;
                                    }

                                    // Shows the report dialog for the loaded playlist id.
                                    ReportPlaylistDialog reportPlaylistDialog =
                                            new ReportPlaylistDialog(getContext(),
                                                    R.style.BottomDialog_Animation,
                                                    playlistModel.getPlaylistId());

                                    reportPlaylistDialog.show();
                                }

                                @Override
                                public void onMoveClicked() {
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    // Opens the owner's user page, using the loaded model's user
                                    // id.
                                    UserPageFragment fragment = new UserPageFragment();
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("KEY_USER_ID", playlistModel.getUserId());
                                    fragment.setArguments(bundle);
                                    fm.beginTransaction().replace(R.id.fragment_frame_layout_in_main_activity, fragment).addToBackStack(null).commit();
                                }
                            });

            moreOptionsDialog.show();

        } else if (id == R.id.playlist_page_user_name) {

            // Tapping the owner name opens that user's page in the main frame. addToBackStack lets
            // back return here.
            UserPageFragment fragment = new UserPageFragment();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_USER_ID", playlistModel.getUserId());
            fragment.setArguments(bundle);
            fm.beginTransaction().replace(R.id.fragment_frame_layout_in_main_activity, fragment).addToBackStack(null).commit();

        } else if (id == R.id.playlist_page_count_followers) {

            // Tapping the follower count opens the followers list for this playlist, also on the
            // back stack.
            PlaylistFollowersFragment fragment = new PlaylistFollowersFragment();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_PLAYLIST_ID", playlistModel.getPlaylistId());
            fragment.setArguments(bundle);
            fm.beginTransaction().replace(R.id.fragment_frame_layout_in_main_activity, fragment).addToBackStack(null).commit();

        } else if (id == R.id.playlist_page_btn_follow) {

            // Following needs a signed-in user and connectivity. If either is missing, the tap
            // ends with a message and the button stays enabled.
            if (!MTApp.isUserLoggedIn()) {
                AppUtils.showToast(getContext(), getString(R.string.login_to_use), 0);
                return;
            }

            if (!AppUtils.isInternetAvailable(getContext())) {
                new NoInternetDialog(getContext()).show();
                return;
            }

            // The button stays disabled until the follow request answers, so repeated taps cannot
            // queue more animations and requests.
            followBtn.setEnabled(false);

            // Spins the button around its vertical axis. At 800 ms with 3 repeats it turns 4
            // times, about 3.2 s, and the request is sent only when onAnimationEnd fires.
            ObjectAnimator animator = ObjectAnimator.ofFloat(followBtn, "rotationY", 0, 360f);
            animator.setDuration(800);
            animator.setRepeatCount(3);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // doFollow checks again that the fragment is still attached, because the
                    // animation can end after the user has left.
                    doFollow();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } else if (id == R.id.btn_sort_newest_playlist_track_action) {

            // Stores 0 for newest. Both getParams builders read this pref when they run, so the
            // next requests use it.
            AppUtils.putIntPref(getContext(), "settplaylisttrackssortby", 0);

            newestButton.setBackgroundResource(R.drawable.round_corner_button_purple);
            newestButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));

            mostPopularButton.setBackgroundResource(0);
            mostPopularButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_gray));

            // The old list is dropped and paging restarts at 0, so the new sort's first page
            // replaces what was shown instead of extending it.
            if (listData != null) listData.clear();
            listData = new ArrayList<>();

            curPage = 0;

            // Clearing requestDone makes startRequestData fetch from the network instead of
            // redrawing the kept model.
            requestDone = false;

            coordinatorLayout.setVisibility(View.INVISIBLE);
            wallpaperImageView.setVisibility(View.INVISIBLE);
            thumbnailImageView.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            // Empties the adapter so the fetched rows do not follow the old ones.
            adapter.removeAll(recyclerView);

            startRequestData();
        } else if (id == R.id.btn_sort_mostpopular_playlist_track_action) {

            // Same reset as the newest branch, storing 1 for most popular.
            AppUtils.putIntPref(getContext(), "settplaylisttrackssortby", 1);

            newestButton.setBackgroundResource(0);
            newestButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_gray));

            mostPopularButton.setBackgroundResource(R.drawable.round_corner_button_purple);
            mostPopularButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));

            if (listData != null) listData.clear();
            listData = new ArrayList<>();

            curPage = 0;

            requestDone = false;

            coordinatorLayout.setVisibility(View.INVISIBLE);
            wallpaperImageView.setVisibility(View.INVISIBLE);
            thumbnailImageView.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            adapter.removeAll(recyclerView);

            startRequestData();
        } else if (id == R.id.btn_reload_fragment_PlaylistPageFragment) {

            // Reload retries without clearing any state. If a playlist was already loaded,
            // startRequestData redraws it; otherwise it fetches again.
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            startRequestData();
        }
    }

    @Override
    public void onLoadMoreTracks() {

        // Shows the adapter's loading row while the next page is pending.
        adapter.setShowLoading(true);

        PostStringRequest request = new PostStringRequest(1, AppUtils.getApiBaseUrl(getContext()) + "v603/playlist_page.php",
                response -> {

                    // Drops the response if the user has left the page.
                    if (notSafeFragment()) {
                        return;
                    }

                    // A null parse leaves curPage unchanged, so the next load-more asks for the
                    // same page again.
                    ArrayList<TrackModel> items = TrackParser.parseTracks(response);
                    if (items != null) {
                        // Also appended to listData, so resumeData can later show every page
                        // loaded so far.
                        listData.addAll(items);

                        adapter.addMore(recyclerView, items);

                        curPage++;
                    }

                    // The loading flag is cleared on success, a null parse and an error alike, so
                    // the adapter can ask again.
                    adapter.setIsLoading(false);
                },
                error -> {

                    if (notSafeFragment()) {
                        return;
                    }

                    adapter.setIsLoading(false);
                }) {

            @Override
            protected Map<String, String> getParams() {

                // These values are read when getParams runs, not when the request object is built,
                // so curPage and the sort pref are the ones current at send time.
                int isIran = AppUtils.getIntPref(getContext(), "ulii", 0);

                int sortById = AppUtils.getIntPref(getContext(), "settplaylisttrackssortby", 0);

                Map<String, String> params = new HashMap<>();
                params.put("playlist_id", String.valueOf(playlistId));
                // Unlike the first load, user_id is sent as 0 here.
                params.put("user_id", String.valueOf(0));
                params.put("sort_id", String.valueOf(sortById));
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(isIran));

                return params;
            }
        };

        // Queued after a one-second delay on a Handler created on the calling thread.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(request), 1000);
    }

    @Override
    public void onItemTrackClick(TrackModel data) {

    }

    /**
     * Chooses between redrawing kept data, a network fetch, or a login prompt. A loaded model is
     * redrawn even when the user is signed out. Only a fresh fetch needs a signed-in user, and
     * without one the spinner is swapped for the reload button.
     */
    private void startRequestData() {

        if (requestDone && playlistModel != null) {
            resumeData();
        } else if (MTApp.isUserLoggedIn()) {
            requestData();
        } else {
            AppUtils.showToast(getContext(), getString(R.string.login_to_use), 1);

            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the first page, which holds the playlist details, the caller's follow state and the
     * tracks. On success it fills the header, hands the tracks to the adapter, picks wallpaper or
     * thumbnail, reveals the content and sets requestDone. A null parse or a network error swaps
     * the spinner for the reload button.
     */
    private void requestData() {

        PostStringRequest request = new PostStringRequest(1, AppUtils.getApiBaseUrl(getContext()) + "v603/playlist_page.php",
                response -> {

                    if (notSafeFragment()) {
                        return;
                    }

                    PlaylistPageData playlistPageData = TrackParser.parsePlaylistPage(response);
                    if (playlistPageData != null) {
                        // Replaces any earlier model, follow flag and list with this response's
                        // values.
                        playlistModel = playlistPageData.getPlaylist();
                        isFollow = playlistPageData.isFollowing();
                        listData = playlistPageData.getTracks();

                        // A language setting of 2 selects the localized playlist name; any other
                        // value uses the plain name.
                        if (MTApp.getLanguage() == 2) {
                            playlistNameTextView.setText(playlistModel.getLocalizedName());
                            txtTitleActionBar.setText(playlistModel.getLocalizedName());
                        } else {
                            playlistNameTextView.setText(playlistModel.getName());
                            txtTitleActionBar.setText(playlistModel.getName());
                        }

                        // Long user names are shortened
                        userNameTextView.setText((playlistModel.getUserName().length() > 9) ? (playlistModel.getUserName().substring(0, 8) + "...") : playlistModel.getUserName());
                        countFollowers.setText(AppUtils.formatNumber(playlistModel.getFollowersCount()));

                        if (isFollow) {
                            followBtn.setText(getString(R.string.following));
                            followBtn.setBackgroundResource(R.drawable.round_corner_button_red);
                        } else {
                            followBtn.setText(getString(R.string.follow));
                            followBtn.setBackgroundResource(R.drawable.round_corner_button_purple);
                        }

                        // curPage rises only when a track list came back, so a null list leaves
                        // the first load-more asking for page 0.
                        if (listData != null) {
                            adapter.addAll(playlistModel.getUserId() == 2, recyclerView, listData);
                            curPage++;
                        }

                        // A wallpaper string longer than 10 characters selects the wide wallpaper.
                        // A null or shorter string falls back to the thumbnail.
                        if (playlistModel.getWallpaper() != null && playlistModel.getWallpaper().length() > 10) {
                            setPlaylistWallpaper(playlistModel.getWallpaper());
                        } else {
                            setPlaylistThumbnail(playlistModel.getThumbnail());
                        }

                        coordinatorLayout.setVisibility(View.VISIBLE);

                        progressBar.setVisibility(View.GONE);

                        reloadBtn.setVisibility(View.GONE);

                        // Marked done last, after the views are filled, so a later
                        // startRequestData can redraw from these fields.
                        requestDone = true;

                    } else {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {

                // Sends the signed-in user's id. startRequestData calls this method only when a
                // user is logged in.
                UserModel userModel = AppUtils.getUserModel(getContext());

                int isIran = AppUtils.getIntPref(getContext(), "ulii", 0);

                int sortById = AppUtils.getIntPref(getContext(), "settplaylisttrackssortby", 0);

                Map<String, String> params = new HashMap<>();
                params.put("playlist_id", String.valueOf(playlistId));
                params.put("user_id", String.valueOf(userModel.getUserId()));
                params.put("sort_id", String.valueOf(sortById));
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(isIran));

                return params;
            }
        };

        // Queued after the same one-second delay as load-more.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(request), 1000);
    }

    /**
     * Redraws the screen from the playlistModel, isFollow and listData kept on this instance,
     * without a request. It mirrors the success branch of requestData but leaves curPage alone,
     * because those pages were counted when they loaded.
     */
    private void resumeData() {

        if (MTApp.getLanguage() == 2) {
            playlistNameTextView.setText(playlistModel.getLocalizedName());
            txtTitleActionBar.setText(playlistModel.getLocalizedName());
        } else {
            playlistNameTextView.setText(playlistModel.getName());
            txtTitleActionBar.setText(playlistModel.getName());
        }

        // Same shortening as the first load: a name over 9 characters keeps its first 8 plus an
        // ellipsis, so the 10 characters abcdefghij show as abcdefgh..., while a name of exactly 9
        // is shown whole.
        userNameTextView.setText((playlistModel.getUserName().length() > 9) ? (playlistModel.getUserName().substring(0, 8) + "...") : playlistModel.getUserName());
        countFollowers.setText(AppUtils.formatNumber(playlistModel.getFollowersCount()));

        if (isFollow) {
            followBtn.setText(getString(R.string.following));
            followBtn.setBackgroundResource(R.drawable.round_corner_button_red);
        } else {
            followBtn.setText(getString(R.string.follow));
            followBtn.setBackgroundResource(R.drawable.round_corner_button_purple);
        }

        if (listData != null) {
            // Adds every page loaded so far, because listData also collects load-more pages.
            adapter.addAll(playlistModel.getUserId() == 2, recyclerView, listData);
        }

        if (playlistModel.getWallpaper() != null && playlistModel.getWallpaper().length() > 10) {
            setPlaylistWallpaper(playlistModel.getWallpaper());
        } else {
            setPlaylistThumbnail(playlistModel.getThumbnail());
        }

        coordinatorLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
    }

    /**
     * Flips the button and follower count away from the given state. True means currently
     * following, so it shows follow and subtracts one; false shows following and adds one.
     * isFollow ends as the opposite of the argument.
     */
    private void changeFollowButton(boolean isFollowing) {

        int countFollow = playlistModel.getFollowersCount();

        if (isFollowing) {
            followBtn.setText(getString(R.string.follow));
            followBtn.setBackgroundResource(R.drawable.round_corner_button_purple);

            countFollow -= 1;

            // The decrement is stored only if it stays at 0 or above, so from 0 the count and its
            // text stay unchanged. Example: 5 becomes 4, while 0 stays 0.
            if (countFollow > -1) {
                playlistModel.setFollowersCount(countFollow);
                countFollowers.setText(AppUtils.formatNumber(playlistModel.getFollowersCount()));
            }

            isFollow = false;
        } else {
            followBtn.setText(getString(R.string.following));
            followBtn.setBackgroundResource(R.drawable.round_corner_button_red);

            playlistModel.setFollowersCount(countFollow + 1);
            countFollowers.setText(AppUtils.formatNumber(playlistModel.getFollowersCount()));

            isFollow = true;
        }
    }

    /**
     * Sends the follow toggle for the current user and playlist. The optimistic change flips
     * isFollow, so calling changeFollowButton(isFollow) again in the failure paths flips it back.
     * Example: following true becomes false after the first call, and the revert passes false,
     * which restores true.
     */
    private void doFollow() {

        if (notSafeFragment()) {
            return;
        }

        // Update the button optimistically; revert if the server rejects it
        changeFollowButton(isFollow);

        PostStringRequest request = new PostStringRequest(1,
                AppUtils.getApiBaseUrl(getContext()) + "v603/user_follow_playlist.php",
                response -> {

                    // Ignores answers that arrive after the fragment has left its activity.
                    if (!isAdded()) return;

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // getBoolean throws JSONException when result is missing or not a boolean
                        // value, and that lands in the catch below.
                        boolean followCompleted = jsonObject.getBoolean("result");

                        // A false result means the server did not apply the change, so the
                        // optimistic update is undone.
                        if (!followCompleted) {
                            changeFollowButton(isFollow);
                        }

                        followBtn.setEnabled(true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    if (!isAdded()) return;

                    // A network error reverts the optimistic change the same way.
                    changeFollowButton(isFollow);

                    followBtn.setEnabled(true);
                }) {
            @Override
            protected Map<String, String> getParams() {

                UserModel userModel = AppUtils.getUserModel(getContext());

                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userModel.getUserId()));
                params.put("playlist_id", String.valueOf(playlistId));
                params.put("user_identity", userModel.getUserIdentity());
                return params;
            }
        };

        // Unlike the page loads, this request is queued at once, because the animation has already
        // delayed it.
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Shows the square thumbnail in place of the wallpaper and loads the URL built by
     * AppUtils.getImageUrl into thumbnailImageView with a cross-fade. The thumbnail drawable is
     * passed to two of the option calls. Glide.with(this) ties the load to this fragment's
     * lifecycle.
     */
    @SuppressLint("CheckResult")
    private void setPlaylistThumbnail(String thumbnailUrl) {

        wallpaperImageView.setVisibility(View.INVISIBLE);
        thumbnailImageView.setVisibility(View.VISIBLE);

        Uri uri = Uri.parse(AppUtils.getImageUrl(getContext(), thumbnailUrl));

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.f0(ContextCompat.getDrawable(requireContext(), R.drawable.thumbnail));
        options.k(ContextCompat.getDrawable(requireContext(), R.drawable.thumbnail));
        options.d();
        options.d0(300);

        Glide.with(this)
                .load(uri)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumbnailImageView);
    }

    /**
     * Loads the wallpaper as a Bitmap at 1200 by 600, the same 2:1 shape the wallpaper view was
     * given in onCreateView. It loads into a custom Target rather than an ImageView, so the bitmap
     * can be handed to the view's inputBitmap. The view is shown before the load and hidden again
     * on error.
     */
    @SuppressLint("CheckResult")
    private void setPlaylistWallpaper(String thumbnailUrl) {

        wallpaperImageView.setVisibility(View.VISIBLE);
        thumbnailImageView.setVisibility(View.INVISIBLE);

        Uri uri = Uri.parse(AppUtils.getImageUrl(getContext(), thumbnailUrl));

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.override(1200, 600);

        Glide.with(this)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(new Target<Bitmap>() {

                    @Override
                    public void a(@NonNull SizeReadyCallback sizeReadyCallback) {

                    }

                    // Returns early if the activity is gone. Otherwise it moves to the UI thread,
                    // where postShowWallpaperBitmap queues the draw on the view.
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, Transition<? super Bitmap> transition) {
                        if (getActivity() == null) {
                            return;
                        }

                        getActivity().runOnUiThread(() -> postShowWallpaperBitmap(resource));
                    }

                    // Hides the wallpaper on the UI thread when this callback fires, and the
                    // thumbnail stays invisible.
                    @Override
                    public void f(Drawable errorDrawable) {

                        if (getActivity() == null) {
                            return;
                        }

                        getActivity().runOnUiThread(() -> postHideWallpaper());
                    }

                    @Override
                    public void setRequest(Request request) {
                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void l(@NonNull SizeReadyCallback sizeReadyCallback) {

                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onDestroy() {
                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void i(Drawable placeholder) {
                    }

                    @Override
                    public void k(Drawable placeholder) {
                    }
                });
    }

    /**
     * Queues showWallpaperBitmap on the view's message queue. Exceptions from posting are printed
     * rather than thrown.
     */
    private void postShowWallpaperBitmap(Bitmap resource) {
        try {
            wallpaperImageView.post(() -> showWallpaperBitmap(resource));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives the bitmap to the wallpaper view and makes the view visible.
     */
    private void showWallpaperBitmap(Bitmap resource) {
        wallpaperImageView.inputBitmap(resource);
        wallpaperImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the hide step the same way postShowWallpaperBitmap posts the show step.
     */
    private void postHideWallpaper() {
        try {
            wallpaperImageView.post(this::hideWallpaper);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideWallpaper() {
        wallpaperImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * True when the fragment is removing, detached or not added, or has no activity or no view.
     * Callbacks check it before touching views set up in onCreateView.
     */
    private boolean notSafeFragment() {
        return isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null;
    }
}
