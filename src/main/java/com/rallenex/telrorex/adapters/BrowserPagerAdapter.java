/*
 * Supplies the five browse pages of a ViewPager2 and builds the matching tab views. createFragment
 * and tabIcons share one position order (featured, popular, latest, podcasts, travel). Adding or
 * moving a page therefore means changing getItemCount, the switch and the icon array together.
 */
package com.rallenex.telrorex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.fragments.BrowseFeaturedFragment;
import com.rallenex.telrorex.fragments.BrowseLatestFragment;
import com.rallenex.telrorex.fragments.BrowsePodcastsFragment;
import com.rallenex.telrorex.fragments.BrowsePopularFragment;
import com.rallenex.telrorex.fragments.BrowseTravelFragment;

public class BrowserPagerAdapter extends FragmentStateAdapter {

    private final int[] tabIcons;
    private final Context context;

    public BrowserPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, Context appContext) {
        super(fragmentManager, lifecycle);

        context = appContext;

        // Indexed by page position in getTabView, so its length must match getItemCount.
        tabIcons = new int[]{
                R.drawable.ic_tab_featured,
                R.drawable.ic_tab_popular,
                R.drawable.ic_tab_latest,
                R.drawable.ic_tab_podcasts,
                R.drawable.ic_tab_travel
        };
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        switch (position) {
            case 0:
                return new BrowseFeaturedFragment();
            case 1:
                return new BrowsePopularFragment();
            case 2:
                return new BrowseLatestFragment();
            case 3:
                return new BrowsePodcastsFragment();
            // Position 4 and any unexpected position fall through to the travel page.
            default:
                return new BrowseTravelFragment();
        }

    }

    @Override
    public int getItemCount() {
        return 5;
    }

    public View getTabView(int position, boolean active) {

        // Inflated with no parent, so the root's XML layout params are dropped and the caller
        // attaches the view to its tab.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_browser_tab_item, null);

        AppCompatImageView icon = view.findViewById(R.id.tabIcon);
        view.findViewById(R.id.tabBadge).setVisibility(View.GONE);
        icon.setImageResource(tabIcons[position]);

        // Inactive tabs are dimmed to 30% alpha, while active ones keep the default alpha of a
        // fresh view, so a state change needs a newly built view.
        if (!active)
            icon.setAlpha(0.3f);

        return view;
    }

}
