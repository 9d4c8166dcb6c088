/*
 * Tests the downloads screen, the Firebase push path, links that open MainActivity, the
 * forced-logout notice and the two permission screens. Each test starts the stub server, marks the
 * device online and skips the welcome flow. It then drives screens directly and checks the results
 * in the Room tables, the content resolver, the notification manager or the intents that were
 * started. Database calls go through the app's own executor, because Room refuses the main thread.
 * UI results are waited for by pumping the main looper. One push bundle shape feeds both the
 * messaging service and launch intents.
 */
package com.rallenex.telrorex.activities;

import static com.rallenex.telrorex.Screens.online;
import static com.rallenex.telrorex.Screens.texts;
import static com.rallenex.telrorex.Screens.waitUntil;
import static com.rallenex.telrorex.activities.SettingsSupportTest.idle;
import static com.rallenex.telrorex.activities.SettingsSupportTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.rallenex.telrorex.AppTestRunner;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.myfirebase.MyFirebaseMessagingService;
import com.rallenex.telrorex.myroom.MyDatabase;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.callbacks.ActionDialog;
import app.model.Episode;
import app.trackmenu.NotificationDialog;
import app.ui.ArtistFragment;
import app.util.AppUtils;
import stubs.StubServer;

/** Downloads, push messages and their deep links, the forced-logout notice and the permission screens. */
@RunWith(AppTestRunner.class)
public class DownloadsPushTest {

    /** Track 1 as the stub sends it (track_info), the form the track menu stores in the downloads table. */
    private static final String NIGHT_DRIVE = "{\"track_id\":1,\"album_id\":1,\"release_date\":\"2024-03-01\","
            + "\"track_artist\":\"Nima Sky\",\"track_artist_fa\":\"نیما اسکای\",\"track_title\":\"Night Drive\","
            + "\"track_title_fa\":\"رانندگی شب\",\"track_artwork\":\"https://server1.example/media/cover/tracks/1.png\","
            + "\"track_audio\":\"https://server1.example/media/audio/1.wav\",\"duration\":2,\"plays\":120,\"likes\":0,\"is_liked\":0}";

    /**
     * online() gives the active network the internet capability, and first_launch false makes
     * every screen behave as on a later launch.
     */
    @Before
    public void server() {
        StubServer.start();
        online();
        AppUtils.setBooleanSetting("first_launch", false);
    }

