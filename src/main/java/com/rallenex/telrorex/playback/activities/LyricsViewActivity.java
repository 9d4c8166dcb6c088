/*
 * Shows a lyrics screen for one track taken from the launching intent, with a small playback bar
 * driven by the shared PlayerController. onCreate binds the views, fills in the title, artist and
 * date, hides the lyrics area behind a progress indicator and requests the track's lyrics and
 * details with a LyricsCallback built with 0. updateLyricsViews switches between showing the
 * lyrics text and showing an input form, based on two HTML strings. onStart registers the player
 * listener and starts the progress loop on the main-thread handler, and onStop undoes both, so the
 * two must stay paired. Submitting the form posts the trimmed text and the track number through a
 * LyricsCallback built with 1.
 */
package com.rallenex.telrorex.playback.activities;


import app.callbacks.AppDialog;
import app.callbacks.FocusChangeHandler;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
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

import androidx.activity.EdgeToEdge;


import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import app.callbacks2.ActivityFinisher;
import app.callbacks2.BaseActivity;

import app.ui.bindings.LyricsViewBinding;

import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import app.model.Episode;

import urls.UrlBuilder;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;


import androidx.media3.common.Player;

import network.TokenInterceptor;




import androidx.core.view.ViewCompat;

import app.view.SwitchingHandler;

import player.PlayerController;

import app.tasks.LyricsCallback;
import app.tasks.SeekBarListener;

import app.telrorex.misc.ApiRequest;

import app.util.AppUtils;

/**
 * One onClick serves the back, play/pause and send buttons, which are told apart by view id.
 */
public class LyricsViewActivity extends BaseActivity implements View.OnClickListener {
    public static final int UNSET;

    public PlayerController playerController;
    public LyricsViewBinding binding;
    public Episode track;

    public boolean isLyricsSubmitting = false;

    /**
     * Bound to the main looper, so the progress loop posted here runs on the UI thread, where it
     * can touch the views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String lyricsText = null;

    /**
     * Added to the player in onStart and removed in onStop, so it only receives events while the
     * screen is started.
     */
    public final ActivityFinisher playbackListener = new ActivityFinisher(this, 2);

    /**
     * Posted on handler in onStart and removed in onStop; the two casts to Runnable show it is the
     * task the handler runs.
     */
    public final PlayerProgressLoop progressUpdater = new PlayerProgressLoop(28, this);

    /**
     * Attached to the seek bar in onCreate.
     */
    public final SeekBarListener seekBarListener = new SeekBarListener(this, 0);

    static {
        UNSET = 0;
    }

