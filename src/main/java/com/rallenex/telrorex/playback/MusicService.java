/*
 * Media playback service that builds four ExoPlayers and publishes one MediaSession. onCreate sets
 * up the players and their data sources: a cached one, an uncached one with a bandwidth meter, a
 * cached one wrapped in a ForwardingPlayer, and a progressive one. Each player reports to the same
 * PlaybackEventDispatcher. The session and the TimeoutTracker are both bound to primaryPlayer, and
 * onGetSession hands that one session to every controller. onDestroy releases the session and all
 * four players, notifies PlayerController's listeners, and clears the static reference in MTApp.
 */
package com.rallenex.telrorex.playback;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.playback.activities.PlayerRouterActivity;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;

import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;

import java.util.concurrent.CopyOnWriteArrayList;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import app.telrorex.misc.ApiRequest;

import androidx.media3.session.CommandButton;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.SessionCommand;

import com.google.common.collect.ImmutableList;

import app.view.SwitchingHandler;

import app.util.AppUtils;

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import playback.MusicSessionCallback;

import tracking.TimeoutTracker;

import app.callbacks2.ActivityFinisher;

import androidx.media3.extractor.DefaultExtractorsFactory;
import playback.PlaybackEventDispatcher;
import player.PlayerController;

public class MusicService extends MediaSessionService {
    /**
     * Reads through the cache and starts with the repeat and shuffle modes saved in settings.
     */
    public ExoPlayer primaryPlayer;
    /**
     * Streams over plain HTTP with no cache, and its bandwidth meter reports to
     * SwitchingHandler(5).
     */
    public ExoPlayer secondaryPlayer;
    /**
     * Other code reaches this player only through the wrapper, and onDestroy releases it through
     * the wrapper.
     */
    public ForwardingPlayer playerWrapper;
    public ExoPlayer castPlayer;
    public TimeoutTracker mediaSessionConnector;
    /**
     * Set to primaryPlayer in onCreate; the session and tracker are built on whatever it holds at
     * that moment.
     */
    public Player currentPlayer;
    public MediaSession sessionController;
    /**
     * One dispatcher instance is added to all four players, so events from each of them reach the
     * same object.
     */
    public final PlaybackEventDispatcher playerListener = new PlaybackEventDispatcher(this);
    /**
     * Despite its name, this holds the AudioAttributes (music content, media usage) that every
     * player is given.
     */
    public AudioAttributes loadControl;