    @Test
    public void aQueuedTrackDownloadsFromTheServerAndLeavesTheList() throws Exception {
        // The row is written before the screen opens, so the screen's first load finds one track.
        onDb(() -> {
            MyDatabase.getInstance().getDownloadDao().insertDownload(1, NIGHT_DRIVE);
            return null;
        });
        DownloaderActivity downloads = Robolectric.buildActivity(DownloaderActivity.class).setup().get();
        // The list loads off the main thread, so the test waits for the title. The count label
        // should then read one, formatted through AppUtils.formatInteger as the screen formats it.
        assertTrue(waitUntil(() -> texts(downloads).contains("Night Drive"), 10000));
        assertTrue(texts(downloads).contains(downloads.getString(R.string.count_download_songs_placeholder, AppUtils.formatInteger(1))));

        // Taps the download button in the first row the RecyclerView has laid out.
        row(downloads).findViewById(R.id.downloadButton).performClick();

        // The row leaves the adapter only after the download has been handled, so an empty list
        // marks the end. The 20 s timeout leaves time to fetch the audio from the stub.
        assertTrue(waitUntil(() -> downloads.adapter.items.isEmpty(), 20000));
        // Copied to the public Downloads through MediaStore, then removed from the app's folder.
        ContentValues entry = shadowOf(downloads.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Nima Sky - Night Drive.mp3", entry.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(Environment.DIRECTORY_DOWNLOADS, entry.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(0, new File(MTApp.instance.downloadStorage.rootDownloadDir).list().length);
        // Reading the count also goes through onDb, since Room would reject a main-thread query.
        assertEquals(0, (int) onDb(() -> MyDatabase.getInstance().getDownloadDao().countDownloads()));
        assertEquals(downloads.getString(R.string.count_download_songs_placeholder, AppUtils.formatInteger(0)),
                ((TextView) downloads.findViewById(R.id.countTextView)).getText().toString());
    }

    @Test
    public void removingARowAndClearingTheListEmptyTheTable() throws Exception {
        onDb(() -> {
            MyDatabase.getInstance().getDownloadDao().insertDownload(1, NIGHT_DRIVE);
            // The second row reuses the same JSON with the id and English title swapped, so the
            // two rows differ only there.
            MyDatabase.getInstance().getDownloadDao().insertDownload(2, NIGHT_DRIVE.replace("\"track_id\":1", "\"track_id\":2").replace("Night Drive", "Paper Boats"));
            return null;
        });
        DownloaderActivity downloads = Robolectric.buildActivity(DownloaderActivity.class).setup().get();
        // adapter is null until the screen's first load completes, so it is checked before its
        // size is read.
        assertTrue(waitUntil(() -> downloads.adapter != null && downloads.adapter.items.size() == 2, 10000));
        assertTrue(texts(downloads).contains(downloads.getString(R.string.count_download_songs_placeholder, AppUtils.formatInteger(2))));

        // Remembers which episode was in the first row, so the test can check that the row left
        // behind is the other one.
        int removed = ((Episode) downloads.adapter.items.get(0)).number;
        View removedRow = row(downloads);
        removedRow.findViewById(R.id.removeButton).performClick();
        // A second quick tap on the row that is being removed is ignored.
        removedRow.findViewById(R.id.removeButton).performClick();
        // Runs the posted removal work so the table, adapter and label are settled. The ignored
        // second tap must leave 1 of the 2 rows.
        idle();
        assertEquals(1, (int) onDb(() -> MyDatabase.getInstance().getDownloadDao().countDownloads()));
        assertEquals(1, downloads.adapter.items.size());
        assertTrue(((Episode) downloads.adapter.items.get(0)).number != removed);
        assertTrue(texts(downloads).contains(downloads.getString(R.string.count_download_songs_placeholder, AppUtils.formatInteger(1))));

        // Clearing the list should empty the table, show the empty-list message and toast
        // the_list_cleared.
        downloads.findViewById(R.id.clearListButton).performClick();
        idle();
        assertEquals(0, (int) onDb(() -> MyDatabase.getInstance().getDownloadDao().countDownloads()));
        assertTrue(texts(downloads).contains(downloads.getString(R.string.message_7)));
        assertEquals(downloads.getString(R.string.the_list_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushMessageWithEveryKeyPostsTheNotificationThatOpensItsContent() {
        // setupService creates the service and runs onCreate, so onMessageReceived can be called
        // directly on it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // Without KEY_ARTWORK_URL the service posts nothing, and the manager is expected to still
        // hold 0 notifications.
        Bundle partial = push("New single", "Hear it now", "1", "1");
        partial.remove("KEY_ARTWORK_URL");
        service.onMessageReceived(new RemoteMessage(partial));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage(push("New single", "Hear it now", "1", "1")));
        // Every push is posted under id 399, which is why the later push below replaces this
        // notification instead of adding a second one.
        Notification notification = shadowOf(manager).getNotification(399);
        assertNotNull(notification);
        assertEquals("New single", shadowOf(notification).getContentTitle().toString());
        assertEquals("Hear it now", shadowOf(notification).getContentText().toString());
        // getSavedIntent reads the intent held by the PendingIntent, which is what a tap would
        // open: MainActivity carrying the push's KEY_ extras.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("KEY_ID"));
        assertEquals("1", open.getStringExtra("KEY_TYPE"));

        // A later push replaces the notification; tapping it must open the later content.
        service.onMessageReceived(new RemoteMessage(push("Top playlist", "Updated today", "4", "2")));
        notification = shadowOf(manager).getNotification(399);
        assertEquals("Top playlist", shadowOf(notification).getContentTitle().toString());
        // Read again from the new notification; extras left over from the first push would fail
        // the KEY_TITLE, KEY_ID and KEY_TYPE checks.
        open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("Top playlist", open.getStringExtra("KEY_TITLE"));
        assertEquals("2", open.getStringExtra("KEY_ID"));
        assertEquals("4", open.getStringExtra("KEY_TYPE"));
    }

    @Test
    public void theNotificationOpensMainWithItsDialogWhoseButtonShowsTheArtist() {
        // Builds the intent a tapped notification carries: only the KEY_ data fields are copied,
        // and the gcm.n fields are left out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        Bundle extras = push("Nima Sky is back", "A new album is out", "5", "1");
        for (String key : extras.keySet()) {
            if (key.startsWith("KEY_")) {
                intent.putExtra(key, extras.getString(key));
            }
        }
        // Launch extras make MainActivity show a NotificationDialog during setup, so it is the
        // latest dialog right away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotificationDialog);
        // texts of a View resolves to the SettingsSupportTest helper, and texts of an activity to
        // Screens; both skip hidden views.
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("Nima Sky is back", "A new album is out", main.getString(R.string.show_artist))));

        // For this push type the button reads show_artist. It starts MainActivity again with
        // KEY_ACTION_ID 4 and KEY_ARTIST_ID 1, the id taken from KEY_ID.
        dialog.findViewById(R.id.playShowButton).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(4, next.getIntExtra("KEY_ACTION_ID", 0));
        assertEquals(1, next.getIntExtra("KEY_ARTIST_ID", 0));

        // MainActivity is singleTask: the running one gets the intent and opens the artist page.
        main.onNewIntent(next);
        // Lets the fragment transaction run before the overlay container is read.
        idle();
        assertTrue(overlay(main) instanceof ArtistFragment);
        assertEquals(1, overlay(main).requireArguments().getInt("KEY_ARTIST_ID"));
    }

    /** A song from a push ("Play now") or from a shared link is fetched, then the player first asks for the notification permission. */
    @Test
    public void aSongFromAPushOrASharedLinkGoesToThePlayerWhichAsksForNotifications() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With type 1 and id 1 the dialog offers play_now instead of show_artist.
        Bundle extras = push("Night Drive", "Listen now", "1", "1");
        for (String key : extras.keySet()) {
            if (key.startsWith("KEY_")) {
                intent.putExtra(key, extras.getString(key));
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.play_now)));
        dialog.findViewById(R.id.playShowButton).performClick();
        // The dialog stays up while the song is fetched from the stub, and it closes once the
        // answer arrives.
        assertTrue(waitUntil(() -> !dialog.isShowing(), 10000));
        // The notification permission has not been granted, so the player first sends the user to
        // GetPostNotificationActivity.
        assertEquals(GetPostNotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A shared song link delivered to the running activity as a VIEW intent, the way a new
        // intent reaches it.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://music-app.example/share/song/1")));
        Dialog resolving = ShadowDialog.getLatestDialog();
        assertTrue(resolving instanceof ActionDialog);
        // Moves Robolectric's paused clock one second so work posted with a delay can run; the
        // real-time wait that follows covers the server call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitUntil(() -> !resolving.isShowing(), 10000));
        assertEquals(GetPostNotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaunchIntentWithAnActionOpensItsPageOverHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("KEY_ACTION_ID", 4);
        intent.putExtra("KEY_ARTIST_ID", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // The fragment's string value becomes the failure message, showing what fills the overlay
        // if it is not an ArtistFragment.
        assertTrue(String.valueOf(overlay(main)), overlay(main) instanceof ArtistFragment);
    }

    @Test
    public void aSharedArtistLinkIsResolvedByTheServerAndOpensTheArtist() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://music-app.example/share/artist/1"));
        // A VIEW intent with a share link shows an ActionDialog while the server resolves the
        // link.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActionDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(waitUntil(() -> overlay(main) instanceof ArtistFragment, 10000));
        assertEquals(1, overlay(main).requireArguments().getInt("KEY_ARTIST_ID"));
        // The resolving dialog is expected to be dismissed once the artist page is open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aForcedLogoutIsToldOnceOnResume() {
        // The flag is consumed when the notice shows: it is expected back at false, so the notice
        // appears only once.
        AppUtils.setBooleanSetting("user_force_logout", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(texts(notice.getWindow().getDecorView()).contains(main.getString(R.string.user_force_log_out_message)));
        assertFalse(AppUtils.getBooleanSetting("user_force_logout", true));
        notice.findViewById(R.id.okButton).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void notificationPermissionScreenAsksAndClosesOnceGranted() {
        // Robolectric records the permission request instead of showing a system prompt, and
        // answer() replays a reply to it.
        GetPostNotificationActivity screen = Robolectric.buildActivity(GetPostNotificationActivity.class).setup().get();
        screen.findViewById(R.id.grantButton).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked[0]);

        // A denial toasts the rationale and keeps the screen open, so the user can ask again.
        answer(screen, PackageManager.PERMISSION_DENIED);
        assertEquals(screen.getString(R.string.permission_rationale_message), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A second screen gets the granted answer, and granting finishes it.
        GetPostNotificationActivity again = Robolectric.buildActivity(GetPostNotificationActivity.class).setup().get();
        again.findViewById(R.id.grantButton).performClick();
        answer(again, PackageManager.PERMISSION_GRANTED);
        assertTrue(again.isFinishing());
    }

    @Test
    public void storagePermissionScreenAsksForAudioAndClosesWhenAlreadyGranted() {
        // The permission has not been granted yet, so the tap requests READ_MEDIA_AUDIO and the
        // screen stays open.
        GetStoragePermissionActivity screen = Robolectric.buildActivity(GetStoragePermissionActivity.class).setup().get();
        screen.findViewById(R.id.grantButton).performClick();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(screen.isFinishing());

        // Once the app holds the permission, the same tap finishes the screen instead of asking
        // again.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        screen.findViewById(R.id.grantButton).performClick();
        assertTrue(screen.isFinishing());

        // The settings button is still expected to open the app's system details page, even on a
        // finishing activity.
        screen.findViewById(R.id.settingsButton).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    // ---- helpers

    /** The data of a push as Firebase hands it over: a notification part (gcm.n.*) and the KEY_ data. */
    private static Bundle push(String title, String body, String type, String id) {
        // Each value goes in twice: once as a gcm.n notification field and once as a KEY_ data
        // field, which the app reads and copies into intents.
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", title);
        b.putString("gcm.n.body", body);
        b.putString("KEY_TITLE", title);
        b.putString("KEY_BODY", body);
        b.putString("KEY_TYPE", type);
        b.putString("KEY_ID", id);
        // Always set here; the test that needs it missing removes it afterwards.
        b.putString("KEY_ARTWORK_URL", "https://server1.example/media/cover/artists/1.png");
        return b;
    }

    /** The user answers the system's permission request. */
    private static void answer(android.app.Activity screen, int grant) {
        // The last recorded request supplies the request code and the permission list, so the
        // reply matches what the screen asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, grant);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs work the result handler posted, such as a toast or finish.
        idle();
    }

    private static View row(DownloaderActivity downloads) {
        RecyclerView list = downloads.findViewById(R.id.recyclerView);
        // Position 0 is the first row, and the result is null if the layout manager has not laid
        // out a row there.
        return list.getLayoutManager().findViewByPosition(0);
    }

    private static Fragment overlay(MainActivity main) {
        // The overlay container holds pages opened over home, such as the artist page.
        return main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
    }

    /** Room refuses the main thread; the app's own DB executor runs the call. */
    private static <T> T onDb(Callable<T> call) throws Exception {
        // Blocks the test thread until the executor has run the call; a failure comes back wrapped
        // in ExecutionException.
        return MyDatabase.executor.submit(call).get();
    }
}
