/*
 * Hosts the trending screen's tabs and a container for the fragment of the chosen tab.
 * onCreateView inflates the layout, requires three views, builds the binding and a TabNavigator,
 * attaches a TabListener and selects the tab that matches the navigator's currentTag. It then asks
 * the navigator to show that tag, using the playlists tag when none is set. The binding is cleared
 * when the view is destroyed.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.bindings.TabsLayoutBinding;

import com.google.android.material.tabs.TabLayout;
import com.rallenex.telrorex.R;

import androidx.fragment.app.Fragment;
import androidx.core.view.ViewCompat;
import android.os.Bundle;

import java.util.Objects;



public class TrendingFragment extends Fragment {

    /**
     * Null once onDestroyView has run; onViewCreated relies on it having been set by onCreateView.
     */
    public TabsLayoutBinding binding;
    /**
     * Created anew on each onCreateView; its currentTag decides which tab and fragment are
     * restored.
     */
    public TabNavigator navigator;

    @Override
    public final void onDestroyView() {
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ViewCompat.setOnApplyWindowInsetsListener(this.binding.contentLayout, new MultiListener(15));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Every path that reaches the throw assigns a real id here first.
        int missingId = 0;
        View inflate = layoutInflater.inflate(R.layout.trending_fragment, viewGroup, false);
        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) inflate.findViewById(R.id.parentLayout);
        if (linearLayoutCompat == null) {
            missingId = R.id.parentLayout;
        } else {
            TabLayout tabLayout = (TabLayout) inflate.findViewById(R.id.tabLayout);
            if (tabLayout == null) {
                missingId = R.id.tabLayout;
            } else {
                // The container is required to exist but is not stored in the binding.
                FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.trendingFragmentContainer);
                if (frameLayout != null) {
                    this.binding = new TabsLayoutBinding((FrameLayout) inflate, linearLayoutCompat, tabLayout);
                    this.navigator = new TabNavigator(this, 21);
                    // The listener is registered before selectTab runs below, so it is already
                    // attached when a tab is selected.
                    this.binding.tabLayout.addOnTabSelectedListener(new TabListener(2, this));
                    String savedTab = this.navigator.currentTag;
                    // The tag maps to a tab index: radios to 2, artists to 1, and any other value,
                    // null included, to 0.
                    if (Objects.equals(savedTab, "TrendingMusicRadiosFragment")) {
                        TabLayout radiosTabs = this.binding.tabLayout;
                        radiosTabs.selectTab(radiosTabs.getTabAt(2));
                    } else if (Objects.equals(savedTab, "TrendingArtistsFragment")) {
                        TabLayout artistsTabs = this.binding.tabLayout;
                        artistsTabs.selectTab(artistsTabs.getTabAt(1));
                    } else {
                        TabLayout playlistsTabs = this.binding.tabLayout;
                        playlistsTabs.selectTab(playlistsTabs.getTabAt(0));
                    }
                    TabNavigator holder = this.navigator;
                    String str = holder.currentTag;
                    // A null tag falls back to the playlists tag, matching tab 0 chosen in the
                    // else branch above.
                    if (str == null) {
                        str = "TrendingPlaylistsFragment";
                    }
                    // Shows the fragment for the tag from currentTag, or the playlists fallback.
                    holder.show(str);
                    return this.binding.rootLayout;
                }
                missingId = R.id.trendingFragmentContainer;
            }
        }
        // Reached when a required view is missing; the message gives the resource name of
        // missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }
}
