/*
 * Routes the artist screen's user actions for its owning ArtistFragment. One object can act as the
 * retry action, the login callback, the menu selection listener and the see-all listener. Retry
 * and login only reload. Menu choices and see-all taps open a new screen by replacing the overlay
 * container and adding the transaction to the back stack, so Back returns to the artist page. Only
 * onSeeAll reads kind, which picks the screen to open.
 */
package app.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import app.adapter.OnSeeAllListener;
import app.callbacks.AppDialog;
import app.callbacks.LoginCallback;
import player.PlayerController;
import app.trackmenu.SelectionListener;
import app.ui.widgets.Action;

import com.rallenex.telrorex.R;

/**
 * Each instance is bound to one fragment and one kind at construction. The menu, retry and login
 * callbacks behave the same whatever kind is.
 */
public final class ArtistActionHandler implements Action, SelectionListener, LoginCallback, OnSeeAllListener {
    /**
     * In onSeeAll, 3 opens top songs, 4 latest songs and 5 remixes; any other value, such as 0,
     * opens the artist's playlists.
     */
    public final int kind;
    public final ArtistFragment owner;

    public ArtistActionHandler(ArtistFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void execute() {
        // The error view is hidden before the reload. INVISIBLE rather than GONE keeps its space
        // in the layout.
        owner.binding.errorLayout.setVisibility(View.INVISIBLE);
        owner.loadArtist();
    }

    @Override
    public void onLogin() {
        // After a login the shared player controller for the owner's context is refreshed; the
        // artist data itself is not reloaded here.
        PlayerController.getInstance(owner.getContext()).refresh();
    }

    @Override
    public void onSelected(int itemId) {
        // Sharing reads owner.artist.code, so this relies on the artist having been parsed and
        // stored on the fragment first.
        if (itemId == R.id.itemShare) {
            new AppDialog(owner.getContext(), 3, owner.artist.code)
                    .show();

            // Returning here ends handling for the share item; ids other than share and followers
            // fall through both checks and do nothing.
            return;
        }

        if (itemId == R.id.itemFollowers) {
            // seeAll followers
            FragmentManager cfm2 = owner.requireActivity().getSupportFragmentManager();
            Fragment seeAllFollowersFragment = new SeeAllFollowersFragment();
            Bundle bundle2 = new Bundle();
            // The followers screen is told which list to show, whose id to use and which localized
            // title to display.
            bundle2.putSerializable("KEY_TARGET_FOLLOWERS", FollowersTarget.ARTIST_FOLLOWERS);
            bundle2.putInt("KEY_TARGET_ID", owner.artistId);
            bundle2.putString("KEY_TARGET_TITLE", owner.getString(R.string.followers));
            seeAllFollowersFragment.setArguments(bundle2);
            FragmentTransaction transaction = cfm2.beginTransaction();
            // replace removes whatever overlay is currently shown, and addToBackStack lets Back
            // restore it.
            transaction.replace(com.rallenex.telrorex.R.id.overlayFragmentContainer, seeAllFollowersFragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onSeeAll() {
        FragmentManager cfm;
        Fragment trackAllFragment;
        Bundle bundle;

        switch (kind) {
            case 3:
                // Only this case checks for a null host first; if there is none, the tap is
                // ignored. The other cases use requireActivity(), which does not have this guard.
                if (owner.getActivity() != null) {
                    FragmentManager cfm1 = owner.getActivity().getSupportFragmentManager();
                    Fragment topSongsFragment = new ArtistTopSongsFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("KEY_ARTIST_ID", owner.artistId);
                    topSongsFragment.setArguments(bundle1);
                    FragmentTransaction transaction = cfm1.beginTransaction();
                    transaction.replace(com.rallenex.telrorex.R.id.overlayFragmentContainer, topSongsFragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }

                break;
            case 4:
                cfm = owner.requireActivity().getSupportFragmentManager();
                trackAllFragment = new ArtistLatestSongsFragment();
                bundle = new Bundle();
                bundle.putInt("KEY_ARTIST_ID", owner.artistId);
                trackAllFragment.setArguments(bundle);
                // This transaction variable is declared inside case 4 but scoped to the whole
                // switch body, so case 5 and the default branch reassign it rather than declaring
                // their own.
                FragmentTransaction transaction = cfm.beginTransaction();
                transaction.replace(com.rallenex.telrorex.R.id.overlayFragmentContainer, trackAllFragment, null);
                transaction.addToBackStack(null);
                transaction.commit();

                break;
            // Remixes use the same argument key as latest songs, only the artist id.
            case 5:
                cfm = owner.requireActivity().getSupportFragmentManager();
                trackAllFragment = new ArtistRemixesFragment();
                bundle = new Bundle();
                bundle.putInt("KEY_ARTIST_ID", owner.artistId);
                trackAllFragment.setArguments(bundle);
                transaction = cfm.beginTransaction();
                transaction.replace(com.rallenex.telrorex.R.id.overlayFragmentContainer, trackAllFragment, null);
                transaction.addToBackStack(null);
                transaction.commit();

                break;
            // Any kind other than 3, 4 or 5 lands here.
            default:
                // seeAll playlists
                FragmentManager cfm2 = owner.requireActivity().getSupportFragmentManager();
                Fragment seeAllPlaylistsFragment = new SeeAllPlaylistsFragment();
                Bundle bundle2 = new Bundle();
                // Playlists get the same three arguments as the followers screen, with the
                // playlist target enum and the localized playlists title.
                bundle2.putSerializable("KEY_TARGET_PLAYLISTS", PlaylistsTarget.ARTIST_PLAYLISTS);
                bundle2.putInt("KEY_TARGET_ID", owner.artistId);
                bundle2.putString("KEY_TARGET_TITLE", owner.getString(R.string.playlists));
                seeAllPlaylistsFragment.setArguments(bundle2);
                transaction = cfm2.beginTransaction();
                transaction.replace(com.rallenex.telrorex.R.id.overlayFragmentContainer, seeAllPlaylistsFragment, null);
                transaction.addToBackStack(null);
                transaction.commit();
        }
    }
}
