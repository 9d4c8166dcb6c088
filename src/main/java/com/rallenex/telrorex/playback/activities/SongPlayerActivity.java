/*
 * Full-screen player screen that shows the shared player's current track, its queue and the
 * playback controls, and sends button taps to the shared PlayerController. onCreate inflates the
 * layout, checks that each required view exists, builds the binding, registers the result
 * launchers and listeners, and then either asks for storage permission or fills the queue list.
 * onStart attaches a player listener and starts the progress loop on the main-thread handler, and
 * onStop removes both, so the screen updates only while it is visible. The update methods redraw
 * artwork, text, counter, seek bar and play icon from the controller's state, and deleteSong
 * removes a track through MediaStore by a path chosen from the Android version.
 */
package com.rallenex.telrorex.playback.activities;

import app.view.SwitchingHandler;

import app.account.ScrollAlphaListener;
import app.account.SwitchRunnable;

import app.callbacks.ActionClickListener;
import app.callbacks.AppDialog;

import app.callbacks2.ActivityFinisher;
import app.callbacks2.BaseActivity;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.EdgeToEdge;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.MusicService;
import com.rallenex.telrorex.views.SquareImageView;

import databinding.SongPlayerBinding;

import app.trackmenu.SleepTimerDialog;

import app.ui.SearchTextWatcher;

import app.model.Thumbnail;

import app.tasks.SeekBarListener;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import androidx.media3.common.Player;
import ui.playback.SongDeleteCallback;

import androidx.core.view.ViewCompat;

import player.PlayerController;
import playback.PlayableItem;
import ui.playback.SongPlayerCallback;

import ui.playback.SongAdapter;

import app.util.AppUtils;


import java.util.ArrayList;
import java.util.Collections;

public class SongPlayerActivity extends BaseActivity implements View.OnClickListener {
    public static final int INITIAL_FLAGS = 0;

    /**
     * Bound to the main looper so the progress loop's view updates run on the UI thread; onStart
     * and onStop add and remove the same runnable on this handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SongPlayerBinding binding;
    public PlayerController playerController;
    public RequestOptions imageOptions;
    public SongAdapter songAdapter;
    public boolean isReady = false;
    /**
     * Kept on the activity rather than as locals because on the dialog paths the deletion finishes
     * after deleteSong returns, and the delete callback is given this activity.
     */
    public Uri songUri;
    public int deletePosition;
    /**
     * Both launchers are registered in onCreate, because AndroidX only accepts
     * registerForActivityResult before the activity is started; they are only launched later from
     * click and delete handlers.
     */
    public ActivityResultLauncher<Intent> equalizerLauncher;
    public ActivityResultLauncher<IntentSenderRequest> deleteLauncher;
    /**
     * Built once per activity instance so that the exact same objects can be added in onStart and
     * removed in onStop; removeCallbacks and removeListener match by identity.
     */
    public final ActivityFinisher playerListener = new ActivityFinisher(this, 3);
    public final PlayerProgressLoop progressRunnable = new PlayerProgressLoop(29, this);
    public final SeekBarListener seekBarListener = new SeekBarListener(this, 1);

