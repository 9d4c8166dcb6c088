/*
 * Drives the full-screen playback screen. It builds its view binding by hand, sends taps through
 * one click handler to the player controller, dialogs and other screens, and mirrors the
 * controller's state into buttons, texts, the seek bar and a queue bottom sheet. All setup happens
 * in onCreate. onStart attaches the player listener, refreshes the track views and starts a
 * progress task on the main-thread handler, and onStop removes both, so the screen only follows
 * the player while it is visible. Repeat and shuffle choices persist in settings and are read back
 * to pick icons. Two EventBus subscriptions, registered in onCreate and dropped in onDestroy,
 * pause playback for an ad screen and refresh play and like counts.
 */
package com.rallenex.telrorex.playback.activities;

import listeners.DialogClickListener;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.FragmentBackHandler;
import app.account.SwitchRunnable;


import app.ui.ArtworkTarget;

import com.google.common.util.concurrent.FutureCallback;

import app.callbacks2.ActivityFinisher;
import app.callbacks2.BaseActivity;

import app.ui.bindings.TrackPlayerBinding;

import org.greenrobot.eventbus.EventBus;


import app.view.SwitchingHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.Bitmap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.AccountAddToPlaylistActivity;
import com.rallenex.telrorex.account.activities.PremiumUserActivity;
import com.rallenex.telrorex.activities.GetStoragePermissionActivity;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.myroom.MyDatabase;
import com.rallenex.telrorex.playerad.AdPlayerActivity;
import com.rallenex.telrorex.views.SquareImageView;

import androidx.core.content.ContextCompat;


import playback.PlayableItem;
import player.PlayerController;

import app.telrorex.misc.ThemeOptionBinding;

import app.callbacks.AppDialog;

import app.trackmenu.TrackMenuListener;

import events.ShuffleEvent;

import com.google.common.util.concurrent.ListenableFuture;


import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

import app.model.Episode;

import org.greenrobot.eventbus.ThreadMode;

import app.parser.JsonParsers;

import androidx.media3.common.Player;

import premium.PremiumUtils;

import com.google.common.util.concurrent.Futures;

import ui.playback.QueueAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;


import androidx.activity.EdgeToEdge;

import events.PlaysLikesEvent;

import data.LikeStatus;

import app.tasks.DownloadQueueCheck;
import app.tasks.SeekBarListener;
import app.tasks.TrackLikeCallback;
import app.tasks.TrackPlayerCallback;
import app.tasks.UpdateTask;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.trackmenu.MoreOptionsDialog;
import app.trackmenu.MoreSongsDialog;
import app.trackmenu.SleepTimerDialog;
import app.trackmenu.TrackArtistsDialog;


import app.util.AppUtils;

import app.ui.widgets.SwipeDeleteCallback;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener itself so onCreate can hand this activity to each button, and
 * onClick tells the buttons apart by view ID.
 */