    @Override
    public final void onCreate() {
        super.onCreate();
        // This static reference is what audioSessionId checks, and onDestroy sets it back to null.
        MTApp.musicService = this;

        if (loadControl == null) {
            loadControl = new AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .setUsage(C.USAGE_MEDIA)
                    .build();
        }

        // Despite its name, this is the HTTP data source factory; it uses 8 s connect and read
        // timeouts and follows redirects between http and https.
        DefaultHttpDataSource.Factory defaultBandwidthMeter = new DefaultHttpDataSource.Factory();
        defaultBandwidthMeter.setConnectTimeoutMs(8000);
        defaultBandwidthMeter.setReadTimeoutMs(8000);
        defaultBandwidthMeter.setAllowCrossProtocolRedirects(true);
        // The cache wraps the HTTP source: reads are served from the cache first, and only misses
        // go to the network.
        CacheDataSource.Factory defaultDataSourceFactory = new CacheDataSource.Factory();
        defaultDataSourceFactory.setCache(AppUtils.getCache(this));
        defaultDataSourceFactory.setUpstreamDataSourceFactory(defaultBandwidthMeter);
        DefaultMediaSourceFactory newSource = new DefaultMediaSourceFactory(this);
        newSource.setDataSourceFactory(defaultDataSourceFactory);

        /**---------- Primary Player ----------**/
        ExoPlayer.Builder primaryBuilder = new ExoPlayer.Builder(this);
        primaryBuilder.setMediaSourceFactory(newSource);
        // Passing true makes ExoPlayer manage audio focus itself, pausing or ducking when another
        // app takes focus; the other players are set the same way.
        primaryBuilder.setAudioAttributes(loadControl, true);
        primaryPlayer = primaryBuilder.build();

        // Maps the stored setting to a repeat mode: 1 becomes REPEAT_MODE_OFF (0), 2 becomes
        // REPEAT_MODE_ONE (1), and any other value, including the default 3, becomes
        // REPEAT_MODE_ALL (2).
        int repeatMode = AppUtils.getIntSetting("repeat_mode", 3);
        switch (repeatMode) {
            case 1:
                primaryPlayer.setRepeatMode(0);
                break;
            case 2:
                primaryPlayer.setRepeatMode(1);
                break;
            default:
                primaryPlayer.setRepeatMode(2);
                break;
        }

        primaryPlayer.setShuffleModeEnabled(AppUtils.getBooleanSetting("shuffle_mode", false));

        primaryPlayer.addListener(playerListener);

        /**---------- Secondary Player ----------**/
        DefaultHttpDataSource.Factory defaultBandwidthMeterRadio = new DefaultHttpDataSource.Factory();
        defaultBandwidthMeterRadio.setConnectTimeoutMs(8000);
        defaultBandwidthMeterRadio.setReadTimeoutMs(8000);
        defaultBandwidthMeterRadio.setAllowCrossProtocolRedirects(true);
        // The Handler is bound to the looper of the thread running onCreate, so bandwidth events
        // are posted back to that thread.
        Handler handler = new Handler();
        Context applicationContext = getApplicationContext();
        // The meter starts from the library's default initial bitrate estimates.
        DefaultBandwidthMeter bandwidthEstimator = new DefaultBandwidthMeter.Builder(applicationContext).build();
        bandwidthEstimator.addEventListener(handler, new SwitchingHandler(5));

        ExoPlayer.Builder secondaryBuilder = new ExoPlayer.Builder(this);
        // This factory uses the HTTP source directly with no cache, so every read goes to the
        // network.
        secondaryBuilder.setMediaSourceFactory(new DefaultMediaSourceFactory(defaultBandwidthMeterRadio));
        secondaryBuilder.setBandwidthMeter(bandwidthEstimator);
        secondaryBuilder.setAudioAttributes(loadControl, true);
        secondaryPlayer = secondaryBuilder.build();

        // Repeat-all and no shuffle are fixed here and not read from settings.
        secondaryPlayer.setRepeatMode(2);
        secondaryPlayer.setShuffleModeEnabled(false);

        secondaryPlayer.addListener(playerListener);

        /**---------- Wrapped Player ----------**/
        DefaultHttpDataSource.Factory defaultBandwidthMeterWrapper = new DefaultHttpDataSource.Factory();
        defaultBandwidthMeterWrapper.setConnectTimeoutMs(8000);
        defaultBandwidthMeterWrapper.setReadTimeoutMs(8000);
        defaultBandwidthMeterWrapper.setAllowCrossProtocolRedirects(true);
        Handler wrapperHandler = new Handler();
        Context wrapperContext = getApplicationContext();
        DefaultBandwidthMeter wrapperEstimator = new DefaultBandwidthMeter.Builder(wrapperContext).build();
        wrapperEstimator.addEventListener(wrapperHandler, new SwitchingHandler(6));
        // Like primaryPlayer, this reads through the shared cache, but it also has its own
        // bandwidth meter reporting to SwitchingHandler(6).
        CacheDataSource.Factory defaultDataSourceFactoryWrapper = new CacheDataSource.Factory();
        defaultDataSourceFactoryWrapper.setCache(AppUtils.getCache(this));
        defaultDataSourceFactoryWrapper.setUpstreamDataSourceFactory(defaultBandwidthMeterWrapper);
        DefaultMediaSourceFactory newSourceWrapper = new DefaultMediaSourceFactory(this);
        newSourceWrapper.setDataSourceFactory(defaultDataSourceFactoryWrapper);

        ExoPlayer.Builder wrapperBuilder = new ExoPlayer.Builder(this);
        wrapperBuilder.setMediaSourceFactory(newSourceWrapper);
        wrapperBuilder.setBandwidthMeter(wrapperEstimator);
        wrapperBuilder.setAudioAttributes(loadControl, true);
        ExoPlayer wrappedPlayer = wrapperBuilder.build();
        wrappedPlayer.setRepeatMode(2);
        wrappedPlayer.setShuffleModeEnabled(false);
        playerWrapper = new ForwardingPlayer(wrappedPlayer);
        // The listener is added to the wrapper, and the wrapper forwards listener registration to
        // the wrapped player.
        playerWrapper.addListener(playerListener);

        /**---------- Custom Source Player ----------**/
        DefaultHttpDataSource.Factory sessionBuilder = new DefaultHttpDataSource.Factory();
        // DefaultDataSource reads local files, assets and content URIs itself, and passes http and
        // https URIs to the HTTP factory, which keeps its default timeouts here.
        DefaultDataSource.Factory mediaSource = new DefaultDataSource.Factory(this, sessionBuilder);

        DefaultExtractorsFactory extractors = new DefaultExtractorsFactory();
        // Progressive source built from the default data source and a fresh extractor set, with
        // no cache.
        ProgressiveMediaSource.Factory superSource = new ProgressiveMediaSource.Factory(mediaSource, extractors);

        ExoPlayer.Builder castBuilder = new ExoPlayer.Builder(this);
        castBuilder.setMediaSourceFactory(superSource);
        castBuilder.setAudioAttributes(loadControl, true);
        castPlayer = castBuilder.build();

        // No repeat or shuffle mode is set, so this player keeps ExoPlayer's defaults.
        castPlayer.addListener(playerListener);

        // The session and the tracker both need this, so it must be set before they are built
        // below.
        currentPlayer = primaryPlayer;

        /**---------- Media Session Connector ----------**/
        mediaSessionConnector = new TimeoutTracker(currentPlayer, (new ApiRequest((Object) this)));

        // Tapping the media notification or the session UI opens PlayerRouterActivity.
        PendingIntent sessionActivityPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        new Intent(this, PlayerRouterActivity.class),
                        PendingIntent.FLAG_IMMUTABLE);