    /**
     * Every clickable view wired in onCreate sends its taps here, and the branch is picked by view
     * id.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Close stops playback before finishing, while minimize only finishes and leaves playback
        // running in the shared controller.
        if (viewId == R.id.closeButton) {
            playerController.stop();
            finish();
        } else if (viewId == R.id.minimizeButton) {
            finish();
        } else if (viewId == R.id.playPauseButton) {
            // Toggles from the player's current state, so a tap while playing pauses and a tap
            // while paused resumes.
            if (playerController.isPlaying()) {
                playerController.pause();
            } else {
                playerController.play();
            }
        } else if (viewId == R.id.nextButton) {
            playerController.next();
        } else if (viewId == R.id.prevButton) {
            playerController.previous();
        } else if (viewId == R.id.sleepTimerButton) {
            // The timer dialog is a fragment shown through the support fragment manager, so it
            // survives configuration changes with the activity.
            SleepTimerDialog dialog = new SleepTimerDialog();
            dialog.V();
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        } else if (viewId == R.id.equalizerButton) {
            // Asks the system audio-effect panel to open for this package's music session; the
            // launcher's result is ignored.
            try {
                Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                Player controller = playerController.player;
                // Session id 0 is sent when the controller has no player; otherwise the id is read
                // from MusicService, not from the player object.
                intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, controller == null ? 0 : MusicService.audioSessionId());
                intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
                equalizerLauncher.launch(intent);
            } catch (Exception e) {
                new AppDialog(R.drawable.icon_info_for_dialog, this, getString(R.string.no_equalizer_message))
                        .show();
            }
        } else if (viewId == R.id.artworkImageView) {
            // The artwork screen opens only when there is a current item whose data is non-null;
            // that data is passed whole as the extra.
            Object object = null;
            PlayableItem item = playerController.getCurrentItem();
            if (item != null) {
                object = item.data;
            }
            Thumbnail song = (Thumbnail) object;
            if (song != null) {
                Intent intent = new Intent(this, SongArtworkViewActivity.class);
                intent.putExtra("KEY_SONG_MODEL", song);
                startActivity(intent);
            }
        } else if (viewId == R.id.tracksCountTextView) {
            // Scrolls the queue list to the playing track only when that row is not already fully
            // on screen; for example with rows 3 to 8 fully visible, position 12 scrolls and
            // position 5 does nothing.
            int position = playerController.player.getCurrentMediaItemIndex();
            if (binding.recyclerView.getLayoutManager() != null) {
                LinearLayoutManager firstManager = (LinearLayoutManager) binding.recyclerView
                        .getLayoutManager();
                int firstVisibleItemPosition = firstManager.findFirstCompletelyVisibleItemPosition();

                LinearLayoutManager lastManager = (LinearLayoutManager) binding.recyclerView
                        .getLayoutManager();
                int lastVisibleItemPosition = lastManager.findLastCompletelyVisibleItemPosition();
                if (position < firstVisibleItemPosition || position > lastVisibleItemPosition) {
                    binding.recyclerView.scrollToPosition(position);
                }
            }
        } else if (viewId == R.id.repeatModeButton) {
            // Stored repeat setting cycles 1 to 2 to 3 and back to 1, with 3 assumed when unset
            // and any other value falling into default; the player gets the new stored value minus
            // one, so 2 maps to mode 1, 3 to mode 2 and 1 to mode 0, matching Media3's off, one
            // and all modes and the icons set here.
            switch (AppUtils.getIntSetting("repeat_mode", 3)) {
                case 1:
                    AppUtils.setIntSetting("repeat_mode", 2);
                    AppUtils.showRepeatToast(this, 2);
                    binding.repeatModeButton
                            .setIconResource(R.drawable.icon_repeat_one);
                    playerController.setRepeatMode(1);
                    break;
                case 2:
                    AppUtils.setIntSetting("repeat_mode", 3);
                    AppUtils.showRepeatToast(this, 3);
                    binding.repeatModeButton
                            .setIconResource(R.drawable.icon_repeat_all);
                    playerController.setRepeatMode(2);
                    break;
                default:
                    AppUtils.setIntSetting("repeat_mode", 1);
                    AppUtils.showRepeatToast(this, 1);
                    binding.repeatModeButton
                            .setIconResource(R.drawable.icon_repeat_off);
                    playerController.setRepeatMode(0);
                    break;
            }
        } else if (viewId == R.id.shuffleModeButton) {
            // The setting and icon flip even when no player exists; the player itself is only
            // updated when present, and will pick the flag up from the setting later only if other
            // code reads it.
            if (AppUtils.getBooleanSetting("shuffle_mode", false)) {
                AppUtils.setBooleanSetting("shuffle_mode", false);
                AppUtils.showShuffleToast(this, false);
                binding.shuffleModeButton
                        .setIconResource(R.drawable.icon_shuffle_off);
                if (playerController.player != null) {
                    playerController.player.setShuffleModeEnabled(false);
                }
            } else {
                AppUtils.setBooleanSetting("shuffle_mode", true);
                AppUtils.showShuffleToast(this, true);
                binding.shuffleModeButton
                        .setIconResource(R.drawable.icon_shuffle);
                if (playerController.player != null) {
                    playerController.player.setShuffleModeEnabled(true);
                }
            }
        }
    }

    /**
     * Builds the screen: inflates the layout, verifies each view the binding needs, then wires the
     * controller, images, launchers, listeners and initial icon states before loading the queue
     * list.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the window draws behind the system bars
        // from the first layout; the insets listener on parentLayout then pads the content.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Inflated with no parent and not attached, since the root is handed to setContentView
        // once every view has been found.
        View root = getLayoutInflater().inflate(R.layout.song_player_activity, null, false);
        int missingId = R.id.appBarLayout;
        // Every required view is looked up in turn; the first missing one leaves the block and is reported below
        lookup:
        {
            AppBarLayout appBarLayout = (AppBarLayout) root.findViewById(missingId);
            if (appBarLayout == null) break lookup;
            missingId = R.id.artworkImageView;
            SquareImageView artworkImageView = (SquareImageView) root.findViewById(missingId);
            if (artworkImageView == null) break lookup;
            missingId = R.id.closeButton;
            MaterialButton closeButton = (MaterialButton) root.findViewById(missingId);
            if (closeButton == null) break lookup;
            missingId = R.id.coordinatorLayout;
            // Only checked for presence; the binding constructor takes no argument for the
            // coordinator layout, so it is not kept.
            if ((CoordinatorLayout) root.findViewById(missingId) == null) break lookup;
            missingId = R.id.equalizerButton;
            MaterialButton equalizerButton = (MaterialButton) root.findViewById(missingId);
            if (equalizerButton == null) break lookup;
            missingId = R.id.fadeLayout;
            LinearLayoutCompat fadeLayout = (LinearLayoutCompat) root.findViewById(missingId);
            if (fadeLayout == null) break lookup;
            missingId = R.id.minimizeButton;
            MaterialButton minimizeButton = (MaterialButton) root.findViewById(missingId);
            if (minimizeButton == null) break lookup;
            missingId = R.id.nextButton;
            MaterialButton nextButton = (MaterialButton) root.findViewById(missingId);
            if (nextButton == null) break lookup;
            missingId = R.id.parentLayout;
            LinearLayoutCompat parentLayout = (LinearLayoutCompat) root.findViewById(missingId);
            if (parentLayout == null) break lookup;
            missingId = R.id.playPauseButton;
            MaterialButton playPauseButton = (MaterialButton) root.findViewById(missingId);
            if (playPauseButton == null) break lookup;
            missingId = R.id.playerSeekBar;
            AppCompatSeekBar playerSeekBar = (AppCompatSeekBar) root.findViewById(missingId);
            if (playerSeekBar == null) break lookup;
            missingId = R.id.prevButton;
            MaterialButton prevButton = (MaterialButton) root.findViewById(missingId);
            if (prevButton == null) break lookup;
            missingId = R.id.progressBar;
            CircularProgressIndicator progressBar = (CircularProgressIndicator) root.findViewById(missingId);
            if (progressBar == null) break lookup;
            missingId = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) root.findViewById(missingId);
            if (recyclerView == null) break lookup;
            missingId = R.id.repeatModeButton;
            MaterialButton repeatModeButton = (MaterialButton) root.findViewById(missingId);
            if (repeatModeButton == null) break lookup;
            missingId = R.id.searchEditText;
            TextInputEditText searchEditText = (TextInputEditText) root.findViewById(missingId);
            if (searchEditText == null) break lookup;
            missingId = R.id.searchEditTextLayout;
            TextInputLayout searchEditTextLayout = (TextInputLayout) root.findViewById(missingId);
            if (searchEditTextLayout == null) break lookup;
            missingId = R.id.shuffleModeButton;
            MaterialButton shuffleModeButton = (MaterialButton) root.findViewById(missingId);
            if (shuffleModeButton == null) break lookup;
            missingId = R.id.sleepTimerButton;
            MaterialButton sleepTimerButton = (MaterialButton) root.findViewById(missingId);
            if (sleepTimerButton == null) break lookup;
            missingId = R.id.timeCurrentTextView;
            MaterialTextView timeCurrentTextView = (MaterialTextView) root.findViewById(missingId);
            if (timeCurrentTextView == null) break lookup;
            missingId = R.id.timeDurationTextView;
            MaterialTextView timeDurationTextView = (MaterialTextView) root.findViewById(missingId);
            if (timeDurationTextView == null) break lookup;
            missingId = R.id.toolbarLayout;
            LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) root.findViewById(missingId);
            if (toolbarLayout == null) break lookup;
            missingId = R.id.trackArtistTextView;
            MaterialTextView trackArtistTextView = (MaterialTextView) root.findViewById(missingId);
            if (trackArtistTextView == null) break lookup;
            missingId = R.id.trackTitleTextView;
            MaterialTextView trackTitleTextView = (MaterialTextView) root.findViewById(missingId);
            if (trackTitleTextView == null) break lookup;
            missingId = R.id.tracksCountTextView;
            // Cast to MaterialButton, so the layout element with this id must be a button or the
            // cast throws; onClick treats it as a tap target.
            MaterialButton tracksCountTextView = (MaterialButton) root.findViewById(missingId);
            if (tracksCountTextView == null) break lookup;
            missingId = R.id.viewFlipper;
            ViewFlipper viewFlipper = (ViewFlipper) root.findViewById(missingId);
            if (viewFlipper == null) break lookup;

            // The layout's root element must be a FrameLayout for this cast to succeed.
            FrameLayout rootLayout = (FrameLayout) root;
            // All later methods reach views only through this binding, so it must be set before
            // any listener that touches the views can fire.
            binding = new SongPlayerBinding(rootLayout, appBarLayout, artworkImageView, closeButton,
                    equalizerButton, fadeLayout, minimizeButton, nextButton, parentLayout, playPauseButton,
                    playerSeekBar, prevButton, progressBar, recyclerView, repeatModeButton, searchEditText,
                    searchEditTextLayout, shuffleModeButton, sleepTimerButton, timeCurrentTextView,
                    timeDurationTextView, toolbarLayout, trackArtistTextView, trackTitleTextView,
                    tracksCountTextView, viewFlipper);
            setContentView(rootLayout);
            // Window insets are applied to parentLayout, which together with edge-to-edge keeps
            // controls clear of the status and navigation bars.
            ViewCompat.setOnApplyWindowInsetsListener(binding.parentLayout, new SwitchingHandler(20));

            // The controller is shared, so state such as queue, index and sleep timer survives
            // this activity being finished and reopened.
            playerController = PlayerController.getInstance(this);

            // Artwork is cached as the transformed resource, shows the placeholder while loading
            // and on error, is center-cropped and then given corners of 10 dp in pixels, and is
            // decoded at 200 pixels.
            imageOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(getDrawable(R.drawable.icon_album_placeholder))
                    .error(getDrawable(R.drawable.icon_album_placeholder))
                    .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(this, 10)))
                    .override(200);

            // The equalizer panel returns nothing this screen needs, so its result callback is
            // empty.
            ActivityResultLauncher<Intent> launcher1 = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), result -> { });
            equalizerLauncher = launcher1;
            // The system delete confirmation's result goes to SongDeleteCallback, which receives
            // this activity.
            ActivityResultLauncher<IntentSenderRequest> launcher2 = registerForActivityResult(
                    new ActivityResultContracts.StartIntentSenderForResult(), new SongDeleteCallback(this));
            deleteLauncher = launcher2;

            binding.searchEditTextLayout
                    .setEndIconOnClickListener(new ActionClickListener(27, this));

            binding.searchEditText.addTextChangedListener(new SearchTextWatcher(4, this));

            binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(25, this));

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            binding.recyclerView.setLayoutManager(layoutManager);

            // Setup ViewFlipper animations
            binding.viewFlipper.setDisplayedChild(1);
            // Scales in from nothing to full size around the view's center over 300 ms, slowing at
            // the end, while the out animation is the exact reverse and speeds up.
            Animation animIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animIn.setDuration(300);
            animIn.setInterpolator(new DecelerateInterpolator());
            Animation animOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animOut.setDuration(300);
            animOut.setInterpolator(new AccelerateInterpolator());
            binding.viewFlipper.setInAnimation(animIn);
            binding.viewFlipper.setOutAnimation(animOut);

            // Icon mapping must stay in step with onClick: stored 1 shows repeat off, 2 shows
            // repeat one, anything else, including the unset default 3, shows repeat all.
            switch (AppUtils.getIntSetting("repeat_mode", 3)) {
                case 1:
                    binding.repeatModeButton
                            .setIconResource(R.drawable.icon_repeat_off);
                    break;
                case 2:
                    binding.repeatModeButton
                            .setIconResource(R.drawable.icon_repeat_one);
                    break;
                default:
                    binding.repeatModeButton
                            .setIconResource(R.drawable.icon_repeat_all);
                    break;
            }

            if (AppUtils.getBooleanSetting("shuffle_mode", false)) {
                binding.shuffleModeButton
                        .setIconResource(R.drawable.icon_shuffle);
            } else {
                binding.shuffleModeButton
                        .setIconResource(R.drawable.icon_shuffle_off);
            }

            // The sleep timer icon is tinted red while a timer runs so its state is visible
            // without opening the dialog.
            if (playerController.isSleepTimerActive()) {
                binding.sleepTimerButton
                        .setIconTint(ColorStateList.valueOf(getColor(R.color.red_2)));
            } else {
                binding.sleepTimerButton
                        .setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color)));
            }

            binding.closeButton.setOnClickListener(this);
            binding.minimizeButton.setOnClickListener(this);
            binding.sleepTimerButton.setOnClickListener(this);
            binding.equalizerButton.setOnClickListener(this);
            binding.nextButton.setOnClickListener(this);
            binding.prevButton.setOnClickListener(this);
            binding.repeatModeButton.setOnClickListener(this);
            binding.shuffleModeButton.setOnClickListener(this);
            binding.playPauseButton.setOnClickListener(this);
            binding.artworkImageView.setOnClickListener(this);
            binding.tracksCountTextView.setOnClickListener(this);
            binding.playerSeekBar
                    .setOnSeekBarChangeListener(seekBarListener);

            // Without storage permission a dialog asks for it through the permission callback; the
            // progress bar stays visible and the queue list is not built here.
            if (!AppUtils.hasStoragePermission(this)) {
                new AppDialog(this, R.drawable.icon_question_for_dialog,
                        getString(R.string.song_permission_info),
                        new ui.playback.SongPermissionCallback(this)).show();
            } else {
                binding.progressBar.setVisibility(View.GONE);
                binding.parentLayout.setVisibility(View.VISIBLE);

                // Index and list are read once at creation; later changes reach the adapter only
                // through calls such as setCurrentPosition.
                int songPosition = playerController.currentIndex;
                ArrayList<PlayableItem> songModels = playerController.queue.items;

                // A null queue list ends onCreate with no adapter, leaving songAdapter null for
                // later calls.
                if (songModels == null) return;

                songAdapter = new SongAdapter(this, songModels, songPosition,
                        new SongPlayerCallback(this));
                binding.recyclerView.setAdapter(songAdapter);

                // Posted rather than run directly so the runnable built with the current position
                // runs after onCreate returns and the list has an adapter attached.
                new Handler().post(new SwitchRunnable(songPosition, 14, this));
            }
            // Return skips the exception below, which is reached only through a break from the
            // lookup block.
            return;
        }
        // missingId still holds the id that was being checked when the break happened, so the
        // message names the first missing view.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Closes the screen when it has nothing to show, either because the controller has no player
     * or because the queue is empty.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (playerController.player == null) {
            finish();
            return;
        }
        if (playerController.queue.items.size() == 0) {
            finish();
        }
    }

    /**
     * Attaches the player listener, refreshes all views if the controller is ready, and restarts
     * the progress loop.
     */
    @Override
    public final void onStart() {
        super.onStart();
        playerController.addListener(playerListener);

        if (playerController.isReady()) {
            updateSongInfo();
            updatePlayPause();
            updateProgress();

            // State 2 shows flipper child 1 and state 3 shows child 0 with a fresh progress
            // redraw; other states leave the flipper as it is.
            switch (playerController.getPlaybackState()) {
                case 2:
                    binding.viewFlipper.setDisplayedChild(1);
                    updatePlayPause();
                    break;
                case 3:
                    binding.viewFlipper.setDisplayedChild(0);
                    updateProgress();
                    updatePlayPause();
                    break;
                default:
                    break;
            }
        }

        if (handler == null) return;

        // Removing before posting keeps a single copy of the loop even if onStart runs again
        // without a matching onStop.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    /**
     * Stops the progress loop and detaches the listener before super.onStop, so no player event or
     * tick updates views of a hidden screen.
     */
    @Override
    public final void onStop() {
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }

        playerController.removeListener(playerListener);
        super.onStop();
    }

