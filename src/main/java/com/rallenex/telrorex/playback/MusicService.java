package com.rallenex.telrorex.playback;

import network.BandwidthEstimator;

import imaging.ScaledBitmapLoader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.rallenex.telrorex.playback.activities.PlayerRouterActivity;

import media.AudioSettings;
import media.PlayerControls;

import bitmap.ImageLoader;

import datasource.HttpSourceFactory;
import datasource.LoaderOptions;
import datasource.PlainSourceFactory;
import datasource.SizedImageLoader;
import datasource.SourceFactory;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import engine.MediaPlayer;
import engine.PlayerBuilder;

import app.telrorex.misc.ThemeOptionBinding;
import app.telrorex.misc.ApiRequest;

import session.ButtonBuilder;
import session.IntentChecks;
import session.PlayerSession;
import session.SessionAction;
import session.SessionBuilder;
import session.SessionButton;
import session.SessionDefaults;
import session.SessionService;

import state.SourceRegistry;

import lists.FixedList;

import app.view.SwitchingHandler;

import app.util.AppUtils;

import source.MediaSourceBuilder;
import source.StreamSourceFactory;

import dialogs.DialogClickListener;

import tracking.TimeoutTracker;

import app.callbacks2.ActivityFinisher;

import checks.Conditions;
import extract.ExtractorSet;
import playback.PlaybackEventDispatcher;
import playback.PlayerController;
import helpers.PlayerWrapper;
import sizing.SizeLimits;
import supplier.ValueSupplier;
import upstream.CachingSourceFactory;
import wrap.LoaderWrapper;

/**
 * Media session service with four players. The primary one reads through the media cache. The
 * secondary one reads HTTP directly, with its own bandwidth estimate. The wrapped one is cached
 * and has its own estimate. The last one is fed by a custom source. The session is bound to the
 * primary player.
 */
public class MusicService extends SessionService {
    public MediaPlayer primaryPlayer;
    public MediaPlayer secondaryPlayer;
    public PlayerWrapper playerWrapper;
    public MediaPlayer castPlayer;
    public TimeoutTracker mediaSessionConnector;
    public PlayerControls currentPlayer;
    public PlayerSession sessionController;
    public final PlaybackEventDispatcher playerListener = new PlaybackEventDispatcher(this);
    public AudioSettings loadControl;