        CommandButton.Builder builder = new CommandButton.Builder(CommandButton.ICON_STOP);
        builder.setDisplayName("Exit");
        // Media3 delivers a tap on this button to the session callback as the custom command
        // "EXIT_BUTTON", with empty extras.
        builder.setSessionCommand(new SessionCommand("EXIT_BUTTON", new Bundle()));
        CommandButton exitAction = builder.build();

        MediaSession.Builder notificationBuilder = new MediaSession.Builder(this, currentPlayer);

        // Media3 requires session ids to be unique within the app, so a second live session with
        // this id would fail to build.
        notificationBuilder.setId("MTPlayback");
        notificationBuilder.setSessionActivity(sessionActivityPendingIntent);

        notificationBuilder.setCustomLayout(ImmutableList.of(exitAction));

        notificationBuilder.setCallback(new MusicSessionCallback(this));

        // The session is created from the builder's settings as they stand now. Builder changes
        // after this have no effect.
        sessionController = notificationBuilder.build();

    }

    @Override
    public final MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        // Every controller that connects gets the same session instance built in onCreate.
        return sessionController;
    }

    /** The audio session of the session's player, for the equalizer panel; 0 while no service runs. */
    public static int audioSessionId() {
        // If MTApp.musicService is null, the instanceof test fails and 0 is returned without
        // touching any player.
        return MTApp.musicService instanceof MusicService ? ((MusicService) MTApp.musicService).primaryPlayer.getAudioSessionId() : 0;
    }

    @Override
    public final void onDestroy() {
        // Errors from the session release are swallowed so that the four player releases below
        // still run.
        try {
            sessionController.release();
        } catch (Exception ignored) {
        }
        // The session is released before the players it wraps.
        primaryPlayer.release();
        secondaryPlayer.release();
        playerWrapper.release();
        castPlayer.release();

        PlayerController playerController;

        playerController = PlayerController.getInstance(this);
        // Only a controller still marked ready is flipped to not ready, and each listener is then
        // told the new value, false.
        if (playerController.ready) {
            playerController.ready = false;
            // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener that unregisters
            // inside finishIfHidden does not break the loop.
            for (ActivityFinisher finisher : (CopyOnWriteArrayList<ActivityFinisher>) playerController.listeners) {
                finisher.finishIfHidden(playerController.ready);
            }
        }

        playerController = PlayerController.getInstance(this);
        // This loop runs whether or not the controller was ready, so every listener is notified
        // once more with the current flag.
        for (ActivityFinisher finisher : (CopyOnWriteArrayList<ActivityFinisher>) playerController.listeners) {
            finisher.finishIfHidden(playerController.ready);
        }

        // Cleared before super.onDestroy so that audioSessionId returns 0 from now on.
        MTApp.musicService = null;
        super.onDestroy();
    }
}
