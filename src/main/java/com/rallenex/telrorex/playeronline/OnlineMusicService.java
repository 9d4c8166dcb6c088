/*
 * Runs online music playback as an Android service: it keeps a playlist and a current index,
 * streams each track from a base URL through ExoPlayer, and mirrors the state into a media session
 * and a foreground media notification. Tracks arrive through start intents, and commands come from
 * notification actions, media buttons and EventBus @Subscribe handlers. All of these funnel into
 * prepareTrack, play, pause, playNext and playPrevious. The player listener watches state changes
 * to mark the track ready, schedule a play count, load artwork for the notification and advance by
 * the stored repeat setting. Progress goes out as PlayerEvent objects passed to the shared event
 * bus.
 */
package com.rallenex.telrorex.playeronline;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.playeroffline.PlayerState;

import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

import org.greenrobot.eventbus.Subscribe;

import bus.EventBusProvider;
import database.DatabaseHelper;
import events.ControlEvent;
import events.PlayTrackEvent;
import events.PlayerEvent;
import parser.TrackParser;
import utils.AppUtils;

public class OnlineMusicService extends Service {

    /**
     * Binder for in-process clients; getService hands back the running service instance itself.
     */
    class LocalBinder extends Binder {
        OnlineMusicService getService() {
            return OnlineMusicService.this;
        }
    }

    /**
     * Index into playlist of the track being prepared or played; many methods check it is below
     * playlist.size() before reading.
     */
    private int trackIndex = 0;
    /**
     * Whether the last start intent carried a full list rather than one track; enableTrackList can
     * set it back to true.
     */
    private boolean hasTrackList = true;
    /**
     * False from the start of prepareTrack until the listener first sees STATE_READY;
     * togglePlayPause and media buttons use it to choose between preparing and toggling.
     */
    private boolean playbackReady = false;
    private String baseUrl;

    private AudioAttributes audioAttributes;
    private DatabaseHelper playHistoryReporter;
    private Handler countHandler, mediaButtonHandler;
    private Runnable countRunnable, mediaButtonRunnable;
    /**
     * Guards the delayed play-count runnable so it is posted at most once per prepared track and
     * removed when a new track is prepared or the service ends.
     */
    private boolean countScheduled = false;

    private MediaSessionCompat mediaSession;
    private MediaControllerCompat.TransportControls transportControls;
    private ArrayList<TrackModel> playlist;
    private ExoPlayer player;
    private Equalizer equalizer;
    private NotificationManager notificationManager;

    private final IBinder binder = new LocalBinder();

    private CountDownTimer sleepTimer;
    /**
     * Mirrors whether a sleep countdown is running; cleared on finish, on disable and in
     * onDestroy.
     */
    private boolean sleepTimerActive = false;

    /**
     * Number of headset or play/pause presses seen inside the current double-tap window; reset to
     * 0 by handleClicks.
     */
    private int clickCount;
    /**
     * Ad objects are only stored here and read back through getters and setters; the service
     * itself does nothing else with them.
     */
    private NativeAd nativeAd = null;
    private AdView adView = null;
    private boolean adShown = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Publishes this instance on the application object; onDestroy sets it back to null.
        MTApp.getInstance().setOnlineMusicService(this);
        EventBusProvider.getEventBus().p(this);

        baseUrl = AppUtils.getBaseUrl(this);
        countScheduled = false;
        playHistoryReporter = new DatabaseHelper(this);
        countHandler = new Handler();
        // Counts the current track as played; posted only from the listener's first READY for a
        // track.
        countRunnable = () -> recordPlayCount();
        mediaButtonHandler = new Handler();
        clickCount = 0;

        playlist = new ArrayList<>();
        trackIndex = 0;

