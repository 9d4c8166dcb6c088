/*
 * Plays one randomly chosen audio ad full-screen, with its title, artwork, a seek bar, time labels
 * and play/pause, close and remove-ads buttons. onCreate binds the layout, parses the saved ad
 * list, builds an ExoPlayer that streams through a disk cache, and starts playback. If no ad can
 * be loaded, it resets the UI and posts a retry after five seconds. The shared handler runs
 * progressUpdater to refresh progress; onStop cancels it and onRestart reposts it, while
 * playerListener and the update methods keep the button icon, flipper child and duration labels in
 * step with the player.
 */
package com.rallenex.telrorex.playerad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.account.FragmentBackHandler;

import androidx.activity.EdgeToEdge;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.PremiumUserActivity;
import com.rallenex.telrorex.views.SquareImageView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import app.callbacks2.BaseActivity;

import app.ui.bindings.LoginFormBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import androidx.media3.exoplayer.ExoPlayer;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.model.Banner;

import androidx.media3.datasource.DefaultHttpDataSource;

import androidx.media3.datasource.cache.CacheDataSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import com.google.common.collect.ImmutableList;

import androidx.core.view.ViewCompat;

import app.view.SwitchingHandler;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.tasks.UpdateTask;

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import app.util.AppUtils;

import adplayer.PlayerEventListener;
import adplayer.RetryRunnable;

