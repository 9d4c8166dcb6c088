/*
 * Holds only a static helper; the private constructor keeps the class from being instantiated. A
 * worked case: selectedTab 3 gives ordinal 2, albums.
 */
package app.tabs;

/**
 * Search result tabs. SearchFragment2.selectedTab holds a tab as its position plus one (TabListener
 * sets 1 to 4 for tab positions 0 to 3, and 1 is the default), in the order tracks, artists,
 * albums, playlists.
 */
public final class SearchTabs {

    private SearchTabs() {
    }

    /**
     * Maps a selectedTab value to its ordinal: 1 tracks -> 0, 2 artists -> 1, 3 albums -> 2,
     * 4 playlists -> 3. Any other value gives an ordinal outside 0 to 3, which callers reject.
     */
    public static int ordinalOf(int selectedTab) {
        return selectedTab - 1;
    }
}
