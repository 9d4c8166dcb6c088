/*
 * Shows one user playlist: a header with the title or description, the creator, a count and a
 * cover image, then its tracks loaded page by page from the server. startRequestData either
 * refills the views from data already held or calls requestData, which fetches the first page;
 * after that the adapter calls onLoadMore for each further page. Removing a track goes through a
 * confirm dialog and then a server call. The sort buttons store a preference and reload from page
 * 0. playlistModel, listData, curPage and requestDone live on the fragment instance rather than
 * its view, so a recreated view can be refilled without a new request.
 */
package com.rallenex.telrorex.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import requests.PostStringRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.TracksAdapterPaginationRemove;
import com.rallenex.telrorex.dialogs.ConfirmDialog;
import com.rallenex.telrorex.dialogs.PlaylistPageMoreOptionsDialog;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.LalezarTextView;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import utils.AppUtils;
import utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import data.PlaylistPageData;

import parsers.TrackParser;

/**
 * Serves as the click listener for every header button and as the adapter's listener for loading
 * more rows and removing a track.
 */
@SuppressWarnings("deprecation")
public class UserPlaylistPageFragment extends Fragment implements View.OnClickListener, TracksAdapterPaginationRemove.LoadMoreRemoveListener {
    /**
     * Argument key for the playlist id; onCreateView reads it with a default of 0 when it is
     * absent.
     */
    public static final String KEY_PLAYLIST_ID = "KEY_PLAYLIST_ID";

    private CoordinatorLayout coordinatorLayout;

    private AppCompatImageView thumbnailImageView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    private LinearLayoutCompat fadeLayout;
    private LalezarTextView playlistNameTextView;
    private SansTextView txtTitleActionBar;
    private LalezarTextView userNameTextView;
    private LalezarTextView countFollowers;
    private SansTextViewHover newestButton;
    private SansTextViewHover mostPopularButton;

