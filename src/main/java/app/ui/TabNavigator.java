/*
 * Holds the host fragment, the tab kind and the last tag. show hides every other child of the
 * host, adds or reshows the named page, commits, and stores the tag.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallenex.telrorex.R;

import app.util.AppUtils;

/**
 * Swaps the child page shown in the Browse (kind 0) or Trending (kind 21) tab container by its
 * tag name, and remembers the last tag shown in the settings, so the tab comes back on the page
 * left last. Pages already made are hidden and shown again, so they keep their loaded items.
 */
public final class TabNavigator {
    public final Fragment host;
    public final int kind;
    public String currentTag;

    public TabNavigator(Fragment host) {
        this(host, 0);
    }

    public TabNavigator(Fragment host, int kind) {
        this.host = host;
        this.kind = kind;
        // currentTag is null when nothing was saved yet; the constructor only reads it and shows
        // no page.
        this.currentTag = AppUtils.getStringSetting(kind == 21 ? "trending_tab" : "browse_tab", null);
    }

    /** Shows the page named tag (one of the fragment class names) and remembers it. */
    public void show(String tag) {
        FragmentManager manager = host.getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Every child whose tag differs is hidden in the same transaction, so only the chosen page
        // is visible after it commits.
        for (Fragment page : manager.getFragments()) {
            if (!tag.equals(page.getTag())) {
                transaction.hide(page);
            }
        }
        // A tag that matches no child yet makes a new page below.
        Fragment page = manager.findFragmentByTag(tag);
        if (page == null) {
            int container = kind == 21 ? R.id.trendingFragmentContainer : R.id.browseFragmentContainer;
            transaction.add(container, newPage(tag), tag);
        } else {
            transaction.show(page);
        }
        // Allowing state loss lets show run after the host's state is saved, but such a change can
        // be lost if the host is recreated.
        transaction.commitAllowingStateLoss();
        currentTag = tag;
        AppUtils.setStringSetting(kind == 21 ? "trending_tab" : "browse_tab", tag);
    }

    /**
     * Unknown tags fall to the default: for example, show("Foo") adds a BrowseFeaturedFragment
     * under tag "Foo". The radios tag differs from its class name. A null tag throws
     * NullPointerException here, as it does in show.
     */
    private static Fragment newPage(String tag) {
        switch (tag) {
            case "BrowsePopularFragment":
                return new BrowsePopularFragment();
            case "BrowseLatestFragment":
                return new BrowseLatestFragment();
            case "BrowsePodcastsFragment":
                return new BrowsePodcastsFragment();
            case "TrendingPlaylistsFragment":
                return new TrendingPlaylistsFragment();
            case "TrendingArtistsFragment":
                return new TrendingArtistsFragment();
            case "TrendingMusicRadiosFragment":
                return new TrendingRadiosFragment();
            default:
                return new BrowseFeaturedFragment();
        }
    }
}
