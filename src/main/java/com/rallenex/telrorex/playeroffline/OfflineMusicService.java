package com.rallenex.telrorex.playeroffline;

import events.PlaybackActionEvent;
import events.PlayerEvent;
import events.SongSelectedEvent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.audiofx.Equalizer;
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

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playeroffline.model.Song;

import utils.AppUtils;
import utils.ArtworkLoader;

import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

import eventbus.EventSubscriber;

import playback.MediaItem;
import playback.PlaybackError;
import playback.Player;
import playback.SimplePlayer;

import bus.EventBus;

import audio.AudioAttributes;

import mediasession.MediaSessionConnector;

public class OfflineMusicService extends Service {
    private static final String NOTIFICATION_CHANNEL_ID = "song_playback_channel";
    private static final int NOTIFICATION_ID = 102;
    /**
     * Intent extra carried by the notification's content intent; its value is initialPlayback as
     * read when the notification is built.
     */
    private static final String KEY_ONLY_START_PLAYER_ACTIVITY = "KEY_ONLY_START_PLAYER_ACTIVITY";

    private static final String ACTION_PLAY = "OfflineMusicService.ACTION_PLAY";
    private static final String ACTION_PAUSE = "OfflineMusicService.ACTION_PAUSE";
    private static final String ACTION_NEXT = "OfflineMusicService.ACTION_NEXT";
    private static final String ACTION_PREVIOUS = "OfflineMusicService.ACTION_PREVIOUS";
    private static final String ACTION_STOP = "OfflineMusicService.ACTION_STOP";

    private static final int ACTION_CODE_PLAY = 0;
    private static final int ACTION_CODE_PAUSE = 1;
    private static final int ACTION_CODE_NEXT = 2;
    private static final int ACTION_CODE_PREVIOUS = 3;
    private static final int ACTION_CODE_STOP = 4;

    /**
     * Preference key for the queue mode; the stored value is compared against the three mode
     * constants below, and REPEAT_ALL_MODE is the default wherever it is read.
     */
    private static final String REPEAT = "repeat";
    private static final int REPEAT_ALL_MODE = 2;
    private static final int REPEAT_ONE_MODE = 3;
    private static final int SHUFFLE_MODE = 4;

    private static final String EQUALIZER_ON_OFF = "equalizer_on_off";
    private static final String EQUALIZER_LEVELS = "equalizer_levels";

    private SimplePlayer player;
    private AudioAttributes audioAttributes;
    private MediaSessionCompat mediaSession;
    private MediaControllerCompat.TransportControls transportControls;
    private NotificationManager notificationManager;

    /**
     * Playback queue; currentIndex must stay below its size, because getCurrentSong,
     * prepareCurrentSong and loadArtworkAndNotify index into it without a bounds check.
     */
    private ArrayList<Song> songs;
    private int currentIndex;

    private Equalizer equalizer;

    private CountDownTimer sleepTimer;
    private boolean sleepTimerActive = false;

    /**
     * Number of play/pause or headset-hook presses seen since the last handleTaps run; handleTaps
     * resets it to zero.
     */
    private int tapCount;
    private Handler handler;
    /**
     * Pending handleTaps call; each new press removes it from the handler and posts a fresh one,
     * so the timeout restarts with every press.
     */
    private Runnable doubleTapRunnable;

    private final IBinder binder = new LocalBinder();

    /**
     * True until the first track reaches the ready state; it is passed along in the notification's
     * content intent.
     */
    private boolean initialPlayback = true;

    /**
     * Set once the current track first reaches the ready state and cleared by prepareCurrentSong,
     * onStartCommand and onDestroy; it gates play/pause events and the one-time track-start
     * handling.
     */
    private boolean playbackStarted = false;

