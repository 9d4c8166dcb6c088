/*
 * Robolectric tests that drive playback end to end against the stub server: a list screen starts a
 * queue, the player screens and the mini player change it, and the assertions read the same state
 * from three places (the visible texts, the shared PlayerController and the service's
 * primaryPlayer). Each test gets a fresh stub, an online state and a bound MusicService from
 * setUp, and tearDown releases that service so no queue or player leaks into the next test.
 * Because playback runs on loopers that Robolectric holds, the tests advance the main looper with
 * idle or idleFor, or poll with waitUntil, before they check a result. Several gates sit in front
 * of playback (the g_p_t play time, sign-in, demo tracks), and each is tested by setting the
 * stored value it reads and then watching which activity opens.
 */
package com.rallenex.telrorex.playback;

import com.rallenex.telrorex.PlaybackHost;
import static com.rallenex.telrorex.PlaybackHost.mainScreen;
import static com.rallenex.telrorex.PlaybackHost.openPlayer;
import static com.rallenex.telrorex.PlaybackHost.tracks;
import static com.rallenex.telrorex.Screens.online;
import static com.rallenex.telrorex.Screens.texts;
import static com.rallenex.telrorex.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionCommand;

import com.rallenex.telrorex.account.activities.PremiumUserActivity;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.AppTestRunner;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.ArtistRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.LyricsViewActivity;
import com.rallenex.telrorex.playback.activities.PlayerRouterActivity;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;
import com.rallenex.telrorex.playerad.AdPlayerActivity;
import com.rallenex.telrorex.myroom.MyDatabase;
import com.rallenex.telrorex.views.MinimizeLayout;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.callbacks.AppDialog;
import app.model.Episode;
import app.telrorex.misc.ApiRequest;
import app.trackmenu.SleepTimerDialog;
import app.ui.ArtistFragment;
import app.util.AppUtils;
import player.PlayerController;
import stubs.StubServer;
import stubs.StubState;
import tracking.TimeoutTracker;

/** Playback: the online track queue, the player screens, the mini player and the gates in front of them. */
@RunWith(AppTestRunner.class)
public class PlayerTest {
    /**
     * The application context, shared by the controller, the settings and the permission grants.
     */
    private Application app;
    /**
     * The bound MusicService; its primaryPlayer is the ExoPlayer that the assertions inspect
     * directly.
     */
    private ServiceController<MusicService> service;
    private PlayerController controller;
    /**
     * Set by play(), so a test can reach the main screen that started its player screen.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        AppUtils.setBooleanSetting("first_launch", false);
        online();
        // The service controller that bindHeld returns must be handed back to PlaybackHost.release
        // in tearDown.
        service = PlaybackHost.bindHeld();
        // The controller that the screens drive; tests read its player, queue and flags to see
        // what the UI did.
        controller = PlayerController.getInstance(app);
    }

    @After
    public void tearDown() {
        PlaybackHost.release(service);
    }

    /**
     * Starting at index 1 must land on the second track in every view: the screen's texts, the
     * controller's index and the service player's URI.
     */
    @Test
    public void playingAListOpensThePlayerWithTheTrack() throws Exception {
        List<Episode> tracks = tracks();
        MainActivity main = mainScreen();
        // The copy keeps startPlayback from changing the list this test later indexes.
        AppUtils.startPlayback(main, 1, new ArrayList<>(tracks), true);

        TrackPlayerActivity player = openPlayer(main);
        Episode second = tracks.get(1);
        // The text a screen shows as a track's title is its imageUrl field, which also becomes the
        // queue item's title.
        assertTrue(waitUntil(() -> texts(player).contains(second.imageUrl), 5000));
        assertTrue(texts(player).contains(second.subtitle));
        assertEquals(tracks.size(), controller.player.getMediaItemCount());
        assertEquals(1, controller.player.getCurrentMediaItemIndex());
        // The media item's URI is the track's airDate value, so this checks that the service
        // player really loaded that track.
        assertEquals(second.airDate, String.valueOf(service.get().primaryPlayer.getCurrentMediaItem().localConfiguration.uri));
        assertTrue(controller.player.getPlayWhenReady());
    }