    @Override
    public final void onCreate() {
        super.onCreate();

        // Built only if not already set. All four players share this one instance.
        if (loadControl == null) {
            loadControl = new AudioSettings(2, 0, 1, 1, 0, false, true);
        }

        HttpSourceFactory defaultBandwidthMeter = new HttpSourceFactory();
        // 8 s connect and read timeouts, with redirects between http and https allowed. The other
        // two HTTP factories below use the same values.
        defaultBandwidthMeter.connectTimeoutMs = 8000;
        defaultBandwidthMeter.readTimeoutMs = 8000;
        defaultBandwidthMeter.allowCrossProtocolRedirects = true;
        CachingSourceFactory defaultDataSourceFactory = new CachingSourceFactory(1);
        // Media reads go through the app's media cache, with the HTTP factory above as upstream.
        defaultDataSourceFactory.cache = AppUtils.getMediaCache(this);
        defaultDataSourceFactory.upstreamFactory = defaultBandwidthMeter;
        MediaSourceBuilder newSource = new MediaSourceBuilder(this);
        newSource.dataSourceFactory = defaultDataSourceFactory;
        // Swap the registry's data source factory and drop entries built with the old one
        SourceRegistry registry = newSource.registry;
        if (defaultDataSourceFactory != (SourceFactory) registry.dataSourceFactory) {
            registry.dataSourceFactory = defaultDataSourceFactory;
            ((HashMap) registry.suppliers).clear();
            ((HashMap) registry.factories).clear();
        }

        /**---------- Primary Player ----------**/
        PlayerBuilder primaryBuilder = new PlayerBuilder(this);
        primaryBuilder.setSourceFactory(newSource);
        primaryPlayer = primaryBuilder.build();
        primaryPlayer.checkThread();
        primaryPlayer.prepareOutput();
        primaryPlayer.setAudioSettings(loadControl, true);

        // Saved value 1 maps to player mode 0 and 2 maps to 1. 3, the default, or any other value
        // maps to 2.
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

        primaryPlayer.setShuffle(AppUtils.getBooleanSetting("shuffle_mode", false));

        primaryPlayer.addListener(playerListener);

        /**---------- Secondary Player ----------**/
        HttpSourceFactory defaultBandwidthMeterRadio = new HttpSourceFactory();
        defaultBandwidthMeterRadio.connectTimeoutMs = 8000;
        defaultBandwidthMeterRadio.readTimeoutMs = 8000;
        defaultBandwidthMeterRadio.allowCrossProtocolRedirects = true;
        Handler handler = new Handler();
        Context applicationContext = getApplicationContext();
        // Key 0 starts at 1,000,000. The other seven keys get -9223372036854775807, which is
        // Long.MIN_VALUE + 1.
        HashMap<Integer, Long> initialBitrates = new HashMap<>(8);
        initialBitrates.put(0, 1000000L);
        initialBitrates.put(2, -9223372036854775807L);
        initialBitrates.put(3, -9223372036854775807L);
        initialBitrates.put(4, -9223372036854775807L);
        initialBitrates.put(5, -9223372036854775807L);
        initialBitrates.put(10, -9223372036854775807L);
        initialBitrates.put(9, -9223372036854775807L);
        initialBitrates.put(7, -9223372036854775807L);
        BandwidthEstimator bandwidthEstimator = new BandwidthEstimator(applicationContext, initialBitrates);
        // The Handler is created in onCreate, which runs on the main thread, so estimator
        // callbacks arrive on the main looper.
        bandwidthEstimator.addListener(handler, new SwitchingHandler(5));

        PlayerBuilder secondaryBuilder = new PlayerBuilder(this);
        // Unlike the primary player, this source factory has no cache in front of HTTP.
        secondaryBuilder.setSourceFactory(new MediaSourceBuilder(defaultBandwidthMeterRadio));
        com.bumptech.glide.g_2.r(!secondaryBuilder.built);
        // Must be set before build(), or the built player does not use this estimator.
        secondaryBuilder.bandwidthSupplier = new ValueSupplier(2, bandwidthEstimator);
        secondaryPlayer = secondaryBuilder.build();
        secondaryPlayer.checkThread();
        secondaryPlayer.prepareOutput();
        secondaryPlayer.setAudioSettings(loadControl, true);

        // Fixed mode 2 with no shuffle, independent of the saved settings used by the primary
        // player.
        secondaryPlayer.setRepeatMode(2);
        secondaryPlayer.setShuffle(false);

        secondaryPlayer.listeners.add(playerListener);

        /**---------- Wrapped Player ----------**/
        HttpSourceFactory defaultBandwidthMeterWrapper = new HttpSourceFactory();
        defaultBandwidthMeterWrapper.connectTimeoutMs = 8000;
        defaultBandwidthMeterWrapper.readTimeoutMs = 8000;
        defaultBandwidthMeterWrapper.allowCrossProtocolRedirects = true;
        Handler wrapperHandler = new Handler();
        Context wrapperContext = getApplicationContext();
        // Same starting bitrates as the secondary player. A separate estimator is used so the two
        // players' measurements stay apart.
        HashMap<Integer, Long> wrapperBitrates = new HashMap<>(8);
        wrapperBitrates.put(0, 1000000L);
        wrapperBitrates.put(2, -9223372036854775807L);
        wrapperBitrates.put(3, -9223372036854775807L);
        wrapperBitrates.put(4, -9223372036854775807L);
        wrapperBitrates.put(5, -9223372036854775807L);
        wrapperBitrates.put(10, -9223372036854775807L);
        wrapperBitrates.put(9, -9223372036854775807L);
        wrapperBitrates.put(7, -9223372036854775807L);
        BandwidthEstimator wrapperEstimator = new BandwidthEstimator(wrapperContext, wrapperBitrates);
        wrapperEstimator.addListener(wrapperHandler, new SwitchingHandler(6));
        CachingSourceFactory defaultDataSourceFactoryWrapper = new CachingSourceFactory(1);
        defaultDataSourceFactoryWrapper.cache = AppUtils.getMediaCache(this);
        defaultDataSourceFactoryWrapper.upstreamFactory = defaultBandwidthMeterWrapper;
        MediaSourceBuilder newSourceWrapper = new MediaSourceBuilder(this);
        newSourceWrapper.dataSourceFactory = defaultDataSourceFactoryWrapper;
        SourceRegistry wrapperRegistry = newSourceWrapper.registry;
        if (defaultDataSourceFactoryWrapper != (SourceFactory) wrapperRegistry.dataSourceFactory) {
            wrapperRegistry.dataSourceFactory = defaultDataSourceFactoryWrapper;
            ((HashMap) wrapperRegistry.suppliers).clear();
            ((HashMap) wrapperRegistry.factories).clear();
        }

        PlayerBuilder wrapperBuilder = new PlayerBuilder(this);
        wrapperBuilder.setSourceFactory(newSourceWrapper);
        com.bumptech.glide.g_2.r(!wrapperBuilder.built);
        wrapperBuilder.bandwidthSupplier = new ValueSupplier(2, wrapperEstimator);
        MediaPlayer wrappedPlayer = wrapperBuilder.build();
        wrappedPlayer.checkThread();
        wrappedPlayer.prepareOutput();
        wrappedPlayer.setAudioSettings(loadControl, true);
        wrappedPlayer.setRepeatMode(2);
        wrappedPlayer.setShuffle(false);
        // The listener is attached through the wrapper, not directly to the inner player.
        playerWrapper = new PlayerWrapper(wrappedPlayer);
        playerWrapper.addListener(playerListener);

        /**---------- Custom Source Player ----------**/
        PlainSourceFactory sessionBuilder = new PlainSourceFactory();
        ThemeOptionBinding mediaSource = new ThemeOptionBinding(this, sessionBuilder);

        ExtractorSet extractors = new ExtractorSet();
        // Stream source built from a custom data source and a fresh extractor set, with no HTTP
        // factory or cache.
        StreamSourceFactory superSource = new StreamSourceFactory(mediaSource, extractors);

        PlayerBuilder castBuilder = new PlayerBuilder(this);
        castBuilder.setSourceFactory(superSource);
        castPlayer = castBuilder.build();
        castPlayer.checkThread();
        castPlayer.prepareOutput();
        castPlayer.setAudioSettings(loadControl, true);

        castPlayer.listeners.add(playerListener);

        // The session connector and the session below are both built around the primary player.
        currentPlayer = primaryPlayer;
        Conditions.require(primaryPlayer.supportsSession());

        /**---------- Media Session Connector ----------**/
        mediaSessionConnector = new TimeoutTracker(currentPlayer, (new ApiRequest((Object) this)));

        // Tapping the media session opens PlayerRouterActivity.
        PendingIntent sessionActivityPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        new Intent(this, PlayerRouterActivity.class),
                        PendingIntent.FLAG_IMMUTABLE);

