/*
 * Runs the full-screen player for a radio station. onCreate inflates the layout, checks that each
 * required view exists, wraps the views in a binding, and sets up insets, back handling, event-bus
 * registration, result launchers, artwork options and animations. It then sends every button click
 * through onClick to the shared PlayerController. onStart attaches a playback listener and
 * refreshes the UI when the player is ready, and onStop detaches it. onResume closes the screen
 * when there is no player or the queue is empty. A ShuffleEvent from the event bus pauses playback
 * and opens the ad screen, and a cancelled result from that screen makes the controller refresh.
 */
package com.rallenex.telrorex.playback.activities;

import app.account.FragmentBackHandler;

import app.callbacks.AppDialog;

import app.callbacks2.ActivityFinisher;
import app.callbacks2.BaseActivity;

import app.model.Subtitle;

import app.trackmenu.RadioInfoDialog;
import app.trackmenu.SleepTimerDialog;

import app.ui.ArtworkTarget;

import app.ui.bindings.FollowedPlaylistsBinding;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.activity.EdgeToEdge;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.Bitmap;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.playback.MusicService;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.playerad.AdPlayerActivity;
import com.rallenex.telrorex.views.SquareImageView;

import androidx.activity.result.ActivityResultLauncher;

import org.greenrobot.eventbus.EventBus;

import events.ShuffleEvent;

import java.util.WeakHashMap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import androidx.media3.common.Player;

import org.greenrobot.eventbus.ThreadMode;

import androidx.core.view.ViewCompat;

import androidx.activity.result.contract.ActivityResultContracts;

import app.view.SwitchingHandler;

import playback.PlayableItem;
import player.PlayerController;

import app.util.AppUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener. Every button registered at the end of onCreate points here, and
 * onClick tells them apart by view ID.
 */