    /**
     * Null until the first page response parses; resumeData, sharing and the followers screen all
     * dereference it.
     */
    private PlaylistModel playlistModel;
    /**
     * Created in onCreate, replaced by the first page's list in requestData and appended to by
     * onLoadMore, so it holds every page loaded so far for resumeData.
     */
    private ArrayList<TrackModel> listData;
    private TracksAdapterPaginationRemove adapter;
    private Dialog dialogProgress;
    /**
     * Set only after a first page has loaded and shown; the sort buttons clear it so
     * startRequestData goes back to the network.
     */
    private Boolean requestDone = false;
    private int playlistId = 0;
    /**
     * Number of the next page to request: 0 for the first load, then 1 after it succeeds, 2 after
     * the first successful onLoadMore, and so on.
     */
    private int curPage = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.f_user_playlist_page, container, false);

        // Without arguments the id stays 0 and is still sent to the server as "0".
        if (getArguments() != null)
            playlistId = getArguments().getInt(KEY_PLAYLIST_ID, 0);

        final MainImageButton btnBack = rootView.findViewById(R.id.btnBack);
        final MainImageButton btnMore = rootView.findViewById(R.id.btnMore);

        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        thumbnailImageView = rootView.findViewById(R.id.thumbnail_imageview);
        recyclerView = rootView.findViewById(R.id.recycler_view_tracks);
        progressBar = rootView.findViewById(R.id.progress_bar);
        reloadBtn = rootView.findViewById(R.id.btnReload);
        fadeLayout = rootView.findViewById(R.id.fade_layout);
        playlistNameTextView = rootView.findViewById(R.id.name_textview);
        txtTitleActionBar = rootView.findViewById(R.id.txtTitleActionBar);
        userNameTextView = rootView.findViewById(R.id.txtUser);
        countFollowers = rootView.findViewById(R.id.followers_count_textview);
        newestButton = rootView.findViewById(R.id.btnSortNewest);
        mostPopularButton = rootView.findViewById(R.id.btnSortPopular);

        // Kept hidden behind the progress bar until requestData or resumeData has filled them.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        thumbnailImageView.setVisibility(View.INVISIBLE);

        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        final AppBarLayout mAppBarLayout = rootView.findViewById(R.id.app_bar_layout);
        // Drops the app bar's state-driven animator, so it no longer animates its elevation when
        // collapsing.
        mAppBarLayout.setStateListAnimator(null);

        // Square thumbnail, a third of the screen width
        final int mWidth_ = Resources.getSystem().getDisplayMetrics().widthPixels;
        final ViewGroup.LayoutParams params = thumbnailImageView.getLayoutParams();
        // Integer division comes first: a 1080 px wide screen gives 90 * 4 = 360 px, while 1000 px
        // gives 83 * 4 = 332 px rather than 333.
        params.height = params.width = (mWidth_ / 12) * 4;
        thumbnailImageView.setLayoutParams(params);

        btnBack.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        countFollowers.setOnClickListener(this);
        newestButton.setOnClickListener(this);
        mostPopularButton.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);
        mAppBarLayout.addOnOffsetChangedListener(appBarOffsetChangedListener);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // With zero change duration, rows updated in place redraw at once instead of cross-fading.
        if (recyclerView.getItemAnimator() != null)
            recyclerView.getItemAnimator().setChangeDuration(0);

        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is made on every view creation, with this fragment as its listener, so
        // onLoadMore and onRemoveTrack come back here.
        adapter = new TracksAdapterPaginationRemove(
                getActivity(), this, 100, R.drawable.artwork_album,
                getString(R.string.msg_online_play), getString(R.string.msg_online_downloading), true);
        adapter.setLinearLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Value 1 highlights the popular button and any other value the newest one, matching the 1
        // and 0 that the sort buttons store.
        final int playlistTracksSortBy = AppUtils.getIntPref(getContext(), "settplaylisttrackssortby", 0);
        if (playlistTracksSortBy == 1) {
            newestButton.setBackgroundResource(0);
            newestButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextWhite));
            mostPopularButton.setBackgroundResource(R.drawable.bg_switch_mood);
            mostPopularButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextBlack));
        } else {
            newestButton.setBackgroundResource(R.drawable.bg_switch_mood);
            newestButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextBlack));
            mostPopularButton.setBackgroundResource(0);
            mostPopularButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextWhite));
        }

        // Runs for both first creation and view recreation; startRequestData decides whether the
        // network is needed.
        startRequestData();

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs once per fragment instance, not once per view, which is what lets the cached list
        // and page number outlive a destroyed view.
        listData = new ArrayList<>();
        curPage = 0;
    }

    @Override
    public void onLoadMore() {
        // Shows the adapter's loading row until either callback clears it with
        // setIsLoading(false).
        adapter.setShowLoading(true);

        final PostStringRequest postRequest = new PostStringRequest(1, AppUtils.getServerUrl(getContext()) + "v603/playlist_page.php",
                response -> {
                    if (notSafeFragment()) return;

                    // A null parse leaves listData and curPage unchanged, so the next call asks
                    // for the same page again.
                    final ArrayList<TrackModel> newListData = TrackParser.parseTrackList(response);

                    if (newListData != null) {
                        listData.addAll(newListData);
                        adapter.addMore(recyclerView, newListData);
                        // Advanced only after a page arrives, so a failed page is retried with the
                        // same number.
                        curPage++;
                    }
                    adapter.setIsLoading(false);
                },
                error -> {
                    if (notSafeFragment()) return;

                    adapter.setIsLoading(false);
                }) {
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                // Both preferences are read each time the parameters are built, so the current
                // sort order is always sent.
                final int isIran = AppUtils.getIntPref(getContext(), "ulii", 0);
                final int playlistTracksSortBy = AppUtils.getIntPref(getContext(), "settplaylisttrackssortby", 0);

                final Map<String, String> params = new HashMap<>();
                params.put("playlist_id", String.valueOf(playlistId));
                params.put("user_id", String.valueOf(0));
                params.put("sort_id", String.valueOf(playlistTracksSortBy));
                // Holds whatever curPage is when the parameters are built, which is after the
                // one-second delay below.
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }
        };

        // The request is queued one second later through a Handler on the calling thread, so the
        // callbacks above can arrive after the fragment has left; hence the notSafeFragment
        // checks.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(postRequest), 1000);
    }

    /**
     * True once the fragment is being removed, detached, not added or has no view; callbacks
     * return early then so they never touch views that are gone.
     */
    private boolean notSafeFragment() {
        return (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null);
    }

    /**
     * Shows a blocking progress dialog, then after a delay asks the server to drop the track from
     * this playlist and removes the row at trackPosition only when the server answers with result
     * true.
     */
    private void removeSongFromPlaylist(final TrackModel track, final int trackPosition) {
        if (getContext() == null) return;

        final UserModel currentUser = AppUtils.getCurrentUser(getContext());
        // Built once and reused for later removals; it cannot be cancelled by the user, so only
        // the callbacks close it.
        if (dialogProgress == null) {
            dialogProgress = new Dialog(getContext());
            dialogProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogProgress.getWindow().setDimAmount(0.8f);
            dialogProgress.setContentView(R.layout.dlg_progress);
            dialogProgress.setCancelable(false);
        }
        dialogProgress.show();

        final PostStringRequest postRequest = new PostStringRequest(1, AppUtils.getServerUrl(getContext()) + "v603/user_playlist_remove_track.php",
                response -> {
                    // The dialog is cancelled first. The rest is skipped if the fragment has been
                    // detached in the meantime.
                    if (dialogProgress != null) dialogProgress.cancel();
                    // The dialog has already been cancelled above, so leaving here does not strand
                    // it on screen.
                    if (notSafeFragment()) return;

                    try {
                        final JSONObject object = new JSONObject(response);
                        if (object.getBoolean("result")) { // for sample response: {"result":true}
                            // trackPosition is the position captured when the remove was
                            // requested, before the confirm dialog and the three-second delay.
                            if (adapter != null) adapter.removeRow(trackPosition);
                        } else AppUtils.showToast(getContext(), getString(R.string.msg_internet_problem), Toast.LENGTH_SHORT);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (dialogProgress != null) dialogProgress.cancel();
                    }
                },
                error -> {
                    // Closes the dialog even if the fragment is gone; the toast needs an attached
                    // fragment for getString, so it comes after the check.
                    if (dialogProgress != null) dialogProgress.cancel();
                    if (notSafeFragment()) return;
                    AppUtils.showToast(getContext(), getString(R.string.msg_internet_problem), Toast.LENGTH_SHORT);
                }) {
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("playlist_id", String.valueOf(playlistId));
                params.put("track_id", String.valueOf(track.getTrackId()));
                // currentUser was read when the removal started, so these values come from that
                // moment, not from when the request is sent.
                params.put("user_id", String.valueOf(currentUser.getUserId()));
                params.put("user_identity", currentUser.getUserIdentity());
                return params;
            }
        };
        // Queued three seconds after the dialog appears.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(postRequest), 3000);
    }

    /**
     * getY runs from 0 when fully expanded to minus the scroll range when collapsed: with a range
     * of 400 and y of -200, transY is -0.5 and both views get alpha 0.5; expanded gives header 1
     * and title 0, collapsed the reverse.
     */
    private final AppBarLayout.OnOffsetChangedListener appBarOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            final float transY = appBarLayout.getY() / (float) appBarLayout.getTotalScrollRange();
            fadeLayout.setAlpha(1 - (transY * (-1)));
            txtTitleActionBar.setAlpha(transY * (-1));
        }
    };

    /**
     * Fetches page curPage of the playlist together with its details, fills the header and first
     * rows on success, and shows the reload button on a parse failure or a request error.
     */
    private void requestData() {
        final PostStringRequest postRequest = new PostStringRequest(1, AppUtils.getServerUrl(getContext()) + "v603/playlist_page.php",
                response -> {
                    if (notSafeFragment()) return;

                    // Null means the response could not be parsed; the else branch below offers a
                    // reload.
                    final PlaylistPageData playlistPageData = TrackParser.parsePlaylistPage(response);

                    if (playlistPageData != null) {
                        playlistModel = playlistPageData.getPlaylist();
                        listData = playlistPageData.getTracks();

                        // Language id 2 shows the playlist description in both text views; every
                        // other language shows the title.
                        if (MTApp.getLanguageId() == 2) {
                            playlistNameTextView.setText(playlistPageData.getPlaylist().getDescription());
                            txtTitleActionBar.setText(playlistPageData.getPlaylist().getDescription());
                        } else {
                            playlistNameTextView.setText(playlistPageData.getPlaylist().getTitle());
                            txtTitleActionBar.setText(playlistPageData.getPlaylist().getTitle());
                        }
                        // Names longer than 9 characters are cut: a 10-character name becomes its
                        // first 8 characters plus "...", while a 9-character name is shown whole.
                        userNameTextView.setText((playlistModel.getCreatorName().length() > 9) ?
                                ((playlistModel.getCreatorName().substring(0, 8)) + "...") : playlistModel.getCreatorName());
                        // The count shown here is the playlist's track count, formatted by
                        // AppUtils.formatCount.
                        countFollowers.setText(AppUtils.formatCount(playlistModel.getTrackCount()));

                        if (listData != null) {
                            // The first argument is whether getDuration() equals 2; incrementing
                            // curPage here makes the first onLoadMore ask for page 1.
                            adapter.addAll((playlistModel.getDuration() == 2), recyclerView, listData);
                            curPage++;
                        }

                        // get new Thumbnail image
                        setPlaylistThumbnail(playlistPageData.getPlaylist().getCoverImage());

                        coordinatorLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);
                        // From now on startRequestData takes the resumeData path while
                        // playlistModel is set.
                        requestDone = true;
                    } else {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                },
                error -> {
                    // Unlike the success path, no notSafeFragment check runs before these views
                    // are touched.
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                final int isIran = AppUtils.getIntPref(getContext(), "ulii", 0);
                final int playlistTracksSortBy = AppUtils.getIntPref(getContext(), "settplaylisttrackssortby", 0);

                final Map<String, String> params = new HashMap<>();
                params.put("playlist_id", String.valueOf(playlistId));
                params.put("user_id", String.valueOf(0));
                params.put("sort_id", String.valueOf(playlistTracksSortBy));
                params.put("page", String.valueOf(curPage));
                params.put("is_iran", String.valueOf(isIran));
                return params;
            }
        };

        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(postRequest), 1000);
    }

    /**
     * Refills the header and a new adapter from the held playlistModel and listData without a
     * request; curPage is left as it was, so paging continues after the last page loaded.
     */
    private void resumeData() {
        if (MTApp.getLanguageId() == 2) {
            playlistNameTextView.setText(playlistModel.getDescription());
            txtTitleActionBar.setText(playlistModel.getDescription());
        } else {
            playlistNameTextView.setText(playlistModel.getTitle());
            txtTitleActionBar.setText(playlistModel.getTitle());
        }
        userNameTextView.setText((playlistModel.getCreatorName().length() > 9) ?
                ((playlistModel.getCreatorName().substring(0, 8)) + "...") : playlistModel.getCreatorName());
        countFollowers.setText(AppUtils.formatCount(playlistModel.getTrackCount()));

        // listData includes every page added by onLoadMore, so the refilled list matches what was
        // on screen before.
        if (listData != null) {
            adapter.addAll((playlistModel.getDuration() == 2), recyclerView, listData);
        }

        // get new Thumbnail image
        setPlaylistThumbnail(playlistModel.getCoverImage());

        coordinatorLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
    }

    /**
     * Makes the image view visible and loads the file URL built by AppUtils.getFileUrl into it
     * with a cross-fade; Glide.with(this) ties the load to this fragment's lifecycle.
     */
    @SuppressLint("CheckResult")
    private void setPlaylistThumbnail(String fileName) {
        thumbnailImageView.setVisibility(View.VISIBLE);

        final Uri thumbnailUrl = Uri.parse(AppUtils.getFileUrl(getContext(), fileName));
        final RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.f0(ContextCompat.getDrawable(requireContext(), R.drawable.artwork_playlist));
        options.k(ContextCompat.getDrawable(requireContext(), R.drawable.artwork_playlist));
        options.d();
        options.d0(300);

        Glide
                .with(this)
                .load(thumbnailUrl)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumbnailImageView);
    }

    @Override
    public void onRemoveTrack(final TrackModel track, final int position) {
        // Only a confirm starts the removal; cancelling leaves the track and list untouched.
        if (getContext() == null) return;

        new ConfirmDialog(getContext(), getContext().getString(R.string.desc_sure_delete), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                removeSongFromPlaylist(track, position);
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        // Every branch needs an activity or a context, so nothing runs while the fragment is
        // detached.
        if (getActivity() == null || getContext() == null) return;

        switch (view.getId()) {
            case R.id.btnBack:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btnMore:
                // The share and followers options read playlistModel, so they depend on the page
                // having loaded.
                final PlaylistPageMoreOptionsDialog moreOptionsDialog = new PlaylistPageMoreOptionsDialog(
                        getContext(), true, R.style.MoreOptionsDialogTheme, new PlaylistPageMoreOptionsDialog.OnMoreOptionListener() {
                    @Override
                    public void onFollowersSelected() {
                        if (getActivity() == null) return;

                        final FragmentManager fm = getActivity().getSupportFragmentManager();
                        final Fragment fragment = new PlaylistFollowersFragment();
                        final Bundle bundle = new Bundle();
                        // The followers screen gets the id from the loaded model, not the argument
                        // id, and is added to the back stack so back returns here.
                        bundle.putInt("KEY_PLAYLIST_ID", playlistModel.getPlaylistId());
                        fragment.setArguments(bundle);
                        fm.beginTransaction().replace(R.id.fragment_container_layout, fragment).addToBackStack(null).commit();
                    }

                    @Override
                    public void onShareSelected() {
                        AppUtils.sharePlaylist(getContext(), playlistModel);
                    }

                    @Override
                    public void onEditSelected() {
                    }

                    @Override
                    public void onDeleteSelected() {
                    }
                });

                moreOptionsDialog.show();
                break;
            case R.id.followers_count_textview:
                // Same navigation as the dialog's followers option: it replaces the container, can
                // be reversed with back, and needs playlistModel set.
                final FragmentManager fm = getActivity().getSupportFragmentManager();
                final Fragment fragment = new PlaylistFollowersFragment();
                final Bundle bundle = new Bundle();
                bundle.putInt("KEY_PLAYLIST_ID", playlistModel.getPlaylistId());
                fragment.setArguments(bundle);
                fm.beginTransaction().replace(R.id.fragment_container_layout, fragment).addToBackStack(null).commit();
                break;
            case R.id.btnReload:
                // requestDone is still false after a failed load, so startRequestData goes to the
                // network again.
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startRequestData();
                break;
            case R.id.btnSortNewest:
                // Stores 0 and restyles the buttons like onCreateView does for that value.
                AppUtils.putIntPref(getContext(), "settplaylisttrackssortby", 0);
                newestButton.setBackgroundResource(R.drawable.bg_switch_mood);
                newestButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextBlack));
                mostPopularButton.setBackgroundResource(0);
                mostPopularButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextWhite));

                listData.clear();
                listData = new ArrayList<>();
                curPage = 0;
                // Resetting curPage and requestDone makes startRequestData fetch page 0 in the new
                // order instead of resuming the cached list.
                requestDone = false;

                coordinatorLayout.setVisibility(View.INVISIBLE);
                thumbnailImageView.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // The old rows are cleared before the request so the new first page does not
                // append to them.
                adapter.removeAll(recyclerView);
                startRequestData();
                break;
            case R.id.btnSortPopular:
                // Same reset as the newest button, storing 1 so requests send sort_id 1.
                AppUtils.putIntPref(getContext(), "settplaylisttrackssortby", 1);
                newestButton.setBackgroundResource(0);
                newestButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextWhite));
                mostPopularButton.setBackgroundResource(R.drawable.bg_switch_mood);
                mostPopularButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextBlack));

                listData.clear();
                listData = new ArrayList<>();
                curPage = 0;
                requestDone = false;

                coordinatorLayout.setVisibility(View.INVISIBLE);
                thumbnailImageView.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                adapter.removeAll(recyclerView);
                startRequestData();
                break;
        }
    }

    /**
     * Prefers held data, then the network; without a network it shows a toast and the reload
     * button and makes no request.
     */
    private void startRequestData() {
        if (requestDone && playlistModel != null) resumeData();
        else if (MTApp.isNetworkAvailable()) requestData();
        else {
            AppUtils.showToast(getContext(), getString(R.string.msg_no_internet), Toast.LENGTH_LONG);
            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }
}
