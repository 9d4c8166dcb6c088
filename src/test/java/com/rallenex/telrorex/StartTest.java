/*
 * Tests how the app starts. StartActivity sends a first launch to the welcome screen and a later
 * one to MainActivity after a one-second delay. The welcome screen's language button stores the
 * choice. MainActivity's server check against the stub writes the server's configuration into
 * settings and then loads home. Two tests change what the stub does (a newer version, or no server
 * at all) and restore it in finally, because every test starts from the stub's default answers.
 */
package com.rallenex.telrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.activities.StartActivity;
import com.rallenex.telrorex.activities.WelcomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui2.ServerUrls;
import app.util.AppUtils;
import stubs.StubServer;
import stubs.StubState;

/** The start: launcher routing, the language choice, the server check and its failure. */
@RunWith(AppTestRunner.class)
public class StartTest {

    /** Started inside the test's Android environment, so its TLS matches the app's (Conscrypt). */
    @Before
    public void server() {
        StubServer.start();
    }

    @Test
    public void firstLaunchGoesThroughWelcomeToMain() {
        // first_launch has not been set, so StartActivity routes at once to the welcome screen,
        // and the started intent can be read right after setup.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Before any server check has run, StartActivity has already stored the first entry of
        // ServerUrls.urls as the server to use.
        assertEquals(ServerUrls.urls[0], AppUtils.getStringSetting("zzz_value", null));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // The Farsi button records the language and also clears first_launch, so the next launch
        // takes the splash path.
        welcome.findViewById(R.id.farsiButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertFalse(AppUtils.getBooleanSetting("first_launch", true));
        assertTrue(AppUtils.getBooleanSetting("is_fa", false));
    }

    @Test
    public void laterLaunchOpensMainAfterTheSplash() {
        AppUtils.setBooleanSetting("first_launch", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Nothing has been started yet, because the hand-over waits one second on Robolectric's
        // clock, which stays still until idleFor moves it.
        assertNull(shadowOf(start).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverCheckStoresTheConfigAndHomeLoads() {
        AppUtils.setBooleanSetting("first_launch", false);
        // Set above the free level so the check's change to 1 is visible: 3 goes in, 1 is expected
        // after the check.
        AppUtils.setIntSetting("stream_quality", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // perfect reaching 600, a value from the stub's answer, marks that the server check has
        // been handled, so the other settings can then be read without waiting.
        assertTrue(Screens.waitUntil(() -> AppUtils.getIntSetting("perfect", 0) == 600, 10000));
        assertEquals(ServerUrls.urls[0], AppUtils.getStringSetting("zzz_value", null));
        assertEquals("https://server1.example/store", AppUtils.getStringSetting("play_store_url", null));
        // The stub's subscription is unpaid, so the free quality applies.
        assertEquals(1, AppUtils.getIntSetting("stream_quality", 0));
        // Paper Boats is a title in the stub's home data, so seeing it means the home request
        // finished and was drawn.
        assertTrue(Screens.waitUntil(() -> Screens.texts(main).contains("Paper Boats"), 10000));
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() {
        // latestVersion returns the stub's previous value, which the finally block puts back so
        // later tests see the default version.
        String before = StubState.latestVersion("6.2.0");
        try {
            AppUtils.setBooleanSetting("first_launch", false);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
            List<String> texts = new ArrayList<>();
            // The dialog has its own window, so its texts are read from its decor view and not
            // from the activity's.
            Screens.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.button_update_now)));
        } finally {
            StubState.latestVersion(before);
        }
    }

    @Test
    public void noServerAnswerShowsTheNoInternetDialog() {
        // With the stub stopped every request fails; the finally block restarts it for the tests
        // that follow.
        StubServer.stop();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Removing every network also makes the app see the device as offline.
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
            AppUtils.setBooleanSetting("first_launch", false);
            Robolectric.buildActivity(MainActivity.class).setup();

            // Twice the usual timeout leaves room for the failing requests to give up before the
            // dialog is shown.
            assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 20000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            List<String> texts = new ArrayList<>();
            Screens.collect(dialog.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains(context.getString(R.string.no_internet_connection_available)));
        } finally {
            StubServer.start();
        }
    }
}
