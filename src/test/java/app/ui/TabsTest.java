/*
 * Drives MainActivity under Robolectric against a local stub server: it taps bottom-navigation
 * pages, TabLayout tabs, "see all" buttons and list cells, then polls the visible texts with
 * waitUntil until the expected stub content appears. Each test builds a fresh activity, and the
 * helpers find views by walking the decor view, scroll RecyclerViews one position at a time and
 * idle the main looper so that posted work runs. Setup starts the stub, reports the device online
 * and empties the recent-search table. Teardown clears the stub paging property and the Farsi
 * flag, because both outlive a test. Search tests end the search pause of SearchFragment2 through
 * the shadow of its CountDownTimer instead of waiting two seconds.
 */
package app.ui;

import static com.rallenex.telrorex.Screens.online;
import static com.rallenex.telrorex.Screens.visible;
import static com.rallenex.telrorex.Screens.texts;
import static com.rallenex.telrorex.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rallenex.telrorex.AppTestRunner;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.Screens;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.myroom.MyDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowCountDownTimer;

import app.telrorex.misc.RecordInfo;
import app.util.AppUtils;
import stubs.StubServer;

/** MainActivity's tabs as the user drives them: home feed, browse, trending, search and the tag page. */
@RunWith(AppTestRunner.class)
public class TabsTest {
    /**
     * Assigned again by every test, through launch or a direct build; all helpers read views and
     * fragments from it, so they only work after that build.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Started before any activity exists so the activity's first requests reach the stub;
        // failure tests stop it afterwards and start it again.
        StubServer.start();
        AppUtils.setBooleanSetting("first_launch", false);
        online();
        // The database instance outlives a test: start with no search history.
        for (RecordInfo r : recentSearchRows()) {
            // Each delete runs on MyDatabase.executor and is awaited before the next one, so no
            // row is left when a test's activity first reads the history.
            onDatabaseThread(() -> MyDatabase.getInstance().getRecentSearchDao().deleteRecentSearch(r.count));
        }
    }

    @After
    public void reset() {
        // The stub reads "stub.page" as the number of items in a page (one item a page when set to
        // "1"); clearing it returns later tests to the stub's default paging.
        System.clearProperty("stub.page");
        // isFarsi is a static field, so a value set by one test would otherwise still hold in the
        // next.
        MTApp.isFarsi = false;
    }

    // ---- home

    @Test
    public void homeShowsTheFeedSections() {
        launch();
        for (String title : new String[] {"Updated playlists", "New tracks", "Top playlists", "DJ mixes", "Featured radios", "Moods", "Pop"}) {
            // The section title is the assertion message, so a failure names the missing section;
            // scrollTo returns null once every position has been tried without a match.
            assertNotNull(title, scrollTo(list(), title));
        }
        // The radios section shows the stub's radio.
        assertNotNull(scrollTo(list(), "Telrorex Hits"));
    }

    @Test
    public void globalMessageShowsUntilClosed() {
        launch();
        // Waits until g_msg_data has been stored, so the refresh below has a message to render
        // instead of racing the fetch.
        assertTrue(waitUntil(() -> AppUtils.getStringSetting("g_msg_data", null) != null, 10000));
        HomeFragment home = fragment(HomeFragment.class);
        home.onRefresh();
        assertTrue(waitUntil(() -> texts(main).contains("New songs every week."), 10000));
        assertTrue(texts(main).contains("Welcome"));

        // Closing stores the message's id, 1 from the stub, in g_msg_data_id; that stored id is
        // what keeps the message hidden on the reload below.
        main.findViewById(R.id.closeMessageButton).performClick();
        idle();
        assertEquals(1, AppUtils.getIntSetting("g_msg_data_id", 0));
        assertFalse(texts(main).contains("Welcome"));
        // A message already seen stays away after a reload.
        home.onRefresh();
        // Waiting for a feed track confirms that the reload has finished before the test checks
        // that the message stayed hidden.
        assertTrue(waitUntil(() -> texts(main).contains("Paper Boats"), 10000));
        assertFalse(texts(main).contains("Welcome"));
    }

    @Test
    public void homeFailureShowsRetryThatReloads() {
        StubServer.stop();
        // Built directly, not through launch, because launch waits for feed content that cannot
        // arrive while the stub is down.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View retry = main.findViewById(R.id.errorLayoutTryAgainButton);
        // The longer wait leaves time for the failing request to end before the retry button
        // shows.
        assertTrue(waitUntil(retry::isShown, 20000));
        assertFalse(texts(main).contains("Paper Boats"));

        StubServer.start();
        // The stub is running again before the click, so the retry's request succeeds and the feed
        // replaces the error layout.
        retry.performClick();
        assertTrue(waitUntil(() -> texts(main).contains("Paper Boats"), 10000));
        assertFalse(retry.isShown());
    }

    @Test
    public void seeAllOfTopPlaylistsOpensTrending() {
        // One item a page, so the sections have more to see.
        System.setProperty("stub.page", "1");
        // The property is set before launch because the activity's very first requests already use
        // it.
        launch();
        seeAll("Top playlists");
        // Both conditions are polled together because TrendingFragment can be added before its
        // playlists have arrived.
        assertTrue(waitUntil(() -> fragment(TrendingFragment.class) != null && texts(main).contains("Morning Mix"), 10000));
    }

    @Test
    public void tagSectionSeeAllOpensTheTagPage() {
        System.setProperty("stub.page", "1");
        launch();
        seeAll("Chill");
        assertTrue(waitUntil(() -> fragment(TagFragment.class) != null && texts(main).contains("Popular songs"), 10000));
        // The tag page's title comes from the section that was tapped, here "Chill".
        assertEquals("Chill", fragment(TagFragment.class).binding.titleTextView2.getText().toString());
    }

    @Test
    public void farsiUserSeesTheFarsiSectionNames() {
        // Set before the activity is built, so the home feed is labeled in Farsi from its first
        // load; reset() clears the flag afterwards.
        MTApp.isFarsi = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitUntil(() -> fragment(HomeFragment.class).dataLoaded, 10000));
        assertNotNull(scrollTo(list(), "\u0622\u0631\u0627\u0645"));
        // While isFarsi is set, the English section name must be absent.
        assertNull(scrollTo(list(), "Chill"));

        main.findViewById(R.id.page_trending).performClick();
        assertTrue(waitUntil(() -> texts(main).contains("\u067e\u0627\u067e"), 10000));
        // The trending page also drops the English topic name.
        assertFalse(texts(main).contains("Pop"));
    }

    // ---- browse

    @Test
    public void browseTabsListTheirTracksAndComeBackOnTheLastOne() {
        launch();
        main.findViewById(R.id.page_browse).performClick();
        // Before any tab is changed, the browse list holds the remix but not "Studio Talk 1",
        // which only tab 3 shows.
        assertTrue(waitUntil(() -> texts(main).contains("Paper Boats"), 10000));
        assertNotNull(scrollTo(list(), "Night Drive (Rain Remix)"));
        assertNull(scrollTo(list(), "Studio Talk 1"));

        selectTab(3);
        assertTrue(waitUntil(() -> texts(main).contains("Studio Talk 1"), 10000));
        // Selecting a tab stores its fragment's class name in browse_tab; the browse screen reads
        // that setting to reopen on the same tab.
        assertEquals("BrowsePodcastsFragment", AppUtils.getStringSetting("browse_tab", null));

        // Going to home and back makes the browse screen pick its tab again, and the test expects
        // tab 3 restored from browse_tab.
        main.findViewById(R.id.page_home).performClick();
        main.findViewById(R.id.page_browse).performClick();
        assertTrue(waitUntil(() -> texts(main).contains("Studio Talk 1"), 10000));
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    @Test
    public void browseListLoadsTheNextPageAtItsEnd() {
        System.setProperty("stub.page", "3");
        launch();
        // Written after launch but before browse opens, so the browse screen starts on the popular
        // tab.
        AppUtils.setStringSetting("browse_tab", "BrowsePopularFragment");
        main.findViewById(R.id.page_browse).performClick();
        // By plays: Paper Boats, Rain Song, Night Drive on page 0; Low Tide on page 1.
        assertTrue(waitUntil(() -> texts(main).contains("Paper Boats"), 10000));
        BrowsePopularFragment popular = fragment(BrowsePopularFragment.class);
        RecyclerView list = list();
        // Each poll scrolls to the last item, which makes the fragment request the next page; with
        // three tracks a page, eight tracks means three pages have been appended (3 + 3 + 2).
        assertTrue(waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return popular.tracks.size() == 8;
        }, 10000));
        // Even after eight tracks the fragment still reports that more pages may follow.
        assertTrue(popular.hasMore);
        assertNotNull(scrollTo(list, "Stone Garden"));
    }

    // ---- trending

    @Test
    public void trendingTabsListPlaylistsArtistsAndRadios() {
        launch();
        // The trending page opens on its playlists tab, where playlists appear under topic headers
        // such as "Pop".
        main.findViewById(R.id.page_trending).performClick();
        assertTrue(waitUntil(() -> texts(main).contains("Morning Mix"), 10000));
        assertTrue(texts(main).contains("Pop"));

        selectTab(1);
        assertTrue(waitUntil(() -> texts(main).contains("Nima Sky"), 10000));
        selectTab(2);
        assertTrue(waitUntil(() -> texts(main).contains("Telrorex Hits"), 10000));
        // The last tab picked is stored in trending_tab under its fragment's class name, in the
        // same way as browse_tab.
        assertEquals("TrendingMusicRadiosFragment", AppUtils.getStringSetting("trending_tab", null));
    }

    @Test
    public void trendingListLoadsTheNextTopicsAtItsEnd() {
        System.setProperty("stub.page", "1");
        launch();
        main.findViewById(R.id.page_trending).performClick();
        assertTrue(waitUntil(() -> texts(main).contains("Pop"), 10000));
        TrendingPlaylistsFragment playlists = fragment(TrendingPlaylistsFragment.class);
        RecyclerView list = list();
        // With one topic a page, each scroll to the end loads the next topic; two entries in
        // playlists mean that the second page arrived.
        assertTrue(waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return playlists.playlists.size() == 2;
        }, 10000));
        assertNotNull(scrollTo(list, "Chill"));
        assertNotNull(scrollTo(list, "Pop"));
    }

    // ---- search

    @Test
    public void searchTabShowsGenresAndMoodsAndOpensATag() {
        launch();
        // SearchFragment is the landing page; it lists genres and moods before anything is typed.
        main.findViewById(R.id.page_search).performClick();
        assertTrue(waitUntil(() -> texts(main).contains("Genres") && texts(main).contains("Moods"), 10000));
        assertTrue(texts(main).contains("Pop"));
        assertTrue(texts(main).contains("Chill"));

        // cell climbs from the label to the first ancestor with a click listener, so the tap
        // reaches the tag cell itself rather than its text.
        cell("Pop").performClick();
        assertTrue(waitUntil(() -> texts(main).contains("Popular songs"), 10000));
        TagFragment tag = fragment(TagFragment.class);
        assertEquals("Pop", tag.binding.titleTextView2.getText().toString());
        // Searches the tag page's own list, because list() returns only the first visible
        // RecyclerView.
        assertNotNull(scrollTo(tag.binding.recyclerView, "Paper Boats"));
    }

    @Test
    public void tagPageFailureShowsRetryThatReloads() {
        launch();
        main.findViewById(R.id.page_search).performClick();
        assertTrue(waitUntil(() -> texts(main).contains("Pop"), 10000));
        // Stopped only after the landing page has its genres, so that only the tag page's request
        // fails.
        StubServer.stop();
        cell("Pop").performClick();
        // A short wait is enough here, because the fragment is added at once even though its data
        // will fail.
        assertTrue(waitUntil(() -> fragment(TagFragment.class) != null, 5000));
        TagFragment tag = fragment(TagFragment.class);
        View retry = tag.binding.loadingErrorLayout.tryAgainButton;
        assertTrue(waitUntil(retry::isShown, 20000));
        // The content coordinator stays hidden for as long as the error layout is shown.
        assertFalse(tag.binding.coordinatorLayout.isShown());

        StubServer.start();
        retry.performClick();
        assertTrue(waitUntil(() -> tag.binding.coordinatorLayout.isShown() && texts(main).contains("Popular songs"), 10000));
        assertFalse(retry.isShown());
    }

    @Test
    public void typingSearchesAfterAPauseAndSavesTheText() {
        launch();
        SearchFragment2 search = openSearch();
        type(search, "Rain");
        // The "Tracks" tab label shows as soon as the search runs, before any results arrive.
        assertTrue(texts(main).contains("Tracks"));
        assertTrue(waitUntil(() -> texts(main).contains("Rain Song"), 10000));
        assertNotNull(scrollTo(search.binding.z, "Night Drive (Rain Remix)"));
        // Results follow the query, so a track without "Rain" in it is absent.
        assertNull(scrollTo(search.binding.z, "Paper Boats"));

        // The query is saved in lower case: typing "Rain" leaves a single history row, "rain".
        assertTrue(waitUntil(() -> recentSearches().equals(List.of("rain")), 5000));

        selectTab(1);
        // Tab 1 replaces the track results with a list in which "Omid Rain" appears and "Rain
        // Song" does not.
        assertTrue(waitUntil(() -> texts(main).contains("Omid Rain") && !texts(main).contains("Rain Song"), 10000));
    }

    @Test
    public void clearingTheSearchShowsTheRecentSearchesAgain() {
        // Inserted before launch and awaited on the database thread, so the search screen finds
        // the row when it opens.
        onDatabaseThread(() -> MyDatabase.getInstance().getRecentSearchDao().insertRecentSearch("paper"));
        launch();
        SearchFragment2 search = openSearch();
        assertTrue(waitUntil(() -> texts(main).contains("paper"), 5000));
        type(search, "rain");
        assertTrue(waitUntil(() -> texts(main).contains("Rain Song"), 10000));
        selectTab(1);
        assertTrue(waitUntil(() -> texts(main).contains("Omid Rain"), 10000));

        ((View) search.binding.B).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        idle();
        assertTrue(texts(main).contains("paper"));
        assertFalse(texts(main).contains("Omid Rain"));
        // The tab strip C is hidden after clearing, yet selectedTab still holds 1, so the chosen
        // tab outlives the clear.
        assertFalse(((View) search.binding.C).isShown());
        assertEquals(1, search.selectedTab);
    }

    @Test
    public void recentSearchTapSearchesAgainAndDeleteForgetsIt() {
        launch();
        type(openSearch(), "paper");
        assertTrue(waitUntil(() -> texts(main).contains("Paper Boats"), 10000));
        // Types into the same SearchFragment2 again; fragment() finds it because it is still
        // added.
        type(fragment(SearchFragment2.class), "rain");
        // Two different queries leave two history rows.
        assertTrue(waitUntil(() -> recentSearches().size() == 2, 10000));
        // Back leaves SearchFragment2; opening it again reads the history afresh from the
        // database.
        main.onBackPressed();
        idle();
        SearchFragment2 search = openSearch();
        assertTrue(waitUntil(() -> texts(main).contains("paper"), 5000));

        // The delete button inside the "paper" cell removes only that row.
        cell("paper").findViewById(R.id.deleteButton).performClick();
        assertTrue(waitUntil(() -> recentSearches().equals(List.of("rain")), 5000));
        assertFalse(texts(main).contains("paper"));

        cell("rain").performClick();
        assertEquals("rain", ((EditText) search.binding.A).getText().toString());
        // Tapping a recent search fills the box and starts the pause timer; invokeFinish ends the
        // pause now instead of after two seconds.
        shadowOf(search.searchTimer).invokeFinish();
        assertTrue(waitUntil(() -> texts(main).contains("Rain Song"), 10000));
    }

    @Test
    public void backFromAResultShowsTheSameTabAndResults() {
        launch();
        SearchFragment2 search = openSearch();
        type(search, "nima");
        assertTrue(waitUntil(() -> texts(main).contains("Night Drive"), 10000));
        selectTab(2);
        // Tab 2 lists "Blue Hours", whose cell opens AlbumFragment.
        assertTrue(waitUntil(() -> texts(main).contains("Blue Hours"), 10000));

        cell("Blue Hours").performClick();
        assertTrue(waitUntil(() -> fragment(AlbumFragment.class) != null, 5000));
        // The binding is null once the search view has been destroyed, so that case also counts as
        // hidden.
        assertFalse(search.binding != null && ((View) search.binding.z).isShown());
        main.onBackPressed();
        // After back the view is built again: the test waits for a new binding, the old results
        // and no load still running.
        assertTrue(waitUntil(() -> search.binding != null && texts(main).contains("Blue Hours") && !search.isLoading, 10000));
        // The strip's position and the fragment's selectedTab both survive the trip back; they are
        // kept separately and their numbers need not match (2 and 3 here).
        assertEquals(2, search.binding.C.getSelectedTabPosition());
        assertEquals(3, search.selectedTab);
    }

    @Test
    public void searchWithNoMatchShowsNothing() {
        launch();
        SearchFragment2 search = openSearch();
        type(search, "zzzz");
        // Right after the pause ends the request is still pending, so isLoading is true.
        assertTrue(search.isLoading);
        assertTrue(waitUntil(() -> !search.isLoading, 10000));
        // A query with no match leaves the adapter empty, keeps view y hidden and saves nothing to
        // the history.
        assertEquals(0, search.binding.z.getAdapter().getItemCount());
        assertFalse(((View) search.binding.y).isShown());
        assertTrue(recentSearches().isEmpty());
    }

    @Test
    public void searchOfflineOnlyTellsTheUser() {
        launch();
        SearchFragment2 search = openSearch();
        // Clearing every network makes the app see no connection, so typing only shows a toast,
        // starts no load and adds no results.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).clearAllNetworks();
        type(search, "rain");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_connection_available), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isLoading);
        assertTrue(search.artist_list_items.isEmpty());
    }

    @Test
    public void searchResultsPageFurtherAtTheEnd() {
        System.setProperty("stub.page", "2");
        launch();
        SearchFragment2 search = openSearch();
        // A single letter matches many results, and with two a page several pages are needed.
        type(search, "n");
        RecyclerView list = search.binding.z;
        // The adapter can still be null before the first results, so the scroll is skipped until
        // it exists; polling stops once shopuldShouldChangeTab is set.
        assertTrue(waitUntil(() -> {
            if (list.getAdapter() != null) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return search.shopuldShouldChangeTab;
        }, 15000));
        // More than two items means that results beyond the first page of two were appended.
        assertTrue(search.artist_list_items.size() > 2);
    }

    // ---- helpers

    private void launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every test that uses launch starts with the home feed loaded, because this waits for one
        // of its tracks.
        assertTrue(waitUntil(() -> texts(main).contains("Paper Boats"), 10000));
    }

    private SearchFragment2 openSearch() {
        main.findViewById(R.id.page_search).performClick();
        // Two steps are needed: SearchFragment is the landing page, and its search button opens
        // SearchFragment2, where typing happens.
        assertTrue(waitUntil(() -> fragment(SearchFragment.class) != null, 5000));
        main.findViewById(R.id.searchButton).performClick();
        assertTrue(waitUntil(() -> fragment(SearchFragment2.class) != null, 5000));
        return fragment(SearchFragment2.class);
    }

    /** Types into the focused search box; a text starts the two-second pause, which then runs out. */
    private void type(SearchFragment2 search, String text) {
        EditText box = (EditText) search.binding.A;
        box.requestFocus();
        box.setText(text);
        // Empty text starts no timer, so in that case the checks are skipped and only the looper
        // is idled.
        if (!text.isEmpty()) {
            ShadowCountDownTimer timer = shadowOf(search.searchTimer);
            assertTrue(timer.hasStarted());
            // The pause must be 2000 ms; invokeFinish then runs the timer's onFinish at once.
            assertEquals(2000, timer.getMillisInFuture());
            timer.invokeFinish();
        }
        // Runs whatever onFinish and the text change posted to the main looper.
        idle();
    }

