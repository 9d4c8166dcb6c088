/*
 * Groups a FrameLayout root, its content layout and a TabLayout, each stored unchanged by the
 * constructor.
 */
package app.ui.bindings;

import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.tabs.TabLayout;

public final class TabsLayoutBinding {
    public final FrameLayout rootLayout;

    public final LinearLayoutCompat contentLayout;

    public final TabLayout tabLayout;

    public TabsLayoutBinding(FrameLayout rootLayout, LinearLayoutCompat contentLayout,
            TabLayout tabLayout) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.tabLayout = tabLayout;
    }

}