public class StationRadioPlayerActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    // xml resources
    public FollowedPlaylistsBinding binding;

    // application resources
    public final ActivityFinisher playbackListener = new ActivityFinisher(this, 4);
    /**
     * Assigned in onCreate from PlayerController.getInstance. The lifecycle methods, onClick and
     * the event handler all dereference it, so none of them may run before onCreate has finished.
     */
    public PlayerController playerManager;
    public int secondaryTextColor;
    public ActivityResultLauncher<Intent> adPlayerLauncher; // ad player
    public ActivityResultLauncher<Intent> equalizerLauncher; // equalizer
    /**
     * Built once in onCreate with an 800-pixel override, then applied to every cover load in
     * updateTrackInfo.
     */
    public RequestOptions artworkRequestOptions; // artwork image options

    /**
     * MAIN_ORDERED delivers the event on the main thread, queued behind the post. Playback is
     * paused only when the controller reports ready, but the ad screen is launched either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventPerfectTime(ShuffleEvent event) {
        if (playerManager.isReady()) playerManager.pause();
        adPlayerLauncher.launch(new Intent(this, AdPlayerActivity.class));
    }

    @Override
    public void onClick(View v) {

        // Checked against each button ID in one else-if chain. A view with any other ID falls
        // through every branch and nothing happens.
        final int id = v.getId();

        // close button
        if (id == R.id.closeButton) {
            // Close stops playback before finishing, so the session ends. Minimize below only
            // finishes, so playback keeps going while MainActivity is shown.
            playerManager.stop();
            finish();
        }

        // minimize to main activity
        else if (id == R.id.minimizeButton) {
            // This screen finishes and MainActivity starts. The player is not touched, so audio
            // continues.
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }

        // play/pause button
        else if (id == R.id.playPauseButton) {
            // Toggles on the current isPlaying value. This branch does not touch the button icon.
            if (playerManager.isPlaying()) playerManager.pause();
            else playerManager.play();
        }

        // next button
        else if (id == R.id.nextButton) playerManager.next();

        // prev button
        else if (id == R.id.prevButton) playerManager.previous();

        // sleep timer button
        else if (id == R.id.sleepTimerButton) {
            final SleepTimerDialog dialog = new SleepTimerDialog();
            dialog.V();
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        }

        // equalizer button
        else if (id == R.id.equalizerButton) {
            try {
                // If building or launching this intent throws, for example because no installed
                // app handles the effect-panel action, the catch below shows the no-equalizer
                // dialog instead.
                final Intent effectIntent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                effectIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                // the player may not be created yet: session 0
                final Player player = playerManager.player;

                // Sends audio session 0 when the controller has no player yet. Otherwise it sends
                // the session ID that MusicService reports.
                effectIntent.putExtra(
                        /* String */ AudioEffect.EXTRA_AUDIO_SESSION,
                        /* Int */    player == null ? 0 : MusicService.audioSessionId());
                // Tags the session as music so the effect panel can offer music presets.
                effectIntent.putExtra(
                        /* String */ AudioEffect.EXTRA_CONTENT_TYPE,
                        /* Int */    AudioEffect.CONTENT_TYPE_MUSIC);

                // finally, start!
                equalizerLauncher.launch(effectIntent);

            } catch (Exception e) {
                final AppDialog dialog = new AppDialog(R.drawable.icon_info_for_dialog, this, getString(R.string.no_equalizer_message));
                dialog.show();
            }
        }

        // share button
        else if (id == R.id.shareButton) AppUtils.shareApp(this);

        // radio info button
        else if (id == R.id.radioInfoButton) {
            final RadioInfoDialog dialog = new RadioInfoDialog();
            dialog.V();
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window draws behind the system bars. The insets
        // listener set further down keeps playerLayout clear of them.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // xml>activity connection
        final View view = getLayoutInflater().inflate(R.layout.station_radio_player_activity, null, false);

        // One variable is reused for every lookup, so the exception message carries the resource
        // name of whichever view is missing. If trackTitleTextView is absent from the layout, for
        // example, creation aborts with that view's name in the message.
        int id;

        id = R.id.artworkImageView;
        final SquareImageView artworkImageView = (SquareImageView) view.findViewById(id);
        if (artworkImageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.closeButton;
        final MaterialButton closeButton = (MaterialButton) view.findViewById(id);
        if (closeButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.equalizerButton;
        final MaterialButton equalizerButton = (MaterialButton) view.findViewById(id);
        if (equalizerButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.gradientView;
        final View gradientView = view.findViewById(id);
        if (gradientView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.minimizeButton;
        final MaterialButton minimizeButton = (MaterialButton) view.findViewById(id);
        if (minimizeButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.nextButton;
        final MaterialButton nextButton = (MaterialButton) view.findViewById(id);
        if (nextButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.playPauseButton;
        final MaterialButton playPauseButton = (MaterialButton) view.findViewById(id);
        if (playPauseButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.playerLayout;
        final LinearLayoutCompat playerLayout = (LinearLayoutCompat) view.findViewById(id);
        if (playerLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.prevButton;
        final MaterialButton prevButton = (MaterialButton) view.findViewById(id);
        if (prevButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.radioInfoButton;
        final MaterialButton radioInfoButton = (MaterialButton) view.findViewById(id);
        if (radioInfoButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.shareButton;
        final MaterialButton shareButton = (MaterialButton) view.findViewById(id);
        if (shareButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.sleepTimerButton;
        final MaterialButton sleepTimerButton = (MaterialButton) view.findViewById(id);
        if (sleepTimerButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.trackTitleTextView;
        final MaterialTextView trackTitleTextView = (MaterialTextView) view.findViewById(id);
        if (trackTitleTextView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.viewFlipper;
        final ViewFlipper viewFlipper = (ViewFlipper) view.findViewById(id);
        if (viewFlipper == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        // The inflated root must be a FrameLayout, or this cast throws. The binding constructor
        // takes the views in exactly this argument order.
        final FrameLayout rootLayout = (FrameLayout) view;
        this.binding = new FollowedPlaylistsBinding(rootLayout, artworkImageView, closeButton, equalizerButton,
                gradientView, minimizeButton, nextButton, playPauseButton, playerLayout, prevButton,
                radioInfoButton, shareButton, sleepTimerButton, trackTitleTextView, viewFlipper);
        // The same root the binding holds is set as content, so every binding field refers to an
        // on-screen view.
        setContentView(rootLayout);

        // preserve playerLayout area from system insets
        {
            s6Listener:
            {
                // Inset handling is attached to playerLayout only. The artwork and gradient can
                // still extend under the system bars.
                SwitchingHandler listener = new SwitchingHandler(24);
                ViewCompat.setOnApplyWindowInsetsListener(binding.playerLayout, listener);
            }
        }

        // detect back press
        getOnBackPressedDispatcher().addCallback(this, new FragmentBackHandler(4, this));

        // eventBus! register event bus
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // get player manager
        this.playerManager = PlayerController.getInstance(this);

        // pre-fetch resources
        {
            // These fetches run here because registerForActivityResult has to be called during
            // creation, before the activity is started.
            this.secondaryTextColor = getColor(R.color.text_color_secondary);

            // Registered here because result launchers must be registered before the activity
            // reaches STARTED. Only RESULT_CANCELED from the ad screen triggers refresh, and any
            // other result code is ignored.
            this.adPlayerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> { if (result.getResultCode() == Activity.RESULT_CANCELED) playerManager.refresh(); });

            // The equalizer result is ignored. The launcher exists only so the panel is started
            // through the result registry.
            this.equalizerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> { });
        }

        // artwork image options
        {
            // RESOURCE caching stores the decoded, transformed image on disk. The same radio
            // placeholder appears while loading and on failure, and centerCrop fills the square
            // view.
            final RequestOptions watermark$the_watermark_options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(getDrawable(R.drawable.icon_radio_placeholder))
                .error(getDrawable(R.drawable.icon_radio_placeholder))
                .centerCrop();

            // Requests an 800 x 800 pixel target, so covers of any source size are decoded at that
            // size before centerCrop.
            artworkRequestOptions = watermark$the_watermark_options.override(800);
        }

        // start artwork scale animation
        {
            // Loaded from resources and made infinite and reversing, so the artwork scales back
            // and forth for as long as the view lives.
            final Animation anim = AnimationUtils.loadAnimation(this, R.anim.radio_artwork_scale_anim);
                  anim.setRepeatCount(Animation.INFINITE);
                  anim.setRepeatMode(Animation.REVERSE);
            ((SquareImageView) binding.artworkImageView).startAnimation(anim);
        }

        // initial ViewFlipper state
        ((ViewFlipper) binding.viewFlipper).setDisplayedChild(1);

        // animations
        {
            // for flipping show => animate
            final Animation showAnim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The show animation grows the incoming child from 0 to full size around its center
            // over 300 ms, slowing at the end. The hide animation does the reverse, speeding up.
            // Both play whenever the flipper changes its displayed child.
            showAnim.setDuration(300);
            showAnim.setInterpolator(new DecelerateInterpolator());

            // for flipping hide => animate
            final Animation hideAnim = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            hideAnim.setDuration(300);
            hideAnim.setInterpolator(new AccelerateInterpolator());

            ((ViewFlipper) binding.viewFlipper).setInAnimation(showAnim);
            ((ViewFlipper) binding.viewFlipper).setOutAnimation(hideAnim);
        }

        // sleep timer button tinting
        if (playerManager.isSleepTimerActive()) ((MaterialButton) binding.sleepTimerButton).setIconTint(ColorStateList.valueOf(getColor(R.color.red_2)));
        else ((MaterialButton) binding.sleepTimerButton).setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color))); // reset

        /* =============================================================================================================
         * | CLICK LISTENER
         * =============================================================================================================
         */
        binding.closeButton.setOnClickListener(this);
        // All nine buttons share this activity as listener, so adding a button means adding both a
        // registration here and an ID branch in onClick.
        binding.minimizeButton.setOnClickListener(this);
        ((MaterialButton) binding.prevButton).setOnClickListener(this);
        ((MaterialButton) binding.nextButton).setOnClickListener(this);
        ((MaterialButton) binding.sleepTimerButton).setOnClickListener(this);
        binding.equalizerButton.setOnClickListener(this);
        ((MaterialButton) binding.shareButton).setOnClickListener(this);
        ((MaterialButton) binding.radioInfoButton).setOnClickListener(this);
        ((MaterialButton) binding.playPauseButton).setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        // eventBus!
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // Unregistering comes before super.onDestroy, so event delivery stops before the activity
        // is torn down. The isRegistered guards in onCreate and here keep repeated calls from
        // failing.
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // empty check: finish when there is no player or the queue is empty
        final PlayerController controller = playerManager;
        // A null player finishes the screen and returns, so the queue below is never read without
        // a player.
        if (controller.player == null) {
            finish();
            return;
        }

        // An empty queue also finishes the screen. A queue with one or more items keeps it open.
        if (controller.queue.items.size() == 0) finish();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Added here and removed in onStop, so the listener gets playback callbacks only while the
        // screen is visible.
        playerManager.addListener(playbackListener);

        // Without a ready player nothing is refreshed, and the flipper keeps child 1 as set in
        // onCreate.
        if (playerManager.isReady()) {
            // ui
            updateTrackInfo();
            updatePlayPauseIcon();

            // State 2 shows child 1, the same child onCreate starts on. State 3 shows child 0. Any
            // other state leaves the flipper as it was.
            final int state = playerManager.getPlaybackState();
            if (state == 2) {
                ((ViewFlipper) binding.viewFlipper).setDisplayedChild(1);
                // The icon is set again in each branch, reading the same isPlaying value as the
                // call above.
                updatePlayPauseIcon();
            } else if (state == 3) {
                ((ViewFlipper) binding.viewFlipper).setDisplayedChild(0);
                updatePlayPauseIcon();
            }
        }
    }

    @Override
    public final void onStop() {
        // Mirrors the addListener call in onStart, so listeners never pile up across repeated
        // start/stop cycles.
        playerManager.removeListener(playbackListener);
        super.onStop();
    }

    /* =====================================================================================
     * | FUNCTIONS
     * =====================================================================================
     */
    public final void updateTrackInfo() {

        // Returns without touching the UI when there is no current item or its data is null, so
        // the previous title and cover stay on screen.
        final PlayableItem currentItem = playerManager.getCurrentItem();
        if (currentItem == null) return;

        // get station information
        final Subtitle subtitle = (Subtitle) currentItem.data;
        if (subtitle == null) return;

        // ui isActive
        // ------------------------------------------------------------------
        // *update next icon
        final Player player = playerManager.player;
        // Only the tint changes: the icon colour when a next item exists, the disabled colour when
        // it does not or the player is null. The buttons remain clickable and still call next and
        // previous. The title below shows subtitle.language when MTApp.isFarsi is set, and
        // subtitle.text otherwise.
        if (player != null && player.hasNextMediaItem()) {
            ((MaterialButton) binding.nextButton).setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color)));
        } else ((MaterialButton) binding.nextButton).setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color_disable)));

        // *update previous icon
        if (player != null && player.hasPreviousMediaItem()) {
            ((MaterialButton) binding.prevButton).setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color)));
        } else ((MaterialButton) binding.prevButton).setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color_disable)));

        // station text
        if (MTApp.isFarsi) binding.trackTitleTextView.setText(subtitle.language);
        else binding.trackTitleTextView.setText(subtitle.text);

        binding.trackTitleTextView.setSelected(true); // for selection marquee
        binding.trackTitleTextView.requestFocus(); // for selection marquee

        // station cover
        final Uri coverUri = Uri.parse(subtitle.format); // cover link
        // The cover address is taken from subtitle.format and loaded as a Bitmap with the shared
        // artwork options.
        final RequestBuilder<Bitmap> request = Glide.with(this).asBitmap().load(coverUri).apply(artworkRequestOptions);
        // The bitmap goes to an ArtworkTarget built with this activity rather than straight into
        // the image view.
        request.into(new ArtworkTarget(3, this));
    }

    /**
     * Reads isPlaying from the controller's player itself, not from the controller. onStart calls
     * it only after isReady has returned true.
     */
    public final void updatePlayPauseIcon() {
        // pause/play
        if (playerManager.player.isPlaying()) ((MaterialButton) binding.playPauseButton).setIconResource(R.drawable.icon_pause);
        else ((MaterialButton) binding.playPauseButton).setIconResource(R.drawable.icon_play);
    }
}
