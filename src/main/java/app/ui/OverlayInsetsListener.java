package app.ui;

import android.view.View;

import com.rallenex.telrorex.R;

import app.adapter.OnSeeAllListener;
import app.ui.widgets.Action;
import utils.AppUtils;

/**
 * Attached to HomeFragment: reloads its data, opens the recently played screen and pads a view for
 * the system bars.
 */
public final class OverlayInsetsListener implements Action, OnSeeAllListener, q0.p_2 {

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
        var manager = host.l();
        var fragmentTransaction = new u1.a_2(manager);
        // The screen is added to the overlay container and put on the back stack, so Back closes
        // it.
        fragmentTransaction.l(R.id.overlayFragmentContainer, fragment, (String)null);
        fragmentTransaction.c(null);
        fragmentTransaction.f();
    }

    @Override
    public q0.p1_2 t(View v, q0.p1_2 insets) {
        var systemWindowInsets = insets.a.f(647);
        // The left, top and right padding follow the system insets; the bottom padding is a fixed
        // 100dp, likely to leave room below the content.
        v.setPadding(systemWindowInsets.a, systemWindowInsets.b, systemWindowInsets.c, AppUtils.dpToPx(host.j(), 100));
        return insets;
    }
}
