/*
 * Shows one playlist page and keeps it in step with follow changes. onCreate reads the playlist id
 * and registers on the event bus, and onCreateView builds the binding and calls loadData. loadData
 * enqueues the info request for PlaylistResponseHandler mode 0, or rebinds data already held
 * through bindPlaylistInfo and bindTracks. The follow button leads to followPlaylist, whose reply
 * goes to mode 1. The static refresh clears cached replies and posts a FollowPlaylistEvent, which
 * eventFollowingPlaylist consumes to update followState, the follower count and the button.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;

import android.graphics.Bitmap;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.adapter.TrackListAdapter;
import urls.UrlBuilder;
import app.ui.bindings.PlaylistPageBinding;
import app.callbacks.AppDialog;
import app.callbacks.SettingsDialogBinder;
import events.FollowPlaylistEvent;
import events.ShuffleEvent;
import network.TokenInterceptor;
import app.account.InfiniteScrollListener;
import app.account.ScrollAlphaListener;
import app.model.Video;
import app.telrorex.misc.ApiRequest;
import app.trackmenu.LoadingDialog;
import app.trackmenu.MoreOptionsDialog;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.FormBody;

public class PlaylistFragment extends Fragment implements View.OnClickListener {
    public PlaylistPageBinding binding;
    /**
     * Tracks shown by bindTracks; a new empty list is created in onCreate, and the sort and
     * shuffle buttons do nothing while it is empty.
     */
    public ArrayList tracks;
    public TrackListAdapter trackAdapter;
    public ConcatAdapter sectionAdapter;
    /**
     * Playlist record filled in before bindPlaylistInfo runs; its fields are reused as described
     * there, and eventFollowingPlaylist ignores events while it is null.
     */
    public Video playlist;
    public int secondaryTextColor;
    /**
     * When true, loadData binds the held playlist and tracks at once instead of sending a request.
     */
    public Boolean loading = false;
    /**
     * Sort setting read in onCreateView: 1 newest, 2 most liked, 3 most played, any other value
     * latest changes.
     */
    public int sortOrder = 0;
    public boolean loadingMore = false;
    public boolean lastPageReached = false;
    public int currentPage = 0;
    /**
     * Read from the "KEY_PLAYLIST_ID" argument in onCreate; it stays 0 when there are no
     * arguments.
     */
    public int playlistId = 0;
    /**
     * 1 means the user follows the playlist and any other value means not following; it is set
     * from playlist.views and by follow events.
     */
    public int followState = 0;

    public PlaylistFragment() {
    }

    /**
     * Runs after a follow change; it does nothing once the fragment is unavailable.
     */
    public static void refresh(PlaylistFragment fragment, boolean updateFollowingList) {
        if (AppUtils.isUnavailable(fragment))
            return;

        if (updateFollowingList) {
            // Drops cached replies that hold follow data: this playlist's info, keyed by its id,
            // and the library, followed-list and follower pages. Later requests then fetch fresh
            // data.
            ApiRequest.removeCachedEntries("account_playlist_info.php", "playlist_id=" + fragment.playlistId);
            ApiRequest.removeCachedEntries("account_library_info.php", "");
            ApiRequest.removeCachedEntries("account_followed_playlists_info.php", "");
            ApiRequest.removeCachedEntries("account_followed_playlists.php", "");
            ApiRequest.removeCachedEntries("see_all_followers.php", "");

            FollowPlaylistEvent FollowEvent;
            // The event carries the new state, the opposite of the followState still held here.
            // For example, followState 1 means the playlist was followed, so the event reports
            // following as false.
            if (fragment.followState == 1) {
                FollowEvent = new FollowPlaylistEvent(fragment.playlist, false);
            } else {
                FollowEvent = new FollowPlaylistEvent(fragment.playlist, true);
            }

            EventBus.getDefault().post(FollowEvent);
        }

        // A no-argument Handler uses the calling thread's looper. The runnable with 1 and the
        // fragment runs one second later, whether or not the cache was cleared.
        final Handler handler = new Handler();
        handler.postDelayed(new FlipperResetRunnable(1, fragment), 1000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Unregisters from the event bus only when registered, which makes a second call harmless.
        // Registration happens in onCreate.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onDestroyView() {
        // binding stays null until the next onCreateView, so code that runs later must check the
        // fragment's state before it touches views.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Insets reaching the coordinator layout are handled by MultiListener with 4.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout, new MultiListener(4));
    }

    //Follows a playlist
    public final void followPlaylist() {
        // Child 1 of the flipper is shown while the follow request runs; child 0 is the state set
        // up in onCreateView.
        binding.viewFlipper.setDisplayedChild(1);

        // The same endpoint is used whether the user is following or unfollowing; onClick reaches
        // it in both cases.
        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_follow_playlist.php");

        FormBody.Builder form = new FormBody.Builder();
        String value = String.valueOf(playlistId);
        // Both name and value go through the same form encoder, so a playlist id always produces a
        // form pair encoded the same way.
        form.add("playlist_id", value);

        // A dedicated client with 30 second connect, read and write limits is built for each
        // follow request; like the ApiRequest client it sends no cookies and uses the system DNS.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(30L, unit);
        clientBuilder.readTimeout(30L, unit);
        clientBuilder.writeTimeout(30L, unit);
        // Redirects are not followed, so a redirect reply reaches the handler as it is.
        clientBuilder.followRedirects(false);
        clientBuilder.addInterceptor(new TokenInterceptor(false));
        OkHttpClient client = clientBuilder.build();

        Request request = UrlBuilder.createRequest(url, form.build()).build();
        // enqueue returns at once; OkHttp calls PlaylistResponseHandler in mode 1 on a background
        // thread when the reply arrives or fails.
        client.newCall(request).enqueue(new PlaylistResponseHandler(this, 1));
    }

    //Shows the error state unless the fragment is gone
    public final void showLoadError() {
        if (AppUtils.isUnavailable(this))
            return;

        // The content is hidden while the error is shown. The try-again listener set in
        // onCreateView is PlaylistActionListener.
        binding.coordinatorLayout.setVisibility(View.INVISIBLE);
        binding.loadingErrorLayout.showError();
    }

    //Binds playlist tracks to the recyclerview
    public final void bindTracks() {
        binding.coordinatorLayout.setVisibility(View.VISIBLE);
        binding.loadingErrorLayout.hide();

        //Set up recyclerview
        if (tracks != null && !tracks.isEmpty()) {
            // A new ConcatAdapter and TrackListAdapter are built on every call, so binding again
            // replaces the previous adapters instead of appending to them.
            sectionAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
            trackAdapter = new TrackListAdapter((AppCompatActivity) getActivity(), tracks);
            sectionAdapter.addAdapter(trackAdapter);
            app.account3.ApiRequest.configureNoRetry(sectionAdapter);

            binding.recyclerView.setAdapter(sectionAdapter);
        } else {
            // With no tracks, a single message adapter takes the list's place.
            app.adapter.MessageAdapter emptyAdapter = new app.adapter.MessageAdapter(0, getString(R.string.message_6));
            binding.recyclerView.setAdapter(emptyAdapter);
        }
    }

    //Called when playlist information is loaded, now we should show it on screen
    public final void bindPlaylistInfo() {
        // Video fields are reused for playlist data: views is the follow flag, duration the
        // follower count, width the track count, height the total seconds, and caption the artwork
        // address.
        followState = playlist.views;

        // Farsi uses description and thumbnail as name and description; other languages use title
        // and url. A missing or empty description hides that view.
        if (MTApp.isFarsi) {
            binding.playlistNameTextView1.setText(playlist.description);
            binding.playlistNameTextView2.setText(playlist.description);
            if (playlist.thumbnail != null && !playlist.thumbnail.isEmpty())
                binding.playlistDescription.setText(playlist.thumbnail);
            else
                binding.playlistDescription.setVisibility(View.GONE);
        } else {
            binding.playlistNameTextView1.setText(playlist.title);
            binding.playlistNameTextView2.setText(playlist.title);
            if (playlist.url != null && !playlist.url.isEmpty())
                binding.playlistDescription.setText(playlist.url);
            else
                binding.playlistDescription.setVisibility(View.GONE);
        }
        binding.followersTextView.setText(AppUtils.formatCount(playlist.duration));
        binding.tracksCountTextView.setText(AppUtils.formatCount(playlist.width));
        binding.totalDurationTextView.setText(AppUtils.formatTimeSeconds(playlist.height));

        // The same green and dark style for following, and the default style otherwise, is applied
        // in eventFollowingPlaylist.
        if (followState == 1) {
            binding.followButton.setText(getString(R.string.following));
            binding.followButton.setBackgroundTintList(ColorStateList.valueOf(requireContext().getColor(R.color.green)));
            binding.followButton.setTextColor(requireContext().getColor(R.color.dark));
        } else {
            binding.followButton.setText(getString(R.string.follow));
            binding.followButton.setBackgroundTintList(ColorStateList.valueOf(requireContext().getColor(R.color.button_background_color)));
            binding.followButton.setTextColor(requireContext().getColor(R.color.text_color_primary));
        }

        Uri uri = Uri.parse(playlist.caption);
        // Glide caches the image, shows the holder drawable while loading and on failure,
        // center-crops it, rounds the corners by 10 dp converted to pixels, and requests an 800 by
        // 800 pixel size.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(requireContext().getDrawable(R.drawable.icon_playlist_holder))
                .error(requireContext().getDrawable(R.drawable.icon_playlist_holder))
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(getContext(), 10)))
                .override(800);

        RequestBuilder<Bitmap> requestBuilder =
                Glide.with(this)
                        .asBitmap()
                        .load(uri)
                        .apply(requestOptions);

        // The bitmap goes to ArtworkTarget with 1 and this fragment instead of straight into an
        // image view.
        requestBuilder.into(new ArtworkTarget(1, this));

    }

    public final void loadData() {
        // This happens when the instance already holds the playlist, for example when its view is
        // created again.
        if (loading) {
            //Load playlist details and tracks
            bindPlaylistInfo();
            bindTracks();
            return;
        }
        //Playlist has not been loaded yet
        binding.coordinatorLayout.setVisibility(View.INVISIBLE);
        // The content stays hidden behind the loading state until the response handler binds data
        // or shows the error.
        binding.loadingErrorLayout.showLoading();

        final String url;
        // A valid session selects the account endpoint, which can report follow state; otherwise
        // the public endpoint is used.
        if (MTApp.isSessionValid)
            url = UrlBuilder.buildUrl(new StringBuilder(), "account_playlist_info.php");
        else
            url = UrlBuilder.buildUrl(new StringBuilder(), "playlist_info.php");

        HashMap params = new HashMap<>();
        // The map itself is passed to putAndEncode along with the playlist id and both keys. Its
        // return value is then stored under is_in.
        params.put("is_in", app.account3.ApiRequest.putAndEncode(playlistId, 0, "playlist_id", "is_in", params));

        // The reply is handled by PlaylistResponseHandler in mode 0; the ApiRequest also receives
        // the session flag.
        new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, params).enqueue(new PlaylistResponseHandler(this, 0));
    }

    @Override
    public final void onClick(View v) {
        // Clicks that arrive while the fragment has no activity or context are ignored.
        if (getActivity() != null) {
            if (getContext() != null) {
                //Back
                if (v.getId() == R.id.backButton) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                //Sort
                else if (v.getId() == R.id.sortButton) {
                    if (tracks != null && !tracks.isEmpty()) {
                        // The sort dialog is built with 6 and gets a PlaylistActionListener for
                        // the choice. V() is called on it before show.
                        SettingsDialogBinder sortDialog = new SettingsDialogBinder(6, new PlaylistActionListener(this));
                        sortDialog.V();
                        sortDialog.show(getChildFragmentManager(), sortDialog.getTag());
                    }
                }
                //More options
                else if (v.getId() == R.id.moreButton) {
                    // The options menu offers four items: share, followers, user page and report.
                    // Choices go to PlaylistActionListener.
                    MoreOptionsDialog moreDialog = MoreOptionsDialog.newInstance(new ArrayList<>(Arrays.asList(R.id.itemShare, R.id.itemFollowers, R.id.itemUserPage, R.id.itemReport)));
                    moreDialog.listener = new PlaylistActionListener(this);
                    moreDialog.V();
                    moreDialog.show(getChildFragmentManager(), moreDialog.getTag());
                }
                //Follow
                else if (v.getId() == R.id.followButton) {
                    // Network is checked first and the session second. With no session, a login
                    // dialog is shown instead of a request.
                    if (MTApp.isNetworkAvailable()) {
                        if (MTApp.isSessionValid) {
                            if (followState == 1) {
                                // Unfollowing needs confirmation: followPlaylist is given to the
                                // dialog as its action. Following sends the request at once.
                                final AppDialog dialog = new AppDialog(requireContext(), R.drawable.icon_question_for_dialog, getString(R.string.unfollow_playlist_message), this::followPlaylist);
                                dialog.show();
                            } else
                                followPlaylist();
                        } else {
                            AppDialog loginDialog = new AppDialog(getContext(), new PlaylistActionListener(this));
                            loginDialog.show();
                        }
                    } else
                        AppUtils.showToast(getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT);
                }
                //Shuffle
                else if (v.getId() == R.id.shuffleButton) {
                    if (tracks != null && !tracks.isEmpty()) {
                        // When hasElapsedPlayTime is true, a ShuffleEvent is posted. Otherwise a
                        // LoadingDialog is opened with the playlist id and 1.
                        if (AppUtils.hasElapsedPlayTime()) {
                            ShuffleEvent ShuffleEvent = new ShuffleEvent();
                            EventBus.getDefault().post(ShuffleEvent);
                        } else {
                            LoadingDialog dialog = new LoadingDialog(requireContext(), playlistId, 1);
                            dialog.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers only once; onDestroy unregisters when the fragment goes away.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Each instance starts with an empty list, which bindTracks treats as no tracks.
        tracks = new ArrayList<>();
        BaseBundle arguments = getArguments();
        if (arguments != null)
            playlistId = arguments.getInt("KEY_PLAYLIST_ID", 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playlist_page_fragment, container, false);

        //Every view of the layout is required, a missing one ends in the exception below
        int id = R.id.appBarLayout;
        // Before each lookup, id is set to the view being looked up. Breaking out of the block
        // then leaves id naming the first missing view, and its resource name goes into the
        // exception message.
        missingView:
        {
            AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
            if (appBarLayout == null)
                break missingView;
            id = R.id.backButton;
            MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
            if (backButton == null)
                break missingView;
            id = R.id.coordinatorLayout;
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
            if (coordinatorLayout == null)
                break missingView;
            id = R.id.fadeLayout;
            LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(R.id.fadeLayout);
            if (fadeLayout == null)
                break missingView;
            id = R.id.followButton;
            MaterialButton followButton = (MaterialButton) view.findViewById(R.id.followButton);
            if (followButton == null)
                break missingView;
            id = R.id.followersTextView;
            MaterialTextView followersTextView = (MaterialTextView) view.findViewById(R.id.followersTextView);
            if (followersTextView == null)
                break missingView;
            id = R.id.gradientView;
            View gradientView = view.findViewById(R.id.gradientView);
            if (gradientView == null)
                break missingView;
            id = R.id.loadingErrorLayout;
            LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
            if (loadingErrorLayout == null)
                break missingView;
            id = R.id.moreButton;
            MaterialButton moreButton = (MaterialButton) view.findViewById(R.id.moreButton);
            if (moreButton == null)
                break missingView;
            id = R.id.playlistDescription;
            MaterialTextView playlistDescription = (MaterialTextView) view.findViewById(R.id.playlistDescription);
            if (playlistDescription == null)
                break missingView;
            id = R.id.playlistNameTextView1;
            MaterialTextView playlistNameTextView1 = (MaterialTextView) view.findViewById(R.id.playlistNameTextView1);
            if (playlistNameTextView1 == null)
                break missingView;
            id = R.id.playlistNameTextView2;
            MaterialTextView playlistNameTextView2 = (MaterialTextView) view.findViewById(R.id.playlistNameTextView2);
            if (playlistNameTextView2 == null)
                break missingView;
            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            if (recyclerView == null)
                break missingView;
            id = R.id.shuffleButton;
            MaterialButton shuffleButton = (MaterialButton) view.findViewById(R.id.shuffleButton);
            if (shuffleButton == null)
                break missingView;
            id = R.id.sortButton;
            MaterialButton sortButton = (MaterialButton) view.findViewById(R.id.sortButton);
            if (sortButton == null)
                break missingView;
            id = R.id.thumbnailImageView;
            AppCompatImageView thumbnailImageView = (AppCompatImageView) view.findViewById(R.id.thumbnailImageView);
            if (thumbnailImageView == null)
                break missingView;
            id = R.id.toolbarLayout;
            LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(R.id.toolbarLayout);
            if (toolbarLayout == null)
                break missingView;
            id = R.id.totalDurationTextView;
            MaterialTextView totalDurationTextView = (MaterialTextView) view.findViewById(R.id.totalDurationTextView);
            if (totalDurationTextView == null)
                break missingView;
            id = R.id.tracksCountTextView;
            MaterialTextView tracksCountTextView = (MaterialTextView) view.findViewById(R.id.tracksCountTextView);
            if (tracksCountTextView == null)
                break missingView;
            id = R.id.viewFlipper;
            ViewFlipper viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
            if (viewFlipper == null)
                break missingView;

            binding = new PlaylistPageBinding((FrameLayout) view, appBarLayout, backButton, coordinatorLayout,
                    fadeLayout, followButton, followersTextView, gradientView, loadingErrorLayout, moreButton,
                    playlistDescription, playlistNameTextView1, playlistNameTextView2, recyclerView, shuffleButton,
                    sortButton, thumbnailImageView, toolbarLayout, totalDurationTextView, tracksCountTextView,
                    viewFlipper);

            // This is the secondary text color, read once while a context is available.
            secondaryTextColor = requireContext().getColor(R.color.text_color_secondary);

            // The flipper starts on child 0; followPlaylist switches it to child 1 while a request
            // runs.
            binding.viewFlipper.setDisplayedChild(0);
            binding.loadingErrorLayout.setOnTryAgainClickListener(new PlaylistActionListener(this));
            binding.coordinatorLayout.setVisibility(View.INVISIBLE);

            int orientation = getResources().getConfiguration().orientation;
            boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Resources.getSystem gives the full display size, not the window size. Integer
            // division comes first: a 1080 px width gives 324 px artwork in landscape and 540 px
            // in portrait, and 1085 px gives the same.
            int screen_width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int screen_height = Resources.getSystem().getDisplayMetrics().heightPixels;

            if (isLandscape) {
                binding.thumbnailImageView.getLayoutParams().width = (screen_width / 10) * 3;
                binding.thumbnailImageView.getLayoutParams().height = (screen_width / 10) * 3;
            } else {
                binding.thumbnailImageView.getLayoutParams().width = (screen_width / 10) * 5;
                binding.thumbnailImageView.getLayoutParams().height = (screen_width / 10) * 5;
            }
            // The gradient is half the display height.
            binding.gradientView.getLayoutParams().height = screen_height / 2;

            // The layout params were changed in place, so a new layout pass is needed to apply
            // them.
            binding.thumbnailImageView.requestLayout();
            binding.gradientView.requestLayout();

            // The saved sort order is restored under "playlist_tracks_sort", defaulting to 0.
            sortOrder = AppUtils.getIntSetting("playlist_tracks_sort", 0);
            if (sortOrder == 3)
                binding.sortButton.setText(getString(R.string.most_played));
            else if (sortOrder == 2)
                binding.sortButton.setText(getString(R.string.most_liked));
            else if (sortOrder == 1)
                binding.sortButton.setText(getString(R.string.newest));
            else
                binding.sortButton.setText(getString(R.string.latest_changes));

            //Set up recyclerview
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);

            // Item change animations are turned off for this list.
            binding.recyclerView.setItemAnimator(null);
            binding.recyclerView.setLayoutManager(layoutManager);
            // Scrolling is watched by InfiniteScrollListener with 16, this fragment and the layout
            // manager.
            binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(16, this, layoutManager));
            // The app bar offset is passed to ScrollAlphaListener with 15 and this fragment.
            binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(15, this));

            binding.backButton.setOnClickListener(this);
            binding.moreButton.setOnClickListener(this);
            binding.shuffleButton.setOnClickListener(this);
            binding.sortButton.setOnClickListener(this);
            binding.followButton.setOnClickListener(this);

            // loadData runs last, after the binding, listeners and layout manager are ready,
            // because it may bind data into them at once.
            loadData();
            return binding.rootView;
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * MAIN_ORDERED delivers the event on the main thread through a queue, so posting it never runs
     * this handler inline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventFollowingPlaylist(FollowPlaylistEvent FollowEvent) {
        if (playlist != null) {
            // Video.equals matches by playlist id, so an event about another playlist is ignored.
            if (!playlist.equals(FollowEvent.playlist))
                return;
            // The old follower count: following adds one, and unfollowing removes one only if the
            // result is not negative.
            int copyCount = playlist.duration;

            if (FollowEvent.following) {
                followState = 1;

                (playlist.views) = 1;
                (playlist.duration) = copyCount + 1;

                // Views are touched only while the fragment is added; the state fields are updated
                // either way.
                if (isAdded()) {
                    binding.followButton.setText(getString(R.string.following));
                    binding.followButton.setBackgroundTintList(ColorStateList.valueOf(requireContext().getColor(R.color.green)));
                    binding.followButton.setTextColor(requireContext().getColor(R.color.dark));

                    binding.followersTextView.setText(AppUtils.formatCount(playlist.duration));
                }
            } else {
                followState = 0;

                (playlist.views) = 0;
                // A count of 5 becomes 4. A count of 0 gives -1, which is not stored, so the count
                // stays 0.
                Integer tmp = copyCount - 1;
                if (tmp > -1)
                    (playlist.duration) = tmp;

                if (isAdded()) {
                    binding.followButton.setText(getString(R.string.follow));
                    binding.followButton.setBackgroundTintList(ColorStateList.valueOf(requireContext().getColor(R.color.button_background_color)));
                    binding.followButton.setTextColor(requireContext().getColor(R.color.text_color_primary));

                    binding.followersTextView.setText(AppUtils.formatCount(playlist.duration));
                }
            }
        }
    }
}
