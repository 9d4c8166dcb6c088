package com.rallenex.telrorex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.media3.session.MediaSessionService;

import com.rallenex.telrorex.playback.MusicService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import player.PlayerController;

/** Tests' share of the system's part in playback: MusicService created and bound, then torn down. */
public final class PlaybackHost {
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
        shadowOf(service.get().primaryPlayer.getPlaybackLooper()).pause();
        return service;
    }

    /**
     * Releases the player and destroys the service. The controller and the event bus are
     * process-wide; the next test's application gets new ones.
     */
    public static void release(ServiceController<MusicService> service) {
        shadowOf(service.get().primaryPlayer.getPlaybackLooper()).unPause();
        PlayerController.getInstance(RuntimeEnvironment.getApplication()).release();
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setStaticField(PlayerController.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