public class AdPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Binding built in onCreate; it stays null if any required view is missing, and onCreate then
     * throws.
     */
    public LoginFormBinding views;
    /**
     * Stays null when no ad could be parsed, because onCreate returns before building it.
     */
    public ExoPlayer mediaPlayer;
    /**
     * Posts progressUpdater; onStop removes those callbacks and onRestart posts them again.
     */
    public Handler handler;
    /**
     * Result code sent back when the close button finishes the activity.
     */
    public static final int defaultResult = 0;
    /**
     * Set in onCreate only when the player is already ready (state 3) right after prepare().
     */
    public boolean isPrepared = false;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.ad_player_activity, null, false);
        // Holds the ID of the view being looked up, so after a break it names the first missing
        // one. For example, if playerLayout is absent, the break happens with missingId at
        // R.id.playerLayout.
        int missingId;
        bind:
        {
            missingId = R.id.adTitleTextView;
            MaterialTextView adTitleTextView = (MaterialTextView) view.findViewById(R.id.adTitleTextView);
            // Leaving the labeled block skips creating the binding and setContentView, so views
            // stays null for the check below.
            if (adTitleTextView == null) break bind;
            missingId = R.id.artworkImageView;
            SquareImageView artworkImageView = (SquareImageView) view.findViewById(R.id.artworkImageView);
            if (artworkImageView == null) break bind;
            missingId = R.id.closeButton;
            MaterialButton closeButton = (MaterialButton) view.findViewById(R.id.closeButton);
            if (closeButton == null) break bind;
            missingId = R.id.gradientView;
            View gradientView = view.findViewById(R.id.gradientView);
            if (gradientView == null) break bind;
            missingId = R.id.playPauseButton;
            MaterialButton playPauseButton = (MaterialButton) view.findViewById(R.id.playPauseButton);
            if (playPauseButton == null) break bind;
            missingId = R.id.playerLayout;
            LinearLayoutCompat playerLayout = (LinearLayoutCompat) view.findViewById(R.id.playerLayout);
            if (playerLayout == null) break bind;
            missingId = R.id.playerSeekBar;
            AppCompatSeekBar playerSeekBar = (AppCompatSeekBar) view.findViewById(R.id.playerSeekBar);
            if (playerSeekBar == null) break bind;
            missingId = R.id.removeAdsButton;
            MaterialButton removeAdsButton = (MaterialButton) view.findViewById(R.id.removeAdsButton);
            if (removeAdsButton == null) break bind;
            missingId = R.id.timeCurrentTextView;
            MaterialTextView timeCurrentTextView = (MaterialTextView) view.findViewById(R.id.timeCurrentTextView);
            if (timeCurrentTextView == null) break bind;
            missingId = R.id.timeDurationTextView;
            MaterialTextView timeDurationTextView = (MaterialTextView) view.findViewById(R.id.timeDurationTextView);
            if (timeDurationTextView == null) break bind;
            missingId = R.id.viewFlipper;
            ViewFlipper viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
            if (viewFlipper == null) break bind;

            FrameLayout root = (FrameLayout) view;
            views = new LoginFormBinding(root, adTitleTextView, artworkImageView, closeButton, gradientView,
                    playPauseButton, playerLayout, playerSeekBar, removeAdsButton, timeCurrentTextView,
                    timeDurationTextView, viewFlipper);
            setContentView(root);
        }
        // Only reached with views null when a lookup broke out early; the message carries the
        // missing resource's name.
        if (views == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        SwitchingHandler insetsHandler = new SwitchingHandler(22);
        ViewCompat.setOnApplyWindowInsetsListener(views.containerLayout, insetsHandler);
        getOnBackPressedDispatcher().addCallback(this, new FragmentBackHandler(7, this));

        handler = new Handler();

        // Artwork is center-cropped with 10 dp rounded corners and sized to 800 px, with only the
        // transformed resource cached on disk. The same placeholder is shown while loading and on
        // error.
        artworkOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(getDrawable(R.drawable.icon_radio_placeholder))
                .error(getDrawable(R.drawable.icon_radio_placeholder))
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(this, 10)))
                .override(800);

        // The seek bar in headerLayout is disabled, so the user can watch progress but cannot drag
        // it.
        views.headerLayout.setEnabled(false);

        // The title stays hidden until an ad is chosen. The flipper shows child 1 until
        // updatePlaybackUi sees the player ready and switches it to child 0.
        views.emailInput.setVisibility(View.INVISIBLE);
        ((ViewFlipper) views.forgotPasswordButton).setDisplayedChild(1);
        // Both flipper animations scale around the view centre over 300 ms: the incoming child
        // grows from 0 to full size while slowing down, and the outgoing one shrinks while
        // speeding up.
        Animation in = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(300);
        in.setInterpolator(new DecelerateInterpolator());

        Animation out = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(300);
        out.setInterpolator(new AccelerateInterpolator());

        ((ViewFlipper) views.forgotPasswordButton).setInAnimation(in);
        ((ViewFlipper) views.forgotPasswordButton).setOutAnimation(out);

        // All three buttons share this activity's onClick, which tells them apart by view ID.
        views.loginButton.setOnClickListener(this);
        views.forgotButton.setOnClickListener(this);
        views.registerButton.setOnClickListener(this);

        if (!isDestroyed()) {

            // The saved ad list is a JSON array of objects. Each object must have ad_title,
            // ad_title_fa, ad_audio and ad_artwork, or getString throws and the whole list is
            // dropped.
            String json = AppUtils.getStringSetting("xyz_g_data", null);
            List<Banner> ads;

            if (json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    ads = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Banner banner = new Banner();
                        // The keys go to oddly named fields: the Farsi title goes into link, the
                        // audio URL into imageUrl and the artwork URL into caption. Later code
                        // reads these fields in the same way.
                        banner.title = jsonObject.getString("ad_title");
                        banner.link = jsonObject.getString("ad_title_fa");
                        banner.imageUrl = jsonObject.getString("ad_audio");
                        banner.caption = jsonObject.getString("ad_artwork");
                        ads.add(banner);
                    }
                } catch (JSONException e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    // Any malformed entry discards every ad, not just the bad one.
                    ads = null;
                }
            } else {
                ads = null;
            }

            // A missing setting, bad JSON or an empty array all lead here. The UI is reset to
            // empty times and zero progress, and RetryRunnable is posted after 5000 ms on a new
            // Handler, which onStop does not cancel.
            if (ads == null || ads.isEmpty()) {
                if (!isDestroyed()) {
                    AppUtils.showToast(getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);
                    ((ViewFlipper) views.forgotPasswordButton).setDisplayedChild(1);
                    ((MaterialTextView) views.passwordInput).setText(getString(R.string.emptyTime));
                    ((MaterialTextView) views.passwordLayout).setText(getString(R.string.emptyTime));
                    ((AppCompatSeekBar) views.headerLayout).setProgress(0);
                    ((AppCompatSeekBar) views.headerLayout).setSecondaryProgress(0);
                    (new Handler()).postDelayed(new RetryRunnable(this), 5000);
                }
                return;
            }

            // Picks an ad uniformly at random; with three ads, nextInt(3) returns 0, 1 or 2. The
            // list is known to be non-empty here, so nextInt never gets zero.
            Banner bannerAd = ads.get(new Random().nextInt(ads.size()));

            DefaultHttpDataSource.Factory defaultHttpDataSourceFactory = new DefaultHttpDataSource.Factory();
            // Connecting and each read give up after 8 seconds. Redirects between http and https
            // are followed.
            defaultHttpDataSourceFactory.setConnectTimeoutMs(8000);
            defaultHttpDataSourceFactory.setReadTimeoutMs(8000);
            defaultHttpDataSourceFactory.setAllowCrossProtocolRedirects(true);

            // Reads go through the app cache first and fall back to the HTTP factory above on a
            // miss, so a replayed ad can come from disk.
            CacheDataSource.Factory defaultDataSourceFactory = new CacheDataSource.Factory();
            defaultDataSourceFactory.setCache(AppUtils.getCache(this));
            defaultDataSourceFactory.setUpstreamDataSourceFactory(defaultHttpDataSourceFactory);

            // The media source factory reads through the data source factory above.
            DefaultMediaSourceFactory mediaSourceBuilder = new DefaultMediaSourceFactory(this);
            mediaSourceBuilder.setDataSourceFactory(defaultDataSourceFactory);

            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
            playerBuilder.setMediaSourceFactory(mediaSourceBuilder);
            mediaPlayer = playerBuilder.build();
            mediaPlayer.addListener(playerListener);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .setUsage(C.USAGE_MEDIA)
                    .build();
            // Passing true lets the player manage audio focus itself, pausing or ducking when
            // another app takes focus.
            mediaPlayer.setAudioAttributes(audioAttributes, true);

            mediaPlayer.seekTo(0);
            mediaPlayer.setRepeatMode(androidx.media3.common.Player.REPEAT_MODE_OFF);

            ((AppCompatSeekBar) views.headerLayout).setProgress(0);
            ((AppCompatSeekBar) views.headerLayout).setSecondaryProgress(0);
            ((MaterialTextView) views.passwordInput).setText(getString(R.string.emptyTime));
            ((MaterialTextView) views.passwordLayout).setText(getString(R.string.emptyTime));

            // The Farsi title stored in link is shown when MTApp.isFarsi is set; otherwise the
            // title field is used.
            if (MTApp.isFarsi)
                ((MaterialTextView) views.emailInput).setText(bannerAd.link);
            else ((MaterialTextView) views.emailInput).setText(bannerAd.title);
            views.emailInput.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse(bannerAd.caption);

            // Loads the artwork URL held in caption into the square image view with the options
            // built above.
            Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .apply(artworkOptions)
                    .into((SquareImageView) views.emailLayout);

            // Runs before any media is set, so the player is not yet ready; at this point it only
            // picks the play or pause icon.
            updatePlaybackUi();

            // Media entry for the ad's audio, with default clipping, DRM and live settings
            // The audio URL serves as both the media id and the playback URI.
            String mediaId = bannerAd.imageUrl;
            String audioUrl = bannerAd.imageUrl;
            Uri audioUri;
            // A null URL passes through as a null URI instead of going to Uri.parse.
            if (audioUrl == null) {
                audioUri = null;
            } else {
                audioUri = Uri.parse(audioUrl);
            }
            MediaItem mediaEntry = new MediaItem.Builder().setMediaId(mediaId).setUri(audioUri).build();

            mediaPlayer.setMediaItems(ImmutableList.of(mediaEntry));
            // prepare() starts loading asynchronously, so the player is normally not ready yet on
            // the next lines.
            mediaPlayer.setPlayWhenReady(true);
            mediaPlayer.prepare();
            mediaPlayer.play();
            // State 3 is Player.STATE_READY. The duration is filled in here only if the player is
            // already ready; otherwise isPrepared stays false at this point.
            if (mediaPlayer.getPlaybackState() == 3) {
                isPrepared = true;
                updateDuration();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Close releases the player before finishing, so no audio keeps playing after the activity
        // closes.
        if (view.getId() == R.id.closeButton) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            this.setResult(defaultResult);
            this.finish();
        } else if (view.getId() == R.id.playPauseButton) {
            // The button toggles on the player's current state; the icon changes later through
            // updatePlaybackUi, not here.
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            else mediaPlayer.play();
        } else if (view.getId() == R.id.removeAdsButton) {
            // Opens the premium screen and pauses the ad so it does not play behind it.
            startActivity(new Intent(this, PremiumUserActivity.class));
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
    }

    public RequestOptions artworkOptions;
    public final PlayerEventListener playerListener = new PlayerEventListener(this);

    @Override
    public final void onDestroy() {
        // Clears the flag set in onStart once the activity is gone.
        MTApp.isFirstLaunch = false;
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        MTApp.isFirstLaunch = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pausing and removing progressUpdater stops audio and UI refreshes while the activity is
        // hidden.
        if (mediaPlayer != null)
            mediaPlayer.pause();
        if (handler != null)
            handler.removeCallbacks(progressUpdater);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (mediaPlayer != null)
            mediaPlayer.play();
        if (handler == null)
            handler = new Handler();
        // Resumes playback and reposts progressUpdater at once, matching what onStop stopped.
        handler.postDelayed(progressUpdater, 0);
    }

    public final void updatePlaybackUi() {
        // Once the player is ready (state 3), the flipper moves to child 0, replacing child 1
        // shown since onCreate; the check avoids replaying the animation.
        if (mediaPlayer.getPlaybackState() == 3) {
            if (((ViewFlipper) views.forgotPasswordButton).getDisplayedChild() != 0) {
                ((ViewFlipper) views.forgotPasswordButton).setDisplayedChild(0);
            }
        }
        if (mediaPlayer.isPlaying())
            views.registerButton.setIconResource(R.drawable.icon_pause);
        else views.registerButton.setIconResource(R.drawable.icon_play);
    }

    /**
     * Sets the seek bar's range in milliseconds. For a 30000 ms ad, max becomes 30000, progress is
     * the current position in ms, and the duration label shows formatTimeMillis(30000). The
     * current-time label is reset to the empty time, and progressUpdater is posted at once.
     */
    public final void updateDuration() {
        if (mediaPlayer == null)
            return;
        long duration = mediaPlayer.getDuration();
        ((MaterialTextView) views.passwordInput).setText(getString(R.string.emptyTime));
        ((AppCompatSeekBar) views.headerLayout).setSecondaryProgress(0);
        ((AppCompatSeekBar) views.headerLayout).setMax((int) duration);
        ((AppCompatSeekBar) views.headerLayout).setProgress((int) mediaPlayer.getCurrentPosition());
        ((MaterialTextView) views.passwordLayout).setText(AppUtils.formatTimeMillis(duration));
        handler.postDelayed(progressUpdater, 0);
    }

    /**
     * Posted on handler by updateDuration and onRestart, and removed by onStop.
     */
    public final UpdateTask progressUpdater = new UpdateTask(10, this);

}
