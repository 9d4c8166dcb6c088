/*
 * Exercises the station radio player, the track player's more-songs sheet, the track options menu
 * of list rows and the report sheet under Robolectric, with the stub server answering. Setup binds
 * a held MusicService through PlaybackHost and takes the PlayerController singleton. Tests read
 * the controller's player type, queue and current index, and the service's primaryPlayer. Screens
 * are reached by tapping through MainActivity's tabs, and dialog fragments are found by type,
 * including those nested in child fragment managers. Delayed sheet work is advanced with idleFor,
 * and server answers are polled with waitUntil. Teardown releases the service and resets the Farsi
 * flag.
 */
package com.rallenex.telrorex.playback;

import com.rallenex.telrorex.PlaybackHost;
import static com.rallenex.telrorex.PlaybackHost.mainScreen;
import static com.rallenex.telrorex.PlaybackHost.openPlayer;
import static com.rallenex.telrorex.PlaybackHost.tracks;
import static com.rallenex.telrorex.Screens.online;
import static com.rallenex.telrorex.Screens.textView;
import static com.rallenex.telrorex.Screens.visible;
import static com.rallenex.telrorex.Screens.texts;
import static com.rallenex.telrorex.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rallenex.telrorex.AppTestRunner;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.Screens;
import com.rallenex.telrorex.activities.GetStoragePermissionActivity;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.playback.activities.StationRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;
import com.rallenex.telrorex.playerad.AdPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.Episode;
import app.trackmenu.MoreOptionsDialog;
import app.trackmenu.MoreSongsDialog;
import app.trackmenu.RadioInfoDialog;
import app.trackmenu.ReportDialog;
import app.trackmenu.ReportType;
import app.trackmenu.TrackArtistsDialog;
import app.trackmenu.TrackOptionsDialog;
import app.util.AppUtils;
import player.PlayerController;
import stubs.StubServer;

/**
 * The player's menus and sheets: the station radio player and its data-usage sheet, the track
 * player's "more songs" sheet, the track options menu of list rows with its artists and share
 * entries, and the report sheet.
 */