        // If the session, player or channel setup throws, the service stops itself instead of
        // running half-built.
        try {
            initMediaSession();
            initPlayer();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only intents with KEY_START_NEW_TRACK replace the playlist; other intents, such as
        // notification actions, just fall through to handleIntentAction.
        if (intent != null && intent.hasExtra("KEY_START_NEW_TRACK")) {

            // A new list means the current track must be prepared again before play/pause can
            // toggle.
            playbackReady = false;

            if (playlist != null) {
                playlist.clear();
            } else {
                playlist = new ArrayList<>();
            }

            hasTrackList = intent.getBooleanExtra("KEY_HAS_TRACK_LIST", true);

            // With a list, the index and list both come from the intent; without one, the single
            // track becomes a one-item playlist at index 0.
            if (hasTrackList) {
                trackIndex = intent.getIntExtra("KEY_TRACK_POSITION", 0);
                playlist = intent.getParcelableArrayListExtra("KEY_TRACK_LIST");
            } else {
                trackIndex = 0;
                TrackModel trackModel = intent.getParcelableExtra("KEY_TRACK_MODEL");
                playlist.add(0, trackModel);
            }
        }

        handleIntentAction(intent);
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which handleIntentAction ignores.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {

        MTApp.getInstance().setOnlineMusicService(null);

        // Removes a pending play count so a destroyed service records nothing later.
        if (countHandler != null && countRunnable != null && countScheduled) {
            countHandler.removeCallbacks(countRunnable);
            countScheduled = false;
        }

        playbackReady = false;

        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        sleepTimerActive = false;

        if (mediaSession != null) {
            mediaSession.e();
        }

        if (player != null) {
            player.a();
        }

        removeNotification();

        // Tells listening screens to close, still carrying the last index and track.
        PlayerEvent playerEvent = new PlayerEvent(
                PlayerEventType.ON_FINISH_ACTIVITY,
                trackIndex, getCurrentTrack()
        );
        EventBusProvider.getEventBus().l(playerEvent);
        EventBusProvider.getEventBus().r(this);

        super.onDestroy();
    }

    public AdView getAdView() {
        return adView;
    }

    /**
     * Returns null when there is no playlist or the index is not below its size, so callers must
     * null-check.
     */
    @Nullable
    public TrackModel getCurrentTrack() {
        if (playlist != null && trackIndex < playlist.size()) {
            return playlist.get(trackIndex);
        } else {
            return null;
        }
    }

    @Nullable
    public Equalizer getEqualizer() {
        return equalizer;
    }

    public boolean hasTrackList() {
        return hasTrackList;
    }

    public boolean isPlaybackReady() {
        return playbackReady;
    }

    public boolean isSleepTimerActive() {
        return sleepTimerActive;
    }

    public ArrayList<TrackModel> getPlaylist() {
        return playlist;
    }

    @Nullable
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    /**
     * The bounds check uses the current trackIndex, not position.
     */
    @Nullable
    public TrackModel getTrack(int position) {
        if (playlist != null && trackIndex < playlist.size()) {
            return playlist.get(position);
        } else {
            return null;
        }
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public boolean isAdShown() {
        return adShown;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Does nothing unless the player is playing; otherwise it also refreshes the session and
     * redraws the notification with the PAUSED layout.
     */
    public void pause() {
        if (player.isPlaying()) {
            player.pause();
            updatePlaybackState();
            loadArtwork(PlayerState.PAUSED);
        }
    }

    /**
     * Before the current track is ready, a toggle prepares it instead; once ready it flips between
     * play and pause.
     */
    public void togglePlayPause() {
        if (playbackReady) {
            if (player.isPlaying()) {
                pause();
            } else {
                play();
            }
        } else {
            prepareTrack();
        }
    }

    /**
     * Cancels any pending play count, clears readiness and loads the current track's URL (baseUrl
     * plus AppUtils.buildTrackPath) into the player. It then emits ON_START_PREPARE. With no valid
     * index it emits ON_ERROR with a null track instead.
     */
    public void prepareTrack() {

        if (playlist != null && trackIndex < playlist.size()) {

            if (countHandler != null && countRunnable != null && countScheduled) {
                countHandler.removeCallbacks(countRunnable);
                countScheduled = false;
            }

            playbackReady = false;

            String trackPath = playlist.get(trackIndex).getTrackPath();
            String formattedUrl = AppUtils.buildTrackPath(this, trackPath);
            // The track URL is the base URL joined to the formatted path, so baseUrl must end
            // where the path begins.
            MediaItem mediaItem = MediaItem.e(baseUrl + formattedUrl);

            player.O(mediaItem);
            player.o();
            player.B(true);

            PlayerEvent playerEvent = new PlayerEvent(
                    PlayerEventType.ON_START_PREPARE,
                    trackIndex, getCurrentTrack()
            );
            EventBusProvider.getEventBus().l(playerEvent);

        } else {
            PlayerEvent playerEvent = new PlayerEvent(
                    PlayerEventType.ON_ERROR,
                    trackIndex, null
            );
            EventBusProvider.getEventBus().l(playerEvent);
            playbackReady = false;
        }
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    public void enableTrackList() {
        hasTrackList = true;
    }

    /**
     * plusOne equal to 1 adds one; any other value subtracts one but never below zero. For
     * example, score 3 becomes 2, while score 0 stays 0. A bad position or other exception returns
     * 0.
     */
    public int adjustTrackScore(int position, int plusOne) {
        try {
            TrackModel playSong = playlist.get(position);
            if (plusOne == 1) {
                int newValue = playSong.getScore() + 1;
                playSong.setScore(newValue);
                return newValue;
            } else {
                if (playSong.getScore() - 1 > -1) {
                    int newValue = playSong.getScore() - 1;
                    playSong.setScore(newValue);
                    return newValue;
                } else {
                    return playSong.getScore();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Any existing countdown is cancelled first, so calling again restarts the timer and calling
     * with enabled false just stops it.
     */
    public void setSleepTimer(boolean enabled, long millis) {

        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }

        if (enabled) {
            sleepTimerActive = true;
            // Ticks every second but only the finish matters: it stops the service and emits
            // ON_FINISH_ACTIVITY so the screen can close.
            sleepTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // do nothing!
                }

                @Override
                public void onFinish() {
                    sleepTimerActive = false;
                    stopSelf();
                    PlayerEvent playerEvent = new PlayerEvent(
                            PlayerEventType.ON_FINISH_ACTIVITY,
                            trackIndex, getCurrentTrack()
                    );
                    EventBusProvider.getEventBus().l(playerEvent);
                }
            };
            sleepTimer.start();
        } else {
            sleepTimerActive = false;
        }
    }

    /**
     * Enables the equalizer and maps each saved level (0 to 100) onto the device band range. If
     * the equalizer calls throw, it returns without changing any band.
     */
    public void applyEqualizerLevels() {
        short numberOfFreqBands;
        short[] bandRange;
        try {
            equalizer.setEnabled(true);
            numberOfFreqBands = equalizer.getNumberOfBands();
            bandRange = equalizer.getBandLevelRange();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        short min = bandRange[0];
        short max = bandRange[1];
        // The saved string is comma separated with one value per band; the default holds 14 values
        // of 50.
        String levels = AppUtils.getString(this, "equalizer_levels", "50,50,50,50,50,50,50,50,50,50,50,50,50,50,");
        StringTokenizer tempStringTokenizer = new StringTokenizer(levels, ",");
        int[] equalizerLevels = new int[numberOfFreqBands];
        // Missing tokens (more device bands than saved values) or non-numeric ones fall back to
        // 50, the middle of the range.
        for (int i = 0; i < numberOfFreqBands; i++) {
            try {
                equalizerLevels[i] = Integer.parseInt(tempStringTokenizer.nextToken());
            } catch (Exception e) {
                equalizerLevels[i] = 50;
            }
        }
        for (int i = 0; i < numberOfFreqBands; i++) {
            // Linear map from percent to millibel range. For example, with min -1500, max 1500 and
            // level 75: -1500 + (3000*75)/100 = 750. Level 50 gives 0.
            int tempBandLevel = min + (((max - min) * equalizerLevels[i]) / 100);
            equalizer.setBandLevel((short) i, (short) tempBandLevel);
        }
    }

    /**
     * Increments the stored "cldc" counter, clears the scheduled flag and adds the current track
     * to play history when TrackParser yields a non-null entry.
     */
    private void recordPlayCount() {
        int cldc = AppUtils.getInt(this, "cldc", 0);
        AppUtils.putInt(this, "cldc", cldc + 1);
        countScheduled = false;

        TrackModel currentTrack = getCurrentTrack();
        if (playHistoryReporter != null && currentTrack != null) {
            String history = TrackParser.toHistoryEntry(currentTrack);
            if (history != null) {
                playHistoryReporter.insertPlayedTrack(currentTrack.getTrackId(), history);
            }
        }
    }

    /**
     * Publishes the playback state and the current track's metadata to the media session; skipped
     * unless the player, session and a valid index all exist.
     */
    private void updatePlaybackState() {
        if (player != null
                && mediaSession != null
                && playlist != null
                && trackIndex < playlist.size())
        {
            // The advertised actions let system controls offer stop, play, pause, skip both ways,
            // seek and play/pause toggling.
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .c(PlaybackStateCompat.ACTION_STOP
                            | PlaybackStateCompat.ACTION_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_SEEK_TO
                            | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                    .h(getPlaybackStateCode(), player.getCurrentPosition(),
                            player.e().a, SystemClock.elapsedRealtime());

            mediaSession.k(stateBuilder.b());

            TrackModel track = playlist.get(trackIndex);

            String title = track.getTitle();
            String artist = track.getArtist();
            // Album name is used only when the album id is positive; otherwise the metadata says
            // "unknown".
            String album = track.getAlbumId() > 0 ? track.getAlbumName() : "unknown";

            MediaMetadataCompat.Builder metaDataBuilder = new MediaMetadataCompat.Builder()
                    .e(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                    .e(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .e(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                    .c(MediaMetadataCompat.METADATA_KEY_DURATION, player.getDuration());
            mediaSession.j(metaDataBuilder.a());
        }
    }

    private void play() {
        player.r();
        updatePlaybackState();
        loadArtwork(PlayerState.PLAYING);
    }

    /**
     * Stored repeat value 4 picks a random index, which may be the same track; any other value
     * steps forward and wraps from the last track to 0. For example, with size 5, index 4 goes to
     * 0.
     */
    private void playNext() {
        if (AppUtils.getInt(this, "repeat", 2) == 4) {
            trackIndex = new Random().nextInt(playlist.size());
        } else {
            trackIndex = (trackIndex == playlist.size() - 1) ? 0 : trackIndex + 1;
        }
        prepareTrack();
        updatePlaybackState();

        PlayerEvent playerEvent = new PlayerEvent(
                PlayerEventType.ON_CHANGE_TRACK,
                trackIndex, getCurrentTrack()
        );
        EventBusProvider.getEventBus().l(playerEvent);
    }

    private void playPrevious() {
        // Wraps backward, so from index 0 with 5 tracks it goes to 4.
        trackIndex = (trackIndex == 0) ? playlist.size() - 1 : trackIndex - 1;
        prepareTrack();
        updatePlaybackState();

        PlayerEvent playerEvent = new PlayerEvent(
                PlayerEventType.ON_CHANGE_TRACK,
                trackIndex, getCurrentTrack()
        );
        EventBusProvider.getEventBus().l(playerEvent);
    }

    /**
     * Drops foreground status and cancels notification id 101, the same id showNotification posts
     * under.
     */
    private void removeNotification() {
        stopForeground(true);
        if (notificationManager != null) {
            notificationManager.cancel(101);
        }
    }

    /**
     * Builds the player only once; later calls just reapply audio attributes and repeat mode.
     */
    private void initPlayer() {

        if (player == null) {

            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                    .d(8000)
                    .e(8000)
                    .c(true);

            // The "setenbcache" setting (default true) routes HTTP reads through CacheProvider's
            // cache; otherwise the player reads straight from HTTP.
            if (AppUtils.getBoolean(this, "setenbcache", true)) {
                CacheDataSource.Factory dataSourceFactory = new CacheDataSource.Factory()
                        .d(CacheProvider.getCache(this))
                        .e(httpDataSourceFactory);
                player = new ExoPlayer.Builder(this)
                        .r(new DefaultMediaSourceFactory(dataSourceFactory))
                        .h();
            } else {
                player = new ExoPlayer.Builder(this)
                        .r(new DefaultMediaSourceFactory(httpDataSourceFactory))
                        .h();
            }

            player.e0(playerListener);
            player.M(C.WAKE_MODE_LOCAL);
            player.K(true);

            // The equalizer is bound to this player's audio session. Any old one is released
            // first, and saved levels apply only when "equalizer_on_off" is true. Failures here
            // are logged and leave playback working.
            try {
                if (equalizer != null) {
                    equalizer.release();
                }

                equalizer = new Equalizer(0, player.getAudioSessionId());

                if (AppUtils.getBoolean(this, "equalizer_on_off", false)) {
                    applyEqualizerLevels();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (audioAttributes == null) {
            audioAttributes = new AudioAttributes.Builder()
                    .e(1)
                    .c(2)
                    .b(1)
                    .a();
        }
        player.G(audioAttributes, true);

        // Stored value 3 maps to REPEAT_MODE_ONE; 2, 4 and anything else map to REPEAT_MODE_OFF,
        // since shuffle (4) and advance (2) are done by the service itself on STATE_ENDED.
        int repeatMode = AppUtils.getInt(this, "repeat", 2);
        if (repeatMode == 2) {
            player.s(Player.REPEAT_MODE_OFF);
        } else if (repeatMode == 3) {
            player.s(Player.REPEAT_MODE_ONE);
        } else {
            player.s(Player.REPEAT_MODE_OFF);
        }
    }

    /**
     * Turns player state changes into PlayerEvents and drives the service's own flow: readiness,
     * play counting and what happens when a track ends.
     */
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {

            if (state == Player.STATE_BUFFERING) {
                PlayerEvent playerEvent = new PlayerEvent(
                        PlayerEventType.ON_START_PREPARE,
                        trackIndex, getCurrentTrack()
                );
                EventBusProvider.getEventBus().l(playerEvent);

            } else if (playbackReady && state == Player.STATE_READY) {
                PlayerEvent playerEvent = new PlayerEvent(
                        PlayerEventType.ON_PLAY_PAUSE,
                        trackIndex, getCurrentTrack()
                );
                EventBusProvider.getEventBus().l(playerEvent);

            } else if (!playbackReady && state == Player.STATE_READY) {
                playbackReady = true;
                updatePlaybackState();
                loadArtwork(PlayerState.PLAYING);
                PlayerEvent playerEvent = new PlayerEvent(
                        PlayerEventType.ON_PREPARED,
                        trackIndex, getCurrentTrack()
                );
                EventBusProvider.getEventBus().l(playerEvent);
                // The track counts as played after ten seconds of playback
                if (countHandler != null && countRunnable != null && !countScheduled) {
                    countHandler.postDelayed(countRunnable, 10000);
                    countScheduled = true;
                }

            } else if (state == Player.STATE_ENDED) {
                int repeatMode = AppUtils.getInt(OnlineMusicService.this, "repeat", 2);
                if (repeatMode == 2) {
                    playNext();
                } else {
                    if (repeatMode == 4) {
                        trackIndex = new Random().nextInt(playlist.size());
                        prepareTrack();
                        PlayerEvent playerEvent = new PlayerEvent(
                                PlayerEventType.ON_CHANGE_TRACK,
                                trackIndex, getCurrentTrack()
                        );
                        EventBusProvider.getEventBus().l(playerEvent);
                    } else {
                        pause();
                        player.I(0L);
                        PlayerEvent playerEvent = new PlayerEvent(
                                PlayerEventType.ON_STOP_TRACK,
                                trackIndex, getCurrentTrack()
                        );
                        EventBusProvider.getEventBus().l(playerEvent);
                    }
                }

            }
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            PlayerEvent playerEvent = new PlayerEvent(
                    PlayerEventType.ON_ERROR,
                    trackIndex, getCurrentTrack()
            );
            EventBusProvider.getEventBus().l(playerEvent);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (playbackReady && player.j() != Player.STATE_BUFFERING) {
                updatePlaybackState();
                PlayerEvent playerEvent = new PlayerEvent(
                        PlayerEventType.ON_PLAY_PAUSE,
                        trackIndex, getCurrentTrack()
                );
                EventBusProvider.getEventBus().l(playerEvent);
            }
        }
    };

    /**
     * Maps READY to PLAYING or PAUSED depending on isPlaying, BUFFERING to BUFFERING, and every
     * other player state, such as idle or ended, to NONE.
     */
    private int getPlaybackStateCode() {
        int exoPlayerStateCode = player.j();
        if (exoPlayerStateCode == Player.STATE_READY) {
            if (player.isPlaying()) {
                return PlaybackStateCompat.STATE_PLAYING;
            } else {
                return PlaybackStateCompat.STATE_PAUSED;
            }
        } else if (exoPlayerStateCode == Player.STATE_BUFFERING) {
            return PlaybackStateCompat.STATE_BUFFERING;
        } else {
            return PlaybackStateCompat.STATE_NONE;
        }
    }

    /**
     * Creates the media session, attaches a MediaSessionConnector, keeps its transport controls
     * for the stop action and installs a callback that routes session commands into this service.
     */
    private void initMediaSession() {
        mediaSession = new MediaSessionCompat(getApplicationContext(), "OnlineMusicService");

        MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.H(player);

        transportControls = mediaSession.b().e();
        mediaSession.f(true);

        mediaSession.g(new MediaSessionCompat.Callback() {
            @Override
            public boolean m(Intent intent) {
                // Only ACTION_DOWN key events are acted on. Returning true marks a key as handled,
                // and unknown keys return false.
                if (mediaSession != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                    KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (player != null) {
                            int keyCode = event.getKeyCode();
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_MEDIA_PLAY:
                                    // Play is ignored until the current track is ready, so a play
                                    // key cannot start an unprepared player.
                                    if (playbackReady) {
                                        play();
                                    }
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                    pause();
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_NEXT:
                                    playNext();
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                    playPrevious();
                                    break;
                                case KeyEvent.KEYCODE_HEADSETHOOK:
                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                    // Presses are counted until the double-tap timeout passes without a new one
                                    clickCount++;
                                    if (mediaButtonRunnable != null) {
                                        mediaButtonHandler.removeCallbacks(mediaButtonRunnable);
                                    }
                                    mediaButtonRunnable = () -> handleClicks();
                                    mediaButtonHandler.postDelayed(mediaButtonRunnable, ViewConfiguration.getDoubleTapTimeout());
                                    break;
                                default:
                                    return false;
                            }
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void p() {
                super.p();
                play();
            }

            @Override
            public void o() {
                super.o();
                pause();
            }

            @Override
            public void A(long pos) {
                super.A(pos);
                if (player != null) {
                    player.I(pos);
                }
            }

            @Override
            public void I() {
                super.I();
                playNext();
            }

            @Override
            public void J() {
                super.J();
                playPrevious();
            }

            @Override
            public void M() {
                super.M();

                PlayerEvent playerEvent = new PlayerEvent(
                        PlayerEventType.ON_FINISH_ACTIVITY,
                        trackIndex, getCurrentTrack()
                );
                EventBusProvider.getEventBus().l(playerEvent);

                removeNotification();
                stopSelf();
            }

            // One press toggles play/pause, two go next and three go previous. Four or more do
            // nothing, and the count is reset either way.
            private void handleClicks() {
                if (clickCount == 1) {
                    togglePlayPause();
                } else if (clickCount == 2) {
                    playNext();
                } else if (clickCount == 3) {
                    playPrevious();
                }
                clickCount = 0;
            }
        });
    }

    /**
     * Handles actions sent by the notification buttons; matching ignores case, and a null intent
     * or action does nothing.
     */
    private void handleIntentAction(Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        String action = intent.getAction();
        if (action.equalsIgnoreCase("OnlineMusicService.ACTION_PLAY")) {
            play();
        } else if (action.equalsIgnoreCase("OnlineMusicService.ACTION_PAUSE")) {
            pause();
        } else if (action.equalsIgnoreCase("OnlineMusicService.ACTION_NEXT")) {
            playNext();
        } else if (action.equalsIgnoreCase("OnlineMusicService.ACTION_PREVIOUS")) {
            playPrevious();
        } else if (action.equalsIgnoreCase("OnlineMusicService.ACTION_STOP")) {
            // Stop is passed to the session's transport controls rather than handled directly
            // here.
            transportControls.a();
        }
    }

    @SuppressLint("CheckResult")
    private void loadArtwork(PlayerState playerState) {
        if (playlist != null && trackIndex < playlist.size()) {
            Uri uri = Uri.parse(baseUrl + playlist.get(trackIndex).getImagePath());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.i(DiskCacheStrategy.a);
            requestOptions.d0(AppUtils.dpToPx(this, 200));
            Glide.v(this)
                    .e()
                    .H0(uri)
                    .a(requestOptions)
                    .C0(new Target<Bitmap>() {
                        @Override
                        public void b(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                            try {
                                showNotification(playerState, bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void d(Request request) {
                        }

                        @Override
                        public void f(Drawable drawable) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 2131231204);
                            try {
                                showNotification(playerState, bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void g() {
                        }

                        @Override
                        public void i(Drawable drawable) {
                        }

                        @Override
                        public void k(Drawable drawable) {
                        }

                        @Override
                        public void a(@NonNull SizeReadyCallback cb) {
                        }

                        @Override
                        public void l(@NonNull SizeReadyCallback cb) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onDestroy() {
                        }

                        @Override
                        public Request j() {
                            return null;
                        }
                    });
        }
    }

    /**
     * Builds the media notification for the current track and makes the service foreground with
     * it. PLAYING shows a pause action, and PAUSED shows a play action with another icon. Any
     * other state leaves the middle action without an intent.
     */
    private void showNotification(final PlayerState playerState, Bitmap bitmapImage) {
        if (playlist != null && trackIndex < playlist.size()) {

            Intent intent = new Intent(this, OnlinePlayerActivity.class);
            // Tapping the notification reopens OnlinePlayerActivity with
            // KEY_ONLY_START_PLAYER_ACTIVITY set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_ONLY_START_PLAYER_ACTIVITY", true);
            int flagImmutable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flagImmutable = PendingIntent.FLAG_IMMUTABLE;
            } else {
                flagImmutable = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flagImmutable);

            PendingIntent primaryAction = null;
            int iconResId = 2131231069;

            if (playerState == PlayerState.PLAYING) {
                primaryAction = createActionIntent(1);
            } else if (playerState == PlayerState.PAUSED) {
                iconResId = 2131231070;
                primaryAction = createActionIntent(0);
            }

            // Compact view shows indexes 0 to 3, matching the four actions added below: previous,
            // play/pause, next and stop.
            MediaStyle mediaStyle = new MediaStyle()
                    .setMediaSession(mediaSession.c())
                    .setShowActionsInCompactView(0, 1, 2, 3);

            TrackModel track = playlist.get(trackIndex);
            String title = track.getTitle();
            String artist = track.getArtist();
            // Language value 2 switches the title and artist to the track's localized fields.
            if (MTApp.getLanguage() == 2) {
                title = track.getLocalizedTitle();
                artist = track.getLocalizedArtist();
            }
            int notificationColor = ContextCompat.getColor(this, 2131100282);

            Notification notification = new NotificationCompat.Builder(this, "song_playback_channel")
                    .setShowWhen(false)
                    .setOnlyAlertOnce(false)
                    .setSilent(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setStyle(mediaStyle)
                    .setColor(notificationColor)
                    .setLargeIcon(bitmapImage)
                    .setSmallIcon(2131231067)
                    .setContentTitle(title)
                    .setContentText(artist)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(createActionIntent(4))
                    .addAction(2131231071, "previous", createActionIntent(3))
                    .addAction(iconResId, "pause", primaryAction)
                    .addAction(2131231068, "next", createActionIntent(2))
                    .addAction(2131231066, "stop", createActionIntent(4))
                    .build();

            // From Android Q on, the foreground service is declared as media playback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(101, notification);
            }
            notificationManager.notify(101, notification);
        }
    }

    /**
     * Maps a command number to one of the service's action strings: 0 play, 1 pause, 2 next, 3
     * previous, 4 stop. Any other number returns null.
     */
    private PendingIntent createActionIntent(int playerCommand) {
        String intentAction;
        switch (playerCommand) {
            case 1:
                intentAction = "OnlineMusicService.ACTION_PAUSE";
                break;
            case 0:
                intentAction = "OnlineMusicService.ACTION_PLAY";
                break;
            case 2:
                intentAction = "OnlineMusicService.ACTION_NEXT";
                break;
            case 3:
                intentAction = "OnlineMusicService.ACTION_PREVIOUS";
                break;
            case 4:
                intentAction = "OnlineMusicService.ACTION_STOP";
                break;
            default:
                return null;
        }

        int flagImmutable = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flagImmutable = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flagImmutable = 0;
        }
        Intent intent = new Intent(this, OnlineMusicService.class);
        intent.setAction(intentAction);
        // The command number is also the request code, so each action gets its own PendingIntent.
        return PendingIntent.getService(this, playerCommand, intent, flagImmutable);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {

        if (notificationManager.getNotificationChannel("song_playback_channel") == null) {

            NotificationChannel channel = new NotificationChannel("song_playback_channel", "Song Playback", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Song Playback Controls");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Handles ControlEvent from the event bus: play/pause, next and previous. Any other action is
     * ignored.
     */
    @Subscribe
    public void sendActionToOnlineService(ControlEvent controlEvent) {
        switch (controlEvent.getAction()) {
            case ACTION_PLAY_PAUSE:
                togglePlayPause();
                break;
            case ACTION_NEXT:
                playNext();
                break;
            case ACTION_PREV:
                playPrevious();
                break;
        }
    }

    @Subscribe
    public void sendTrackToOnlineService(PlayTrackEvent playerEvent) {
        int position = playerEvent.getPosition();
        if (trackIndex != position) {
            trackIndex = position;
            prepareTrack();
            PlayerEvent myPlayerEvent = new PlayerEvent(
                    PlayerEventType.ON_CHANGE_TRACK,
                    trackIndex, getCurrentTrack()
            );
            EventBusProvider.getEventBus().l(myPlayerEvent);
        }
    }

    /**
     * Appends to the current playlist without changing trackIndex or the track being played.
     */
    public void addTracks(ArrayList<TrackModel> playlist) {
        this.playlist.addAll(playlist);
    }

}
