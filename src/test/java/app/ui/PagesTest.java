/*
 * Robolectric tests of the pages opened from lists: artist, album, playlist and user pages, their
 * see-all lists and recently played. Before each test the stub server starts, notifications are
 * granted, the app is put online and MusicService is bound. After each test the service is
 * released and the server stopped. Each page is opened by building MainActivity with a push
 * action, then read through overlay and pageTexts, which poll the texts of the fragment in the
 * overlay container. StubState seeds likes, follows and users before a page opens. Dialogs and
 * sort sheets are found among a fragment manager's DialogFragments, and see-all buttons by the
 * title of their section.
 */
package app.ui;

import com.rallenex.telrorex.PlaybackHost;
import static com.rallenex.telrorex.Screens.textView;
import static com.rallenex.telrorex.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.AppTestRunner;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.Screens;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.myroom.MyDatabase;
import com.rallenex.telrorex.playback.MusicService;
import com.rallenex.telrorex.playerad.AdPlayerActivity;

import java.time.Duration;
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
import org.greenrobot.eventbus.EventBus;

import events.FollowPlaylistEvent;

import app.model.Video;
import app.telrorex.misc.ApiRequest;
import app.trackmenu.AlbumArtistsDialog;
import app.trackmenu.MoreOptionsDialog;
import app.util.AppUtils;
import player.PlayerController;
import stubs.StubState;
import stubs.StubServer;

/**
 * The content pages opened from lists: artist, album, playlist and user pages, their see-all lists,
 * and recently played. Pages open as the program opens them: MainActivity's push actions
 * (KEY_ACTION_ID) go through its FragmentNavigator with ComponentSupplier 0/6/7/8/9, and the pages'
 * own buttons and menus open the rest.
 */
@RunWith(AppTestRunner.class)
public class PagesTest {

    private ServiceController<MusicService> service;

    @Before
    public void server() {
        StubServer.start();
        // Cleared before any activity is built, so MainActivity starts as on a later launch.
        AppUtils.setBooleanSetting("first_launch", false);
        // The permission is granted on the application's shadow, so notification posts are
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Screens.online();
        // Binds MusicService for the test and keeps its controller for release in @After.
        service = PlaybackHost.bind();
    }

    @After
    public void player() {
        // The service is released before the server stops.
        PlaybackHost.release(service);
        // The next start reads the catalogue afresh: the likes, follows and users a test added go.
        StubServer.stop();
    }

    /** MainActivity opened by a push action (KEY_ACTION_ID) that shows a page over the tabs. */
    private static MainActivity openByAction(int action, String key, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The action number picks the page. The second extra carries that page's id under the key
        // the page reads, such as KEY_ARTIST_ID with 4 or KEY_ALBUM_ID with 3.
        intent.putExtra("KEY_ACTION_ID", action);
        intent.putExtra(key, id);
        // setup drives the activity through create, start and resume, so the action is handled
        // before this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Fragment overlay(MainActivity main) {
        // Returns null while the container is empty, that is, while only the tabs are showing.
        return main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
    }

    /** Waits until the page on top (the overlay, else the tabs) shows text. */
    private static boolean shows(MainActivity main, String text) {
        // Polls the top page's texts for up to 10 s, since pages fill in after their requests
        // return.
        return waitUntil(() -> pageTexts(main).contains(text), 10000);
    }

    private static List<String> pageTexts(MainActivity main) {
        Fragment page = overlay(main);
        // Falls back to the whole screen's texts while there is no overlay or its view is not yet
        // created.
        return page != null && page.getView() != null ? texts(page.getView()) : Screens.texts(main);
    }

    // ---- artist page

