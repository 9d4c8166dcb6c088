/*
 * Turns three actions on a user screen into work on the UserFragment it holds: a menu pick opens a
 * report dialog, a retry hides content and reloads the user, and a see-all request opens a track
 * list. Each path reads host.userId.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallenex.telrorex.R;

import app.adapter.OnSeeAllListener;
import app.trackmenu.ReportDialog;
import app.trackmenu.ReportType;
import app.trackmenu.SelectionListener;
import app.ui.widgets.Action;

public final class ArtistMenuListener implements SelectionListener, Action, OnSeeAllListener {

    public final UserFragment host;

    public ArtistMenuListener(UserFragment host) {
        this.host = host;
    }

    @Override
    public void onSelected(int itemId) {
        // Other item ids are ignored; the dialog gets the report kind and userId as arguments and
        // is shown through the host's child fragment manager, which ties it to the host's
        // lifecycle.
        if (itemId == R.id.itemReport) {
            ReportDialog reportFragment = new ReportDialog();
            Bundle args = new Bundle();
            args.putSerializable("KEY_TARGET_REPORT", ReportType.REPORT_USER);
            args.putInt("KEY_TARGET_ID", this.host.userId);
            reportFragment.setArguments(args);
            reportFragment.V();
            reportFragment.show(this.host.getChildFragmentManager(), reportFragment.getTag());
        }
    }

    @Override
    public void execute() {
        ((CoordinatorLayout) this.host.binding.g).setVisibility(View.INVISIBLE);
        this.host.loadUser();
    }

    @Override
    public void onSeeAll() {
        UserFragment host = this.host;
        FragmentManager manager = host.requireActivity().getSupportFragmentManager();
        Fragment f = new SeeAllTracksFragment();
        Bundle builder = new Bundle();
        builder.putSerializable("KEY_TARGET_TRACKS", TrackListType.USER_TRACKS);
        builder.putInt("KEY_TARGET_ID", host.userId);
        builder.putString("KEY_TARGET_TITLE", host.getString(R.string.favorite_songs));
        f.setArguments(builder);
        FragmentTransaction transaction = manager.beginTransaction();
        // Replaces the activity-level overlay container and adds to the back stack, so Back
        // returns to the user screen.
        transaction.replace(R.id.overlayFragmentContainer, f, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
