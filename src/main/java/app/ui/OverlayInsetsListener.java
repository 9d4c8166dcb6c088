/*
 * Forwards three callbacks to a HomeFragment host: an Action that calls host.refreshData, a
 * see-all that opens RecentlyPlayedFragment, and an insets handler that pads the view.
 */
package app.ui;

import android.view.View;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.rallenex.telrorex.R;

import app.adapter.OnSeeAllListener;
import app.ui.widgets.Action;
import app.util.AppUtils;

public final class OverlayInsetsListener implements Action, OnSeeAllListener, OnApplyWindowInsetsListener {

    public final HomeFragment host;

    public OverlayInsetsListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void execute() {
        host.refreshData();
    }

    @Override
    public void onSeeAll() {
        var fragment = new RecentlyPlayedFragment();
        var manager = host.getParentFragmentManager();
        var fragmentTransaction = manager.beginTransaction();
        // Replaces whatever fills overlayFragmentContainer in the host's parent manager and adds
        // the change to the back stack, so pressing back removes the new fragment.
        fragmentTransaction.replace(R.id.overlayFragmentContainer, fragment, (String)null);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        var systemWindowInsets = insets.getInsets(647);
        // The bottom padding is a fixed 100 dp converted to pixels, not taken from the insets.
        v.setPadding(systemWindowInsets.left, systemWindowInsets.top, systemWindowInsets.right, AppUtils.dpToPx(host.getContext(), 100));
        return insets;
    }
}