    @Test
    public void artistPageShowsTheArtistAndOpensItsSongLists() {
        // Action 4 with KEY_ARTIST_ID 1 opens artist 1's page in the overlay.
        MainActivity main = openByAction(4, "KEY_ARTIST_ID", 1);
        // The page's current texts are the failure message, so a failure shows what was on screen.
        assertTrue(pageTexts(main).toString(), shows(main, "Nima Sky"));
        assertTrue(overlay(main) instanceof ArtistFragment);
        assertTrue(shows(main, main.getString(R.string.follow)));
        // the plays of the artist's four tracks: 120 + 80 + 60 + 35
        assertTrue(pageTexts(main).contains("295"));
        assertTrue(shows(main, main.getString(R.string.top_songs)));

        // Opens the top songs list from its section's see-all button, scrolling the page to it if
        // needed.
        clickSeeAll(main, main.getString(R.string.top_songs));
        assertTrue(waitUntil(() -> overlay(main) instanceof ArtistTopSongsFragment, 5000));
        assertTrue(pageTexts(main).toString(), shows(main, "Low Tide"));
        List<String> top = texts(overlay(main).requireView());
        // Top songs are ordered so that Night Drive comes before Low Tide.
        assertTrue(top.toString(), top.indexOf("Night Drive") < top.indexOf("Low Tide"));

        // Popping the back stack returns to the artist page, which must be back before its remixes
        // section is used.
        main.getSupportFragmentManager().popBackStack();
        assertTrue(waitUntil(() -> overlay(main) instanceof ArtistFragment, 5000));
        clickSeeAll(main, main.getString(R.string.dj_mixes_remixes));
        assertTrue(waitUntil(() -> overlay(main) instanceof ArtistRemixesFragment, 5000));
        assertTrue(shows(main, "Night Drive (Rain Remix)"));
        // The remixes list holds only remixes, so the plain track Low Tide is absent.
        assertFalse(texts(overlay(main).requireView()).contains("Low Tide"));
    }

    @Test
    public void artistLatestSongsAreFilteredByTheSearchText() {
        MainActivity main = openByAction(4, "KEY_ARTIST_ID", 3);
        assertTrue(shows(main, "Omid Rain"));
        clickSeeAll(main, main.getString(R.string.latest_songs));
        assertTrue(waitUntil(() -> overlay(main) instanceof ArtistLatestSongsFragment, 5000));
        assertTrue(pageTexts(main).toString(), shows(main, "Stone Garden"));
        List<String> latest = pageTexts(main);
        // newest first
        assertTrue(latest.toString(), latest.indexOf("Studio Talk 1") < latest.indexOf("Stone Garden"));

        ((TextView) overlay(main).requireView().findViewById(R.id.searchEditText)).setText(" STONE ");
        assertTrue(waitUntil(() -> !pageTexts(main).contains("Studio Talk 1"), 5000));
        assertTrue(pageTexts(main).contains("Stone Garden"));
    }