    @Test
    public void playerButtonsDriveTheQueueAndCloseStops() throws Exception {
        List<Episode> tracks = tracks();
        TrackPlayerActivity player = play(tracks, 1);

        // Each click must move the service player as well, so the index is read from primaryPlayer
        // and not only from the screen.
        player.findViewById(R.id.nextButton).performClick();
        assertTrue(waitUntil(() -> texts(player).contains(tracks.get(2).imageUrl), 5000));
        assertEquals(2, service.get().primaryPlayer.getCurrentMediaItemIndex());
        player.findViewById(R.id.prevButton).performClick();
        assertTrue(waitUntil(() -> texts(player).contains(tracks.get(1).imageUrl), 5000));

        // Close must empty both the player and the controller's queue and finish the screen.
        player.findViewById(R.id.closeButton).performClick();
        assertTrue(waitUntil(() -> service.get().primaryPlayer.getMediaItemCount() == 0, 5000));
        assertTrue(controller.queue.items.isEmpty());
        assertTrue(player.isFinishing());
    }

    @Test
    public void queueSheetTapJumpsAndSwipeDeletes() throws Exception {
        List<Episode> tracks = tracks();
        TrackPlayerActivity player = play(tracks, 0);
        RecyclerView queue = player.findViewById(R.id.queueRecyclerView);
        assertEquals(tracks.size(), queue.getAdapter().getItemCount());
        // The sheet is closed and the looper is run for a second so that its animation finishes
        // before rows are tapped.
        player.findViewById(R.id.closeBottomSheetButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        queue.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(waitUntil(() -> texts(player).contains(tracks.get(1).imageUrl), 5000));
        assertEquals(1, service.get().primaryPlayer.getCurrentMediaItemIndex());

        // A finished swipe of row 0, as ItemTouchHelper reports it.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(queue.getItemDecorationAt(0), "mCallback");
        // ItemTouchHelper is itself the RecyclerView's first item decoration, so reading its
        // mCallback field and calling onSwiped imitates a completed swipe without gesture timing.
        // Removing row 0 while row 1 plays leaves four of five items with track 1 still current,
        // and the header count and the adapter must both drop to the new size.
        swipe.onSwiped(queue.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        assertTrue(waitUntil(() -> service.get().primaryPlayer.getMediaItemCount() == tracks.size() - 1, 5000));
        assertEquals(tracks.size() - 1, controller.queue.items.size());
        assertEquals(tracks.get(1).imageUrl, controller.getCurrentItem().title);
        assertTrue(texts(player).contains(player.getString(R.string.play_list, tracks.size() - 1)));
        assertEquals(tracks.size() - 1, queue.getAdapter().getItemCount());
    }

    @Test
    public void repeatAndShuffleButtonsStoreTheModeAndSetThePlayer() throws Exception {
        TrackPlayerActivity player = play(tracks(), 0);
        ExoPlayer exo = service.get().primaryPlayer;
        // A fresh install starts in REPEAT_MODE_ALL.
        assertEquals(Player.REPEAT_MODE_ALL, exo.getRepeatMode());

        player.findViewById(R.id.repeatModeButton).performClick();
        // Each tap advances the stored repeat_mode by one, and the player follows it: 1 maps to
        // REPEAT_MODE_OFF and 2 to REPEAT_MODE_ONE.
        assertEquals(1, AppUtils.getIntSetting("repeat_mode", 0));
        assertTrue(waitUntil(() -> exo.getRepeatMode() == Player.REPEAT_MODE_OFF, 5000));
        player.findViewById(R.id.repeatModeButton).performClick();
        assertEquals(2, AppUtils.getIntSetting("repeat_mode", 0));
        assertTrue(waitUntil(() -> exo.getRepeatMode() == Player.REPEAT_MODE_ONE, 5000));

        player.findViewById(R.id.shuffleModeButton).performClick();
        assertTrue(AppUtils.getBooleanSetting("shuffle_mode", false));
        assertTrue(waitUntil(exo::getShuffleModeEnabled, 5000));
    }

    @Test
    public void timeLabelsShowTheTrackLengthAndTheDraggedPosition() throws Exception {
        List<Episode> tracks = tracks();
        int studioTalk = 0;
        // Finds the catalogue entry numbered 9; if the stub has none, get throws once the index
        // passes the end.
        while (tracks.get(studioTalk).number != 9) {
            studioTalk++;
        }
        TrackPlayerActivity player = play(tracks, studioTalk);
        // The player loads the stub's audio, 40 s as the catalogue gives, and the screen's progress
        // loop shows its length every half second of the main looper's clock.
        shadowOf(service.get().primaryPlayer.getPlaybackLooper()).unPause();
        assertTrue(waitUntil(() -> {
            // Each pass runs half a second of main-looper time, so the screen's progress loop gets
            // a turn before the label is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "00:40".equals(player.binding.totalTimeText.getText().toString());
        }, 10000));

        SeekBar bar = player.binding.playerSeekBar;
        // A user drag reports progress in milliseconds: 61000 ms is 61 s, shown as mm:ss, so the
        // label reads 01:01.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 61000, true);
        assertEquals("01:01", player.binding.currentTimeText.getText().toString());
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() throws Exception {
        TrackPlayerActivity player = play(tracks(), 0);
        player.findViewById(R.id.sleepTimerButton).performClick();
        // Runs the main looper so that the sleep timer dialog fragment is actually added before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SleepTimerDialog dialog = (SleepTimerDialog) player.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SleepTimerDialog).findFirst().get();
        View sheet = dialog.getView();
        ((RadioButton) sheet.findViewById(R.id.rbSleepTimer10)).setChecked(true);
        assertEquals(1, AppUtils.getIntSetting("sleep_timer_value", 0));
        sheet.findViewById(R.id.stopStartButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isSleepTimerActive());

        // At 9 minutes the queue must still exist; one more minute reaches 10 and must stop
        // playback, clear the timer flag and finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertFalse(controller.queue.items.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(controller.queue.items.isEmpty());
        assertFalse(controller.isSleepTimerActive());
        assertTrue(player.isFinishing());
    }

    @Test
    public void lyricsScreenShowsTheTracksLyricsFromTheServer() throws Exception {
        List<Episode> tracks = tracks();
        int nightDrive = 0;
        // Finds the track numbered 1, whose lyrics the stub serves.
        while (tracks.get(nightDrive).number != 1) {
            nightDrive++;
        }
        TrackPlayerActivity player = play(tracks, nightDrive);
        player.findViewById(R.id.lyricsButton).performClick();
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(LyricsViewActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric does not start the recorded intent, so the lyrics screen is built from it
        // here to check what it loads from the server.
        LyricsViewActivity lyrics = Robolectric.buildActivity(LyricsViewActivity.class, intent).setup().get();
        assertTrue(waitUntil(() -> texts(lyrics).stream().anyMatch(t -> t.startsWith("Headlights on the empty road")), 10000));
        assertTrue(texts(lyrics).toString(), texts(lyrics).contains("Night Drive"));
    }

    @Test
    public void miniPlayerShowsTheTrackAndSwipingItAwayStops() throws Exception {
        List<Episode> tracks = tracks();
        MainActivity main = mainScreen();
        // Passing the main screen as the context makes startPlayback open the player screen on
        // top, so the mini player appears beneath it.
        AppUtils.startPlayback(main, 0, new ArrayList<>(tracks), true);
        // Waits until playback has requested the player screen, which means the track is loaded
        // and the mini bar has been filled.
        assertTrue(waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));

        MinimizeLayout mini = main.findViewById(R.id.minimizeLayout);
        assertTrue(mini.isShown());
        assertTrue(texts(main).contains(tracks.get(0).imageUrl));
        assertTrue(texts(main).contains(tracks.get(0).subtitle));
        // Tapping the bar opens the player screen again.
        shadowOf(main).getNextStartedActivity();
        mini.performClick();
        assertEquals(TrackPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The user drags the bar to the right, past half its width.
        long t = SystemClock.uptimeMillis();
        // Every event shares the same down time t; the bar moves from x=10 to 5 px short of its
        // right edge, well past half its width, then lifts.
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 150, 12, 0));
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, mini.getWidth() - 5, 12, 0));
        mini.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, mini.getWidth() - 5, 12, 0));
        // Two seconds of main-looper time let the dismiss animation run and the stop happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(controller.queue.items.isEmpty());
        assertTrue(waitUntil(() -> service.get().primaryPlayer.getMediaItemCount() == 0, 5000));
    }

    @Test
    public void playTimeAdGateOpensTheAdInsteadOfPlaying() throws Exception {
        List<Episode> tracks = tracks();
        MainActivity main = mainScreen();
        // With g_p_t at 600 minutes (36,000,000 ms), starting playback opens the ad screen and
        // queues nothing.
        AppUtils.setLongSetting("g_p_t", TimeUnit.MINUTES.toMillis(600));

        AppUtils.startPlayback(main, 0, new ArrayList<>(tracks), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.queue.items.isEmpty());
    }

    @Test
    public void playTimeAdGateOnTheNextTrackPausesAndOpensTheAd() throws Exception {
        TrackPlayerActivity player = play(tracks(), 0);
        // With perfect at 1 and g_p_t at one minute, the next-track action opens the ad screen and
        // pauses the player instead of simply skipping.
        AppUtils.setIntSetting("perfect", 1);
        AppUtils.setLongSetting("g_p_t", TimeUnit.MINUTES.toMillis(1));

        player.findViewById(R.id.nextButton).performClick();
        assertTrue(waitUntil(() -> shadowOf(player).peekNextStartedActivity() != null, 5000));
        assertEquals(AdPlayerActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(waitUntil(() -> !service.get().primaryPlayer.getPlayWhenReady(), 5000));
    }

    @Test
    public void aPlayThatCountsIsReportedAndTheServersCountsShow() throws Exception {
        List<Episode> tracks = tracks();
        TrackPlayerActivity player = play(tracks, 0);
        Episode track = tracks.get(0);

        // Once the track has played long enough (TimeoutTracker), the play is reported; the reply
        // brings the counted plays to the player screen. Its can_play denial needs an account's play
        // session, which stays behind the signing check here.
        String counted = String.valueOf(track.position + 1);
        // Calls the play report straight away rather than waiting for the tracker's delay, so this
        // test checks only the report and the reply.
        new ApiRequest((Object) service.get()).saveLastPlayed();
        assertTrue(waitUntil(() -> texts(player).contains(counted), 10000));
        assertFalse(player.isFinishing());
    }

    @Test
    public void theTrackerCountsAPlayOnceAfter31SecondsAndAddsThePlayTime() throws Exception {
        List<Episode> tracks = tracks();
        int first = tracks.get(0).number;
        int second = tracks.get(1).number;
        // Counts are taken as offsets from the stub's current totals, so other tests' plays do not
        // matter.
        int firstBefore = StubState.playsCounted(first);
        int secondBefore = StubState.playsCounted(second);
        ApiRequest recent = MyDatabase.getInstance().getRecentlyPlayedDao();
        // Clears recently played on the database's own executor and waits through get(), so the
        // counts below start at zero.
        MyDatabase.executor.submit(recent::deleteAllRecentlyPlayed).get();
        AppUtils.setLongSetting("g_p_t", 0);
        // The application context and false start playback without any screen; ready turns true
        // once the controller has its player.
        AppUtils.startPlayback(app, 0, new ArrayList<>(tracks), false);
        assertTrue(waitUntil(() -> controller.ready, 5000));

        // The tracker as MusicService builds it, over its player as if that played (held, it buffers).
        Player playing = new ForwardingPlayer(service.get().primaryPlayer) {
            @Override
            public boolean isPlaying() {
                return true;
            }
        };
        // The tracker is fed the forwarding player, so its timing runs off the main looper's clock
        // that the test advances.
        TimeoutTracker tracker = new TimeoutTracker(playing, new ApiRequest((Object) service.get()));
        // Thirty seconds are not enough: nothing is recorded until the 31st second, when one
        // recently-played row appears and the stub counts one play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, MyDatabase.executor.submit(recent::getRecentlyPlayed).get().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, MyDatabase.executor.submit(recent::getRecentlyPlayed).get().size());
        assertTrue(waitUntil(() -> StubState.playsCounted(first) == firstBefore + 1, 5000));
        // Another 60 s on the same item must not count it again; the final check that first is
        // still one more than before proves this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // The next item counts from zero.
        controller.next();
        assertTrue(waitUntil(() -> controller.currentIndex == 1, 5000));
        // After moving to item 1 the same 30 s then 31 s threshold applies again from zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, MyDatabase.executor.submit(recent::getRecentlyPlayed).get().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, MyDatabase.executor.submit(recent::getRecentlyPlayed).get().size());
        assertTrue(waitUntil(() -> StubState.playsCounted(second) == secondBefore + 1, 5000));
        assertEquals(firstBefore + 1, StubState.playsCounted(first));
        // The main looper ran 30+1+60 s on the first item and 30+1 s on the second, 122 s in all,
        // matching the 122000 stored in g_p_t, which started at 0.
        assertEquals(122000, AppUtils.getLongSetting("g_p_t"));
        // Releases the tracker so it stops working on the service player after the test.
        tracker.release();
    }

    @Test
    public void demoTrackPlaysItsClipAndOffersTheSubscription() throws Exception {
        List<Episode> tracks = tracks();
        int harbour = 0;
        // Finds the track numbered 4, a demo track in the stub catalogue.
        while (tracks.get(harbour).number != 4) {
            harbour++;
        }
        Episode demo = tracks.get(harbour);
        TrackPlayerActivity player = play(tracks, harbour);
        // A demo track loads the URI in its author field rather than in airDate.
        assertEquals(demo.author, String.valueOf(service.get().primaryPlayer.getCurrentMediaItem().localConfiguration.uri));

        View subscribe = player.findViewById(R.id.subscriptionLayoutButton);
        assertTrue(subscribe.isShown());
        subscribe.performClick();
        assertEquals(PremiumUserActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // A full track has no subscription offer.
        String full = tracks.get(harbour + 1).imageUrl;
        player.findViewById(R.id.nextButton).performClick();
        assertTrue(waitUntil(() -> texts(player).contains(full), 5000));
        assertFalse(subscribe.isShown());
    }

    @Test
    public void signInGateHoldsLikeAddToPlaylistAndDownload() throws Exception {
        TrackPlayerActivity player = play(tracks(), 0);
        // The audio permission is granted so the download click reaches the sign-in gate rather
        // than a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Each of the three actions, while signed out, must show an AppDialog and nothing else;
        // each dialog is dismissed so the next click's dialog is the latest one.
        for (int id : new int[] {R.id.likesCountTextView, R.id.addToPlaylistButton, R.id.downloadButton}) {
            player.findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AppDialog && dialog.isShowing());
            dialog.dismiss();
        }
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void artistRadioPlaysTheArtistsStationsUntilThePlayTimeIsUsedUp() {
        MainActivity main = mainScreen();
        // A signed-in user, as sign-in stores it.
        AppUtils.setBooleanSetting("user_is", true);
        AppUtils.setIntSetting("user_id", 1);
        AppUtils.setStringSetting("user_email", "sara@example.com");
        AppUtils.setStringSetting("user_token", "token");
        ArtistFragment artist = openArtist(main, 1);

        artist.requireView().findViewById(R.id.radioButton).performClick();
        // Three seconds of main-looper time let the radio request finish and the player screen
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ArtistRadioPlayerActivity radio = openPlayer(main);
        // Artist radio runs as playerType 3.
        assertEquals(3, controller.playerType);
        assertTrue(waitUntil(() -> texts(radio).contains("Telrorex Hits"), 5000));
        assertTrue(controller.player.getPlayWhenReady());

        // Once the g_p_t play time reaches 600 minutes, the same radio tap opens the ad screen
        // instead.
        AppUtils.setLongSetting("g_p_t", TimeUnit.MINUTES.toMillis(600));
        artist.requireView().findViewById(R.id.radioButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationTapOpensThePlayerAndExitStopsEverything() throws Exception {
        TrackPlayerActivity player = play(tracks(), 0);
        // The session's activity (the notification tap) routes to the screen of what plays.
        PlayerRouterActivity router = Robolectric.buildActivity(PlayerRouterActivity.class).setup().get();
        assertEquals(TrackPlayerActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        assertTrue(router.isFinishing());

        // The notification's Exit button.
        ((MediaController) controller.player).sendCustomCommand(new SessionCommand("EXIT_BUTTON", Bundle.EMPTY), Bundle.EMPTY);
        // Exit drops the controller's player, empties the queue and the service player, and
        // finishes the open player screen.
        assertTrue(waitUntil(() -> controller.player == null, 5000));
        assertTrue(controller.queue.items.isEmpty());
        assertEquals(0, service.get().primaryPlayer.getMediaItemCount());
        assertTrue(player.isFinishing());
        // Nothing plays now: the tap only closes.
        router = Robolectric.buildActivity(PlayerRouterActivity.class).setup().get();
        assertNull(shadowOf(router).getNextStartedActivity());
    }

    @Test
    public void deviceSongsFromTheLibraryPlayInTheSongPlayer() {
        // Registers DeviceMusic under MediaStore's authority so the library screen's query gets
        // its two rows.
        Robolectric.buildContentProvider(DeviceMusic.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);

        MainActivity main = mainScreen();
        main.findViewById(R.id.page_library).performClick();
        assertTrue(waitUntil(() -> main.findViewById(R.id.playOfflineButton) != null && main.findViewById(R.id.playOfflineButton).isShown(), 10000));
        main.findViewById(R.id.playOfflineButton).performClick();

        SongPlayerActivity player = openPlayer(main);
        // Device songs run as playerType 4 with both library rows queued.
        assertEquals(4, controller.playerType);
        assertEquals(2, controller.player.getMediaItemCount());
        assertTrue(waitUntil(() -> texts(player).contains("Morning Walk"), 5000));
        // The first row has id 7, so the item's URI is the external audio content URI with 7
        // appended.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), 7).toString(),
                String.valueOf(service.get().primaryPlayer.getCurrentMediaItem().localConfiguration.uri));
    }

    // ---- helpers

    /** The device's music library, as MediaStore answers a query for music. */
    public static final class DeviceMusic extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, and addRow throws unless there are exactly
            // four columns, so each row's values only make sense in the column order the app asks
            // for.
            MatrixCursor songs = new MatrixCursor(projection);
            songs.addRow(new Object[] {7L, "Morning Walk", "Home Band", 1700000000L});
            songs.addRow(new Object[] {8L, "Evening Song", "Home Band", 1700000100L});
            return songs;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Plays the tracks from index as a list screen does (AppUtils.startPlayback) and opens the player screen. */
    private TrackPlayerActivity play(List<Episode> tracks, int index) {
        // Stored in the field so tests can reach the main screen afterwards.
        main = mainScreen();
        AppUtils.startPlayback(main, index, new ArrayList<>(tracks), true);
        TrackPlayerActivity player = openPlayer(main);
        assertTrue(waitUntil(() -> texts(player).contains(tracks.get(index).imageUrl), 5000));
        return player;
    }

    /** Opens an artist's page over the main screen, as an artist row does (ArtistViewHolder), once its data has loaded. */
    private static ArtistFragment openArtist(MainActivity main, int artistId) {
        ArtistFragment fragment = new ArtistFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_ARTIST_ID", artistId);
        fragment.setArguments(args);
        // The page goes into the overlay container and onto the back stack, as it would when
        // opened from an artist row.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.overlayFragmentContainer, fragment, null).addToBackStack(null).commit();
        // sections is set once the page's data has arrived from the stub; until then the radio
        // button has nothing to play.
        assertTrue(waitUntil(() -> fragment.sections != null, 10000));
        return fragment;
    }
}
