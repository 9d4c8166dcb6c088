/*
 * Shows a full-screen player for a radio stream driven by the shared PlayerController. onCreate
 * inflates the layout, checks that each of twelve required views exists, stores them in a
 * ShapeAppearanceBuilder holder, and then sets up clicks, animations and the sleep-timer tint.
 * onStart registers listener with the controller and, when the controller is ready, refreshes the
 * title, artwork and play button; onStop removes the listener, so it is registered only while the
 * screen is started. onResume closes the screen when there is no player or the queue is empty, and
 * onClick dispatches each button press by view id.
 */
package com.rallenex.telrorex.playback.activities;

import app.callbacks.AppDialog;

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

import app.account.FragmentBackHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.playback.MusicService;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.views.SquareImageView;

import app.callbacks2.BaseActivity;
import app.callbacks2.ActivityFinisher;

import app.view.SwitchingHandler;

import androidx.activity.EdgeToEdge;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import app.ui.bindings.ShapeAppearanceBuilder;

import app.trackmenu.SleepTimerDialog;
import app.trackmenu.RadioInfoDialog;

import java.util.WeakHashMap;

import app.ui.ArtworkTarget;

import app.model.Subtitle;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import androidx.media3.common.Player;

import androidx.core.view.ViewCompat;

import playback.PlayableItem;
import player.PlayerController;

import app.util.AppUtils;

/**
 * Acts as its own click listener for the seven buttons. playerController is assigned in onCreate,
 * and onStart, onResume, onStop, onClick and both update methods dereference it, so it must be set
 * before any of them runs.
 */
public class ArtistRadioPlayerActivity extends BaseActivity implements View.OnClickListener {

    public static final int INITIAL_STATE = 0;

    /**
     * Holder for the views found in onCreate, stored under corner and edge field names that do not
     * describe them: topLeftCorner is the artwork, leftEdge the ViewFlipper, bottomEdge the title,
     * rightEdge the player layout, topLeftCornerSize the play/pause button and
     * bottomLeftCornerSize the sleep timer button.
     */
    public ShapeAppearanceBuilder views;

    /**
     * Added to the controller in onStart and removed in onStop, so it receives controller events
     * only between those two calls.
     */
    public final ActivityFinisher listener = new ActivityFinisher(this, 1);

    public PlayerController playerController;
    /**
     * Registered in onCreate, before the activity starts, as the activity result API requires; it
     * only opens the equalizer panel and its result callback does nothing.
     */
    public ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Built once in onCreate and applied to every artwork load in updateTrackInfo.
     */
    public RequestOptions requestOptions;

    public int secondaryTextColor;

    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's id; a click from a view whose id is not listed falls
        // through every branch and does nothing.
        int id = view.getId();