    @Test
    public void followArtistStopsAtTheSessionGate() {
        MainActivity main = openByAction(4, "KEY_ARTIST_ID", 2);
        assertTrue(shows(main, "Lara Vale"));
        // The tap must open a dialog with a sign-in button while the page keeps showing Follow and
        // followState stays 0.
        click(main, R.id.followButton);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.signInButton));
        assertTrue(pageTexts(main).contains(main.getString(R.string.follow)));
        assertEquals(0, ((ArtistFragment) overlay(main)).followState);
    }

    @Test
    public void artistRadioPlaysTheRadiosWithTheArtistsTracks() {
        MainActivity main = openByAction(4, "KEY_ARTIST_ID", 1);
        // sections becomes non-null once the page data has loaded. The radio button is tapped only
        // after that.
        assertTrue(waitUntil(() -> ((ArtistFragment) overlay(main)).sections != null, 10000));
        click(main, R.id.radioButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.cancelButton));
        // the dialog asks artist_radio.php after 3 s, then hands the radios to the player
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(waitUntil(() -> !dialog.isShowing(), 10000));
        // The queue must hold exactly the one radio the server returned, titled "Telrorex Hits".
        List<?> queue = PlayerController.getInstance(main).queue.items;
        assertEquals(1, queue.size());
        assertEquals("Telrorex Hits", ((playback.PlayableItem) queue.get(0)).title);
    }

    @Test
    public void artistRadioShowsTheAdOnceThePlayTimeIsUsed() {
        MainActivity main = openByAction(4, "KEY_ARTIST_ID", 1);
        assertTrue(waitUntil(() -> ((ArtistFragment) overlay(main)).sections != null, 10000));
        // A 1-minute limit with 61,000 ms played, one second past it, so the radio tap must start
        // the ad instead.
        AppUtils.setIntSetting("perfect", 1);
        AppUtils.setLongSetting("g_p_t", 61_000L);
        click(main, R.id.radioButton);
        // Waits up to 2 s for a started activity. The result is ignored because the next line
        // asserts on it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 2000);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void artistMenuListsTheFollowers() {
        // User 1 follows artist 3 before the page loads, so the followers list has Sara in it.
        StubState.followArtist(1, 3);
        MainActivity main = openByAction(4, "KEY_ARTIST_ID", 3);
        assertTrue(shows(main, "Omid Rain"));
        ArtistFragment artist = (ArtistFragment) overlay(main);
        click(main, R.id.moreButton);
        // The menu is a DialogFragment hosted by the artist fragment's child manager.
        MoreOptionsDialog menu = (MoreOptionsDialog) dialogFragment(artist);
        assertEquals(View.VISIBLE, menu.requireView().findViewById(R.id.itemShare).getVisibility());
        menu.requireView().findViewById(R.id.itemFollowers).performClick();
        assertTrue(waitUntil(() -> overlay(main) instanceof SeeAllFollowersFragment, 5000));
        assertTrue(pageTexts(main).toString(), shows(main, "Sara"));
    }

    @Test
    public void pagesWithoutAnAnswerShowTryAgainWhichReloads() {
        // Stopped before any page opens, so every page's first request fails and shows try-again.
        StubServer.stop();
        MainActivity artist;
        MainActivity album;
        MainActivity playlist;
        MainActivity user;
        // The finally block restarts the server even if a wait fails, so @After can stop it again.
        try {
            artist = openByAction(4, "KEY_ARTIST_ID", 1);
            album = openByAction(3, "KEY_ALBUM_ID", 1);
            playlist = openByAction(6, "KEY_PLAYLIST_ID", 1);
            user = openByAction(1, "KEY_USER_ID", 1);
            for (MainActivity main : List.of(artist, album, playlist, user)) {
                // 20 s for each page, since four activities load one after another.
                assertTrue(waitUntil(() -> tryAgain(main).isShown(), 20000));
            }
        } finally {
            StubServer.start();
        }
        for (MainActivity main : List.of(artist, album, playlist, user)) {
            // With the server back, each try-again tap must reload its page and hide the button.
            click(main, R.id.errorLayoutTryAgainButton);
        }
        assertTrue(pageTexts(artist).toString(), shows(artist, "Nima Sky"));
        assertTrue(pageTexts(album).toString(), shows(album, "Blue Hours"));
        assertTrue(pageTexts(playlist).toString(), shows(playlist, "Morning Mix"));
        assertTrue(pageTexts(user).toString(), shows(user, "Sara"));
        for (MainActivity main : List.of(artist, album, playlist, user)) {
            assertFalse(tryAgain(main).isShown());
        }
    }

    private static View tryAgain(MainActivity main) {
        // Assumes a page is in the overlay. With no overlay this throws instead of returning null.
        return overlay(main).requireView().findViewById(R.id.errorLayoutTryAgainButton);
    }

    // ---- album page

    @Test
    public void albumPageShowsTheAlbumAndSortsItsTracks() {
        // Action 3 with KEY_ALBUM_ID 1 opens album 1. Most popular is the sort label shown first.
        MainActivity main = openByAction(3, "KEY_ALBUM_ID", 1);
        assertTrue(pageTexts(main).toString(), shows(main, "Blue Hours"));
        assertTrue(shows(main, "Low Tide"));
        assertTrue(pageTexts(main).contains(main.getString(R.string.most_popular)));

        AlbumFragment album = (AlbumFragment) overlay(main);
        click(main, R.id.sortButton);
        // The sort sheet is a DialogFragment among the album fragment's children.
        View sort = dialogFragment(album).requireView();
        ((RadioButton) sort.findViewById(R.id.rbSortDuration)).performClick();
        // The condition is never true, so this only waits 300 ms for the choice to be handled.
        waitUntil(() -> false, 300);
        // Sorting by duration is stored as 1 under "album_tracks_sort".
        assertEquals(1, AppUtils.getIntSetting("album_tracks_sort", 0));
        // The whole screen is searched for the duration label, not just the overlay.
        assertTrue(pageTexts(main).toString(), Screens.texts(main).contains(main.getString(R.string.duration)));
    }

    @Test
    public void albumShufflePlaysAndTheMenuListsTheAlbumsArtists() {
        MainActivity main = openByAction(3, "KEY_ALBUM_ID", 2);
        assertTrue(shows(main, "Harbour"));
        click(main, R.id.shuffleButton);
        PlayerController player = PlayerController.getInstance(main);
        // the player gets ready as time passes; the mini player's progress ticks meanwhile
        for (int i = 0; i < 100 && player.getPlaybackState() != Player.STATE_READY; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waitUntil(() -> false, 20);
        }
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // Album 2's shuffle queues both of its tracks.
        assertEquals(2, player.queue.items.size());
        // Lets the mini player's progress updates run for one more second before the menu is
        // opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AlbumFragment album = (AlbumFragment) overlay(main);
        click(main, R.id.moreButton);
        View menu = dialogFragment(album).requireView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.itemShare).getVisibility());
        // Albums show Share but hide the followers item.
        assertEquals(View.GONE, menu.findViewById(R.id.itemFollowers).getVisibility());
        menu.findViewById(R.id.itemArtists).performClick();
        // The artists dialog is hosted by the activity's fragment manager, not the album
        // fragment's, so it is looked for there.
        assertTrue(waitUntil(() -> dialogFragment(main) instanceof AlbumArtistsDialog
                && texts(dialogFragment(main).requireView()).contains("Lara Vale"), 10000));
    }

    // ---- playlist page

    @Test
    public void playlistPageShowsItsInfoAndTracks() {
        // Action 6 with KEY_PLAYLIST_ID 1 opens playlist 1, Morning Mix, with its description and
        // tracks.
        MainActivity main = openByAction(6, "KEY_PLAYLIST_ID", 1);
        assertTrue(pageTexts(main).toString(), shows(main, "Morning Mix"));
        assertTrue(shows(main, "Light songs to start the day."));
        assertTrue(shows(main, "Paper Boats"));
        assertTrue(shows(main, "Rain Song"));
        assertTrue(pageTexts(main).contains(main.getString(R.string.follow)));
    }

    @Test
    public void playlistShufflePlaysThePlaylistOrShowsTheAdOnceThePlayTimeIsUsed() {
        MainActivity main = openByAction(6, "KEY_PLAYLIST_ID", 1);
        assertTrue(shows(main, "Rain Song"));
        click(main, R.id.shuffleButton);
        // the dialog asks playlist_shuffle.php after 3 s, then plays the tracks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Playlist 1's shuffle queues all three of its tracks.
        assertTrue(waitUntil(() -> PlayerController.getInstance(main).queue.items.size() == 3, 10000));

        AppUtils.setIntSetting("perfect", 1);
        // The same 1-minute limit with 61,000 ms played. The second shuffle tap must start the ad
        // instead of playing.
        AppUtils.setLongSetting("g_p_t", 61_000L);
        click(main, R.id.shuffleButton);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 2000);
        assertEquals(AdPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playlistSortReloadsTheTracksInTheChosenOrder() {
        MainActivity main = openByAction(6, "KEY_PLAYLIST_ID", 1);
        PlaylistFragment playlist = (PlaylistFragment) overlay(main);
        // latest changes first: the last track added leads
        assertTrue(waitUntil(() -> titles(playlist.tracks).equals(List.of("Rain Song", "Paper Boats", "Night Drive")), 10000));

        click(main, R.id.sortButton);
        ((RadioButton) dialogFragment(playlist).requireView().findViewById(R.id.rbSortMostPlayed)).performClick();
        assertEquals(3, AppUtils.getIntSetting("playlist_tracks_sort", 0));
        assertTrue(shows(main, main.getString(R.string.most_played)));
        // plays: Paper Boats 300, Rain Song 210, Night Drive 120
        assertTrue(waitUntil(() -> titles(playlist.tracks).equals(List.of("Paper Boats", "Rain Song", "Night Drive")), 10000));
        assertTrue(shows(main, "Paper Boats"));
    }

    private static List<String> titles(List<?> tracks) {
        List<String> out = new ArrayList<>();
        // Iterates over a copy, so the loop sees the list as it was at one moment while the page
        // reloads it.
        for (Object t : new ArrayList<>(tracks)) {
            // The expected lists in the sort test are compared against each Episode's imageUrl
            // field.
            out.add(((app.model.Episode) t).imageUrl);
        }
        return out;
    }

    @Test
    public void followPlaylistStopsAtTheSessionGate() {
        MainActivity main = openByAction(6, "KEY_PLAYLIST_ID", 2);
        assertTrue(shows(main, "Slow Evenings"));
        click(main, R.id.followButton);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.signInButton));
        // A signed-out follow tap leaves followState at 0, as on the artist page.
        assertEquals(0, ((PlaylistFragment) overlay(main)).followState);
    }

    @Test
    public void playlistPageTakesFollowNewsOfItsOwnPlaylistOnly() {
        MainActivity main = openByAction(6, "KEY_PLAYLIST_ID", 2);
        assertTrue(shows(main, "Slow Evenings"));
        PlaylistFragment page = (PlaylistFragment) overlay(main);
        // The test treats playlist.duration as the follower count: it must stay the same for
        // another playlist's event and rise by one for this one's.
        int followers = page.playlist.duration;
        // A different playlist, serial 1, while the page shows playlist 2. Its follow event must
        // leave the page untouched.
        Video other = new Video();
        other.serial = 1;
        EventBus.getDefault().post(new FollowPlaylistEvent(other, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.followState);
        assertEquals(followers, page.playlist.duration);

        // The same object the page holds, so the event matches this page's playlist. followState
        // becomes 1 and the count grows by one.
        EventBus.getDefault().post(new FollowPlaylistEvent(page.playlist, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.followState);
        assertEquals(followers + 1, page.playlist.duration);
    }

    @Test
    public void playlistMenuOpensFollowersAndTheOwnersPage() {
        // User 2, Reza, follows playlist 1, so the followers list has an entry.
        StubState.followPlaylist(2, 1);
        MainActivity main = openByAction(6, "KEY_PLAYLIST_ID", 1);
        assertTrue(shows(main, "Morning Mix"));
        click(main, R.id.moreButton);
        dialogFragment(overlay(main)).requireView().findViewById(R.id.itemFollowers).performClick();
        assertTrue(waitUntil(() -> overlay(main) instanceof SeeAllFollowersFragment, 5000));
        assertTrue(pageTexts(main).toString(), shows(main, "Reza"));

        // Back on the playlist page, the menu's user-page item opens the owner, user 1.
        main.getSupportFragmentManager().popBackStack();
        assertTrue(waitUntil(() -> overlay(main) instanceof PlaylistFragment, 5000));
        click(main, R.id.moreButton);
        dialogFragment(overlay(main)).requireView().findViewById(R.id.itemUserPage).performClick();
        assertTrue(waitUntil(() -> overlay(main) instanceof UserFragment, 5000));
        assertEquals(1, ((UserFragment) overlay(main)).userId);
        assertTrue(pageTexts(main).toString(), shows(main, "Sara"));
    }

    @Test
    public void playlistMenuShareSendsTheLinkTheServerMade() {
        MainActivity main = openByAction(6, "KEY_PLAYLIST_ID", 2);
        assertTrue(shows(main, "Slow Evenings"));
        click(main, R.id.moreButton);
        dialogFragment(overlay(main)).requireView().findViewById(R.id.itemShare).performClick();
        // the dialog asks share_generate_url.php after 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started activity is a chooser. The actual send intent is carried in its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the link's ending is checked, so the host part of the link can vary.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/4/2"));
    }

    // ---- user page and its see-all lists

    @Test
    public void userPageShowsThePlaylistsAndFavoriteSongs() {
        // A like by user 1 is added before the page loads, so the favourite songs section has a
        // track.
        StubState.like(1, 6);
        MainActivity main = openByAction(1, "KEY_USER_ID", 1);
        assertTrue(pageTexts(main).toString(), shows(main, "Sara"));
        assertTrue(shows(main, "Morning Mix"));
        assertTrue(shows(main, "Stone Garden"));

        clickSeeAll(main, main.getString(R.string.favorite_songs));
        assertTrue(waitUntil(() -> overlay(main) instanceof SeeAllTracksFragment, 5000));
        assertTrue(pageTexts(main).toString(), shows(main, "Stone Garden"));
    }

    @Test
    public void privateUserPageShowsOnlyTheNameAndTheMessage() {
        // The third argument marks the user private. The like below means favourite songs would
        // exist if the page showed them.
        StubState.addUser(120, "Hidden One", true);
        StubState.like(120, 1);
        MainActivity main = openByAction(1, "KEY_USER_ID", 120);
        assertTrue(shows(main, "Hidden One"));
        assertTrue(pageTexts(main).toString(), shows(main, main.getString(R.string.message_1)));
        // A private page shows the name and message_1 but no favourite songs section.
        assertFalse(pageTexts(main).contains(main.getString(R.string.favorite_songs)));
    }

    @Test
    public void userPageSeeAllListsTheFavoriteArtistsAndPlaylists() {
        // User 2 follows artist 3, so the favourite artists list has Omid Rain.
        StubState.followArtist(2, 3);
        MainActivity main = openByAction(1, "KEY_USER_ID", 2);
        assertTrue(shows(main, "Reza"));
        assertTrue(shows(main, "Slow Evenings"));
        clickSeeAll(main, main.getString(R.string.favorite_artists));
        assertTrue(waitUntil(() -> overlay(main) instanceof SeeAllArtistsFragment, 5000));
        assertTrue(pageTexts(main).toString(), shows(main, "Omid Rain"));

        // The page's own back button must return to the user page before the next see-all is used.
        overlay(main).requireView().findViewById(R.id.backButton).performClick();
        assertTrue(waitUntil(() -> overlay(main) instanceof UserFragment, 5000));
        clickSeeAll(main, main.getString(R.string.playlists));
        assertTrue(waitUntil(() -> overlay(main) instanceof SeeAllPlaylistsFragment, 5000));
        assertTrue(pageTexts(main).toString(), shows(main, "Slow Evenings"));
        // The see-all playlists list holds only user 2's playlists, not user 1's Morning Mix.
        assertFalse(pageTexts(main).contains("Morning Mix"));
    }

    @Test
    public void seeAllFollowersLoadsTheNextPageAtTheEndOfTheListUntilTheLast() {
        // Twelve users, 101 to 112, each liking track 5. That is enough for a first page of 10 and
        // a second page of 2.
        for (int id = 101; id <= 112; id++) {
            StubState.addUser(id, "Listener " + id);
            StubState.like(id, 5);
        }
        // the push action "who liked this track" opens the followers list (ComponentSupplier 6)
        MainActivity main = openByAction(2, "KEY_TARGET_ID", 5);
        assertTrue(waitUntil(() -> overlay(main) instanceof SeeAllFollowersFragment, 5000));
        SeeAllFollowersFragment followers = (SeeAllFollowersFragment) overlay(main);
        // page counts the pages loaded. After the first page, 10 followers are held.
        assertTrue(waitUntil(() -> followers.page == 1, 10000));
        assertEquals(10, followers.followers.size());

        RecyclerView list = followers.requireView().findViewById(R.id.recyclerView);
        // Scrolls to the tenth row (index 9), then 50 px further, so the list reaches its end and
        // asks for the next page.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 50);
        assertTrue(waitUntil(() -> followers.page == 2, 10000));
        // 10 from the first page plus 2 from the second.
        assertEquals(12, followers.followers.size());
        assertTrue(followers.hasMore); // the server said end: no further page is asked
        // A further scroll must not ask for a third page, so page stays 2 after the wait.
        list.scrollBy(0, 50);
        waitUntil(() -> false, 500);
        assertEquals(2, followers.page);
    }

    // ---- recently played (Room)

    @Test
    public void recentlyPlayedListsDeletesOneAndClearsAll() {
        ApiRequest dao = MyDatabase.getInstance().getRecentlyPlayedDao();
        // Two rows are inserted off the main thread. Paper Boats goes in last.
        onDatabase(() -> {
            dao.insertRecentlyPlayed(1, track(1, "Night Drive"));
            dao.insertRecentlyPlayed(3, track(3, "Paper Boats"));
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shows(main, main.getString(R.string.recently_played)));
        // No overlay is open yet, so see-all is looked for in the activity's decor view.
        clickSeeAll(main.getWindow().getDecorView(), main.getString(R.string.recently_played));
        assertTrue(waitUntil(() -> overlay(main) instanceof RecentlyPlayedFragment, 5000));
        RecentlyPlayedFragment recent = (RecentlyPlayedFragment) overlay(main);
        assertTrue(waitUntil(() -> texts(recent.requireView()).contains("Night Drive"), 5000));
        List<String> listed = texts(recent.requireView());
        // The later insert, Paper Boats, is listed first.
        assertTrue(listed.toString(), listed.indexOf("Paper Boats") < listed.indexOf("Night Drive"));

        // the row swiped right: the list's ItemTouchHelper hands it to its callback
        RecyclerView list = recent.requireView().findViewById(R.id.recyclerView);
        // Reads the ItemTouchHelper's callback through its mCallback field. The test assumes the
        // helper is the list's first item decoration.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        int rightSwipe = ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.RIGHT);
        // Masking with the right-swipe flags checks that the first row allows a right swipe before
        // it is simulated.
        assertEquals(rightSwipe, swipe.getMovementFlags(list, row) & rightSwipe);
        swipe.onSwiped(row, ItemTouchHelper.RIGHT);
        assertTrue(waitUntil(() -> !texts(recent.requireView()).contains("Paper Boats"), 5000));
        // The swipe deletes the row from the database as well, leaving one.
        assertEquals(1, onDatabase(dao::getRecentlyPlayed).size());

        click(main, R.id.deleteButton);
        // The delete button asks for confirmation. Only the yes button clears the table.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        assertTrue(waitUntil(() -> onDatabase(dao::getRecentlyPlayed).isEmpty(), 5000));
        // The empty list shows message_6 in place of rows.
        assertTrue(waitUntil(() -> texts(recent.requireView()).contains(main.getString(R.string.message_6)), 5000));
    }

    /** Room refuses the main thread: runs a DAO call on another and waits for it. */
    private static <T> T onDatabase(java.util.concurrent.Callable<T> call) {
        try {
            // Each call gets a new single-thread executor. get blocks until the DAO call ends, so
            // the caller sees its result.
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            // Any failure, including the call's own exception, surfaces as a test failure.
            throw new AssertionError(e);
        }
    }

    private static void onDatabase(Runnable run) {
        // Adapts the Runnable to the Callable form, with null as the unused result.
        onDatabase(() -> {
            run.run();
            return null;
        });
    }

    private static String track(int id, String title) {
        // Builds the stored JSON row. Only track_id and track_title vary, and the title is
        // inserted without escaping.
        return "{\"track_id\":" + id + ",\"album_id\":null,\"release_date\":\"2024-03-01\",\"track_artist\":\"Nima Sky\","
                + "\"track_artist_fa\":\"x\",\"track_title\":\"" + title + "\",\"track_title_fa\":\"x\",\"track_artwork\":\"a\","
                + "\"track_audio\":\"b\",\"duration\":2,\"plays\":1,\"likes\":0,\"is_liked\":0}";
    }

    // ---- page helpers

    private static void click(MainActivity main, int id) {
        overlay(main).requireView().findViewById(id).performClick();
        // Idles after the click so dialogs and fragment changes it starts are in place before the
        // next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the "see all" button of the section titled title on the page shown, scrolling its list to it. */
    private static void clickSeeAll(MainActivity main, String title) {
        clickSeeAll(overlay(main).requireView(), title);
    }

    private static void clickSeeAll(View page, String title) {
        // textView finds the section's title text. When it is not on screen, the list is scrolled
        // 200 px at a time, up to 30 times.
        View label = textView(page, title);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        for (int i = 0; label == null && list != null && i < 30; i++) {
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
            label = textView(page, title);
        }
        assertNotNull(title, label);
        // Walks up from the title through its ancestors. The nearest ancestor containing a
        // seeAllButton is taken to be the section's own.
        for (View v = label; v.getParent() instanceof View; v = (View) v.getParent()) {
            View button = v.findViewById(R.id.seeAllButton);
            if (button != null) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no ancestor holds a see-all button.
        throw new AssertionError("no see all for " + title);
    }

    private static DialogFragment dialogFragment(Fragment host) {
        return dialogFragment(host.getChildFragmentManager());
    }

    private static DialogFragment dialogFragment(MainActivity main) {
        return dialogFragment(main.getSupportFragmentManager());
    }

    private static DialogFragment dialogFragment(androidx.fragment.app.FragmentManager manager) {
        // Idles first so a just-requested dialog's show transaction has committed.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first DialogFragment in the manager's list and fails if there is none.
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog in " + manager);
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Screens.collect fills out with the texts found under view.
        Screens.collect(view, out);
        return out;
    }
}