    // Shows the fetched lyrics and details, or the input form when there are no lyrics yet
    public static void updateLyricsViews(LyricsViewActivity dummy, String html1, String html2) {
        try {
            // A string of 10 characters or fewer counts as no details. For example, "<br>" has 4
            // characters, so the view is removed with GONE (8); anything longer is shown as
            // VISIBLE (0).
            if (html2.length() > 10) {
                dummy.binding.detailsTextView.setVisibility(0);
                dummy.binding.detailsTextView.setText(Html.fromHtml(html2, 63));
            } else {
                dummy.binding.detailsTextView.setVisibility(8);
            }

            // Lyrics longer than 10 characters replace the input form and send button (both GONE).
            // Shorter or empty lyrics show the form and hide the text view, so the user can submit
            // lyrics.
            if (html1.length() > 10) {
                dummy.binding.lyricsEditTextLayout.setVisibility(8);
                dummy.binding.lyricsSendButton.setVisibility(8);
                dummy.binding.lyricsTextView.setVisibility(0);
                dummy.binding.lyricsTextView.setText(Html.fromHtml(html1, 63));
            } else {
                dummy.binding.lyricsEditTextLayout.setVisibility(0);
                dummy.binding.lyricsSendButton.setVisibility(0);
                dummy.binding.lyricsTextView.setVisibility(8);
            }
        } catch (Exception e) {
            // Any failure, such as a null argument throwing on length(), is only logged. Views
            // already changed by earlier lines keep their new state; for example, a null html1
            // still leaves the details view updated.
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the three branches do nothing.
        int id = v.getId();
        String lyricsText;
        if (id == R.id.backButton) {
            finish();
        } else if (id == R.id.playPauseButton) {
            // Toggles according to the current playing state; the button icon is not changed here.
            if (this.playerController.isPlaying()) this.playerController.pause();
            else this.playerController.play();
        } else if (id == R.id.lyricsSendButton) {
            // Without a valid session nothing is sent. A dialog is shown instead, and its action
            // runs playerController.refresh().
            if (!MTApp.isSessionValid) {
                AppDialog appDialog =
                        new AppDialog(this, () -> this.playerController.refresh());
                appDialog.show();
                return;
            }

            // For blank input readLyricsInput returns null and shows an inline error, so no
            // request is made.
            lyricsText = readLyricsInput();
            if (lyricsText != null) {
                if (MTApp.isNetworkAvailable()) {
                    // Disabling the button before enqueueing stops repeated taps from sending the
                    // same lyrics twice while the request is in flight; this method never enables
                    // it again.
                    this.binding.lyricsSendButton.setEnabled(false);

                    String url = UrlBuilder.buildUrl(new StringBuilder(), "lyrics_receiver.php");

                    FormBody.Builder request = new FormBody.Builder();
                    // The track number is sent as a decimal string (42 becomes "42"), together
                    // with the trimmed text from readLyricsInput.
                    request.add("track_id", String.valueOf(this.track.number));
                    request.add("lyrics_text", lyricsText);

                    // A new client is built for each submission, with 30-second connect, read and
                    // write timeouts. Because retryOnConnectionFailure is false, OkHttp does not
                    // resend the POST after a connection failure; the failure goes to the callback
                    // instead.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    long timeout = 30;
                    TimeUnit unit = TimeUnit.SECONDS;
                    builder.connectTimeout(timeout, unit);
                    builder.readTimeout(timeout, unit);
                    builder.writeTimeout(30L, unit);
                    builder.retryOnConnectionFailure(false);
                    builder.addInterceptor(new TokenInterceptor(false));
                    OkHttpClient httpClient = builder.build();
                    Call cl = httpClient.newCall(UrlBuilder.createRequest(url, request.build()).build());
                    // enqueue runs the call off the main thread and hands the outcome to a
                    // LyricsCallback built with 1, unlike the one built with 0 in onCreate.
                    cl.enqueue(new LyricsCallback(this, 1));
                }
                else {
                    // When offline only a toast is shown, and the send button stays enabled so the
                    // user can try again.
                    AppUtils.showToast(getString(R.string.no_internet_connection_available), 0);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window draws behind the system bars; the insets
        // listener set on parentLayout below applies the padding.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Inflated with no parent and not attached; the root is cast to FrameLayout further down.
        View rootView = this.getLayoutInflater().inflate(R.layout.lyrics_view_activity, null, false);
        // Id of the view being looked up, reported if it is missing
        int missingId = R.id.backButton;
        // Each lookup first stores its id in missingId. If any findViewById returns null, the
        // nesting ends at the throw at the bottom, which names that id; for example, a layout
        // without viewFlipper is reported as viewFlipper.
        MaterialButton backButton = (MaterialButton) rootView.findViewById(R.id.backButton);
        if (backButton != null) {
            missingId = R.id.dateTextView;
            MaterialTextView versionTextView = (MaterialTextView) rootView.findViewById(R.id.dateTextView);
            if (versionTextView != null) {
                missingId = R.id.detailsTextView;
                MaterialTextView detailsTextView = (MaterialTextView) rootView.findViewById(R.id.detailsTextView);
                if (detailsTextView != null) {
                    missingId = R.id.gradientView;
                    View gradientView = rootView.findViewById(R.id.gradientView);
                    if (gradientView != null) {
                        missingId = R.id.lyricsEditText;
                        TextInputEditText lyricsEditText = (TextInputEditText) rootView.findViewById(R.id.lyricsEditText);
                        if (lyricsEditText != null) {
                            missingId = R.id.lyricsEditTextLayout;
                            TextInputLayout lyricsEditTextLayout = (TextInputLayout) rootView.findViewById(R.id.lyricsEditTextLayout);
                            if (lyricsEditTextLayout != null) {
                                missingId = R.id.lyricsSendButton;
                                MaterialButton lyricsSendButton = (MaterialButton) rootView.findViewById(R.id.lyricsSendButton);
                                if (lyricsSendButton != null) {
                                    missingId = R.id.lyricsTextView;
                                    MaterialTextView lyricsTextView = (MaterialTextView) rootView.findViewById(R.id.lyricsTextView);
                                    if (lyricsTextView != null) {
                                        missingId = R.id.parentLayout;
                                        LinearLayoutCompat parentLayout = (LinearLayoutCompat) rootView.findViewById(R.id.parentLayout);
                                        if (parentLayout != null) {
                                            missingId = R.id.playPauseButton;
                                            MaterialButton playPauseButton = (MaterialButton) rootView.findViewById(R.id.playPauseButton);
                                            if (playPauseButton != null) {
                                                missingId = R.id.playerSeekBar;
                                                AppCompatSeekBar playerSeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.playerSeekBar);
                                                if (playerSeekBar != null) {
                                                    missingId = R.id.progressBar;
                                                    CircularProgressIndicator progressBar = (CircularProgressIndicator) rootView.findViewById(R.id.progressBar);
                                                    if (progressBar != null) {
                                                        missingId = R.id.timeCurrentTextView;
                                                        MaterialTextView timeCurrentTextView = (MaterialTextView) rootView.findViewById(R.id.timeCurrentTextView);
                                                        if (timeCurrentTextView != null) {
                                                            missingId = R.id.timeDurationTextView;
                                                            MaterialTextView timeDurationTextView = (MaterialTextView) rootView.findViewById(R.id.timeDurationTextView);
                                                            if (timeDurationTextView != null) {
                                                                missingId = R.id.trackArtistTextView;
                                                                MaterialTextView trackArtistTextView = (MaterialTextView) rootView.findViewById(R.id.trackArtistTextView);
                                                                if (trackArtistTextView != null) {
                                                                    missingId = R.id.trackTitleTextView;
                                                                    MaterialTextView trackTitleTextView = (MaterialTextView) rootView.findViewById(R.id.trackTitleTextView);
                                                                    if (trackTitleTextView != null) {
                                                                        missingId = R.id.viewFlipper;
                                                                        ViewFlipper viewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
                                                                        if (viewFlipper != null) {
                                                                            FrameLayout rootLayout = (FrameLayout) rootView;
                                                                            // Every other method reads views through binding, so
                                                                            // it must be assigned before any of them runs.
                                                                            this.binding = new LyricsViewBinding(rootLayout, backButton, versionTextView, detailsTextView, gradientView, lyricsEditText, lyricsEditTextLayout, lyricsSendButton, lyricsTextView, parentLayout, playPauseButton, playerSeekBar, progressBar, timeCurrentTextView, timeDurationTextView, trackArtistTextView, trackTitleTextView, viewFlipper);
                                                                            this.setContentView(rootLayout);
                                                                            LinearLayoutCompat rootContent = this.binding.parentLayout;
                                                                            SwitchingHandler insetsListener = new SwitchingHandler(17);
                                                                            ViewCompat.setOnApplyWindowInsetsListener(rootContent, insetsListener);
                                                                            // API 33 added the typed getParcelableExtra
                                                                            // overload; older versions use the untyped call with
                                                                            // a cast.
                                                                            if (Build.VERSION.SDK_INT >= 33) {
                                                                                this.track = this.getIntent().getParcelableExtra("KEY_TRACK_MODEL", Episode.class);
                                                                            } else {
                                                                                this.track = (Episode) this.getIntent().getParcelableExtra("KEY_TRACK_MODEL");
                                                                            }

                                                                            // Calling finish() inside onCreate skips onStart,
                                                                            // onResume and onStop, so those never see
                                                                            // playerController before it is assigned.
                                                                            if (this.track == null) {
                                                                                this.finish();
                                                                                return;
                                                                            }

                                                                            this.playerController = PlayerController.getInstance(this);
                                                                            // Starts on child 1, the same child that onStart
                                                                            // shows while the player is buffering.
                                                                            this.binding.viewFlipper.setDisplayedChild(1);
                                                                            // Grows from zero to full size around the view's
                                                                            // centre (pivot type 1, relative to self, at 0.5)
                                                                            // over 300 ms while slowing down. scaleOut does the
                                                                            // reverse while speeding up.
                                                                            Animation scaleIn = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
                                                                            scaleIn.setDuration(300L);
                                                                            scaleIn.setInterpolator(new DecelerateInterpolator());
                                                                            Animation scaleOut = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
                                                                            scaleOut.setDuration(300L);
                                                                            scaleOut.setInterpolator(new AccelerateInterpolator());
                                                                            this.binding.viewFlipper.setInAnimation(scaleIn);
                                                                            this.binding.viewFlipper.setOutAnimation(scaleOut);
                                                                            // Which track fields fill the title and artist views
                                                                            // depends on MTApp.isFarsi: duration and url when it
                                                                            // is set, imageUrl and subtitle otherwise.
                                                                            if (MTApp.isFarsi) {
                                                                                this.binding.trackTitleTextView.setText(this.track.duration);
                                                                                this.binding.trackArtistTextView.setText(this.track.url);
                                                                            } else {
                                                                                this.binding.trackTitleTextView.setText(this.track.imageUrl);
                                                                                this.binding.trackArtistTextView.setText(this.track.subtitle);
                                                                            }

                                                                            // The date label is formatted from track.title.
                                                                            this.binding.dateTextView.setText(AppUtils.formatDate(this.track.title));
                                                                            FocusChangeHandler listener = new FocusChangeHandler(12, this);
                                                                            this.binding.lyricsEditText.setOnFocusChangeListener(listener);
                                                                            // INVISIBLE (4) hides the lyrics area but keeps its
                                                                            // layout space, and progressBar is shown (0) while
                                                                            // the details request runs.
                                                                            this.binding.lyricsTextView.setVisibility(4);
                                                                            this.binding.detailsTextView.setVisibility(4);
                                                                            this.binding.lyricsEditTextLayout.setVisibility(4);
                                                                            this.binding.lyricsSendButton.setVisibility(4);
                                                                            this.binding.progressBar.setVisibility(0);
                                                                            this.binding.backButton.setOnClickListener(this);
                                                                            this.binding.lyricsSendButton.setOnClickListener(this);
                                                                            this.binding.playPauseButton.setOnClickListener(this);
                                                                            this.binding.playerSeekBar.setOnSeekBarChangeListener(seekBarListener);
                                                                            // When offline only a toast is shown, and the lyrics
                                                                            // area stays hidden with the progress bar visible.
                                                                            if (MTApp.isNetworkAvailable()) {
                                                                                String endpoint = "track_lyrics_details.php";
                                                                                String url = UrlBuilder.buildUrl(new StringBuilder(), endpoint);
                                                                                HashMap map = new HashMap<>();
                                                                                // Builds the request parameters from the track
                                                                                // number into map, then enqueues the call on the
                                                                                // server URL with a LyricsCallback built with 0.
                                                                                app.account3.ApiRequest.putAndCreateRequest(map, "is_in", app.account3.ApiRequest.putAndEncode(this.track.number, 0, "track_id", "is_in", map), true, false).buildUrl(url, map).enqueue(new LyricsCallback(this, 0));
                                                                                return;
                                                                            }

                                                                            String message = this.getString(R.string.no_internet_connection_available);
                                                                            AppUtils.showToast(message, 0);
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
                        }
                    }
                }
            }
        }

        // Reached only when one lookup above returned null; getResourceName gives the readable
        // name of the id stored last in missingId.
        String message = "Missing required view with ID: " + rootView.getResources().getResourceName(missingId);
        throw new NullPointerException(message);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The screen closes when the controller has no player or its queue is empty, so it never
        // stays open with nothing to play.
        PlayerController controller = this.playerController;
        if (controller.player == null) {
            this.finish();
            return;
        }
        else {
            if (controller.queue.items.size() == 0) {
                this.finish();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The listener is added before reading the state, so later changes also reach it.
        this.playerController.addListener(this.playbackListener);
        if (this.playerController.isReady()) {
            this.updatePlayPauseIcon();
            this.updateProgress();
            // The flipper child follows the current playback state
            int state = this.playerController.getPlaybackState();
            // State 2 (Player.STATE_BUFFERING) shows child 1. State 3 (STATE_READY) shows child 0
            // and refreshes progress and icon. Idle and ended leave the flipper unchanged.
            if (state != 2) {
                if (state == 3) {
                    this.binding.viewFlipper.setDisplayedChild(0);
                    this.updateProgress();
                    this.updatePlayPauseIcon();
                }
            } else {
                this.binding.viewFlipper.setDisplayedChild(1);
                this.updatePlayPauseIcon();
            }
        }
        Handler handler = this.handler;
        if (handler != null) {
            PlayerProgressLoop progressUpdater = this.progressUpdater;
            // Removing before posting leaves only one pending copy of the loop, so repeated
            // onStart calls never run two loops at once.
            handler.removeCallbacks((Runnable)progressUpdater);
            handler.post((Runnable)progressUpdater);
        }
    }

    @Override
    public final void onStop() {
        Handler handler = this.handler;
        if (handler != null) {
            // Stops the progress loop and then detaches the listener, undoing what onStart set up.
            handler.removeCallbacks((Runnable)this.progressUpdater);
        }

        this.playerController.removeListener(this.playbackListener);
        super.onStop();
    }

    /**
     * Positions and durations are in milliseconds, and the seek bar uses the same unit, so its max
     * equals the duration.
     */
    public final void updateProgress() {
        Player playerController = this.playerController.player;
        long duration = playerController.getDuration();
        Player playerController2 = this.playerController.player;
        long position;
        if (playerController2 == null) {
            position = 0L;
        } else {
            position = playerController2.getCurrentPosition();
        }
        // media3 reports an unknown duration as C.TIME_UNSET, which is negative, so in that case
        // the seek bar and time labels keep their previous values.
        if (duration > 0L) {
            this.binding.playerSeekBar.setMax((int)duration);
            this.binding.playerSeekBar.setProgress((int) position);
            ProgressBar seekBar = this.binding.playerSeekBar;
            int max = seekBar.getMax();
            int progress = 0;
            Player player = this.playerController.player;
            if (player != null) progress = player.getBufferedPercentage();
            // The buffered percentage is scaled to the bar's range. For example, max 240000 with
            // 25 percent buffered gives a secondary progress of 240000 * 25 / 100 = 60000.
            seekBar.setSecondaryProgress(max * progress / 100);
            this.binding.timeCurrentTextView.setText(AppUtils.formatTimeMillis(position));
            this.binding.timeDurationTextView.setText(AppUtils.formatTimeMillis(duration));
        }
    }

    /**
     * Shows the pause icon while the player is playing and the play icon otherwise.
     */
    public final void updatePlayPauseIcon() {
        if (this.playerController.player.isPlaying()) {
            this.binding.playPauseButton.setIconResource(R.drawable.icon_pause);
        } else {
            this.binding.playPauseButton.setIconResource(R.drawable.icon_play);
        }
    }

    /**
     * Returns the trimmed text, or null after showing an error when the text is blank. For
     * example, "  \n" trims to "" and produces the write_the_lyrics error.
     */
    public final String readLyricsInput() {
        String lyricsText;
        if (this.binding.lyricsEditText.getText() == null) {
            lyricsText = "";
        } else {
            lyricsText = this.binding.lyricsEditText.getText().toString().trim();
        }

        if (lyricsText.isEmpty()) {
            this.binding.lyricsEditTextLayout.setErrorEnabled(true);
            this.binding.lyricsEditTextLayout.setError(getString(R.string.write_the_lyrics));
            return null;
        }

        // Clears any earlier error and turns error display off, so a previous warning disappears
        // once valid text is entered.
        this.binding.lyricsEditTextLayout.setError("");
        this.binding.lyricsEditTextLayout.setErrorEnabled(false);
        return lyricsText;
    }
}