public class TrackPlayerActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;

    public TrackPlayerBinding binding;
    public MyDatabase database;
    public BottomSheetBehavior bottomSheetBehavior;
    public ActivityResultLauncher<Intent> pickerLauncher;
    public ActivityResultLauncher<Intent> intentLauncher;

    /**
     * Taken from PlayerController.getInstance in onCreate. onStart, onClick, the event handlers
     * and the update methods all dereference it, so it must be assigned before any of them run.
     */
    public PlayerController playerController;
    public boolean isBound = false;
    /**
     * Bound to the main looper, so the progress task posted to it runs on the UI thread and may
     * touch views.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once in onCreate from PremiumUtils.isSubscriptionInactive() and read in updateTrackInfo
     * to decide whether the subscription button shows. Nothing in this class refreshes it later.
     */
    public boolean isPremium;
    /**
     * Built once in onCreate and applied to each artwork load in updateTrackInfo.
     */
    public RequestOptions artworkOptions;
    /**
     * Stays null when the controller's queue list is null, because onCreate returns before
     * creating the adapter.
     */
    public QueueAdapter queueAdapter;
    public int secondaryTextColor;

    /**
     * Posted to uiHandler in onStart and removed from it in onStop, so it is only scheduled while
     * the screen is started.
     */
    public final UpdateTask progressUpdater = new UpdateTask(0,this);
    /**
     * Added to the controller in onStart and removed in onStop, so each add has exactly one
     * matching removal.
     */
    public final ActivityFinisher playerListener = new ActivityFinisher(this, 5);
    /**
     * Attached to the seek bar in onCreate.
     */
    public final SeekBarListener seekBarListener = new SeekBarListener(this, 2);

    /**
     * MAIN_ORDERED queues the event for the main thread, so the poster never blocks and the
     * controller and launcher calls here run on the UI thread. Playback is paused only if the
     * controller reports ready. The ad screen is then started through intentLauncher, whose result
     * goes to the callback registered in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventPerfectTime(ShuffleEvent event) {
        if (playerController.isReady()) {
            playerController.pause();
        }

        Intent intent = new Intent(this, AdPlayerActivity.class);
        intentLauncher.launch(intent);
    }

    @Override
    public void onClick(View v) {
        // Boxed IDs reused in both menu lists of the moreButton branch below.
        Integer itemArtists = R.id.itemArtists;
        Integer itemReport = R.id.itemReport;
        Integer itemEqualizer = R.id.itemEqualizer;
        Integer itemLikes = R.id.itemLikes;
        Integer itemShare = R.id.itemShare;

        int id = v.getId();

        // Close stops the controller before finishing. Minimize, below, finishes without stopping
        // playback and reopens MainActivity.
        if (id == R.id.closeButton) {
            playerController.stop();
            finish();
        } else if (id == R.id.minimizeButton) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else if (id == R.id.playPauseButton) {
            // Toggles on the player's live state rather than on the icon, so an icon that is out
            // of date cannot invert the action.
            if (playerController.isPlaying())
                playerController.pause();
            else
                playerController.play();
        } else if (id == R.id.nextButton) {
            playerController.next();
        } else if (id == R.id.prevButton) {
            playerController.previous();
        } else if (id == R.id.trackTitleTextView || id == R.id.trackArtistTextView) {
            // This lookup recurs in most branches. When there is no current item, or its data is
            // null, episode stays null and the tap does nothing. Data that is not an Episode would
            // throw ClassCastException at the cast.
            PlayableItem playable = playerController.getCurrentItem();
            Episode episode = playable != null ? (Episode) playable.data : null;
            if (episode != null) {
                TrackArtistsDialog dialog = new TrackArtistsDialog();

                Bundle bundle = new Bundle();
                // The artists dialog receives only the track number, not the whole model.
                bundle.putInt("KEY_TRACK_ID", episode.number);
                dialog.setArguments(bundle);

                dialog.V();
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            }

        } else if (id == R.id.repeatModeButton) {
            // stored repeat mode: 1 off, 2 one, 3 all
            int playMode = AppUtils.getIntSetting("repeat_mode", 3);
            // Cycles the stored value 1 to 2 to 3 to 1, and the value passed to the controller is
            // always one less than the new stored value. Any stored value other than 1 or 2 takes
            // the default branch, including the default of 3 when unset. For example, the first
            // tap with nothing stored saves 1, shows the off toast and calls setRepeatMode(0).
            switch (playMode) {
                case 1:
                    AppUtils.setIntSetting("repeat_mode", 2);
                    AppUtils.showRepeatToast(this, 2);
                    binding.repeatModeButton.setIconResource(R.drawable.icon_repeat_one);
                    playerController.setRepeatMode(1);
                    break;
                case 2:
                    AppUtils.setIntSetting("repeat_mode", 3);
                    AppUtils.showRepeatToast(this, 3);
                    binding.repeatModeButton.setIconResource(R.drawable.icon_repeat_all);
                    playerController.setRepeatMode(2);
                    break;
                default:
                    AppUtils.setIntSetting("repeat_mode", 1);
                    AppUtils.showRepeatToast(this, 1);
                    binding.repeatModeButton.setIconResource(R.drawable.icon_repeat_off);
                    playerController.setRepeatMode(0);
                    break;
            }
        } else if (id == R.id.shuffleModeButton) {
            // The setting and icon flip first, and the player is updated only if one exists. With
            // no player, only the saved setting and icon change.
            if (AppUtils.getBooleanSetting("shuffle_mode", false)) {
                AppUtils.setBooleanSetting("shuffle_mode", false);
                AppUtils.showShuffleToast(this, false);
                binding.shuffleModeButton.setIconResource(R.drawable.icon_shuffle_off);
                if (playerController.player != null) {
                    playerController.player.setShuffleModeEnabled(false);
                }
            } else {
                AppUtils.setBooleanSetting("shuffle_mode", true);
                AppUtils.showShuffleToast(this, true);
                binding.shuffleModeButton.setIconResource(R.drawable.icon_shuffle);
                if (playerController.player != null) {
                    playerController.player.setShuffleModeEnabled(true);
                }
            }
        } else if (id == R.id.likesCountTextView) {
            // Checks run in order: network, then session, then current track. Any failed check
            // returns before the like request is made.
            if (!MTApp.isNetworkAvailable()) {
                AppUtils.showToast(getString(R.string.no_internet_connection_available), 0);
                return;
            }

            // Without a valid session a dialog is shown instead, and its action comes from
            // TrackPlayerCallback.
            if (!MTApp.isSessionValid) {
                AppDialog dialog = new AppDialog(this, new TrackPlayerCallback(this, 2));
                dialog.show();
                return;
            }

            PlayableItem playable = playerController.getCurrentItem();
            Episode episode = playable != null ? (Episode) playable.data : null;
            if (episode != null) {
                // A flags value of 1 is treated as already liked. Removing the like asks for
                // confirmation and runs likeTrack from the dialog's action, while adding a like
                // runs at once.
                if (episode.flags == 1) {
                    AppDialog dialog = new AppDialog(
                            this,
                            R.drawable.icon_question_for_dialog,
                            getString(R.string.remove_like_track_message),
                            () -> likeTrack(episode)
                    );
                    dialog.show();
                } else {
                    likeTrack(episode);
                }
            }
        } else if (id == R.id.artworkImageView) {
            PlayableItem playable = playerController.getCurrentItem();
            Episode episode = playable != null ? (Episode) playable.data : null;
            if (episode != null) {
                Intent intent = new Intent(this, TrackArtworkViewActivity.class);
                // The artwork screen receives the same summary string that updateTrackInfo parses
                // as the artwork URI.
                intent.putExtra("KEY_ARTWORK", episode.summary);
                this.startActivity(intent);
            }
        } else if (id == R.id.moreButton) {
            PlayableItem playable = playerController.getCurrentItem();
            Episode episode = playable != null ? (Episode) playable.data : null;
            if (episode != null) {
                ArrayList<Integer> items;
                // The go-to-album entry is added only when the episode has items, and then as the
                // second entry. The other five entries keep the same order in both lists.
                if (episode.hasItems()) {
                    items = new ArrayList<>(Arrays.asList(
                            itemShare,
                            R.id.itemGoToAlbum,
                            itemLikes,
                            itemEqualizer,
                            itemReport,
                            itemArtists
                    ));
                } else {
                    items = new ArrayList<>(Arrays.asList(
                            itemShare,
                            itemLikes,
                            itemEqualizer,
                            itemReport,
                            itemArtists
                    ));
                }


                MoreOptionsDialog dialog = MoreOptionsDialog.newInstance(items);
                // The menu listener is given the episode captured at tap time.
                dialog.listener = new TrackMenuListener(this, episode);
                dialog.V();
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            }
        } else if (id == R.id.lyricsButton) {
            PlayableItem playable = playerController.getCurrentItem();
            Episode episode = playable != null ? (Episode) playable.data : null;
            if (episode != null) {
                Intent intent = new Intent(this, LyricsViewActivity.class);
                // Episode is also stored with putParcelable further down, so it is Parcelable and
                // the full model travels inside the intent.
                intent.putExtra("KEY_TRACK_MODEL", episode);
                startActivity(intent);
            }
        } else if (id == R.id.addToPlaylistButton) {
            // Adding to a playlist needs a valid session, and the check comes before the current
            // track is read.
            if (!MTApp.isSessionValid) {
                AppDialog dialog = new AppDialog(this, new TrackPlayerCallback(this, 3));
                dialog.show();
                return;
            }

            PlayableItem playable = playerController.getCurrentItem();
            Episode episode = playable != null ? (Episode) playable.data : null;
            if (episode != null) {
                Intent intent = new Intent(this, AccountAddToPlaylistActivity.class);
                intent.putExtra("KEY_TRACK_MODEL", episode);
                startActivity(intent);
            }
        } else if (id == R.id.sleepTimerButton) {
            SleepTimerDialog dialog = new SleepTimerDialog();
            dialog.V();
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        } else if (id == R.id.downloadButton) {
            // Order matters here: storage permission first, then session, then the track's active
            // flag, and only then the queue check. Each failing step opens its own screen or
            // dialog and returns.
            if (!AppUtils.hasStoragePermission(this)) {
                Intent intent = new Intent(this, GetStoragePermissionActivity.class);
                startActivity(intent);
                return;
            }

            if (!MTApp.isSessionValid) {
                AppDialog dialog = new AppDialog(this, new TrackPlayerCallback(this, 4));
                dialog.show();
                return;
            }

            PlayableItem playable = playerController.getCurrentItem();
            Episode episode = playable != null ? (Episode) playable.data : null;
            if (episode != null) {

                // An active episode is not queued here; the tap opens the premium screen instead.
                if (episode.isActive()) {
                    Intent intent = new Intent(this, PremiumUserActivity.class);
                    startActivity(intent);
                    return;
                }

                boolean freeLimits = PremiumUtils.isSubscriptionInactive();
                // The queue check runs on the database executor, off the UI thread. The
                // subscription flag is read fresh at tap time rather than taken from the cached
                // isPremium field.
                MyDatabase.executor.execute(new DownloadQueueCheck(this, freeLimits, episode));
            }
        } else if (id == R.id.moreSongsButton) {
            PlayableItem playable = playerController.getCurrentItem();
            Episode episode = playable != null ? (Episode) playable.data : null;
            if (episode != null) {
                Bundle bundle = new Bundle();
                // The more-songs dialog receives the full model through its arguments.
                bundle.putParcelable("KEY_TRACK_MODEL", episode);

                MoreSongsDialog dialog = new MoreSongsDialog();
                dialog.setArguments(bundle);
                dialog.listener = new DialogClickListener(27, this);
                dialog.V();
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            }
        } else if (id == R.id.subscriptionLayoutButton) {
            Intent intent = new Intent(this, PremiumUserActivity.class);
            startActivity(intent);
        } else if (id == R.id.closeBottomSheetButton) {
            // Toggles between expanded and collapsed. Any other state, such as half-expanded or
            // dragging, counts as not expanded, so the tap expands the sheet.
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else if (id == R.id.scrimView) {
            // Tapping the scrim always collapses the sheet, whatever its current state.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Returns the exception instead of throwing it, so each caller writes throw itself and the
     * compiler sees that branch end. The message carries the full resource name of the missing ID.
     */
    private static NullPointerException missingView(View root, int id) {
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate and setContentView so the window is set for edge-to-edge
        // drawing before any content is attached.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Inflated with no parent and without attaching. The root is later cast to FrameLayout, so
        // a layout with another root type fails with ClassCastException.
        View root = getLayoutInflater().inflate(R.layout.track_player_activity, null, false);

        // Each required view is looked up, and if it is absent from the layout onCreate throws a
        // NullPointerException naming the ID. A broken layout therefore fails here, not later in a
        // click or update.
        MaterialButton addToPlaylistButton = (MaterialButton) root.findViewById(R.id.addToPlaylistButton);
        if (addToPlaylistButton == null) {
            throw missingView(root, R.id.addToPlaylistButton);
        }
        SquareImageView artworkImageView = (SquareImageView) root.findViewById(R.id.artworkImageView);
        if (artworkImageView == null) {
            throw missingView(root, R.id.artworkImageView);
        }
        View bottomSheetAnchorView = root.findViewById(R.id.bottomSheetAnchorView);
        if (bottomSheetAnchorView == null) {
            throw missingView(root, R.id.bottomSheetAnchorView);
        }
        MaterialTextView bottomSheetTitle = (MaterialTextView) root.findViewById(R.id.bottomSheetTitle);
        if (bottomSheetTitle == null) {
            throw missingView(root, R.id.bottomSheetTitle);
        }
        MaterialButton closeBottomSheetButton = (MaterialButton) root.findViewById(R.id.closeBottomSheetButton);
        if (closeBottomSheetButton == null) {
            throw missingView(root, R.id.closeBottomSheetButton);
        }
        MaterialButton closeButton = (MaterialButton) root.findViewById(R.id.closeButton);
        if (closeButton == null) {
            throw missingView(root, R.id.closeButton);
        }
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) root.findViewById(R.id.coordinatorLayout);
        if (coordinatorLayout == null) {
            throw missingView(root, R.id.coordinatorLayout);
        }
        MaterialButton downloadButton = (MaterialButton) root.findViewById(R.id.downloadButton);
        if (downloadButton == null) {
            throw missingView(root, R.id.downloadButton);
        }
        View gradientView = root.findViewById(R.id.gradientView);
        if (gradientView == null) {
            throw missingView(root, R.id.gradientView);
        }
        MaterialButton likesCountTextView = (MaterialButton) root.findViewById(R.id.likesCountTextView);
        if (likesCountTextView == null) {
            throw missingView(root, R.id.likesCountTextView);
        }
        MaterialButton lyricsButton = (MaterialButton) root.findViewById(R.id.lyricsButton);
        if (lyricsButton == null) {
            throw missingView(root, R.id.lyricsButton);
        }
        MaterialButton minimizeButton = (MaterialButton) root.findViewById(R.id.minimizeButton);
        if (minimizeButton == null) {
            throw missingView(root, R.id.minimizeButton);
        }
        MaterialButton moreButton = (MaterialButton) root.findViewById(R.id.moreButton);
        if (moreButton == null) {
            throw missingView(root, R.id.moreButton);
        }
        MaterialButton moreSongsButton = (MaterialButton) root.findViewById(R.id.moreSongsButton);
        if (moreSongsButton == null) {
            throw missingView(root, R.id.moreSongsButton);
        }
        MaterialButton nextButton = (MaterialButton) root.findViewById(R.id.nextButton);
        if (nextButton == null) {
            throw missingView(root, R.id.nextButton);
        }
        // parentLayout exists only in some layouts, so it is not required
        LinearLayoutCompat parentLayout = (LinearLayoutCompat) root.findViewById(R.id.parentLayout);
        MaterialButton playPauseButton = (MaterialButton) root.findViewById(R.id.playPauseButton);
        if (playPauseButton == null) {
            throw missingView(root, R.id.playPauseButton);
        }
        AppCompatSeekBar playerSeekBar = (AppCompatSeekBar) root.findViewById(R.id.playerSeekBar);
        if (playerSeekBar == null) {
            throw missingView(root, R.id.playerSeekBar);
        }
        MaterialButton playsCountTextView = (MaterialButton) root.findViewById(R.id.playsCountTextView);
        if (playsCountTextView == null) {
            throw missingView(root, R.id.playsCountTextView);
        }
        MaterialButton prevButton = (MaterialButton) root.findViewById(R.id.prevButton);
        if (prevButton == null) {
            throw missingView(root, R.id.prevButton);
        }
        LinearLayoutCompat queueBottomSheet = (LinearLayoutCompat) root.findViewById(R.id.queueBottomSheet);
        if (queueBottomSheet == null) {
            throw missingView(root, R.id.queueBottomSheet);
        }
        RecyclerView queueRecyclerView = (RecyclerView) root.findViewById(R.id.queueRecyclerView);
        if (queueRecyclerView == null) {
            throw missingView(root, R.id.queueRecyclerView);
        }
        MaterialButton repeatModeButton = (MaterialButton) root.findViewById(R.id.repeatModeButton);
        if (repeatModeButton == null) {
            throw missingView(root, R.id.repeatModeButton);
        }
        View scrimView = root.findViewById(R.id.scrimView);
        if (scrimView == null) {
            throw missingView(root, R.id.scrimView);
        }
        MaterialButton shuffleModeButton = (MaterialButton) root.findViewById(R.id.shuffleModeButton);
        if (shuffleModeButton == null) {
            throw missingView(root, R.id.shuffleModeButton);
        }
        MaterialButton sleepTimerButton = (MaterialButton) root.findViewById(R.id.sleepTimerButton);
        if (sleepTimerButton == null) {
            throw missingView(root, R.id.sleepTimerButton);
        }
        MaterialButton subscriptionLayoutButton = (MaterialButton) root.findViewById(R.id.subscriptionLayoutButton);
        if (subscriptionLayoutButton == null) {
            throw missingView(root, R.id.subscriptionLayoutButton);
        }
        MaterialTextView timeCurrentTextView = (MaterialTextView) root.findViewById(R.id.timeCurrentTextView);
        if (timeCurrentTextView == null) {
            throw missingView(root, R.id.timeCurrentTextView);
        }
        MaterialTextView timeDurationTextView = (MaterialTextView) root.findViewById(R.id.timeDurationTextView);
        if (timeDurationTextView == null) {
            throw missingView(root, R.id.timeDurationTextView);
        }
        MaterialTextView trackArtistTextView = (MaterialTextView) root.findViewById(R.id.trackArtistTextView);
        if (trackArtistTextView == null) {
            throw missingView(root, R.id.trackArtistTextView);
        }
        MaterialTextView trackTitleTextView = (MaterialTextView) root.findViewById(R.id.trackTitleTextView);
        if (trackTitleTextView == null) {
            throw missingView(root, R.id.trackTitleTextView);
        }
        ViewFlipper viewFlipper = (ViewFlipper) root.findViewById(R.id.viewFlipper);
        if (viewFlipper == null) {
            throw missingView(root, R.id.viewFlipper);
        }

        // The binding is assembled by hand from the views found above, in the constructor's
        // parameter order.
        FrameLayout rootLayout = (FrameLayout) root;
        binding = new TrackPlayerBinding(rootLayout, addToPlaylistButton, artworkImageView, bottomSheetAnchorView,
                bottomSheetTitle, closeBottomSheetButton, closeButton, coordinatorLayout, downloadButton,
                gradientView, likesCountTextView, lyricsButton, minimizeButton, moreButton, moreSongsButton,
                nextButton, parentLayout, playPauseButton, playerSeekBar, playsCountTextView, prevButton,
                queueBottomSheet, queueRecyclerView, repeatModeButton, scrimView, shuffleModeButton,
                sleepTimerButton, subscriptionLayoutButton, timeCurrentTextView, timeDurationTextView,
                trackArtistTextView, trackTitleTextView, viewFlipper);
        setContentView(rootLayout);

        int orientation = getResources().getConfiguration().orientation;

        // Inset handling is always set on the coordinator layout, and also on parentLayout in
        // landscape when that view exists.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout, new SwitchingHandler(27));

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (binding.parentLayout != null) {
                ViewCompat.setOnApplyWindowInsetsListener(binding.parentLayout, new SwitchingHandler(28));
            }
        }

        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Assigned before any listener is attached below, since onStart, onClick and the event
        // handlers all use it.
        this.playerController = PlayerController.getInstance(this);

        database = MyDatabase.getInstance();

        secondaryTextColor = getColor(R.color.text_color_secondary);

        // Back presses go through this callback, which is tied to this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new FragmentBackHandler(5, this));

        // Result launchers are registered in onCreate because AndroidX requires registration
        // before the activity reaches the started state. Results from intentLauncher are handled
        // by TrackPlayerCallback.
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TrackPlayerCallback(this, 1));

        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });

        // RESOURCE disk caching stores the transformed image, so later loads of the same artwork
        // skip the crop and rounding. Images are sized to 800 pixels and rounded with 10 dp
        // corners, and the placeholder shows while loading and on error.
        artworkOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(getDrawable(R.drawable.icon_album_placeholder))
                .error(getDrawable(R.drawable.icon_album_placeholder))
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(this, 10)))
                .override(800);

        // The sheet cannot be hidden, peeks at 60 dp (set with animation on), and starts
        // collapsed.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.queueBottomSheet);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setPeekHeight(AppUtils.dpToPx(this, 60), true);

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // A ratio of 0.01 puts the half-expanded height at one percent of the parent. The value
        // must lie strictly between 0 and 1.
        bottomSheetBehavior.setHalfExpandedRatio(0.01f);
        // Starting alphas match the collapsed sheet: the anchor is fully visible and the title is
        // hidden.
        binding.bottomSheetAnchorView.setAlpha(1f);
        binding.bottomSheetTitle.setAlpha(0f);

        // In landscape the sheet fits its content and opens flush with the top. In portrait,
        // fitToContents is off so the 150 dp expanded offset applies, leaving that much space
        // above the open sheet.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomSheetBehavior.setFitToContents(true);
            bottomSheetBehavior.setExpandedOffset(0);
        } else {
            bottomSheetBehavior.setFitToContents(false);
            bottomSheetBehavior.setExpandedOffset(AppUtils.dpToPx(this, 150));
        }

        // register the sheet callback only once
        SheetCallback sheetCallback = new SheetCallback(1, this);
        bottomSheetBehavior.addBottomSheetCallback(sheetCallback);

        // All three values stay at zero until updateProgress sees a positive duration and sets the
        // real range.
        binding.playerSeekBar.setMax(0);
        binding.playerSeekBar.setProgress(0);
        binding.playerSeekBar.setSecondaryProgress(0);

        binding.queueRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.queueRecyclerView.setNestedScrollingEnabled(true);

        // Read once here; updateTrackInfo uses this cached value for the subscription button.
        isPremium = PremiumUtils.isSubscriptionInactive();

        // Starts on child 1, the same child onStart shows while buffering, until the player
        // reports ready.
        binding.viewFlipper.setDisplayedChild(1);

        // Both animations scale about the view's center over 300 ms. The in animation grows from 0
        // with deceleration, the out animation shrinks to 0 with acceleration, and the flipper
        // plays them on each child switch.
        Animation animIn = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animIn.setDuration(300);
        animIn.setInterpolator(new DecelerateInterpolator());

        Animation animOut = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animOut.setDuration(300);
        animOut.setInterpolator(new AccelerateInterpolator());

        binding.viewFlipper.setInAnimation(animIn);
        binding.viewFlipper.setOutAnimation(animOut);

        // Restores the repeat icon from the same setting onClick writes. An unset value reads as 3
        // and shows repeat-all, the state that onClick's default branch moves away from.
        int playMode = AppUtils.getIntSetting("repeat_mode", 3);
        switch (playMode) {
            case 1:
                this.binding.repeatModeButton.setIconResource(R.drawable.icon_repeat_off);
                break;
            case 2:
                this.binding.repeatModeButton.setIconResource(R.drawable.icon_repeat_one);
                break;
            default:
                this.binding.repeatModeButton.setIconResource(R.drawable.icon_repeat_all);
                break;
        }

        if (AppUtils.getBooleanSetting("shuffle_mode", false))
            this.binding.shuffleModeButton.setIconResource(R.drawable.icon_shuffle);
        else
            this.binding.shuffleModeButton.setIconResource(R.drawable.icon_shuffle_off);

        // The sleep timer tint reflects controller state only at creation: red while a timer is
        // active, the normal icon color otherwise.
        if (playerController.isSleepTimerActive()) {
            binding.sleepTimerButton.setIconTint(ColorStateList.valueOf(getColor(R.color.red_2)));
        } else {
            binding.sleepTimerButton.setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color)));
        }

        // Each button uses this activity as its listener, and onClick dispatches by view ID.
        binding.closeButton.setOnClickListener(this);

        binding.minimizeButton.setOnClickListener(this);

        binding.nextButton.setOnClickListener(this);

        binding.prevButton.setOnClickListener(this);

        binding.playPauseButton.setOnClickListener(this);
        binding.trackTitleTextView.setOnClickListener(this);
        binding.trackArtistTextView.setOnClickListener(this);

        binding.lyricsButton.setOnClickListener(this);

        binding.moreButton.setOnClickListener(this);

        binding.addToPlaylistButton.setOnClickListener(this);

        binding.sleepTimerButton.setOnClickListener(this);

        binding.downloadButton.setOnClickListener(this);

        binding.repeatModeButton.setOnClickListener(this);

        binding.shuffleModeButton.setOnClickListener(this);

        binding.likeButton.setOnClickListener(this);

        binding.artworkImageView.setOnClickListener(this);

        binding.subscriptionLayoutButton.setOnClickListener(this);

        binding.closeBottomSheetButton.setOnClickListener(this);

        binding.scrimView.setOnClickListener(this);

        binding.moreSongsButton.setOnClickListener(this);

        binding.playerSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Index and list are read once here. The adapter receives the controller's own list
        // object; no copy is made in this method.
        int currentIndex = playerController.currentIndex;
        ArrayList<PlayableItem> queueList = playerController.queue.items;

        // With no queue list, setup stops here. The listeners are already set, but the title,
        // adapter, swipe helper and scroll post are skipped, and queueAdapter stays null.
        if (queueList == null) {
            return;
        }

        // The title string is formatted with the queue size; for example, a 12-item queue fills
        // the format argument with 12.
        binding.bottomSheetTitle.setText(getString(R.string.play_list, queueList.size()));

        queueAdapter = new QueueAdapter(this, queueList, currentIndex, new TrackPlayerCallback(this, 5));
        binding.queueRecyclerView.setAdapter(queueAdapter);

        // Swipes on queue rows go through SwipeDeleteCallback to a TrackPlayerCallback.
        ItemTouchHelper helper = new ItemTouchHelper(new SwipeDeleteCallback(new TrackPlayerCallback(this, 0)));
        helper.attachToRecyclerView(binding.queueRecyclerView);

        // Posted rather than run inline, so it runs after onCreate returns, on the looper of the
        // thread that created the handler. It receives the current index.
        new Handler().post(
                new SwitchRunnable(currentIndex, 17, this)
        );
    }

    @Override
    public final void onDestroy() {
        // Pairs with the guarded register in onCreate; the check skips the call when this activity
        // is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventUpdatePlaysLikes(PlaysLikesEvent event) {
        // An event queued before unregistering can still be delivered, so the guard keeps it from
        // touching views once the activity is destroyed.
        if (isDestroyed()) {
            return;
        }

        // Both counts use the same formatter that updateTrackInfo applies to the model's counts.
        binding.playsCountTextView.setText(AppUtils.formatCount(event.playsCount));
        binding.likeButton.setText(AppUtils.formatCount(event.likesCount));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Finishes on resume when there is no player or the queue is empty, so the screen is not
        // shown with nothing to play.
        if (playerController.player == null) {
            finish();
        } else if (playerController.queue.items.size() == 0) {
            finish();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The listener is added before the refresh so that player changes from this point on reach
        // it.
        playerController.addListener(playerListener);

        // Refreshes only when the controller is ready; otherwise the views keep the defaults set
        // in onCreate.
        if (playerController.isReady()) {
            updateTrackInfo();
            updatePlayPauseIcon();
            updateProgress();

            // In Media3, state 2 is buffering and shows flipper child 1, and state 3 is ready and
            // shows child 0 with fresh progress. Idle and ended states leave the flipper
            // unchanged.
            switch (playerController.getPlaybackState()) {
                case 2:
                    binding.viewFlipper.setDisplayedChild(1);
                    updatePlayPauseIcon();
                    break;
                case 3:
                    binding.viewFlipper.setDisplayedChild(0);
                    updateProgress();
                    updatePlayPauseIcon();
                    break;
            }
        }

        if (uiHandler == null) {
            return;
        }

        // Removing before posting leaves a single pending copy of the task, so repeated start
        // cycles do not stack parallel update loops.
        uiHandler.removeCallbacks(progressUpdater);
        uiHandler.post(progressUpdater);
    }

    @Override
    public final void onStop() {
        // Undoes onStart before super.onStop by stopping the progress task and detaching the
        // listener, so nothing updates views while the screen is hidden.
        if (uiHandler != null) {
            uiHandler.removeCallbacks(progressUpdater);
        }

        playerController.removeListener(this.playerListener);

        super.onStop();
    }

    /**
     * Disables the button and swaps the icon before the request is sent. A liked track (flags 1)
     * shows the unliked icon, and any other value shows the liked one. The result goes to a
     * TrackLikeCallback holding the same episode.
     */
    public final void likeTrack(Episode episode) {
        binding.likeButton.setEnabled(false);

        if (episode.flags == 1) {
            binding.likeButton.setIconResource(R.drawable.icon_like);
        } else {
            binding.likeButton.setIconResource(R.drawable.icon_liked);
        }

        AppUtils.likeTrack(this, episode, new TrackLikeCallback(this, episode));
    }

    public final void updateProgress() {
        // Durations and positions are in milliseconds. Media3 reports an unknown duration as a
        // negative constant, so the guard below leaves the bar untouched until the length is
        // known.
        long duration = playerController.player.getDuration();
        Player audio = playerController.player;
        long position = audio == null ? 0 : audio.getCurrentPosition();

        if (duration > 0) {
            binding.playerSeekBar.setMax((int) duration);
            binding.playerSeekBar.setProgress((int) position);
            Player audioBuffer = playerController.player;
            // Secondary progress is max scaled by the buffered percentage. For example, a 200000
            // ms track with 40 percent buffered gives 200000 * 40 / 100 = 80000.
            binding.playerSeekBar.setSecondaryProgress(binding.playerSeekBar.getMax() * (audioBuffer == null ? 0 : audioBuffer.getBufferedPercentage()) / 100);

            // Current and total times are both formatted from milliseconds by the same helper.
            binding.currentTimeText.setText(AppUtils.formatTimeMillis(position));
            binding.totalTimeText.setText(AppUtils.formatTimeMillis(duration));
        }
    }

    public final void updateTrackInfo() {
        PlayableItem playable = playerController.getCurrentItem();
        Episode episode = playable != null ? (Episode) playable.data : null;
        if (episode != null) {
            // The subscription button shows only for an active episode while isPremium is true;
            // every other combination hides it.
            if (episode.isActive()) {
                if (isPremium) {
                    binding.subscriptionLayoutButton.setVisibility(View.VISIBLE);
                } else {
                    binding.subscriptionLayoutButton.setVisibility(View.GONE);
                }
            } else {
                binding.subscriptionLayoutButton.setVisibility(View.GONE);
            }

            // The prev and next tints follow whether the player has a previous or next item. A
            // null player dims both buttons.
            Player one = playerController.player;
            if (one != null && one.hasPreviousMediaItem()) {
                binding.prevButton.setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color)));
            } else {
                binding.prevButton.setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color_disable)));
            }

            Player two = playerController.player;
            if (two != null && two.hasNextMediaItem()) {
                binding.nextButton.setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color)));
            } else {
                binding.nextButton.setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color_disable)));
            }

            // Title and artist are taken from different model fields depending on MTApp.isFarsi.
            if (MTApp.isFarsi) {
                binding.trackTitleTextView.setText(episode.duration);
                binding.trackArtistTextView.setText(episode.url);
            } else {
                binding.trackTitleTextView.setText(episode.imageUrl);
                binding.trackArtistTextView.setText(episode.subtitle);
            }

            // Selecting and focusing the title lets a marquee-ellipsized TextView scroll its text.
            binding.trackTitleTextView.setSelected(true);
            binding.trackTitleTextView.requestFocus();
            // These counts come from the model; a later PlaysLikesEvent overwrites them.
            binding.playsCountTextView.setText(AppUtils.formatCount(episode.position));
            binding.likeButton.setText(AppUtils.formatCount(episode.rank));


            // The summary field is parsed as the artwork URI and loaded as a bitmap into
            // ArtworkTarget, using the options built in onCreate.
            Uri artworkUri = Uri.parse(episode.summary);
            RequestBuilder<Bitmap> glideRequest = Glide.with(this).asBitmap().load(artworkUri).apply(artworkOptions);
            glideRequest.into(new ArtworkTarget(4, this));

            // Like status is read from the database asynchronously. The callback runs on the main
            // executor, so TrackLikeCallback can update views directly, and both success and
            // failure are routed to that same callback object.
            ThemeOptionBinding trackDao = database.getTrackDao();
            int trackId = episode.number;
            ListenableFuture<LikeStatus> future = trackDao.getLikeStatus(trackId);
            TrackLikeCallback callback = new TrackLikeCallback(this, episode);
            Executor executor = ContextCompat.getMainExecutor(this);
            Futures.addCallback(future, new FutureCallback<LikeStatus>() {
                @Override
                public void onSuccess(LikeStatus result) {
                    callback.onResult(result);
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onError(t);
                }
            }, executor);
        }
    }

    /**
     * Picks the icon from the player's live state. It reads playerController.player directly, so a
     * player must exist when this is called.
     */
    public final void updatePlayPauseIcon() {
        if (playerController.player.isPlaying())
            binding.playPauseButton.setIconResource(R.drawable.icon_pause);
        else
            binding.playPauseButton.setIconResource(R.drawable.icon_play);
    }
}
