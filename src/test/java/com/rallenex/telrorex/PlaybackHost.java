/*
 * Static helpers for playback tests. bind builds MusicService and registers its session binder
 * with the shadow application, so that a bindService to its component receives it; bindHeld also
 * grants the notification permission and pauses the player's looper. release undoes both and
 * clears the process-wide PlayerController and EventBus instances, so each bind or bindHeld pairs
 * with one release. tracks fetches the stub's track list over HTTP and parses it the way the app
 * does, mainScreen waits for the stored config, and openPlayer builds the player activity that the
 * controller asked to start.
 */
package com.rallenex.telrorex;

import static com.rallenex.telrorex.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.media3.session.MediaSessionService;

import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.playback.MusicService;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import app.model.Episode;
import app.parser.JsonParsers;
import app.util.AppUtils;
import player.PlayerController;

/**
 * Tests' share of the system's part in playback: MusicService created and bound, then torn down; the
 * stub's tracks, the main screen and the player screen the controller starts.
 */
public final class PlaybackHost {
    /**
     * Base of the stub's API paths; tracks() appends the search endpoint to it.
     */
    private static final String API = "https://server1.example/api/android/phone/v612/";

    private PlaybackHost() {
    }

    /** Creates MusicService; a bind to it (PlayerController's MediaController) reaches its own binder. */
    public static ServiceController<MusicService> bind() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        ComponentName name = new ComponentName(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.get().onBind(new Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(name)));
        return service;
    }

    /**
     * Binds MusicService with the notification permission granted and ExoPlayer's own thread held
     * still: it would play the placeholder audio in fast simulated time and keep the clock running;
     * held, the player takes every command and stays buffering.
     */
    public static ServiceController<MusicService> bindHeld() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ServiceController<MusicService> service = bind();
        // Must follow bind(), because primaryPlayer exists only once the service has been created.
        shadowOf(service.get().primaryPlayer.getPlaybackLooper()).pause();
        return service;
    }

    /**
     * Releases the player and destroys the service. The controller and the event bus are
     * process-wide; the next test's application gets new ones.
     */
    public static void release(ServiceController<MusicService> service) {
        // Unpaused first, so the release work queued for the playback thread can run.
        shadowOf(service.get().primaryPlayer.getPlaybackLooper()).unPause();
        PlayerController.getInstance(RuntimeEnvironment.getApplication()).release();
        service.destroy();
        // Runs the main-thread callbacks of the release and the destroy before the static
        // instances are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the static fields by name makes the next getInstance and EventBus default calls
        // build new objects.
        ReflectionHelpers.setStaticField(PlayerController.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** The stub's tracks as the app parses a track list. */
    public static List<Episode> tracks() throws Exception {
        // An empty search_text with page 0 asks the stub for its first page of tracks;
        // try-with-resources closes the response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(API + "search_tracks.php?search_text=&page=0").build()).execute()) {
            // The tracks array is written back to text because parseTrackList takes a JSON string.
            return JsonParsers.parseTrackList(new JSONObject(r.body().string()).getJSONArray("tracks").toString(), false);
        }
    }

    /** The main screen once its server check has stored the config (the play-time threshold among it). */
    public static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls the "perfect" setting until it holds 600, the value written once the server check
        // has stored the stub's config.
        assertTrue(waitUntil(() -> AppUtils.getIntSetting("perfect", 0) == 600, 10000));
        return main;
    }

    /** Waits for the controller to start the player screen, then starts it as Android would. */
    public static <T extends Activity> T openPlayer(Activity from) {
        // peek only looks at the pending start; getNextStartedActivity then takes it off, so later
        // checks see only newer starts.
        assertTrue(waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) PlayerController.getInstance(from).activityClass;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built with the controller's own intent, so the activity receives the same extras it
        // would be started with on a device.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
