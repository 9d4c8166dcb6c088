/*
 * Turns TabLayout selections into navigation. For BrowseFragment and TrendingFragment, the tab
 * position picks a child fragment tag that is passed to their TabNavigator. For SearchFragment2,
 * it sets a result filter and runs the search again. Unselect and reselect events are ignored, so
 * tapping the current tab again neither reloads nor navigates.
 */
package app.ui;


import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Routes a tab selection to the fragment it was built for; kind 0 is a BrowseFragment, kind 1 a
 * SearchFragment2, any other kind a TrendingFragment.
 */
public final class TabListener implements TabLayout.OnTabSelectedListener {
    public final int kind;
    public final Fragment fragment;

    public TabListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (kind) {
            case 0 -> {
                BrowseFragment browse = (BrowseFragment) this.fragment;
                int position = tab.getPosition();
                // Positions 3, 2 and 1 give podcasts, latest and popular; 0 or any other position
                // gives featured, matching the restore mapping in BrowseFragment.
                if (position == 3) {
                    browse.navigator.show("BrowsePodcastsFragment");
                } else if (position == 2) {
                    browse.navigator.show("BrowseLatestFragment");
                } else if (position == 1) {
                    browse.navigator.show("BrowsePopularFragment");
                } else {
                    browse.navigator.show("BrowseFeaturedFragment");
                }
            }
            case 1 -> {
                SearchFragment2 filterTabs = (SearchFragment2) this.fragment;
                int position = tab.getPosition();
                // Tab changes are ignored while a request is running
                if (!filterTabs.isLoading) {
                    // selectedTab is one more than the position for positions 0 to 3, so position
                    // 2 gives 3; any other position falls back to 1.
                    if (position == 3) {
                        filterTabs.selectedTab = 4;
                    } else if (position == 2) {
                        filterTabs.selectedTab = 3;
                    } else if (position == 1) {
                        filterTabs.selectedTab = 2;
                    } else {
                        filterTabs.selectedTab = 1;
                    }
                    // search is called only after selectedTab has been set for the new position.
                    filterTabs.search();
                }
            }
            default -> {
                TrendingFragment trending = (TrendingFragment) this.fragment;
                int position = tab.getPosition();
                // Position 2 gives radios, 1 gives artists, and 0 or any other position gives
                // playlists.
                if (position == 2) {
                    trending.navigator.show("TrendingMusicRadiosFragment");
                } else if (position == 1) {
                    trending.navigator.show("TrendingArtistsFragment");
                } else {
                    trending.navigator.show("TrendingPlaylistsFragment");
                }
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
