/*
 * Hosts the browse screen: a tab strip above a container whose child fragment is swapped by a
 * TabNavigator. onCreateView inflates and checks the layout, builds the binding and navigator, and
 * wires a TabListener. It then selects the tab for whichever fragment the navigator already holds
 * and shows that fragment. Tab positions 0 to 3 stand for the featured, popular, latest and
 * podcasts fragments, the same mapping TabListener uses in the other direction.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;
import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;

import app.ui.bindings.TabsLayoutBinding;


import java.util.Objects;



public class BrowseFragment extends Fragment {
    public TabsLayoutBinding binding;
    public TabNavigator navigator;

    @Override
    public final void onDestroyView() {
        // Drops the view references so the destroyed view tree is not kept alive by the fragment;
        // any use of binding after this point throws.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayoutCompat parentLayout = binding.contentLayout;
        MultiListener handler = new MultiListener(27);
        ViewCompat.setOnApplyWindowInsetsListener(parentLayout, handler);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(com.rallenex.telrorex.R.layout.browse_fragment, group, false);
        // missingId always names the next view to be looked up, so the exception below reports the
        // first one the layout lacks; for example, a layout without tabLayout throws naming
        // tabLayout.
        int missingId = com.rallenex.telrorex.R.id.browseFragmentContainer;
        if ((FrameLayout) view.findViewById(com.rallenex.telrorex.R.id.browseFragmentContainer) != null) {
            missingId = com.rallenex.telrorex.R.id.parentLayout;
            LinearLayoutCompat parentLayout = (LinearLayoutCompat) view.findViewById(
                    com.rallenex.telrorex.R.id.parentLayout);
            if (parentLayout != null) {
                missingId = com.rallenex.telrorex.R.id.tabLayout;
                TabLayout tabLayout = (TabLayout) view.findViewById(com.rallenex.telrorex.R.id.tabLayout);
                if (tabLayout != null) {
                    binding = new TabsLayoutBinding((FrameLayout) view, parentLayout, tabLayout);
                    this.navigator = new TabNavigator(this);
                    // Attached before the restoring selectTab below, so selecting a tab other than
                    // the current one also reaches TabListener and the navigator.
                    binding.tabLayout.addOnTabSelectedListener(new TabListener(0, this));
                    // Restore the tab of the fragment the navigator last showed
                    String currentTag = (String) this.navigator.currentTag;
                    if (Objects.equals(currentTag, "BrowsePodcastsFragment")) {
                        TabLayout tabs = binding.tabLayout;
                        tabs.selectTab(tabs.getTabAt(3));
                    } else if (Objects.equals(currentTag, "BrowseLatestFragment")) {
                        TabLayout tabs = binding.tabLayout;
                        tabs.selectTab(tabs.getTabAt(2));
                    } else if (Objects.equals(currentTag, "BrowsePopularFragment")) {
                        TabLayout tabs = binding.tabLayout;
                        tabs.selectTab(tabs.getTabAt(1));
                    } else {
                        TabLayout tabs = binding.tabLayout;
                        tabs.selectTab(tabs.getTabAt(0));
                    }
                    TabNavigator navigator = this.navigator;
                    String tag = (String) navigator.currentTag;
                    // Shows the remembered fragment directly, or the featured one when the
                    // navigator has no tag yet, whether or not the selection above already
                    // triggered a show.
                    navigator.show(tag == null ? "BrowseFeaturedFragment" : tag);
                    return binding.rootLayout;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
