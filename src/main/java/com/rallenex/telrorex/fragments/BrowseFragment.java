/*
 * Hosts a tabbed browse screen: a horizontal ViewPager2 backed by BrowserPagerAdapter and linked
 * to a TabLayout whose tabs use custom views. onCreateView finds the views, registers a page
 * callback that sets the title text and tab icon opacity, then calls startRequestData to attach
 * the adapter and mediator. A new adapter and mediator are built on every view creation;
 * requestDone only chooses which of two setup paths with the same steps runs.
 */
package com.rallenex.telrorex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.adapters.BrowserPagerAdapter;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

public class BrowseFragment extends Fragment {
    public static final String TAG = "BrowseFragment";

    private BrowserPagerAdapter browserPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private SansTextView browseTitle;

    private Boolean requestDone = false;

    /**
     * Makes the selected tab's icon fully opaque and dims every other tab's icon to 0.3 alpha;
     * each custom tab view must contain a view with id icon.
     */
    private void onChangeTabLayout(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            boolean for_select = i == position;

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (tab.getCustomView() != null) {
                    AppCompatImageView icon = tab.getCustomView().findViewById(R.id.icon);
                    icon.setAlpha(for_select ? 1f : 0.3f);
                }
            }
        }
    }

    private void resumeData () {
        browserPagerAdapter = new BrowserPagerAdapter(getChildFragmentManager(), getLifecycle(), getContext());
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(browserPagerAdapter);

        // Only tab 0 is built in the selected style, matching the pager's first page; later
        // selections are restyled by onChangeTabLayout.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            boolean for_select = position == 0;
            tab.setCustomView(browserPagerAdapter.getTabView(position, for_select));
        }).attach();
    }

    private void startRequestData () {
        // Returns without attaching an adapter when the activity is unusable, leaving the pager
        // empty for this view.
        if (AppUtils.isActivityUnsafe(getActivity()))
            return;

        if (requestDone)
            resumeData();
        else {
            browserPagerAdapter = new BrowserPagerAdapter(getChildFragmentManager(), getLifecycle(), getContext());
            viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            viewPager.setAdapter(browserPagerAdapter);

            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                boolean for_select = position == 0;
                tab.setCustomView(browserPagerAdapter.getTabView(position, for_select));
            }).attach();

            requestDone = true;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browse, container, false);

        // Remove the app bar's state list animation
        AppBarLayout appBarLayout = view.findViewById(R.id.AppbarLayout);
        appBarLayout.setStateListAnimator(null);

        // Find views
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        // Keeps two pages on each side of the current one alive, e.g. on page 0, pages 1 and 2
        // stay created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Titles are looked up by page position, so the adapter's pages must follow this
                // five-item order; a sixth page would index past the array.
                String []mtitles = {getString(R.string.featured), getString(R.string.pop), getString(R.string.latest), getString(R.string.categorys), getString(R.string.albums)};
                String title = mtitles[position];

                browseTitle.setText(title);

                onChangeTabLayout(position);
            }
        });

        // Found before startRequestData so the page callback has a title view once the adapter
        // supplies pages.
        browseTitle = view.findViewById(R.id.browse_title);

        startRequestData();
        return view;
    }
}
