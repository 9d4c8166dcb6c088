/*
 * Robolectric tests of the Library tab, its lists, liking a track, adding it to a playlist, the
 * premium plans and the theme switch. Most tests sign in through AccountTest.login, open a screen
 * and wait up to 10 s for the error layout's try-again button, because the server refuses the
 * signed-in requests. Screens opened over the tabs go through openOverlay, and the wait goes
 * through tryAgainShown. Both helpers are package-visible statics. Ad tests steer the choice
 * between playing and showing the ad through the stored "perfect" and "g_p_t" settings. The like
 * tests check the button's immediate state and then how it recovers.
 */
package app.account;

import static app.account.AccountTest.dialogTexts;
import static app.account.AccountTest.login;
import static com.rallenex.telrorex.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.AccountAddToPlaylistActivity;
import com.rallenex.telrorex.account.activities.AccountLoginActivity;
import com.rallenex.telrorex.account.activities.PremiumUserActivity;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.playerad.AdPlayerActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.rallenex.telrorex.AppTestRunner;

import app.callbacks.ActionDialog;
import app.callbacks.ResponseCallback;
import app.model.ChannelList;
import app.model.Episode;
import app.model.Genre;
import app.trackmenu.TrackOptionsDialog;
import app.util.AppUtils;
import events.FollowingChangedEvent;
import org.greenrobot.eventbus.EventBus;

/** The Library tab and its lists, liking a track, adding it to a playlist, and the premium plans. */
@RunWith(AppTestRunner.class)
public class LibraryTest {
    /**
     * Used only to run AccountTest's server setup before each test; login comes from AccountTest
     * statically.
     */
    private final AccountTest account = new AccountTest();

    @Before
    public void server() {
        // Gives every test here the same server setup as AccountTest, and runs it before any
        // activity is built.
        account.server();
    }

    @Test
    public void libraryAfterLoginStopsAtTheSigningGate() {
        // Signs in before MainActivity is built, so the tab opens in its signed-in state.
        login("sara@example.com", "sara-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.page_library).performClick();
        // Signed in, the tab asks for the library counts; with no Token header the server refuses.
        Fragment library = main.getSupportFragmentManager().findFragmentByTag("AccountLibraryFragment");
        // waitUntil polls the condition for up to 10000 ms. Here it waits until the server's
        // refusal has shown the error layout.
        assertTrue(waitUntil(() -> tryAgainShown(library.requireView()), 10000));
        // No sign-in button means the tab stayed on its signed-in path rather than falling back to
        // the signed-out layout.
        assertNull(library.requireView().findViewById(R.id.signInButton));
    }

    @Test
    public void themesButtonSwitchesToTheDarkTheme() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.page_library).performClick();
        // Drains the main looper so the library fragment is attached and its themesButton exists
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.themesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment library = main.getSupportFragmentManager().findFragmentByTag("AccountLibraryFragment");
        // The themes screen is taken as the first child fragment of the library fragment.
        View themes = library.getChildFragmentManager().getFragments().get(0).requireView();
        themes.findViewById(R.id.layoutDark).performClick();
        themes.findViewById(R.id.changeButton).performClick();
        // The default 2 is returned only if "app_theme" was never written. After choosing dark,
        // the stored value must be 1.
        assertEquals(1, AppUtils.getIntSetting("app_theme", 2));
        // The choice must also change the process-wide night mode, not just the stored setting.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void eachLibraryListStopsAtTheSigningGate() {
        login("sara@example.com", "sara-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user's own playlist screen needs a playlist id in its arguments, so it gets
        // KEY_PLAYLIST_ID 1.
        Fragment ownPlaylist = new AccountPlaylistFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_PLAYLIST_ID", 1);
        ownPlaylist.setArguments(args);
        List<Fragment> lists = Arrays.asList(new LikedSongsFragment(), new MyPlaylistsFragment(),
                new FollowedArtistsFragment(), new FollowedPlaylistsFragment(), new AccountWhatsNewFragment(), ownPlaylist);
        // Each list replaces the previous one in the overlay container, so every check sees only
        // the list just opened.
        for (Fragment list : lists) {
            openOverlay(main, list);
            // The class's simple name is the failure message, so a failing run names the list that
            // never showed try-again.
            assertTrue(list.getClass().getSimpleName(), waitUntil(() -> tryAgainShown(list.requireView()), 10000));
        }
    }

