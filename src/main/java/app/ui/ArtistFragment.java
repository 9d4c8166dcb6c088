/*
 * Shows one artist's page. onCreateView binds the layout's views into a NowPlayingBinding, sizes
 * two views from the screen width and calls loadArtist. loadArtist either redraws from the artist
 * and sections already held, when loaded is true, or requests them and hands the response to
 * ArtistDataCallback. bindArtistInfo fills the header and follow button, and buildSections stacks
 * the page's section adapters into one ConcatAdapter. While the fragment is registered on the
 * EventBus, FollowingChangedEvent posts update followState and the artist's counters.
 * refreshArtist clears cached responses, can post that event, and schedules a flipper reset one
 * second later.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.account.ScrollAlphaListener;
import app.adapter.CellAdapter;
import app.adapter.HomeCellAdapter;
import app.adapter.MixedListAdapter;
import app.callbacks.AppDialog;
import app.callbacks2.ConfigurableHandler;
import app.model.Catalog;
import app.model.ChannelList;
import app.model.Genre;
import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.MultiHandler;
import app.trackmenu.LoadingDialog;
import app.trackmenu.MoreOptionsDialog;
import app.ui.bindings.NowPlayingBinding;
import events.FollowingChangedEvent;
import events.ShuffleEvent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;
import network.TokenInterceptor;
import urls.UrlBuilder;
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

public class ArtistFragment extends Fragment implements View.OnClickListener {
    public NowPlayingBinding binding;

    /**
     * Read from the KEY_ARTIST_ID argument in onCreate, and 0 when that argument is absent. It is
     * sent as artist_id in the info and follow requests and is part of the cache key that
     * refreshArtist clears.
     */
    public int artistId;
    /**
     * 1 means the user follows this artist and any other value means not. bindArtistInfo copies it
     * from artist.count, and eventFollowingArtist sets it to 1 or 0.
     */
    public int followState;
    /**
     * This class never assigns the reference. eventFollowingArtist does nothing while it is null,
     * and bindArtistInfo needs it non-null.
     */
    public Genre artist;
    public Catalog sections;
    /**
     * Boxed, and loadArtist unboxes it, so it must never be set to null; the constructor starts it
     * at false.
     */
    public Boolean loaded;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why the artist id comes from the arguments in onCreate instead.
     */
    public ArtistFragment() {
        this.loaded = false;
        this.artistId = 0;
        this.followState = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The root is later cast to FrameLayout, so
        // the layout's root element must be one.
        View view = inflater.inflate(R.layout.artist_page_fragment, container, false);

        // Each lookup records its id so that a missing view can be reported below
        int missingId = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            missingId = R.id.artistNameTextView1;
            MaterialTextView artistNameText1 = (MaterialTextView) view.findViewById(R.id.artistNameTextView1);
            if (artistNameText1 != null) {
                missingId = R.id.artistNameTextView2;
                MaterialTextView artistNameText2 = (MaterialTextView) view.findViewById(R.id.artistNameTextView2);
                if (artistNameText2 != null) {
                    missingId = R.id.backButton;
                    MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
                    if (backButton != null) {
                        missingId = R.id.coordinatorLayout;
                        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
                        if (coordinatorLayout != null) {
                            missingId = R.id.emptyView;
                            FrameLayout emptyView = (FrameLayout) view.findViewById(R.id.emptyView);
                            if (emptyView != null) {
                                missingId = R.id.fadeLayout;
                                LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(R.id.fadeLayout);
                                if (fadeLayout != null) {
                                    missingId = R.id.followButton;
                                    MaterialButton followButton = (MaterialButton) view.findViewById(R.id.followButton);
                                    if (followButton != null) {
                                        missingId = R.id.followersTextView;
                                        MaterialTextView followersText = (MaterialTextView) view.findViewById(R.id.followersTextView);
                                        if (followersText != null) {
                                            missingId = R.id.gradientView;
                                            FrameLayout gradientView = (FrameLayout) view.findViewById(R.id.gradientView);
                                            if (gradientView != null) {
                                                missingId = R.id.likesTextView;
                                                MaterialTextView likesText = (MaterialTextView) view.findViewById(R.id.likesTextView);
                                                if (likesText != null) {
                                                    missingId = R.id.loadingErrorLayout;
                                                    LoadingErrorLayout errorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
                                                    if (errorLayout != null) {
                                                        missingId = R.id.moreButton;
                                                        MaterialButton moreButton = (MaterialButton) view.findViewById(R.id.moreButton);
                                                        if (moreButton != null) {
                                                            missingId = R.id.playsTextView;
                                                            MaterialTextView playsText = (MaterialTextView) view.findViewById(R.id.playsTextView);
                                                            if (playsText != null) {
                                                                missingId = R.id.radioButton;
                                                                MaterialButton radioButton = (MaterialButton) view.findViewById(R.id.radioButton);
                                                                if (radioButton != null) {
                                                                    missingId = R.id.recyclerView;
                                                                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                                                                    if (recyclerView != null) {
                                                                        missingId = R.id.thumbnailImageView;
                                                                        AppCompatImageView thumbnailImage = (AppCompatImageView) view.findViewById(R.id.thumbnailImageView);
                                                                        if (thumbnailImage != null) {
                                                                            missingId = R.id.toolbarLayout;
                                                                            LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(R.id.toolbarLayout);
                                                                            if (toolbarLayout != null) {
                                                                                missingId = R.id.viewFlipper;
                                                                                ViewFlipper flipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
                                                                                if (flipper != null) {
                                                                                    // Reached only when all nineteen lookups succeed. If
                                                                                    // any returns null, control falls out of the nesting
                                                                                    // to the exception below, carrying that view's id.
                                                                                    binding = new NowPlayingBinding((FrameLayout) view, appBarLayout,
                                                                                            artistNameText1, artistNameText2, backButton,
                                                                                            coordinatorLayout, emptyView, fadeLayout,
                                                                                            followButton, followersText, gradientView,
                                                                                            likesText, errorLayout, moreButton, playsText,
                                                                                            radioButton, recyclerView, thumbnailImage,
                                                                                            toolbarLayout, flipper);

                                                                                    // Starts the flipper on its first child before any
                                                                                    // data has arrived.
                                                                                    flipper.setDisplayedChild(0);
                                                                                    binding.errorLayout.setOnTryAgainClickListener(
                                                                                            new ArtistActionHandler(this, 0));

                                                                                    // The content stays hidden while loading:
                                                                                    // buildSections makes it visible and loadData hides
                                                                                    // it again on error.
                                                                                    binding.coordinatorLayout.setVisibility(View.INVISIBLE);

                                                                                    // Resources.getSystem() reports the whole display
                                                                                    // rather than this window. On a 1080-pixel-wide
                                                                                    // portrait screen both heights become 1080, and on a
                                                                                    // 2400-pixel-wide landscape screen they become 1200.
                                                                                    boolean isLandscape = getResources().getConfiguration().orientation
                                                                                            == Configuration.ORIENTATION_LANDSCAPE;
                                                                                    int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                                                                                    if (isLandscape) {
                                                                                        binding.progressView.getLayoutParams().height = screenWidth / 2;
                                                                                        binding.dividerView.getLayoutParams().height = screenWidth / 2;
                                                                                    } else {
                                                                                        binding.progressView.getLayoutParams().height = screenWidth;
                                                                                        binding.dividerView.getLayoutParams().height = screenWidth;
                                                                                    }
                                                                                    // Changing the height on the existing LayoutParams
                                                                                    // object does not start a new layout by itself,
                                                                                    // hence requestLayout on both views.
                                                                                    binding.progressView.requestLayout();
                                                                                    binding.dividerView.requestLayout();

                                                                                    binding.appBar.addOnOffsetChangedListener(new ScrollAlphaListener(12, this));

                                                                                    // Each of these views routes to onClick, which picks
                                                                                    // the action by view id, so a view whose id matches
                                                                                    // none of its branches does nothing when tapped.
                                                                                    binding.playButton.setOnClickListener(this);
                                                                                    binding.addButton.setOnClickListener(this);
                                                                                    binding.moreButton.setOnClickListener(this);
                                                                                    binding.shuffleButton.setOnClickListener(this);
                                                                                    binding.durationText.setOnClickListener(this);

                                                                                    // Vertical and not reversed. It is set before
                                                                                    // loadArtist so that the adapter from buildSections
                                                                                    // has a layout manager when it is attached.
                                                                                    LinearLayoutManager trackLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                                                                                    binding.trackList.setLayoutManager(trackLayoutManager);

                                                                                    // Runs while onCreateView is still executing, after
                                                                                    // binding is set. loadArtist writes to binding
                                                                                    // directly and, when loaded is true, calls
                                                                                    // bindArtistInfo and buildSections at once.
                                                                                    loadArtist();

                                                                                    return binding.rootLayout;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the last recorded id into its resource name so the exception names the view that
        // was missing.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The guard keeps a repeated onCreate from registering twice. onStop unregisters and
        // onStart registers again, so follow events are received while the page is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Left at 0 when there are no arguments or the key is absent.
        if (getArguments() != null) artistId = getArguments().getInt("KEY_ARTIST_ID", 0);
    }

    @Override()
    public final void onDestroyView() {
        // Cleared so the view tree can be freed. Callbacks that run later must check isAdded
        // or AppUtils.isInvalid before they touch binding.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Reads binding, which onCreateView has just set; the insets listener is set once per view.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout, new ConfigurableHandler(22));
    }

    @Override
    public final void onStart() {
        super.onStart();

        // EventBus throws when one subscriber registers twice, so registration is checked first;
        // onCreate may already have registered before the first onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Once unregistered, follow events posted while the page is stopped are not delivered to
        // this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * With loaded true it redraws from the fields already held and sends no request, so artist and
     * sections must then be non-null. Otherwise it shows the loading state and enqueues the info
     * request, whose response goes to ArtistDataCallback in mode 0.
     */
    public final void loadArtist() {
        if (this.loaded) {
            bindArtistInfo();
            buildSections();
        } else {
            binding.errorLayout.showLoading();

            // A valid session selects the account variant of the info endpoint; refreshArtist
            // clears cached entries only for that account variant.
            final String url = UrlBuilder.buildUrl(new StringBuilder(),
                    (MTApp.isSessionValid ? "account_artist_info.php" : "artist_info.php"));

            final HashMap<String, String> params = new HashMap<>();
            // The parameter is encoded with app.account3.ApiRequest, written out in full here,
            // while the request itself is built with the imported app.telrorex.misc.ApiRequest.
            params.put("is_in", app.account3.ApiRequest.putAndEncode(this.artistId, 0, "artist_id", "is_in", params));

            new ApiRequest(true, MTApp.isSessionValid).buildUrl(url, params)
                    .enqueue(new ArtistDataCallback(this, 0));
        }
    }

    public final void loadData() {
        // The availability check comes first because binding is null after onDestroyView.
        if (AppUtils.isUnavailable(this)) return;

        binding.coordinatorLayout.setVisibility(View.INVISIBLE);
        // Shows the error state, whose try-again listener is the ArtistActionHandler in mode 0 set
        // in onCreateView.
        binding.errorLayout.showError();
    }

    /**
     * MAIN_ORDERED delivers on the main thread and queues the call even when posted from the main
     * thread, so refreshArtist's post returns before this runs. The counters on artist change even
     * when the fragment is not attached; only the view updates wait on isAdded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventFollowingArtist(final FollowingChangedEvent event) {
        if (artist != null) {
            // sortOrder serves as the displayed count, which durationText shows after
            // AppUtils.formatCount, here and in bindArtistInfo.
            int likesCount = artist.sortOrder;

            if (event.following) {
                // count is kept equal to followState because bindArtistInfo copies followState
                // back from artist.count on the next redraw.
                followState = 1;
                artist.count = 1;
                artist.sortOrder = likesCount + 1;

                if (isAdded()) {
                    binding.shuffleButton.setText(getString(R.string.following));
                    binding.shuffleButton.setBackgroundTintList(ColorStateList.valueOf(
                            requireContext().getColor(R.color.green)));
                    binding.shuffleButton.setTextColor(requireContext().getColor(R.color.dark));
                    binding.durationText.setText(AppUtils.formatCount(artist.sortOrder));
                }
            } else {
                followState = 0;
                artist.count = 0;

                // The count is lowered but never below zero. 5 becomes 4, while 0 gives -1, which
                // fails the check and leaves sortOrder at 0.
                likesCount -= 1;
                if (likesCount > -1) artist.sortOrder = likesCount;

                if (isAdded()) {
                    binding.shuffleButton.setText(getString(R.string.follow));
                    binding.shuffleButton.setBackgroundTintList(ColorStateList.valueOf(
                            requireContext().getColor(R.color.button_background_color)));
                    binding.shuffleButton.setTextColor(requireContext().getColor(R.color.text_color_primary));
                    binding.durationText.setText(AppUtils.formatCount(artist.sortOrder));
                }
            }
        }
    }

    /**
     * Reads sections without a null check, so it may only run once sections is set; loadArtist
     * calls it only when loaded is true.
     */
    public final void buildSections() {
        final ChannelList featured = sections.featured;
        final ChannelList recent = sections.recent;
        final ChannelList popular = sections.popular;
        final ChannelList authorSections = sections.sections;
        final ChannelList albums = sections.albums;
        final ChannelList items = sections.items;
        final String footer = sections.footer;
        final String title = sections.title;
        final String subtitle = sections.subtitle;

        // Cast without a check, so the host activity must be an AppCompatActivity.
        final AppCompatActivity context = (AppCompatActivity) getActivity();

        // One adapter per section of the artist page
        final HomeCellAdapter topSongs = new HomeCellAdapter(context, featured,
                getString(R.string.top_songs),
                new ArtistActionHandler(this, 3),
                9);
        // Both song lists use MixedListAdapter with the same true flag and differ only in data,
        // title and handler mode, 4 and 5.
        final MixedListAdapter latestSongs = new MixedListAdapter(context, recent,
                getString(R.string.latest_songs),
                true,
                new ArtistActionHandler(this, 4));
        final MixedListAdapter djMixes = new MixedListAdapter(context, popular,
                getString(R.string.dj_mixes_remixes),
                true,
                new ArtistActionHandler(this, 5));
        // This section and the similar-artists one take a ConfigurableHandler built without a
        // reference to this fragment, unlike the ArtistActionHandler given to the others.
        final HomeCellAdapter albumList = new HomeCellAdapter(context, authorSections,
                getString(R.string.albums),
                new ConfigurableHandler(24),
                1);
        final HomeCellAdapter playlistList = new HomeCellAdapter(context, albums,
                getString(R.string.artist_playlists),
                new ArtistActionHandler(this, 6),
                4);
        final HomeCellAdapter relatedList = new HomeCellAdapter(context, items,
                getString(R.string.similar_artists),
                new ConfigurableHandler(23),
                2);

        // Built from footer, title and subtitle and added last, so it appears after all six
        // section lists.
        final CellAdapter cellAdapter = new CellAdapter(footer, title, subtitle, 0);

        // The empty varargs array starts the adapter with no children. The addAdapter calls below
        // fix the on-screen order, from top songs down to the CellAdapter.
        final ConcatAdapter mergedAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);

        mergedAdapter.addAdapter(topSongs);
        mergedAdapter.addAdapter(latestSongs);
        mergedAdapter.addAdapter(djMixes);
        mergedAdapter.addAdapter(albumList);
        mergedAdapter.addAdapter(playlistList);
        mergedAdapter.addAdapter(relatedList);
        mergedAdapter.addAdapter(cellAdapter);

        // Replaces any adapter already set, so calling buildSections again rebuilds every section
        // rather than adding to them.
        binding.trackList.setAdapter(mergedAdapter);
        binding.coordinatorLayout.setVisibility(View.VISIBLE);

        // The error layout is hidden only after the adapter is attached and the content made
        // visible.
        binding.errorLayout.hide();
    }

    public final void bindArtistInfo() {
        // Re-read from the artist on every redraw, which is why eventFollowingArtist keeps
        // artist.count in step with followState.
        followState = artist.count;

        // MTApp.isFarsi picks shortName over label, and the same text goes to both title views.
        if (MTApp.isFarsi) {
            binding.titleText.setText(artist.shortName);
            binding.subtitleText.setText(artist.shortName);
        } else {
            binding.titleText.setText(artist.label);
            binding.subtitleText.setText(artist.label);
        }
        // Three counters, sortOrder, maxItems and minItems, each go through AppUtils.formatCount
        // before display.
        binding.durationText.setText(AppUtils.formatCount(artist.sortOrder));
        ((MaterialTextView) binding.timeText).setText(AppUtils.formatCount(artist.maxItems));
        binding.artistText.setText(AppUtils.formatCount(artist.minItems));

        // Uses the same texts and colours as eventFollowingArtist, so a redraw and a live event
        // leave the button looking alike.
        if (followState == 1) {
            binding.shuffleButton.setText(getString(R.string.following));
            binding.shuffleButton.setBackgroundTintList(ColorStateList.valueOf(
                    requireContext().getColor(R.color.green)));
            binding.shuffleButton.setTextColor(requireContext().getColor(R.color.dark));
        } else {
            binding.shuffleButton.setText(getString(R.string.follow));
            binding.shuffleButton.setBackgroundTintList(ColorStateList.valueOf(
                    requireContext().getColor(R.color.button_background_color)));
            binding.shuffleButton.setTextColor(requireContext().getColor(R.color.text_color_primary));
        }

        // The artwork address is read from colorHex.
        final Uri artworkUri = Uri.parse(artist.colorHex);
        // AUTOMATIC lets Glide choose disk caching by data source. override(800) requests an 800
        // by 800 pixel target, which centerCrop fills.
        final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop().override(800);

        // Glide.with(this) ties the load to this fragment's lifecycle, so it is paused and cleared
        // along with the fragment.
        Glide.with(this)
                .load(artworkUri)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.artworkImage);
    }

    /**
     * Builds a one-off client instead of using the shared request path. It uses 30-second
     * timeouts, no redirects, no cookies and a token interceptor, and the result goes
     * to ArtistDataCallback in mode 1.
     */
    public final void followArtist() {
        ((ViewFlipper) binding.bottomSpacer).setDisplayedChild(1);

        // The artist id travels in a form body here, not through the encoded query parameters that
        // loadArtist uses.
        final String url = UrlBuilder.buildUrl(new StringBuilder(), "account_follow_artist.php");
        final FormBody.Builder form = new FormBody.Builder();

        final String artistIdStr = String.valueOf(this.artistId);
        // The name and the value are encoded the same way by the form encoder.
        form.add("artist_id", artistIdStr);

        final OkHttpClient.Builder config = new OkHttpClient.Builder();

        // Connect, read and write each time out after 30 seconds, and a timeout reaches the
        // callback as a failure.
        config.connectTimeout(30L, TimeUnit.SECONDS);
        config.readTimeout(30L, TimeUnit.SECONDS);
        config.writeTimeout(30L, TimeUnit.SECONDS);
        // With redirects off, a 3xx reply reaches ArtistDataCallback as it is instead of being
        // followed.
        config.followRedirects(false);
        // The interceptor is added to this client only, so the shared ApiRequest path is not
        // affected by it.
        config.addInterceptor(new TokenInterceptor(false));
        final OkHttpClient client = config.build();

        final Request request = UrlBuilder.createRequest(url, form.build()).build();
        // OkHttp's enqueue runs the call and invokes the callback on a worker thread, not on the
        // main thread.
        client.newCall(request).enqueue(new ArtistDataCallback(this, 1));
    }

    /**
     * Returns at once when AppUtils.isUnavailable rejects the fragment. When all is true, it drops
     * the cached responses for five endpoints and then posts the inverse of the current state:
     * followState 1 posts following false, and any other value posts following true. The
     * fragment's own subscriber applies that event while it is registered.
     */
    public static void refreshArtist(final ArtistFragment fragment, final boolean all) {
        if (AppUtils.isUnavailable(fragment)) return;

        if (all) {
            // For the info endpoint, only the entry matching this artist's id is removed; the
            // other four endpoints are cleared with an empty second argument.
            ApiRequest.removeCachedEntries("account_artist_info.php", "artist_id=" + fragment.artistId);
            ApiRequest.removeCachedEntries("account_library_info.php", "");
            ApiRequest.removeCachedEntries("account_followed_artists_info.php", "");
            ApiRequest.removeCachedEntries("account_followed_artists.php", "");
            ApiRequest.removeCachedEntries("see_all_followers.php", "");

            FollowingChangedEvent event;

            if (fragment.followState == 1) {
                event = new FollowingChangedEvent(fragment.artist, false);
            } else {
                event = new FollowingChangedEvent(fragment.artist, true);
            }
            EventBus.getDefault().post(event);
        }

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        final Handler handler = new Handler();

        // The reset runs 1000 ms later whether or not all is true.
        handler.postDelayed(new FlipperResetRunnable(0, fragment), 1000L);
    }


    @Override
    public final void onClick(final View view) {
        // Returns when the fragment is detached, since each branch needs the activity or a
        // context.
        if (getActivity() == null || getContext() == null) return;

        final int id = view.getId();
        if (id == R.id.backButton) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == R.id.moreButton) {
            // The options dialog gets exactly two item ids, share and followers, and its choices
            // go to ArtistActionHandler in mode 1.
            final MoreOptionsDialog dialog = MoreOptionsDialog.newInstance(
                    new ArrayList<>(Arrays.asList(new Integer[]{R.id.itemShare, R.id.itemFollowers})));
            dialog.listener = new ArtistActionHandler(this, 1);
            dialog.V();
            dialog.show(getChildFragmentManager(), dialog.getTag());
        } else if (id == R.id.followButton) {
            // Connectivity is checked before the session, so an offline user sees the toast even
            // when not signed in.
            if (!MTApp.isNetworkAvailable()) {
                AppUtils.showToast(getString(R.string.no_internet_connection_available), 0);
                return;
            }
            // Without a valid session, the dialog's action goes to ArtistActionHandler in mode 2
            // and no follow request is sent.
            if (!MTApp.isSessionValid) {
                AppDialog dialog = new AppDialog(getContext(), new ArtistActionHandler(this, 2));
                dialog.show();
            } else {
                // When already following, a confirmation dialog with MultiHandler in mode 15 is
                // shown; when not following, the follow request is sent at once.
                if (followState == 1) {
                    final AppDialog dialog = new AppDialog(requireContext(),
                            R.drawable.icon_question_for_dialog,
                            getString(R.string.unfollow_artist_message),
                            new MultiHandler(15, ArtistFragment.this));
                    dialog.show();
                } else {
                    followArtist();
                }
            }
        } else if (id == R.id.radioButton) {
            // Ignored until a completed load has set sections.
            if (sections == null) return;
            // AppUtils.hasElapsedPlayTime decides between posting a ShuffleEvent and opening a
            // LoadingDialog for this artist id.
            if (AppUtils.hasElapsedPlayTime()) {
                final ShuffleEvent event = new ShuffleEvent();
                EventBus.getDefault().post(event);
            } else {
                final LoadingDialog dialog = new LoadingDialog(requireContext(),
                        this.artistId, 0);
                dialog.show();
            }
        }
    }
}