        ButtonBuilder builder = new ButtonBuilder(57415);
        builder.displayName = "Exit";
        // The Exit button sends the custom command EXIT_BUTTON with an empty bundle.
        builder.setCommand(new SessionAction("EXIT_BUTTON", new Bundle()));
        SessionButton exitAction = builder.build();

        SessionBuilder notificationBuilder = new SessionBuilder(this, currentPlayer);

        notificationBuilder.id = "MTPlayback";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            com.bumptech.glide.g_2.h(IntentChecks.isActivityIntent(sessionActivityPendingIntent));
        }
        sessionActivityPendingIntent.getClass();
        notificationBuilder.sessionActivity = sessionActivityPendingIntent;

        notificationBuilder.customLayout = FixedList.copyOf(FixedList.of(exitAction));

        notificationBuilder.callback = new DialogClickListener(25, this);

        com.bumptech.glide.g_2.r(!notificationBuilder.built);
        notificationBuilder.built = true;

        Object lock = PlayerSession.lock;
        // Below API 27 the limit is raised to at least 320 dp in pixels. Example: at density 3.0
        // that is 960 px.
        int maxWidth = (Integer) SessionDefaults.maxBitmapSize.get();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            maxWidth =
                    Math.max(
                            maxWidth,
                            (int)
                                    TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            320f,
                                            notificationBuilder.context.getResources().getDisplayMetrics()));
        }

        // With no loader set, a new one is created with this size limit. Otherwise the existing
        // loader is wrapped with the same limit.
        if (notificationBuilder.bitmapLoader == null) {
            LoaderOptions loaderOptions = new LoaderOptions(notificationBuilder.context);
            loaderOptions.maxSize = maxWidth;
            loaderOptions.enabled = true;
            notificationBuilder.bitmapLoader = new SizedImageLoader(loaderOptions);
        } else {
            notificationBuilder.bitmapLoader = new ScaledBitmapLoader(maxWidth, 7, notificationBuilder.bitmapLoader);
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // Limit loaded image sizes by the display size, computed once and cached
            ImageLoader currentLoader = notificationBuilder.bitmapLoader;
            AtomicReference cachedSizes = SessionBuilder.cachedSizes;
            SizeLimits sizeLimits = (SizeLimits) cachedSizes.get();
            if (sizeLimits == null) {
                Display defaultDisplay = notificationBuilder.context.getSystemService(WindowManager.class).getDefaultDisplay();
                Point displaySize = new Point();
                defaultDisplay.getSize(displaySize);
                Point realSize = new Point();
                defaultDisplay.getRealSize(realSize);
                int realHeight = realSize.y;
                int realWidth = realSize.x;
                // Gives the size in the other orientation by moving the unused screen margin to
                // the other axis. Example: real size 1080x2400 and display 1080x2280 give 2400
                // wide and 960 high.
                int rotatedWidth = realHeight - (realWidth - displaySize.x);
                int rotatedHeight = realWidth - (realHeight - displaySize.y);
                Point rotatedSize = new Point(rotatedWidth, rotatedHeight);
                // A sixth of the larger side. Continuing the example: max(180, 380) = 380, and for
                // the rotated size max(400, 160) = 400.
                int max = Math.max(displaySize.x / 6, displaySize.y / 6);
                int maxRotated = Math.max(rotatedSize.x / 6, rotatedSize.y / 6);
                sizeLimits = new SizeLimits(new int[]{max, maxRotated});
                // Held in a static reference, so the limits computed by the first instance are
                // reused by later ones.
                cachedSizes.set(sizeLimits);
            }
            notificationBuilder.bitmapLoader = new LoaderWrapper(2, currentLoader, sizeLimits);
        }

        // The outermost wrapper is applied on every API level, after the optional size limits.
        notificationBuilder.bitmapLoader = new LoaderWrapper(notificationBuilder.bitmapLoader);

        // The session is created from the builder's fields as they stand now. Builder changes
        // after this have no effect.
        sessionController = new PlayerSession(
                notificationBuilder.context,
                notificationBuilder.id,
                notificationBuilder.player,
                notificationBuilder.sessionActivity,
                notificationBuilder.customLayout,
                notificationBuilder.commandButtons,
                notificationBuilder.mediaButtons,
                notificationBuilder.callback,
                notificationBuilder.extras,
                notificationBuilder.tokenExtras,
                notificationBuilder.bitmapLoader,
                notificationBuilder.playIfSuppressed,
                notificationBuilder.periodicUpdates);

    }

    @Override
    public final void onDestroy() {
        sessionController.getClass();
        // The session teardown is caught, so a failure there still lets the players below be
        // released.
        try {
            synchronized (PlayerSession.lock) {
                // Removed from the shared session map under the same lock that guards it.
                PlayerSession.sessions.remove(sessionController.impl.id);
            }
            sessionController.impl.release();
        } catch (Exception ignored) {
        }
        primaryPlayer.release();
        castPlayer.release();

        PlayerController playerController;

        playerController = PlayerController.get(this);
        // Listeners are notified here only if the controller was active, and only after it is set
        // inactive.
        if (playerController.active) {
            playerController.active = false;
            for (ActivityFinisher finisher : (CopyOnWriteArrayList<ActivityFinisher>) playerController.listeners) {
                finisher.finishIfHidden(playerController.active);
            }
        }

        playerController = PlayerController.get(this);
        for (ActivityFinisher finisher : (CopyOnWriteArrayList<ActivityFinisher>) playerController.listeners) {
            finisher.finishIfHidden(playerController.active);
        }

        // The superclass teardown runs last, after the session and players are released.
        super.onDestroy();
    }
}