    @Test
    public void followedPlaylistsLaterPageWithoutItemsLetsScrollingAskAgain() {
        login("sara@example.com", "sara-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FollowedPlaylistsFragment followed = new FollowedPlaylistsFragment();
        openOverlay(main, followed);
        assertTrue(waitUntil(() -> tryAgainShown(followed.requireView()), 10000));
        // Marks a load as in progress, then feeds an empty ChannelList straight into the load
        // callback. The assertion requires the callback to clear busy even when no items arrive.
        followed.busy = true;
        new FollowedLoadCallback(followed, new JsonResponseParser(20), 1).onSuccess(new ChannelList());
        assertFalse(followed.busy);
    }

    @Test
    public void followedArtistsShufflePlaysBeforeAdTimeAndOpensTheAdAfter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the stored "perfect" value is 600, the unpaid limit in minutes, so the ad
        // check below compares against a loaded limit.
        assertTrue(waitUntil(() -> AppUtils.getIntSetting("perfect", 0) == 600, 10000));
        FollowedArtistsFragment artists = new FollowedArtistsFragment();
        openOverlay(main, artists);
        Genre followed = new Genre();
        followed.code = 1;
        followed.label = "Nava";
        // Gives the fragment one followed artist through the default EventBus, without a server
        // call. The idle that follows lets the fragment handle the event before the shuffle button
        // is read.
        EventBus.getDefault().post(new FollowingChangedEvent(followed, true));
        shadowOf(Looper.getMainLooper()).idle();
        View shuffle = artists.requireView().findViewById(R.id.shuffleButton);

        // No play time yet (the unpaid limit is 600 minutes): shuffle loads and plays, no ad.
        shuffle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No started activity means the ad screen was skipped. The dialog that did appear is
        // dismissed so it cannot be mistaken for a later one.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        // Past the limit: the ad comes first.
        AppUtils.setLongSetting("g_p_t", 601L * 60 * 1000);
        shuffle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Past the limit, the same tap starts AdPlayerActivity instead of playing.
        assertEquals(AdPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creatingAPlaylistChecksTheNameThenStopsAtTheSigningGate() {
        login("sara@example.com", "sara-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyPlaylistsFragment mine = new MyPlaylistsFragment();
        openOverlay(main, mine);
        mine.requireView().findViewById(R.id.createPlaylistButton).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.playlistNameEditText)).setText("ab");
        dialog.findViewById(R.id.createButton).performClick();
        assertTrue(((TextInputLayout) dialog.findViewById(R.id.playlistNameEditTextLayout)).isErrorEnabled());

        ((EditText) dialog.findViewById(R.id.playlistNameEditText)).setText("  Road   trip ");
        dialog.findViewById(R.id.createButton).performClick();
        assertTrue(waitUntil(() -> !dialog.isShowing(), 10000));
        assertEquals(main.getString(R.string.something_went_wrong_try_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likingATrackAsksToSignInThenStopsAtTheSigningGate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Episode track = paperBoats();
        TrackOptionsDialog.newInstance(track).show(main.getSupportFragmentManager(), "options");
        shadowOf(Looper.getMainLooper()).idle();
        // Signed out, the like button opens a dialog with a sign-in button instead of liking.
        main.getSupportFragmentManager().findFragmentByTag("options").requireView().findViewById(R.id.likeButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.signInButton).performClick();
        // The login screen is started through the application context, so its shadow is checked
        // rather than the activity's.
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        login("sara@example.com", "sara-pass-1");
        TrackOptionsDialog options = TrackOptionsDialog.newInstance(track);
        // A fresh dialog under a new tag, so the first, signed-out instance cannot be found by
        // mistake.
        options.show(main.getSupportFragmentManager(), "options2");
        shadowOf(Looper.getMainLooper()).idle();
        MaterialButton like = options.requireView().findViewById(R.id.likeButton);
        like.performClick();
        // The button switches to the liked text and is disabled as soon as it is tapped, before
        // any answer arrives.
        assertEquals(main.getString(R.string.liked), like.getText().toString());
        assertFalse(like.isEnabled());
        // The server refuses the like (no Token header): the button is only enabled again, the track stays unliked.
        assertTrue(waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return like.isEnabled();
        }, 10000));
        // A refused like leaves the track's flags at 0 and shows no "added to your liked songs"
        // toast.
        assertEquals(0, options.track.flags);
        assertFalse(main.getString(R.string.added_to_your_liked_songs).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trackOptionsClosedBeforeTheLikeStateIsReadLeaveTheScreenRunning() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Episode track = paperBoats();
        TrackOptionsDialog options = TrackOptionsDialog.newInstance(track);
        options.show(main.getSupportFragmentManager(), "options");
        // Runs the pending show transaction so the dialog is attached before dismissNow removes it
        // synchronously.
        main.getSupportFragmentManager().executePendingTransactions();
        options.dismissNow();
        // The stored like state arrives after the sheet has closed.
        waitUntil(() -> false, 500);
        // The late answer must not bring the activity down after its sheet is gone.
        assertFalse(main.isFinishing());
    }

    @Test
    public void addToPlaylistStopsAtTheSigningGate() {
        login("sara@example.com", "sara-pass-1");
        Episode track = paperBoats();
        // The add-to-playlist screen reads the track from the KEY_TRACK_MODEL extra.
        Intent intent = new Intent().putExtra("KEY_TRACK_MODEL", track);
        AccountAddToPlaylistActivity add = Robolectric.buildActivity(AccountAddToPlaylistActivity.class, intent).setup().get();
        // The activity is not a fragment, so the try-again button is looked for in its whole decor
        // view.
        assertTrue(waitUntil(() -> tryAgainShown(add.getWindow().getDecorView()), 10000));
    }

    @Test
    public void premiumPlansStopAtTheSigningGate() {
        login("sara@example.com", "sara-pass-1");
        PremiumUserActivity premium = Robolectric.buildActivity(PremiumUserActivity.class).setup().get();
        assertTrue(waitUntil(() -> tryAgainShown(premium.getWindow().getDecorView()), 10000));
    }

    // ---- helpers

    static void openOverlay(MainActivity main, Fragment fragment) {
        // replace removes whatever overlay is showing. addToBackStack lets a later pop return to
        // it. commit only schedules the change.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.overlayFragmentContainer, fragment, null).addToBackStack(null).commit();
        // Runs the scheduled commit, so the fragment's view exists when the helper returns and
        // callers can use requireView.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean tryAgainShown(View root) {
        // Screens whose layout has no error layout return null here, which counts as not shown.
        View button = root.findViewById(R.id.errorLayoutTryAgainButton);
        // isShown is true only when the button and every ancestor are visible, so a hidden error
        // layout also counts as not shown.
        return button != null && button.isShown();
    }

    /** The stub's track 1 as the track menus receive it. */
    private static Episode paperBoats() {
        Episode track = new Episode();
        track.number = 1;
        track.title = "Paper Boats";
        // The cover URL is carried in summary.
        track.summary = "https://server1.example/media/cover/tracks/1.png";
        return track;
    }
}