        if (id == com.rallenex.telrorex.R.id.closeButton) {
            // Stops playback before closing, unlike the minimize branch, which closes the screen
            // and leaves playback running.
            playerController.stop();
            finish();

        } else if (id == com.rallenex.telrorex.R.id.minimizeButton) {
            // Playback is not stopped here; this screen finishes and MainActivity is opened in its
            // place.
            finish();
            Intent intent = new Intent(ArtistRadioPlayerActivity.this, MainActivity.class);
            startActivity(intent);
        } else if (id == com.rallenex.telrorex.R.id.playPauseButton) {

            // Toggles on the controller's current playing state, so repeated taps alternate
            // between pause and play.
            if (playerController.isPlaying()) {
                playerController.pause();
            } else {
                playerController.play();
            }

        } else if (id == com.rallenex.telrorex.R.id.sleepTimerButton) {

            final SleepTimerDialog dialog = new SleepTimerDialog();
            dialog.V();
            dialog.show(getSupportFragmentManager(), dialog.getTag());

        } else if (id == com.rallenex.telrorex.R.id.equalizerButton) {


            try {

                Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                Player player = playerController.player;
                // Sends audio session 0 when no player exists; otherwise the session id comes from
                // MusicService.
                intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, player == null ? 0 : MusicService.audioSessionId());
                intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
                // If no installed app can show the audio effect panel, launch throws, and the
                // catch below shows an info dialog with the no-equalizer message.
                resultLauncher.launch(intent);
            } catch (Exception e) {

                // R.drawable here is the imported com.rallenex.telrorex.R, the same class as the
                // fully qualified references.
                final AppDialog errorDialog = new AppDialog(R.drawable.icon_info_for_dialog, ArtistRadioPlayerActivity.this, getString(com.rallenex.telrorex.R.string.no_equalizer_message));
                errorDialog.show();

            }
        } else if (id == com.rallenex.telrorex.R.id.shareButton) {

            AppUtils.shareApp(this);

        } else if (id == com.rallenex.telrorex.R.id.radioInfoButton) {

            // Built and shown in the same way as the sleep timer dialog, using its own tag.
            final RadioInfoDialog dialog = new RadioInfoDialog();
            dialog.V();
            dialog.show(getSupportFragmentManager(), dialog.getTag());

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge drawing is turned on before the content is set; the insets listener
        // attached below to the player layout then handles the system bar space.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Inflated without a parent. The setContentView call below casts it to FrameLayout, so the
        // layout's root view must be a FrameLayout.
        View rootView = getLayoutInflater().inflate(com.rallenex.telrorex.R.layout.artist_radio_player_activity, null, false);
        // id always holds the last id looked up, so when a lookup returns null the nested ifs fall
        // through to the throw at the end with the id of the first missing view. For example, if
        // gradientView is absent, the chain stops there and the message names gradientView.
        int id;

        id = com.rallenex.telrorex.R.id.artworkImageView;

        SquareImageView artworkImageView = (SquareImageView) rootView.findViewById(id);

        if (artworkImageView != null) {

            id = com.rallenex.telrorex.R.id.closeButton;

            MaterialButton closeButton = (MaterialButton) rootView.findViewById(id);

            if (closeButton != null) {

                id = com.rallenex.telrorex.R.id.equalizerButton;

                MaterialButton equalizerButton = (MaterialButton) rootView.findViewById(id);

                if (equalizerButton != null) {

                    id = com.rallenex.telrorex.R.id.gradientView;

                    View gradientView = rootView.findViewById(id);

                    if (gradientView != null) {

                        id = com.rallenex.telrorex.R.id.minimizeButton;

                        MaterialButton minimizeButton = (MaterialButton) rootView.findViewById(id);

                        if (minimizeButton != null) {

                            id = com.rallenex.telrorex.R.id.playPauseButton;

                            MaterialButton playPauseButton = (MaterialButton) rootView.findViewById(id);

                            if (playPauseButton != null) {

                                id = com.rallenex.telrorex.R.id.playerLayout;

                                LinearLayoutCompat playerLayout = (LinearLayoutCompat) rootView.findViewById(id);

                                if (playerLayout != null) {

                                    id = com.rallenex.telrorex.R.id.radioInfoButton;

                                    MaterialButton radioInfoButton = (MaterialButton) rootView.findViewById(id);

                                    if (radioInfoButton != null) {

                                        id = com.rallenex.telrorex.R.id.shareButton;

                                        MaterialButton shareButton = (MaterialButton) rootView.findViewById(id);

                                        if (shareButton != null) {

                                            id = com.rallenex.telrorex.R.id.sleepTimerButton;

                                            MaterialButton sleepTimerButton = (MaterialButton) rootView.findViewById(id);

                                            if (sleepTimerButton != null) {

                                                id = com.rallenex.telrorex.R.id.trackTitleTextView;

                                                MaterialTextView trackTitleTextView = (MaterialTextView) rootView.findViewById(id);

                                                if (trackTitleTextView != null) {

                                                    id = com.rallenex.telrorex.R.id.viewFlipper;

                                                    ViewFlipper viewFlipper = (ViewFlipper) rootView.findViewById(id);

                                                    if (viewFlipper != null) {

                                                        // Reached only when all twelve lookups succeeded, so
                                                        // every holder field assigned below is non-null.
                                                        views = new ShapeAppearanceBuilder(0);
                                                        views.topLeftCorner = artworkImageView;
                                                        views.topRightCorner = closeButton;
                                                        views.bottomRightCorner = equalizerButton;
                                                        views.topEdge = gradientView;
                                                        views.bottomLeftCorner = minimizeButton;
                                                        views.topLeftCornerSize = playPauseButton;
                                                        views.rightEdge = playerLayout;
                                                        views.topRightCornerSize = radioInfoButton;
                                                        views.bottomRightCornerSize = shareButton;
                                                        views.bottomLeftCornerSize = sleepTimerButton;
                                                        views.bottomEdge = trackTitleTextView;
                                                        views.leftEdge = viewFlipper;

                                                        setContentView((FrameLayout) rootView);

                                                        LinearLayoutCompat playerContainer = (LinearLayoutCompat) views.rightEdge;

                                                        // The insets listener is attached to the player
                                                        // layout rather than the root view.
                                                        ViewCompat.setOnApplyWindowInsetsListener(playerContainer, new SwitchingHandler(15));

                                                        getOnBackPressedDispatcher().addCallback(this, new FragmentBackHandler(3, this));

                                                        // The shared controller is fetched here; every later
                                                        // lifecycle and click method depends on this
                                                        // assignment.
                                                        playerController = PlayerController.getInstance(this);
                                                        secondaryTextColor = getColor(R.color.text_color_secondary);
                                                        // The result callback is empty because nothing is
                                                        // read back from the equalizer panel.
                                                        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });

                                                        // Artwork is cached on disk after transformation,
                                                        // shows the radio placeholder while loading or when
                                                        // the model is null, and is center-cropped to 800 by
                                                        // 800 pixels.
                                                        requestOptions = new RequestOptions()
                                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                                                .placeholder(getDrawable(R.drawable.icon_radio_placeholder))
                                                                .fallback(getDrawable(R.drawable.icon_radio_placeholder))
                                                                .centerCrop()
                                                                .override(800);

                                                        Animation mAnimation = AnimationUtils.loadAnimation(ArtistRadioPlayerActivity.this, com.rallenex.telrorex.R.anim.radio_artwork_scale_anim);
                                                        // An infinite repeat count with REVERSE mode makes
                                                        // the artwork animation play forward, then backward,
                                                        // continuously while the screen is shown.
                                                        mAnimation.setRepeatCount(Animation.INFINITE);
                                                        mAnimation.setRepeatMode(Animation.REVERSE);

                                                        ((SquareImageView) views.topLeftCorner).startAnimation(mAnimation);
                                                        ((ViewFlipper) views.leftEdge).setDisplayedChild(1);

                                                        // Grows from zero to full size around the view's
                                                        // center (both pivots are 0.5 of its own size) over
                                                        // 300 ms, slowing toward the end.
                                                        Animation anim_in = new ScaleAnimation(
                                                                0.0f, 1.0f, 0.0f, 1.0f,
                                                                Animation.RELATIVE_TO_SELF, 0.5f,
                                                                Animation.RELATIVE_TO_SELF, 0.5f
                                                        );

                                                        anim_in.setDuration(300);
                                                        anim_in.setInterpolator(new DecelerateInterpolator());

                                                        // Mirror of anim_in: shrinks to zero around the
                                                        // center over 300 ms, speeding up toward the end.
                                                        Animation anim_out = new ScaleAnimation(
                                                                1.0f, 0.0f, 1.0f, 0.0f,
                                                                Animation.RELATIVE_TO_SELF, 0.5f,
                                                                Animation.RELATIVE_TO_SELF, 0.5f
                                                        );

                                                        anim_out.setDuration(300);
                                                        anim_out.setInterpolator(new AccelerateInterpolator());

                                                        ((ViewFlipper) views.leftEdge).setInAnimation(anim_in);
                                                        ((ViewFlipper) views.leftEdge).setOutAnimation(anim_out);

                                                        // The tint reflects the sleep timer state only as
                                                        // read at creation: red when the timer is active,
                                                        // the normal icon color otherwise.
                                                        if (playerController.isSleepTimerActive())
                                                            ((MaterialButton) views.bottomLeftCornerSize).setIconTint(ColorStateList.valueOf(getColor(R.color.red_2)));

                                                        else
                                                            ((MaterialButton) views.bottomLeftCornerSize).setIconTint(ColorStateList.valueOf(getColor(R.color.icon_color)));

                                                        ((MaterialButton) views.topRightCorner).setOnClickListener(this);
                                                        ((MaterialButton) views.bottomLeftCorner).setOnClickListener(this);
                                                        ((MaterialButton) views.bottomLeftCornerSize).setOnClickListener(this);
                                                        ((MaterialButton) views.bottomRightCorner).setOnClickListener(this);
                                                        ((MaterialButton) views.topRightCornerSize).setOnClickListener(this);
                                                        ((MaterialButton) views.bottomRightCornerSize).setOnClickListener(this);
                                                        ((MaterialButton) views.topLeftCornerSize).setOnClickListener(this);

                                                        // Returning here skips the throw below, which is
                                                        // reached only when some lookup returned null.
                                                        return;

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

        // Turns the failing id into its resource name so the exception message identifies the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Nothing to show without a player or with an empty queue
        if (playerController.player == null) {
            // Returning after finish keeps the queue check below from reading the queue when there
            // is no player.
            finish();
            return;
        }

        // An empty queue also closes the screen, even though a player exists.
        if (playerController.queue.items.size() == 0)
            finish();

    }


    @Override
    public final void onStart() {
        super.onStart();
        // The listener is added before the ready check, so events that arrive after this point are
        // also delivered to it.
        playerController.addListener(listener);
        // Views are refreshed only when the controller reports ready; otherwise they keep the
        // state set in onCreate.
        if (playerController.isReady()) {

            updateTrackInfo();
            updatePlayButton();

            // State 2 shows flipper child 1 and state 3 shows child 0. Any other value leaves the
            // flipper on whatever child it already shows.
            int currentState = playerController.getPlaybackState();
            if( currentState == 2) {
                ((ViewFlipper) views.leftEdge).setDisplayedChild(1);
                updatePlayButton();
            } else if( currentState == 3) {
                ((ViewFlipper) views.leftEdge).setDisplayedChild(0);
                updatePlayButton();
            }

        }

    }

    @Override
    public final void onStop() {
        // The listener is removed before super.onStop, so no controller event reaches this
        // activity once it has stopped.
        playerController.removeListener(listener);
        super.onStop();
    }

    public final void updateTrackInfo() {

        // Returns early when there is no current item or its data is null, leaving the previous
        // title and artwork on screen.
        final PlayableItem playableItem = playerController.getCurrentItem();
        if (playableItem == null) return;

        // The item's data is cast to Subtitle, so it must hold a Subtitle or the cast throws
        // ClassCastException.
        final Subtitle subtitle = (Subtitle) playableItem.data;
        if (subtitle == null) return;

        // When MTApp.isFarsi is set, the title shows the subtitle's language field; otherwise it
        // shows its text field. The title is then selected and focused so a marquee TextView can
        // scroll it.
        if (MTApp.isFarsi)
            ((MaterialTextView) views.bottomEdge).setText(subtitle.language);
        else
            ((MaterialTextView) views.bottomEdge).setText(subtitle.text);

        ((MaterialTextView) views.bottomEdge).setSelected(true);
        ((MaterialTextView) views.bottomEdge).requestFocus();

        // The subtitle's format field is read as the artwork location and parsed into a Uri for
        // Glide.
        final Uri artworkUri = Uri.parse(subtitle.format);

        final RequestBuilder requestBuilder = Glide.with(this)
                .asBitmap()
                .load(artworkUri)
                .apply(requestOptions);

        // Loaded as a bitmap with the shared requestOptions, and the result is handed to an
        // ArtworkTarget bound to this activity.
        requestBuilder.into(new ArtworkTarget(2, this));

    }

    public final void updatePlayButton() {
        // Reads the playing state from the underlying player itself, not through the controller's
        // isPlaying, and shows pause while playing and play otherwise.
        if (playerController.player.isPlaying())
            ((MaterialButton) views.topLeftCornerSize).setIconResource(R.drawable.icon_pause);
        else
            ((MaterialButton) views.topLeftCornerSize).setIconResource(R.drawable.icon_play);
    }

}
