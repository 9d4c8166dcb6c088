/*
 * Checks the audio ad break end to end: starting the main screen runs the server check, which
 * stores its result in the xyz_g_data setting, and the ad screen built afterwards must show the
 * stub's ad text and finish when its close button is tapped. The stub is started before each test
 * so that the check has a server to reach.
 */
package com.rallenex.telrorex.playerad;

import static org.junit.Assert.assertTrue;

import com.rallenex.telrorex.AppTestRunner;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.Screens;
import com.rallenex.telrorex.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.util.AppUtils;
import stubs.StubServer;

/** The audio ad break: the ads the server check stored play on the ad screen, which the user can close. */
@RunWith(AppTestRunner.class)
public class AdBreakTest {

    @Before
    public void server() {
        StubServer.start();
    }

    @Test
    public void adScreenShowsTheServersAdAndCloses() {
        AppUtils.setBooleanSetting("first_launch", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The ad screen reads what the check stored, so the test waits until xyz_g_data is set
        // before building it.
        assertTrue(Screens.waitUntil(() -> AppUtils.getStringSetting("xyz_g_data", null) != null, 10000));

        AdPlayerActivity ad = Robolectric.buildActivity(AdPlayerActivity.class).setup().get();
        assertTrue(Screens.texts(ad).toString(), Screens.texts(ad).contains("Telrorex Premium: no ads, 320 kbps"));
        ad.findViewById(R.id.closeButton).performClick();
        assertTrue(ad.isFinishing());
    }
}