@RunWith(AppTestRunner.class)
public class PlayerMenusTest {
    private Application app;
    /**
     * Held for the whole test, so that its primaryPlayer can be read directly; released in
     * tearDown.
     */
    private ServiceController<MusicService> service;
    /**
     * The controller the app itself gets from getInstance; tests check its queue and player, not
     * only the screens.
     */
    private PlayerController controller;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        AppUtils.setBooleanSetting("first_launch", false);
        online();
        // Bound in setUp, so every test has a running MusicService to inspect.
        service = PlaybackHost.bindHeld();
        controller = PlayerController.getInstance(app);
    }

    @After
    public void tearDown() {
        PlaybackHost.release(service);
        // The radio info test switches to Farsi, and this static would otherwise carry over to
        // later tests.
        MTApp.isFarsi = false;
    }

    // ---- station radio

    @Test
    public void radioCellPlaysTheStationInTheRadioPlayer() {
        StationRadioPlayerActivity radio = playStation();
        // A station makes the controller's player type 2, with a one-item queue.
        assertEquals(2, controller.playerType);
        assertEquals(1, controller.queue.items.size());
        assertTrue(controller.player.getPlayWhenReady());
        // The service's current item is the stub's radio stream.
        assertTrue(String.valueOf(service.get().primaryPlayer.getCurrentMediaItem().localConfiguration.uri).endsWith("radio-1.wav"));
        assertFalse(radio.isFinishing());
    }

    @Test
    public void radioCellWithThePlayTimeUsedOpensTheAdInsteadOfPlaying() {
        MainActivity main = radiosTab();
        // 600 minutes, or 36,000,000 ms, is stored as play time already used after the tab is
        // shown; with it, the cell starts the ad player instead of playing.
        AppUtils.setLongSetting("g_p_t", TimeUnit.MINUTES.toMillis(600));
        tappable(main.getWindow().getDecorView(), "Telrorex Hits").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The queue stays empty, so nothing was handed to the player.
        assertTrue(controller.queue.items.isEmpty());
    }

    @Test
    public void stationPlayerPlaysMinimizesAndCloseStops() {
        StationRadioPlayerActivity radio = playStation();
        // Paused (as from the notification), the button plays again.
        controller.pause();
        assertTrue(waitUntil(() -> !service.get().primaryPlayer.getPlayWhenReady(), 5000));
        radio.findViewById(R.id.playPauseButton).performClick();
        assertTrue(waitUntil(() -> service.get().primaryPlayer.getPlayWhenReady(), 5000));

        radio.findViewById(R.id.shareButton).performClick();
        // Sharing starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = shadowOf(radio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // Minimizing finishes the player and starts MainActivity, while playback and its one-item
        // queue go on.
        radio.findViewById(R.id.minimizeButton).performClick();
        assertTrue(radio.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(radio).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, controller.queue.items.size());

        // A player built with no intent shows the station that is already playing.
        StationRadioPlayerActivity again = Robolectric.buildActivity(StationRadioPlayerActivity.class).setup().get();
        again.findViewById(R.id.closeButton).performClick();
        assertTrue(again.isFinishing());
        // Closing empties both the service's player and the controller's queue.
        assertTrue(waitUntil(() -> service.get().primaryPlayer.getMediaItemCount() == 0, 5000));
        assertTrue(controller.queue.items.isEmpty());
    }

    @Test
    public void radioInfoShowsTheStoredMetersAndResetClearsThem() {
        StationRadioPlayerActivity radio = playStation();
        // The totals as MusicService's bandwidth listener (SwitchingHandler 5) stores them.
        AppUtils.setLongSetting("total_data_usage", 3 * 1024 * 1024);
        AppUtils.setLongSetting("total_play_time", Duration.ofMinutes(95).toMillis());

        // The stored totals are 3 * 1024 * 1024 = 3145728 bytes, shown as "3 MB", and 95 minutes,
        // shown as "1 hr 35 min".
        radio.findViewById(R.id.radioInfoButton).performClick();
        RadioInfoDialog info = dialogFragment(radio, RadioInfoDialog.class);
        assertTrue(sheetTexts(info).toString(), sheetTexts(info).contains("3 MB"));
        assertTrue(sheetTexts(info).contains("1 hr 35 min"));

        info.requireView().findViewById(R.id.resetButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reset sets both stored totals to 0 and closes the sheet.
        assertEquals(0, AppUtils.getLongSetting("total_data_usage"));
        assertEquals(0, AppUtils.getLongSetting("total_play_time"));
        assertFalse(info.isAdded());

        // Under an hour only the minutes show.
        AppUtils.setLongSetting("total_play_time", Duration.ofMinutes(45).toMillis());
        // The data total is still 0 after the reset, so it shows "0 MB"; 45 minutes shows without
        // an hour part.
        radio.findViewById(R.id.radioInfoButton).performClick();
        RadioInfoDialog again = dialogFragment(radio, RadioInfoDialog.class);
        assertTrue(sheetTexts(again).toString(), sheetTexts(again).containsAll(List.of("0 MB", "45 min")));
        // Dismissed, so the next lookup, which returns the first added RadioInfoDialog, cannot
        // return this one.
        again.dismiss();

        // In Farsi, hours and minutes in Farsi words and digits.
        MTApp.isFarsi = true;
        AppUtils.setLongSetting("total_play_time", Duration.ofMinutes(95).toMillis());
        radio.findViewById(R.id.radioInfoButton).performClick();
        RadioInfoDialog farsi = dialogFragment(radio, RadioInfoDialog.class);
        assertTrue(sheetTexts(farsi).toString(), sheetTexts(farsi).contains("\u06f1 \u0633\u0627\u0639\u062a \u06f3\u06f5 \u062f\u0642\u06cc\u0642\u0647"));
    }

    // ---- more songs

    @Test
    public void moreRelatedSongsPlaysTheArtistsOtherSongsAfterTheTrack() throws Exception {
        TrackPlayerActivity player = playTrack("Paper Boats");
        MoreSongsDialog sheet = openMoreSongs(player);
        sheet.requireView().findViewById(R.id.moreRelatedSongsButton).performClick();
        // The sheet asks more_related_songs.php after 2 s; the answer plays with the track first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitUntil(() -> !sheet.isAdded(), 10000));
        assertTrue(waitUntil(() -> titles(controller.queue.items).equals(List.of("Paper Boats", "Harbour")), 10000));
        // The played track stays the current item at index 0.
        assertEquals(0, controller.currentIndex);
        // The open player's queue sheet lists the new queue.
        RecyclerView queue = player.findViewById(R.id.queueRecyclerView);
        // The open player's queue list updates to the two new items without being reopened.
        assertTrue(waitUntil(() -> queue.getAdapter().getItemCount() == 2, 5000));
    }

    @Test
    public void moreSimilarSongsPlaysTheSongsOfTheTracksTag() throws Exception {
        TrackPlayerActivity player = playTrack("Paper Boats");
        MoreSongsDialog sheet = openMoreSongs(player);
        sheet.requireView().findViewById(R.id.moreSimilarSongsButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Pop, by plays: Rain Song 210, Night Drive 120, the remix 35.
        assertTrue(waitUntil(() -> titles(controller.queue.items).equals(
                List.of("Paper Boats", "Rain Song", "Night Drive", "Night Drive (Rain Remix)")), 10000));
    }

    @Test
    public void moreSongsSheetClosedWhileItWaitsDoesNotCrash() throws Exception {
        TrackPlayerActivity player = playTrack("Paper Boats");
        MoreSongsDialog sheet = openMoreSongs(player);
        sheet.requireView().findViewById(R.id.moreSimilarSongsButton).performClick();
        // Closed right after the tap and before the 2 s delay runs out, so the delayed request
        // finds the sheet gone.
        sheet.requireView().findViewById(R.id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only waits 1 s for a late answer to arrive; the result is ignored.
        waitUntil(() -> false, 1000);
        assertFalse(sheet.isAdded());
        // The player screen survives the late answer.
        assertFalse(player.isFinishing());
    }

    @Test
    public void moreSongsWithoutAnAnswerClosesTheSheetAndKeepsTheQueue() throws Exception {
        TrackPlayerActivity player = playTrack("Paper Boats");
        int queued = controller.queue.items.size();
        MoreSongsDialog sheet = openMoreSongs(player);
        // Stopped after the sheet is open, so only the more-songs request fails.
        StubServer.stop();
        try {
            sheet.requireView().findViewById(R.id.moreRelatedSongsButton).performClick();
            // While it waits for the answer, the sheet cannot be cancelled.
            assertFalse(sheet.isCancelable());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The longer wait leaves room for the failed request to give up.
            assertTrue(waitUntil(() -> !sheet.isAdded(), 20000));
        } finally {
            StubServer.start();
        }
        // A failed request leaves the queue the same size as before.
        assertEquals(queued, controller.queue.items.size());
    }

    @Test
    public void moreSongsOfATrackTheServerDoesNotKnowSaysThereAreNone() throws Exception {
        List<Episode> tracks = tracks();
        Episode unknown = tracks.get(0);
        // The number is set to 99, a track for which the stub answers with no songs, as the toast
        // below checks.
        unknown.number = 99;
        MainActivity main = mainScreen();
        AppUtils.startPlayback(main, 0, new ArrayList<>(List.of(unknown)), true);
        TrackPlayerActivity player = openPlayer(main);
        // Episode.imageUrl is the field these tests compare with titles, here and in titles() and
        // trackMenu.
        assertTrue(waitUntil(() -> texts(player).contains(unknown.imageUrl), 5000));

        MoreSongsDialog sheet = openMoreSongs(player);
        sheet.requireView().findViewById(R.id.moreSimilarSongsButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitUntil(() -> !sheet.isAdded(), 10000));
        assertTrue(waitUntil(() -> player.getString(R.string.no_songs_found_at_this_time).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The queue still holds only the one track.
        assertEquals(List.of(unknown.imageUrl), titles(controller.queue.items));
    }

    @Test
    public void moreSongsNoneFoundAfterThePlayerScreenIsGoneDoesNotCrash() throws Exception {
        Episode unknown = tracks().get(0);
        unknown.number = 99;
        MainActivity main = mainScreen();
        AppUtils.startPlayback(main, 0, new ArrayList<>(List.of(unknown)), true);
        // peek leaves the player intent queued, so the next line can still take it.
        assertTrue(waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        ActivityController<TrackPlayerActivity> screen =
                Robolectric.buildActivity(TrackPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MoreSongsDialog sheet = openMoreSongs(screen.get());
        sheet.requireView().findViewById(R.id.moreSimilarSongsButton).performClick();
        // The screen is destroyed while the similar-songs request is still pending.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the empty answer comes while no screen is left to show it
        waitUntil(() -> false, 3000);
        // The sheet is detached from any activity by the time the empty answer arrives.
        assertNull(sheet.getActivity());
    }

    // ---- track options menu of list rows

    @Test
    public void trackMenuShareSendsTheTracksLink() {
        MainActivity main = browseTab();
        TrackOptionsDialog menu = trackMenu(main, "Paper Boats");
        // The menu's header shows the title, the artist and the count 300.
        assertTrue(sheetTexts(menu).containsAll(List.of("Paper Boats", "Lara Vale", "300")));

        menu.requireView().findViewById(R.id.shareButton).performClick();
        // The dialog asks share_generate_url.php after 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with the track's link path "/share/1/3".
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/1/3"));
    }

    @Test
    public void trackMenuArtistsListsTheTracksArtists() {
        MainActivity main = browseTab();
        TrackOptionsDialog menu = trackMenu(main, "Rain Song");
        menu.requireView().findViewById(R.id.artistButton).performClick();
        // Artists opens its own sheet and closes the menu.
        TrackArtistsDialog artists = dialogFragment(main, TrackArtistsDialog.class);
        assertTrue(waitUntil(() -> sheetTexts(artists).contains("Omid Rain"), 10000));
        // Only this track's artists are listed; the other stub artist is absent.
        assertFalse(sheetTexts(artists).contains("Nima Sky"));
        assertFalse(menu.isAdded());

        // Tapping the artist opens the artist's page.
        tappable(artists.requireView(), "Omid Rain").performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // These two extras are what MainActivity's push action reads to open the artist's page.
        assertEquals(4, page.getIntExtra("KEY_ACTION_ID", 0));
        assertEquals(3, page.getIntExtra("KEY_ARTIST_ID", 0));
        // Drained so the artist sheet's dismissal has run before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(artists.isAdded());
    }

    @Test
    public void trackMenuOpensTheAlbumAndWhoLikedTheTrack() {
        MainActivity main = browseTab();
        TrackOptionsDialog menu = trackMenu(main, "Paper Boats");
        menu.requireView().findViewById(R.id.goToAlbumButton).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(3, album.getIntExtra("KEY_ACTION_ID", 0));
        assertEquals(2, album.getIntExtra("KEY_ALBUM_ID", 0));

        // A fresh menu is opened for the likes entry.
        menu = trackMenu(main, "Paper Boats");
        menu.requireView().findViewById(R.id.likesButton).performClick();
        Intent likes = shadowOf(main).getNextStartedActivity();
        assertEquals(2, likes.getIntExtra("KEY_ACTION_ID", 0));
        assertEquals(3, likes.getIntExtra("KEY_TARGET_ID", 0));

        // A track outside any album has no album entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(trackMenu(main, "Rain Song").requireView().findViewById(R.id.goToAlbumButton).isShown());
    }

    @Test
    public void trackMenuLikeAddAndDownloadStopAtTheirGates() {
        MainActivity main = browseTab();
        // Like and add-to-playlist each stop at the sign-in dialog when there is no session.
        for (int id : new int[] {R.id.likeButton, R.id.addToPlaylistButton}) {
            trackMenu(main, "Paper Boats").requireView().findViewById(id).performClick();
            Dialog gate = ShadowDialog.getLatestDialog();
            assertTrue(gate.isShowing());
            assertNotNull(gate.findViewById(R.id.signInButton));
            gate.dismiss();
            // The menu is dismissed too, so the next trackMenu lookup finds the new menu and not
            // this one.
            dialogFragment(main, TrackOptionsDialog.class).dismiss();
        }
        // Downloads ask for the storage permission first, then for the session.
        TrackOptionsDialog menu = trackMenu(main, "Paper Boats");
        menu.requireView().findViewById(R.id.downloadButton).performClick();
        assertEquals(GetStoragePermissionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The audio permission is granted, and the same menu's download entry is tapped again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        menu.requireView().findViewById(R.id.downloadButton).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.signInButton));
        // The permission screen's intent was consumed above, so null means the second tap started
        // no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- report

    @Test
    public void reportFromTheTrackMenuStopsAtTheSessionGate() {
        MainActivity main = browseTab();
        trackMenu(main, "Paper Boats").requireView().findViewById(R.id.reportButton).performClick();
        ReportDialog report = dialogFragment(main, ReportDialog.class);
        assertEquals(ReportType.REPORT_TRACK, report.reportTarget);
        // The report targets the track with id 3.
        assertEquals(3, report.targetId);

        TextView text = report.requireView().findViewById(R.id.reportEditText);
        text.setText("Wrong title");
        report.requireView().findViewById(R.id.sendButton).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertNotNull(gate.findViewById(R.id.signInButton));
        assertTrue(report.isAdded());
        // The send button stays enabled behind the sign-in dialog, so the report can be sent after
        // signing in.
        assertTrue(report.requireView().findViewById(R.id.sendButton).isEnabled());
        gate.dismiss();

        report.requireView().findViewById(R.id.cancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(report.isAdded());
    }

    @Test
    public void playlistAndUserMenusReportTheirPage() {
        // Action 6 opens playlist 2 and action 1 opens user 2; each page's menu must start a
        // report about that page.
        ReportDialog playlist = reportFromPageMenu(6, "KEY_PLAYLIST_ID", 2, "Slow Evenings");
        assertEquals(ReportType.REPORT_PLAYLIST, playlist.reportTarget);
        assertEquals(2, playlist.targetId);
        ReportDialog user = reportFromPageMenu(1, "KEY_USER_ID", 2, "Reza");
        assertEquals(ReportType.REPORT_USER, user.reportTarget);
        assertEquals(2, user.targetId);
    }

    /** Opens a page by MainActivity's push action, then Report in its menu. */
    private ReportDialog reportFromPageMenu(int action, String key, int id, String title) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("KEY_ACTION_ID", action).putExtra(key, id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The pushed page is the fragment in the overlay container; its view and texts may arrive
        // later, so the test waits below.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
        assertTrue(waitUntil(() -> page.getView() != null && sheetTexts(page).contains(title), 10000));
        page.requireView().findViewById(R.id.moreButton).performClick();
        dialogFragment(main, MoreOptionsDialog.class).requireView().findViewById(R.id.itemReport).performClick();
        return dialogFragment(main, ReportDialog.class);
    }

    // ---- helpers

    private static MainActivity browseTab() {
        MainActivity main = mainScreen();
        main.findViewById(R.id.page_browse).performClick();
        // Both rows must be loaded before a test opens a menu on either.
        assertTrue(waitUntil(() -> texts(main).contains("Paper Boats") && texts(main).contains("Rain Song"), 10000));
        return main;
    }

    /** Opens the options menu of the list row showing this title, by its more button. */
    private static TrackOptionsDialog trackMenu(MainActivity main, String title) {
        // The row is the clickable ancestor of the title, and its own more button opens the menu.
        View row = tappable(main.getWindow().getDecorView(), title);
        row.findViewById(R.id.moreButton).performClick();
        TrackOptionsDialog menu = dialogFragment(main, TrackOptionsDialog.class);
        // The menu must belong to the row that was tapped.
        assertEquals(title, menu.track.imageUrl);
        return menu;
    }

    private static MainActivity radiosTab() {
        MainActivity main = mainScreen();
        main.findViewById(R.id.page_trending).performClick();
        assertTrue(waitUntil(() -> texts(main).contains("Morning Mix"), 10000));
        // The third tab, index 2, of the first visible TabLayout is the radios tab.
        visible(main.getWindow().getDecorView(), TabLayout.class).getTabAt(2).view.performClick();
        assertTrue(waitUntil(() -> texts(main).contains("Telrorex Hits"), 10000));
        return main;
    }

    /** Taps the stub's station on the Trending > Radios tab (StationCellHolder) and opens the radio player. */
    private StationRadioPlayerActivity playStation() {
        MainActivity main = radiosTab();
        tappable(main.getWindow().getDecorView(), "Telrorex Hits").performClick();
        StationRadioPlayerActivity radio = openPlayer(main);
        assertTrue(waitUntil(() -> texts(radio).contains("Telrorex Hits"), 5000));
        return radio;
    }

    /** Plays the stub's track list from the track with this title and opens the player screen. */
    private TrackPlayerActivity playTrack(String title) throws Exception {
        List<Episode> tracks = tracks();
        int index = titles(tracks).indexOf(title);
        MainActivity main = mainScreen();
        // A copy is passed, so the list the test holds is not the one handed to playback.
        AppUtils.startPlayback(main, index, new ArrayList<>(tracks), true);
        TrackPlayerActivity player = openPlayer(main);
        assertTrue(waitUntil(() -> texts(player).contains(title), 5000));
        return player;
    }

    private static MoreSongsDialog openMoreSongs(TrackPlayerActivity player) {
        player.findViewById(R.id.moreSongsButton).performClick();
        return dialogFragment(player, MoreSongsDialog.class);
    }

    /** Titles of tracks, or of the queue's items. */
    private static List<String> titles(List<?> items) {
        List<String> out = new ArrayList<>();
        // Loops over a copy of the list instead of the live queue.
        for (Object o : new ArrayList<>(items)) {
            // Any item that is not an Episode is cast to playback.PlayableItem.
            out.add(o instanceof Episode ? ((Episode) o).imageUrl : ((playback.PlayableItem) o).title);
        }
        return out;
    }

    /** The shown dialog fragment of this type, in the activity's fragments or theirs. */
    private static <T extends DialogFragment> T dialogFragment(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        // The loop goes by index while child fragments are appended, so nested fragments are
        // searched breadth first; only added fragments match.
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> sheetTexts(Fragment sheet) {
        List<String> out = new ArrayList<>();
        Screens.collect(sheet.requireView(), out);
        return out;
    }

    /** The clickable view around the shown text view with this text. */
    private static View tappable(View root, String text) {
        View view = textView(root, text);
        assertNotNull(text, view);
        // Climbs to the nearest ancestor with a click listener; unlike clickText, nothing stops
        // the climb at the root.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