    private List<String> recentSearches() {
        List<String> out = new ArrayList<>();
        for (RecordInfo r : recentSearchRows()) {
            // Keeps only the titles, in the order the DAO returns its rows.
            out.add(r.title);
        }
        return out;
    }

    private static List<RecordInfo> recentSearchRows() {
        try {
            // getRecentSearches returns a future, and get() blocks until the query has run; any
            // exception becomes an AssertionError, so callers such as @Before and polled lambdas
            // need no throws clause.
            return MyDatabase.getInstance().getRecentSearchDao().getRecentSearches().get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void onDatabaseThread(Runnable work) {
        try {
            // Submits to the app's database executor and waits, so the change has landed before
            // the test goes on.
            MyDatabase.executor.submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void selectTab(int position) {
        // visible picks the TabLayout currently on screen, since the activity can hold more than
        // one.
        TabLayout tabs = visible(main.getWindow().getDecorView(), TabLayout.class);
        // Clicks the tab's own view as a user would, so the same listeners run as on a real tap.
        tabs.getTabAt(position).view.performClick();
        idle();
    }

    /** Taps "see all" in the header of the home section with this title. */
    private void seeAll(String section) {
        RecyclerView list = list();
        // Only bound rows exist as children, so the list is scrolled one position at a time and
        // the rows present after each scroll are checked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                TextView title = row.findViewById(R.id.titleTextView);
                // contentEquals compares with the CharSequence directly, without calling toString.
                if (title != null && section.contentEquals(title.getText())) {
                    View button = row.findViewById(R.id.seeAllButton);
                    assertTrue(section, button.isShown());
                    button.performClick();
                    idle();
                    return;
                }
            }
        }
        // Reached only when no header in any position shows the title.
        throw new AssertionError("no section " + section);
    }

    /** The list the user sees (the outer one; nested lists come after it in layout order). */
    private RecyclerView list() {
        return visible(main.getWindow().getDecorView(), RecyclerView.class);
    }

    /** Scrolls the list item by item until a visible view shows the text. */
    private View scrollTo(RecyclerView list, String text) {
        // Returns the first match or null after the last position; null is what tests assert for
        // text that must be absent.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            TextView found = Screens.textView(list, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(Class<T> type) {
        // Breadth-first search: the copy grows with each fragment's children as it is visited, so
        // nested fragments are checked after their parents and the first added instance of the
        // type wins.
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            // isAdded skips fragments that are still listed but no longer attached.
            if (type.isInstance(f) && f.isAdded()) {
                return (T) f;
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The tappable cell that shows this text. */
    private View cell(String text) {
        View view = textView(text);
        // Climbs the parents until one has a click listener, so a label nested in a row resolves
        // to the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private TextView textView(String text) {
        return Screens.textView(main.getWindow().getDecorView(), text);
    }

    private static void idle() {
        // Runs every task posted to the main looper so far; clicks, scrolls and callbacks post
        // work that does not run until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
