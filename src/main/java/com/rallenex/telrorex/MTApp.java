/*
 * Sets up process-wide state when the app starts and exposes it through static fields and getters.
 * onCreate first stores the instance that getAppContext and isNetworkAvailable rely on. It then
 * reads the theme, language and login state from settings and builds the shared DownloadStorage.
 * After that it creates the notification channel, subscribes to messaging topics, checks the
 * signing certificate and finally initializes the player. The public static flags are shared
 * mutable state that other classes read and set. The memory callbacks pass trimming on to Glide.
 */
package com.rallenex.telrorex;

import android.app.Application;
import android.app.Service;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rallenex.telrorex.utils.PopularSong;

import androidx.appcompat.app.AppCompatDelegate;

import download.DownloadStorage;
import download.Platform;

import java.util.List;



import player.PlayerController;

import app.util.AppUtils;

public class MTApp extends Application {
    public static boolean isFarsi = false;
    public static boolean isFirstLaunch = false;
    public static boolean isEnabled = true;
    public static boolean isOfflineMode = false;
    public static boolean isTestMode = false;
    /**
     * True only when settings report a logged-in user and the signing certificate check in
     * onCreate passes.
     */
    public static boolean isSessionValid = false;
    public static boolean languageChanged = false;
    public static MTApp instance;
    public DownloadStorage downloadStorage;

    /**
     * Valid only after onCreate has assigned instance; an earlier call throws
     * IllegalStateException instead of returning null.
     */
    public static Context getAppContext() {
        if (instance == null) {
            throw new IllegalStateException("Application context is not initialized.");
        }
        return instance.getApplicationContext();
    }

    /**
     * Returns true only when capabilities exist and include NET_CAPABILITY_INTERNET; without a
     * connectivity service or capabilities the result is false. It does not test whether the
     * connection actually reaches anything.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return false;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Assigned before anything else so that every later step, including static calls that go
        // through getAppContext, can find the application.
        instance = this;

        // The default 2 means light mode; any other stored value, for example 1, selects
        // MODE_NIGHT_YES.
        int theme = AppUtils.getIntSetting("app_theme", 2);
        if (theme == 2)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        // Both values are read once per process start; isSessionValid may be cleared again below
        // by the certificate check.
        isFarsi = AppUtils.getBooleanSetting("is_fa", false);
        isSessionValid = AppUtils.isUserLoggedIn();

        // The builder's three fields are filled in and then passed positionally to the
        // DownloadStorage constructor below; y is filled only if the builder left it null.
        DownloadStorageBuilder builder = new DownloadStorageBuilder();
        builder.z = Platform.DEFAULT;
        builder.x = this;
        if (builder.y == null) {
            Object callFactory;
            try {
                // Keeps the ClassNotFoundException handler reachable
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                // Touches the HTTP client class before it is used
                Object client = okhttp3.OkHttpClient.Companion;
                callFactory = new OkHttpDownloadConnection(null);
            } catch (ClassNotFoundException e) {
                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                callFactory = new OkHttpDownloadConnection(null);
            }
            builder.y = callFactory;
        }

        // The stored object is cast to download.DownloadConnection here, so anything assigned to
        // builder.y must implement it or onCreate fails with ClassCastException.
        downloadStorage = new DownloadStorage(builder.x, (download.DownloadConnection) builder.y, builder.z);

        // Notification channels exist only from API 26 on; on older versions this block is skipped
        // entirely.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "play_denied_channel";
            String channelName = "Playback Denied";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription("Notifications when playback is denied due to active device");
            channel.enableLights(true);
            channel.enableVibration(true);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Requested on every start, one subscription per topic, so the device receives messages
        // sent to either topic.
        FirebaseMessaging.getInstance().subscribeToTopic("all_users_topic");
        FirebaseMessaging.getInstance().subscribeToTopic("all_users_topic_v2");

        // Signing certificate check
        PopularSong popularSong = new PopularSong(MTApp.this);
        boolean isSignatureValid = false;
        try {
            // The certificate hash is compared case-insensitively with the fixed expected hex
            // value.
            isSignatureValid = "28DED9E355683E307B2AECDC045A90E2C717DCAEF92FA6A755F936D9E25BB56F"
                    .equalsIgnoreCase(popularSong.getSigningCertificateHash());
        } catch (Exception e) {
            // A failed check counts as a mismatch
        }
        // A mismatch only clears the session flag; startup continues and the player is still
        // initialized.
        if (!isSignatureValid)
            isSessionValid = false;

        // Player Controller
        PlayerController.initialize(MTApp.this);
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        // Errors from Glide are logged and swallowed so a memory callback cannot crash the
        // process.
        try {
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);

        try {
            // Glide decides from the level how much of its caches to release.
            Glide.get(this).onTrimMemory(level);
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }
    /** The playback service while it runs (MusicService sets it), for screens that stop it. */
    public static Service musicService;

    /**
     * Unlike getAppContext, this returns null before onCreate instead of throwing.
     */
    public static MTApp getInstance() {
        return instance;
    }

    /** The chosen language as the v603 screens test it: 2 is Persian, 1 English. */
    public static int getLanguage() {
        return isFarsi ? 2 : 1;
    }

    /** The one MusicService plays online tracks, device songs and radio alike. */
    public Service getOnlineMusicService() {
        return musicService;
    }

    public Service getOfflineMusicService() {
        return musicService;
    }

    public Service getRadioPlayerService() {
        return musicService;
    }
}
