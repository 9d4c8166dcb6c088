/*
 * Runs the app's start flow end to end against the stub server and prints each screen's visible
 * texts instead of asserting them. The first launch goes from StartActivity to WelcomeActivity,
 * and the English button leads to MainActivity. The second launch builds StartActivity again, then
 * moves the clock so its splash hands over to MainActivity. Each screen after StartActivity is
 * built from the intent the previous one started, so the steps must run in this order.
 */
package com.rallenex.telrorex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.activities.StartActivity;
import com.rallenex.telrorex.activities.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.StubServer;

/**
 * The start command (README): launches the program from StartActivity with MTApp and the stub
 * server, a first launch and then a later one, and prints what each screen shows.
 */
@RunWith(AppTestRunner.class)
public class ProgramStart {

    @Test
    public void start() {
        StubServer.start();
        System.out.println("== first launch");
        // setup() runs the activity through resume, and the intent it started is read back and
        // used to build the next screen.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        print("WelcomeActivity", welcome);
        welcome.findViewById(R.id.englishButton).performClick();
        showMain(shadowOf(welcome).getNextStartedActivity());

        System.out.println("== later launch");
        // Settings written during the first launch are still in place within this method, and this
        // StartActivity is expected to take the later-launch path.
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        print("StartActivity", splash);
        // The splash's one-second delay runs on Robolectric's clock, which moves only when told to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        showMain(shadowOf(splash).getNextStartedActivity());
    }

    private static void showMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The condition never holds, so waitUntil spends its whole four seconds pumping the main
        // looper (unless interrupted), which lets the home screen's network answers land before
        // printing.
        Screens.waitUntil(() -> false, 4000);
        print("MainActivity", main);
    }

    /**
     * Prints a header line, then one indented line for each shown, non-empty text in layout order.
     */
    private static void print(String screen, Activity activity) {
        System.out.println("-- " + screen);
        for (String text : Screens.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