    /**
     * Deletes a track file and, on success, its queue entry; on API 30 and up the system asks the
     * user first and the result arrives through the delete launcher, while older versions try a
     * direct delete.
     */
    public final void deleteSong(Thumbnail model, int position) {
        songUri = model.uri;
        deletePosition = position;
        ContentResolver resolver = getContentResolver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ArrayList<Uri> uriList = new ArrayList<>();
            // MediaStore.createDeleteRequest takes a collection, so the single URI is wrapped in a
            // one-element list.
            Collections.addAll(uriList, songUri);
            IntentSender intentSender = MediaStore.createDeleteRequest(resolver,
                    uriList).getIntentSender();
            // No fill-in intent and zero flag masks and values, so the sender is launched exactly
            // as MediaStore built it.
            IntentSenderRequest intentSenderRequest = new IntentSenderRequest(intentSender, null, 0, 0);
            deleteLauncher.launch(intentSenderRequest);
        } else {
            // On API 29 a direct delete of a file this app does not own throws, and the
            // exception's user action is launched so the user can grant access.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                try {
                    int i = resolver.delete(songUri, null,
                            null);
                    // One or more deleted rows counts as success: the entry is removed from the
                    // queue, the adapter's highlight is re-synced because the current index may
                    // have shifted, and the counter is redrawn; zero rows shows an error toast.
                    if (i > 0) {
                        playerController.removeSong(deletePosition);
                        songAdapter.setCurrentPosition(
                                playerController.currentIndex);
                        updateCounter();
                    } else {
                        AppUtils.showToast(getString
                                        (R.string
                                                .error_occurred_while_deleting_song),
                                0);
                    }
                } catch (SecurityException e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    RecoverableSecurityException exception = (RecoverableSecurityException)
                            e;
                    IntentSender intentSender = exception.getUserAction().getActionIntent()
                            .getIntentSender();
                    IntentSenderRequest intentSenderRequest = new IntentSenderRequest(intentSender, null, 0, 0);
                    deleteLauncher.launch(intentSenderRequest);
                }
            } else {
                // Below API 29 any failure of the direct delete, including a security error, only
                // logs and shows the error toast.
                try {
                    int i2 = resolver.delete(songUri, null, null);
                    if (i2 > 0) {
                        playerController.removeSong(deletePosition);
                        songAdapter.setCurrentPosition(
                                playerController.currentIndex);
                        updateCounter();
                    } else {
                        AppUtils.showToast(getString
                                        (R.string
                                                .error_occurred_while_deleting_song),
                                0);
                    }
                } catch (Exception e2) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e2);
                    AppUtils.showToast(getString(R.string
                            .error_occurred_while_deleting_song), 0);
                }
            }
        }
    }

    /**
     * Shows a 1-based position over the queue size; for example index 4 in a queue of 10 passes 5
     * and 10 into the placeholder string.
     */
    public final void updateCounter() {
        binding.tracksCountTextView
                .setText(getString
                        (R.string.position_count_placeholder,
                                playerController.currentIndex + 1,
                                playerController.queue.items.size()));
    }

    /**
     * Seek bar units are milliseconds; nothing is updated while duration is zero or negative, as
     * Media3 reports an unknown duration with a negative constant.
     */
    public final void updateProgress() {
        long duration = playerController.player.getDuration();
        Player controller = playerController.player;
        long position = controller == null ? 0 : controller.getCurrentPosition();
        if (duration > 0) {
            binding.playerSeekBar.setMax((int) duration);
            binding.playerSeekBar.setProgress((int) position);
            ProgressBar seekBar = binding.playerSeekBar;
            Player player = playerController.player;
            // Secondary progress is the buffered share of the bar; for example a 200000 ms track
            // with 50 percent buffered gives 200000 * 50 / 100 = 100000.
            seekBar.setSecondaryProgress(seekBar.getMax() * (player == null ? 0 : player.getBufferedPercentage()) / 100);
            binding.currentTimeText
                    .setText(AppUtils.formatTimeMillis(position));
            binding.totalTimeText
                    .setText(AppUtils.formatTimeMillis(duration));
        }
    }

    /**
     * Redraws title, second text line, counter, artwork and the prev and next tints for the
     * current item; it does nothing when there is no item or its data is null.
     */
    public final void updateSongInfo() {
        PlayableItem item = playerController.getCurrentItem();
        if (item == null) return;

        Thumbnail model = (Thumbnail) item.data;
        if (model == null) return;

        // The placeholder is set before the Glide load so the previous track's artwork never shows
        // while the new one loads.
        binding.artworkImageView.setImageResource(R.drawable.icon_album_placeholder);

        // Prev and next icons are dimmed when the player has no earlier or later item, or when no
        // player exists.
        if (playerController.player != null && playerController.player.hasPreviousMediaItem()) {
            binding.prevButton
                    .setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color)));
        } else {
            binding.prevButton
                    .setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color_disable)));
        }
        if (playerController.player != null && playerController.player.hasNextMediaItem()) {
            binding.nextButton
                    .setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color)));
        } else {
            binding.nextButton
                    .setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color_disable)));
        }
        binding.trackTitleTextView.setText(model.name);
        binding.trackArtistTextView.setText(model.mimeType);
        // Selected state lets a marquee-ellipsized title scroll, and focus is requested for the
        // same purpose.
        binding.trackTitleTextView.setSelected(true);
        binding.trackTitleTextView.requestFocus();

        updateCounter();

        // The model's size is part of the cache signature, so a track whose size changes is
        // decoded again instead of served from cache.
        Glide.with(this)
                .asBitmap()
                .load(model)
                .signature(new ObjectKey(model.size))
                .apply(imageOptions)
                .into(binding.artworkImageView);
    }

    /**
     * Picks the pause icon while the player is playing and the play icon otherwise, so the icon
     * shows the action a tap will take.
     */
    public final void updatePlayPause() {
        if (playerController.player.isPlaying()) {
            binding.playPauseButton.setIconResource(R.drawable.icon_pause);
        } else {
            binding.playPauseButton.setIconResource(R.drawable.icon_play);
        }
    }
}