    /**
     * Lets clients in the same process that bind to the service get a direct reference to it.
     */
    class LocalBinder extends Binder {
        OfflineMusicService getService() {
            return OfflineMusicService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the instance with the application singleton so other components can reach it;
        // onDestroy clears the reference again.
        MTApp.getInstance().setOfflineMusicService(this);
        EventBus.getDefault().register(this);
        handler = new Handler();
        tapCount = 0;
        songs = new ArrayList<>();
        currentIndex = 0;
        // If session, player or channel setup throws, the service stops itself instead of running
        // half-initialised.
        try {
            initMediaSession();
            initPlayer();
            notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, so both the
        // queue load and handleIntent tolerate null.
        if (intent != null) {
            // A start intent with KEY_START_NEW_TRACK replaces the whole queue with KEY_TRACK_LIST
            // and starts the song at KEY_TRACK_POSITION, which defaults to index 0.
            if (intent.hasExtra("KEY_START_NEW_TRACK")) {
                playbackStarted = false;
                if (songs == null) {
                    songs = new ArrayList<>();
                }
                songs = intent.getParcelableArrayListExtra("KEY_TRACK_LIST");
                currentIndex = intent.getIntExtra("KEY_TRACK_POSITION",0);
                prepareCurrentSong();
            }
        }
        // Runs for every start command, so an intent may both load a new queue and carry a
        // notification action.
        handleIntent(intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        MTApp.getInstance().setOfflineMusicService(null);
        playbackStarted = false;
        if (mediaSession != null) { mediaSession.release(); }
        if (player != null) { player.release(); }
        removeNotification();
        // Tells the player screen to close; it is posted before the service unregisters from the
        // bus.
        PlayerEvent event = new PlayerEvent(PlayerEventType.ON_FINISH_ACTIVITY, getCurrentSong());
        EventBus.getDefault().post(event);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reacts to player callbacks: the first ready state of each track publishes metadata,
     * notification and a track-change event, and the ended state advances the queue by repeat
     * mode.
     */
    private final Player.PlayerListener playerListener = new Player.PlayerListener() {
        @Override
        public void onIsPlayingChanged(boolean playing) {
            // Suppresses play/pause events while a newly prepared song has not yet become ready.
            if (playbackStarted){
                PlayerEvent event = new PlayerEvent(PlayerEventType.ON_PLAY_PAUSE, getCurrentSong());
                EventBus.getDefault().post(event);
            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // 3: ready, 4: ended
            if (!playbackStarted && playbackState == 3) {
                playbackStarted = true;
                updateMediaSessionState();
                loadArtworkAndNotify(PlayerState.PLAYING);

                if (initialPlayback) {
                    initialPlayback = false;
                }

                PlayerEvent event = new PlayerEvent(PlayerEventType.ON_CHANGE_TRACK, getCurrentSong());
                EventBus.getDefault().post(event);

            } else if (playbackState == 4) {
                // The repeat preference is re-read on every track end, so a changed setting takes
                // effect at the next end even though the player's own repeat mode was set only in
                // initPlayer.
                int repeatMode = AppUtils.getInt(OfflineMusicService.this, REPEAT, REPEAT_ALL_MODE);
                if (repeatMode == REPEAT_ALL_MODE) {
                    playNext();
                } else if (repeatMode == SHUFFLE_MODE) {
                    // Shuffle picks any index in the queue uniformly at random; with 5 songs
                    // nextInt(5) yields 0 to 4, and an empty queue would make nextInt throw.
                    Random random = new Random();
                    currentIndex = random.nextInt((songs.size()));
                    prepareCurrentSong();
                } else {
                    pausePlayback();
                    player.seekTo(0L);
                    PlayerEvent event = new PlayerEvent(PlayerEventType.ON_ERROR, getCurrentSong());
                    EventBus.getDefault().post(event);
                }
            }
        }

        @Override
        public void onPlayerError(@NonNull PlaybackError error) {
            // On a playback error the track is paused and rewound rather than skipped, and the UI
            // is told through ON_ERROR.
            pausePlayback();
            player.seekTo(0L);
            PlayerEvent event = new PlayerEvent(PlayerEventType.ON_ERROR, getCurrentSong());
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Handles the actions sent by the notification buttons; action names are matched ignoring
     * case.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equalsIgnoreCase(ACTION_PLAY)) {
            playPlayback();
        } else if (action.equalsIgnoreCase(ACTION_PAUSE)) {
            pausePlayback();
        } else if (action.equalsIgnoreCase(ACTION_NEXT)) {
            playNext();
        } else if (action.equalsIgnoreCase(ACTION_PREVIOUS)) {
            playPrevious();
        } else if (action.equalsIgnoreCase(ACTION_STOP)) {
            // Stop goes through the media session so its onStop callback does the teardown in one
            // place.
            transportControls.stop();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Creates the channel only once; an existing channel with this ID is left unchanged.
        if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            // High importance keeps the controls prominent while sound, lights, vibration and
            // badge are all switched off.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Song Playback", NotificationManager.IMPORTANCE_HIGH);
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
     * Maps the player's state to a media-session state: ready becomes playing or paused depending
     * on isPlaying, buffering stays buffering, and every other state reports none.
     */
    private int computePlaybackState() {
        // player states: 2 = buffering, 3 = ready
        int state = player.getPlaybackState();
        if (state == 3) {
            if (player.isPlaying()) {
                return PlaybackStateCompat.STATE_PLAYING;
            } else {
                return PlaybackStateCompat.STATE_PAUSED;
            }
        } else if (state == 2) {
            return PlaybackStateCompat.STATE_BUFFERING;
        } else {
            return PlaybackStateCompat.STATE_NONE;
        }
    }

    private void initMediaSession() {
        mediaSession = new MediaSessionCompat(this, "OfflineMusicService");
        MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setPlayer(player);
        // Transport controls loop back into this session's own callback, which is how ACTION_STOP
        // reaches onStop.
        transportControls = mediaSession.getController().getTransportControls();
        mediaSession.setActive(true);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                playPlayback();
            }

            @Override
            public void onPause() {
                super.onPause();
                pausePlayback();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                playNext();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                playPrevious();
            }

            // Closes the player screen, removes the notification and stops the service; onDestroy
            // then releases the session and the player.
            @Override
            public void onStop() {
                super.onStop();
                PlayerEvent event = new PlayerEvent(PlayerEventType.ON_FINISH_ACTIVITY, getCurrentSong());
                EventBus.getDefault().post(event);
                removeNotification();
                stopSelf();
            }

            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
                if (player != null) {
                    player.seekTo(pos);
                }
            }

            // Handles hardware and headset buttons itself; returning true consumes the event, and
            // returning false leaves it unhandled here.
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                if (mediaSession != null && Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                    KeyEvent ke = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    // Only key-down events are acted on, so a single press is not handled twice
                    // for its down and up events.
                    if (ke != null && ke.getAction() == KeyEvent.ACTION_DOWN && player != null) {
                        switch (ke.getKeyCode()) {
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            case KeyEvent.KEYCODE_HEADSETHOOK:
                                // presses are counted and handled once the double-tap timeout passes
                                tapCount++;
                                if (doubleTapRunnable != null) {
                                    handler.removeCallbacks(doubleTapRunnable);
                                }
                                // Example: two presses within the double-tap timeout of each other
                                // leave tapCount at 2, and handleTaps then skips to the next song.
                                doubleTapRunnable = () -> handleTaps();
                                handler.postDelayed(doubleTapRunnable, ViewConfiguration.getDoubleTapTimeout());
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                playPlayback();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                pausePlayback();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                playNext();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                playPrevious();
                                break;
                            default:
                                // Unlisted key codes are not consumed.
                                return false;
                        }
                        return true;
                    }
                }
                return false;
            }

            // One press toggles play and pause, two skip forward and three skip back; four or more
            // presses do nothing, and the count is always reset.
            private void handleTaps() {
                if (tapCount == 1) {
                    if (player.isPlaying()) {
                        pausePlayback();
                    } else {
                        playPlayback();
                    }
                } else if (tapCount == 2) {
                    playNext();
                } else if (tapCount == 3) {
                    playPrevious();
                }
                tapCount = 0;
            }
        });
    }

    private void initPlayer() {
        // The player, its listener and the equalizer are created only once, and any earlier
        // equalizer is released before a new one is attached to the player's audio session.
        if (player == null) {
            player = new SimplePlayer.SimplePlayerBuilder(this).build();
            player.addListener(playerListener);
            player.setWakeMode(1);
            player.setHandleAudioBecomingNoisy(true);
            try {
                if (equalizer != null) { equalizer.release(); }
                // Equalizer setup failures are caught, so playback still works without an
                // equalizer and getEqualizer may then return null.
                equalizer = new Equalizer(0, player.getAudioSessionId());
                // Stored band levels are applied only when the equalizer preference is on;
                // otherwise the new Equalizer keeps its initial settings.
                if (AppUtils.getBoolean(this, EQUALIZER_ON_OFF, Boolean.FALSE)) {
                    applyEqualizerLevels();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (audioAttributes == null) {
            audioAttributes = new AudioAttributes.AudioAttributesBuilder().setUsage(1).setContentType(2).setAllowedCapturePolicy(1).build();
        }
        // The same attributes object is reused on every call, so they are built only on the first
        // call.
        player.setAudioAttributes(audioAttributes, true);
        int repeatMode = AppUtils.getInt(this, REPEAT, REPEAT_ALL_MODE);
        // only repeat-one lets the player loop the current item itself
        if (repeatMode == REPEAT_ALL_MODE || repeatMode != REPEAT_ONE_MODE) {
            player.setRepeatMode(0);
        } else {
            player.setRepeatMode(1);
        }
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    /**
     * Any running timer is cancelled first, so at most one sleep timer is active; time is the
     * delay in milliseconds.
     */
    public void setSleepTimer(boolean turnedOn, long time) {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        if (turnedOn) {
            sleepTimerActive = true;
            // Ticks every second but does nothing per tick; only onFinish matters.
            sleepTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    // When the time runs out the service stops itself and tells the player screen
                    // to close.
                    sleepTimerActive = false;
                    stopSelf();
                    PlayerEvent event = new PlayerEvent(PlayerEventType.ON_FINISH_ACTIVITY, getCurrentSong());
                    EventBus.getDefault().post(event);
                }
            };
            sleepTimer.start();
        } else {
            sleepTimerActive = false;
        }
    }

    /**
     * Turns the equalizer on and sets each band from stored percentages, scaled linearly into the
     * device's band-level range.
     */
    public void applyEqualizerLevels() {
        short numberOfFrequencyBands;
        short bandLevelRange[];

        try {
            // Returns early if the equalizer is missing or rejects these calls, leaving the bands
            // untouched.
            equalizer.setEnabled(true);
            numberOfFrequencyBands = equalizer.getNumberOfBands();
            bandLevelRange = equalizer.getBandLevelRange();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        short lowerEqualizerBandLevel = bandLevelRange[0];
        short upperEqualizerBandLevel = bandLevelRange[1];

        // Levels are stored as comma-separated percentages from 0 to 100; the default gives 50 for
        // each of 14 bands.
        String levels = AppUtils.getString(this, EQUALIZER_LEVELS, "50,50,50,50,50,50,50,50,50,50,50,50,50,50,");
        StringTokenizer st = new StringTokenizer(levels, ",");
        int[] bandsLevel = new int[numberOfFrequencyBands];
        for (int i = 0; i < numberOfFrequencyBands; i++) {
            try {
                // A missing or non-numeric token, including when there are fewer tokens than
                // bands, falls back to 50.
                bandsLevel[i] = Integer.parseInt(st.nextToken());
            } catch (Exception e) {
                bandsLevel[i] = 50;
            }
        }

        for (short i = 0; i < numberOfFrequencyBands; i++) {
            // Example: with a range of -1500 to 1500, a stored 75 gives -1500 + 3000 * 75 / 100 =
            // 750, and 50 gives 0, the middle of the range.
            int newLevel = lowerEqualizerBandLevel + (upperEqualizerBandLevel - lowerEqualizerBandLevel) * bandsLevel[i] / 100;
            equalizer.setBandLevel(i, (short) newLevel);
        }
    }

    /**
     * Returns null on an empty queue; otherwise currentIndex must be a valid index.
     */
    public Song getCurrentSong() {
        if (songs.size() > 0) {
            return songs.get(currentIndex);
        }
        return null;
    }

    public boolean isSleepTimerActive() {
        return sleepTimerActive;
    }

    public SimplePlayer getPlayer() {
        return player;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Uses the player's live state, so the result does not depend on what the notification last
     * showed.
     */
    public void togglePlayPause() {
        if (player.isPlaying()) {
            pausePlayback();
        } else {
            playPlayback();
        }
    }

    @EventSubscriber
    public void sendActionToOfflineService(PlaybackActionEvent event) {
        // Actions other than these three are ignored.
        switch (event.getAction()) {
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

    @EventSubscriber
    public void sendSongToOfflineService(SongSelectedEvent event) {
        int newIndex = event.getPosition();
        // Selecting the song that is already current does nothing, so it does not restart.
        if (currentIndex != newIndex) {
            currentIndex = newIndex;
            prepareCurrentSong();
            updateMediaSessionState();
        }
    }

    private void updateMediaSessionState() {
        // Returns early while there is no player, session or valid current song, so it can be
        // called at any time.
        if (player == null || mediaSession == null || songs == null || songs.size() < 1 || currentIndex >= songs.size()) {
            return;
        }
        int playbackState = computePlaybackState();
        // Advertises the full set of controls so media clients and the notification can offer
        // them.
        final long queueActions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP |
                PlaybackStateCompat.ACTION_PLAY_PAUSE;

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(queueActions)
                .setState(playbackState, player.getCurrentPosition(), player.getPlaybackParameters().speed, SystemClock.elapsedRealtime());
        mediaSession.setPlaybackState(stateBuilder.build());

        Song song = songs.get(currentIndex);
        String songTitle = song.getTitle();
        String songArtist = song.getArtist();
        // No album field is read from Song, so a fixed album title is published.
        String albumTitle = "unknown";
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songArtist)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, songTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albumTitle)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.getDuration());
        mediaSession.setMetadata(builder.build());
    }

    private void loadArtworkAndNotify(PlayerState state) {
        if (songs.size() < 1) return;
        Song song = songs.get(currentIndex);
        // Artwork is loaded at a 200 size on a new thread, and the notification is built in the
        // loader's callback, so it appears after the load finishes.
        ArtworkLoader loader = new ArtworkLoader(OfflineMusicService.this, song.getPath(), 200, bmp -> showNotificationSafely(song, state, bmp));
        new Thread(loader).start();
    }

    private void showNotificationSafely(Song song, PlayerState state, Bitmap bmp){
        try {
            if (bmp != null) {
                showNotification(song, state, bmp);
            } else {
                // Without embedded artwork the placeholder drawable is used, so the notification
                // always has a large icon.
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_placeholder);
                showNotification(song, state, bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(Song song, PlayerState playerState, Bitmap bmp) {
        Intent intent = new Intent(this, OfflinePlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_ONLY_START_PLAYER_ACTIVITY, initialPlayback);
        // On Android M and above the content intent is immutable; below that FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing PendingIntent.
        final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent clickIntent = PendingIntent.getActivity(this, 0, intent, flags);

        PendingIntent toggledPlaybackPendingIntent = null;
        // PLAYING shows a pause button that sends pause, PAUSED shows a play button that sends
        // play, and any other state keeps the pause icon with no intent.
        int toggledPlaybackIcon = R.drawable.ic_pause;
        if (playerState == PlayerState.PLAYING) {
            toggledPlaybackPendingIntent = createActionIntent(ACTION_CODE_PAUSE);
        } else if (playerState == PlayerState.PAUSED) {
            toggledPlaybackIcon = R.drawable.ic_play;
            toggledPlaybackPendingIntent = createActionIntent(ACTION_CODE_PLAY);
        }

        // The compact view shows all four actions in order: previous, play/pause, next and stop;
        // dismissing the notification also sends stop.
        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setShowWhen(false)
                .setOnlyAlertOnce(false)
                .setSilent(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2, 3))
                .setColor(ContextCompat.getColor(this, R.color.colorAccentLight))
                .setLargeIcon(bmp)
                .setSmallIcon(R.drawable.ic_notif)
                .setContentTitle(song.getTitle())
                .setContentText(song.getArtist())
                .setContentIntent(clickIntent)
                .setDeleteIntent(createActionIntent(ACTION_CODE_STOP))
                .addAction(R.drawable.ic_prev, "previous", createActionIntent(ACTION_CODE_PREVIOUS))
                .addAction(toggledPlaybackIcon, "pause", toggledPlaybackPendingIntent)
                .addAction(R.drawable.ic_next, "next", createActionIntent(ACTION_CODE_NEXT))
                .addAction(R.drawable.ic_close, "stop", createActionIntent(ACTION_CODE_STOP)).build();

        // From Android Q the foreground service declares the media-playback type; each call to
        // showNotification re-enters the foreground with the updated notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void removeNotification() {
        // Leaves the foreground state and removes its notification; the explicit cancel also
        // covers a notification posted with notify.
        stopForeground(true);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Builds a service intent for a notification button; the action code doubles as the request
     * code, so each button gets its own PendingIntent, and unknown codes return null.
     */
    private PendingIntent createActionIntent(int actionCode) {
        String action;
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0;
        Intent intent = new Intent(this, OfflineMusicService.class);

        switch (actionCode) {
            case ACTION_CODE_PLAY:
                action = ACTION_PLAY;
                break;
            case ACTION_CODE_PAUSE:
                action = ACTION_PAUSE;
                break;
            case ACTION_CODE_NEXT:
                action = ACTION_NEXT;
                break;
            case ACTION_CODE_PREVIOUS:
                action = ACTION_PREVIOUS;
                break;
            case ACTION_CODE_STOP:
                action = ACTION_STOP;
                break;
            default:
                return null;
        }
        intent.setAction(action);
        return PendingIntent.getService(this, actionCode, intent, flags);
    }

    /**
     * Resets playbackStarted so the next ready state counts as a new track, then loads the current
     * song's path and starts it as soon as it is ready; the queue must not be empty.
     */
    private void prepareCurrentSong() {
        playbackStarted = false;
        MediaItem mediaItem = MediaItem.fromUri(songs.get(currentIndex).getPath());
        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Shuffle mode picks a random index; otherwise the index advances and wraps, e.g. with 5 songs
     * index 4 goes to 0.
     */
    private void playNext() {
        int repeatMode = AppUtils.getInt(OfflineMusicService.this, REPEAT, REPEAT_ALL_MODE);
        if (repeatMode == SHUFFLE_MODE) {
            Random random = new Random();
            currentIndex = random.nextInt((songs.size()));
        } else {
            int newIndex = (currentIndex == (songs.size() -1)) ? 0 : currentIndex + 1;
            currentIndex = newIndex;
        }
        prepareCurrentSong();
        // Runs right after prepare, so the published state is usually buffering or none; the
        // listener publishes again once the track is ready.
        updateMediaSessionState();
    }

    private void playPrevious() {
        // Wraps backwards: with 5 songs index 0 goes to 4, so the queue must not be empty.
        int newIndex = (currentIndex == 0) ? (songs.size() - 1) : (currentIndex - 1);
        currentIndex = newIndex;
        prepareCurrentSong();
        updateMediaSessionState();
    }

    private void pausePlayback() {
        // Does nothing if already paused, so no duplicate notification or event is produced.
        if (player.isPlaying()) {
            player.pause();
            updateMediaSessionState();
            loadArtworkAndNotify(PlayerState.PAUSED);
            PlayerEvent event = new PlayerEvent(PlayerEventType.ON_PLAY_PAUSE, getCurrentSong());
            EventBus.getDefault().post(event);
        }
    }

    private void playPlayback() {
        // Unlike pausePlayback, this always refreshes the session, the notification and the event,
        // even if playback was already running.
        player.play();
        updateMediaSessionState();
        loadArtworkAndNotify(PlayerState.PLAYING);
        PlayerEvent event = new PlayerEvent(PlayerEventType.ON_PLAY_PAUSE, getCurrentSong());
        EventBus.getDefault().post(event);
    }
}
