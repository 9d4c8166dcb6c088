/*
 * Compact player bar that mirrors the shared PlayerController. updateTrackInfo fills title,
 * subtitle and artwork from the current item by playerType, then refreshes the play/pause icon and
 * progress bar. updateProgress keeps progressRunnable queued on the main-thread handler 500 ms
 * ahead while progress is shown. It removes the runnable for playerType 2 and playback state 4.
 * The bar opens player.activityClass only after setOnMinimizeActionListener has supplied a
 * listener.
 */
package com.rallenex.telrorex.views;

import com.rallenex.telrorex.playback.activities.PlayerProgressLoop;

import app.model.Episode;
import app.model.Subtitle;
import app.model.Thumbnail;
import app.ui.widgets.MinimizeClickListener;
import app.ui.widgets.MinimizeTouchListener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;

import com.bumptech.glide.signature.ObjectKey;

import gestures.GestureCallback;

import app.util.AppUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import playback.PlayableItem;
import player.PlayerController;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.rallenex.telrorex.activities.MinimizeActionHolder;

public class MinimizeLayout extends LinearLayoutCompat {

    public final PlayerController player;

    public final LinearProgressIndicator progressIndicator;
    public final AppCompatImageView thumbnailImageView;
    public final MaterialTextView titleTextView;
    public final MaterialTextView subtitleTextView;
    public final MaterialButton prevButton;
    public final MaterialButton playPauseButton;
    public final MaterialButton nextButton;
    public final MaterialButton happyButton;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built with code 2 and this layout. updateProgress removes it before each repost, so this
     * path leaves at most one copy queued.
     */
    public final PlayerProgressLoop progressRunnable = new PlayerProgressLoop(2, this);

    /**
     * Album art is center-cropped, then given 10 dp rounded corners. Radio art is cropped to a
     * circle. Both request a 200 px target, cache the transformed resource on disk and use their
     * own placeholder for loading and error.
     */
    public final RequestOptions albumImageOptions;
    public final RequestOptions radioImageOptions;

    /**
     * Null until setOnMinimizeActionListener runs; performClick checks it before opening the
     * player screen.
     */
    public MinimizeActionHolder actionListener;

    public MinimizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every update reads playerType, the current item and the state from this shared instance.
        // The views only change when an update method is called.
        player = PlayerController.getInstance(context);

        // attachToRoot true puts minimize_layout's views directly under this layout, so the
        // findViewById calls below search this view.
        LayoutInflater.from(context).inflate(R.layout.minimize_layout, this, true);

        progressIndicator = findViewById(R.id.linearProgress);
        thumbnailImageView = findViewById(R.id.minimizeThumbnailImageView);
        titleTextView = findViewById(R.id.minimizeTitleTextView);
        subtitleTextView = findViewById(R.id.minimizeSubtitleTextView);
        prevButton = findViewById(R.id.minimizePrevButton);
        playPauseButton = findViewById(R.id.minimizePlayPauseButton);
        nextButton = findViewById(R.id.minimizeNextButton);
        happyButton = findViewById(R.id.minimizeHappyButton);

        // Max 0 keeps the bar empty until updateProgress sees a positive duration.
        progressIndicator.setMax(0);
        progressIndicator.setProgress(0);
        progressIndicator.setSecondaryProgress(0);
        progressIndicator.setIndeterminate(false);

        // Codes 0 to 3 tell the shared listener class which button fired.
        prevButton.setOnClickListener(new MinimizeClickListener(this, 0));
        playPauseButton.setOnClickListener(new MinimizeClickListener(this, 1));
        nextButton.setOnClickListener(new MinimizeClickListener(this, 2));
        happyButton.setOnClickListener(new MinimizeClickListener(this, 3));

        albumImageOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(context.getDrawable(R.drawable.icon_album_placeholder))
                .error(context.getDrawable(R.drawable.icon_album_placeholder))
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(context, 10)))
                .override(200);

        radioImageOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(context.getDrawable(R.drawable.icon_radio_placeholder))
                .error(context.getDrawable(R.drawable.icon_radio_placeholder))
                .circleCrop()
                .override(200);
    }

    public final void updateTrackInfo() {
        // Returns before touching any view while the player isn't ready, which leaves the previous
        // content in place.
        if (!player.isReady()) return;

        // Type 3 hides previous and next. Any other type shows them again, so leaving type 3
        // restores them.
        if (player.playerType == 3) {
            prevButton.setVisibility(GONE);
            nextButton.setVisibility(GONE);
        } else {
            prevButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
        }

        PlayableItem item = player.getCurrentItem();
        if (item != null) {
            // Types outside 1 to 4 leave text and image unchanged, but the icon and progress are
            // still updated below.
            switch (player.playerType) {
                case 1 -> {
                    Episode episode = (Episode) item.data;
                    if (episode != null) {
                        // MTApp.isFarsi picks which pair of episode fields fills the title and
                        // subtitle.
                        if (MTApp.isFarsi) {
                            titleTextView.setText(episode.duration);
                            subtitleTextView.setText(episode.url);
                        } else {
                            titleTextView.setText(episode.imageUrl);
                            subtitleTextView.setText(episode.subtitle);
                        }

                        Uri uri = Uri.parse(episode.summary);
                        Glide.with(this).load(uri).apply(albumImageOptions).into(thumbnailImageView);

                        // Selecting and focusing the title after each change lets it scroll if the
                        // layout gives it marquee ellipsizing.
                        titleTextView.setSelected(true);
                        titleTextView.requestFocus();
                    }
                }
                // Types 2 and 3 share the Subtitle display: the fixed music_radio subtitle text
                // and circular artwork parsed from subtitle.format.
                case 2, 3 -> {
                    Subtitle subtitle = (Subtitle) item.data;
                    if (subtitle != null) {
                        if (MTApp.isFarsi) {
                            titleTextView.setText(subtitle.language);
                        } else {
                            titleTextView.setText(subtitle.text);
                        }
                        String str = getContext().getString(R.string.music_radio);
                        subtitleTextView.setText(str);

                        Uri uri = Uri.parse(subtitle.format);
                        Glide.with(this).load(uri).apply(radioImageOptions).into(thumbnailImageView);

                        titleTextView.setSelected(true);
                        titleTextView.requestFocus();
                    }
                }
                case 4 -> {
                    Thumbnail thumbnail = (Thumbnail) item.data;
                    if (thumbnail != null) {
                        titleTextView.setText(thumbnail.name);
                        subtitleTextView.setText(thumbnail.mimeType);

                        // Loads the Thumbnail object itself as a bitmap. ObjectKey(thumbnail.size)
                        // joins the cache key, so a different size value misses the earlier cached
                        // result.
                        Glide.with(this)
                                .asBitmap()
                                .load(thumbnail)
                                .signature(new ObjectKey(thumbnail.size))
                                .apply(albumImageOptions)
                                .into(thumbnailImageView);

                        titleTextView.setSelected(true);
                        titleTextView.requestFocus();
                    }
                }
            }
        }

        // Both run unconditionally. The checks below repeat them for states 2 and 3, so only state
        // 4 adds distinct behavior.
        updatePlayPauseIcon();
        updateProgress();

        int status = player.getPlaybackState();
        if (status == 2) {
            updatePlayPauseIcon();
        } else if (status == 3) {
            updateProgress();
            updatePlayPauseIcon();
        } else if (status == 4) {
            // State 4 fills the bar to its max and cancels the progressRunnable that
            // updateProgress just queued.
            progressIndicator.setProgress(progressIndicator.getMax());
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    public final void updateProgress() {
        // Type 2 shows an empty bar (max 0, progress 0) and leaves nothing queued.
        if (player.playerType == 2) {
            progressIndicator.setMax(0);
            progressIndicator.setProgress(0);

            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
        } else {
            // Removing first and then posting keeps one pending run, due 500 ms later.
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
                handler.postDelayed(progressRunnable, 500);
            }

            long duration = player.player.getDuration();
            long currentPosition = 0L;
            if (player.player != null) {
                currentPosition = player.player.getCurrentPosition();
            }
            // A duration of 0 or less keeps the previous max and progress. With duration 200000
            // and position 50000, the max becomes 200000 and the progress 50000, a quarter-full
            // bar.
            if (duration > 0) {
                progressIndicator.setMax((int) duration);
                progressIndicator.setProgress((int) currentPosition);
            }
        }
    }

    /**
     * Shows the pause icon while isPlaying is true and the play icon otherwise. It reflects the
     * state only at call time.
     */
    public final void updatePlayPauseIcon() {
        if (player.player.isPlaying()) {
            playPauseButton.setIconResource(R.drawable.icon_minimize_pause);
        } else {
            playPauseButton.setIconResource(R.drawable.icon_minimize_play);
        }
    }

    @Override
    public final boolean performClick() {
        super.performClick();

        // With no listener a tap runs only the default click handling. With one, the listener's
        // target activity starts player.activityClass.
        if (actionListener != null) {
            MinimizeActionHolder ref = actionListener;
            MainActivity activity = ref.target;
            Class<?> target = player.activityClass;
            activity.startActivity(new Intent(activity, target));
        }

        // Always reports the click handled, whether or not an activity was started.
        return true;
    }

    public void setOnMinimizeActionListener(MinimizeActionHolder listener) {
        actionListener = listener;
        // The touch listener wraps this layout and a GestureCallback built on the same listener,
        // so replacing the listener replaces the gesture handling too.
        setOnTouchListener(new MinimizeTouchListener(this, new GestureCallback(listener)));
    }
}
