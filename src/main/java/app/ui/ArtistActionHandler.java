package app.ui;

import android.os.Bundle;
import android.view.View;

import app.adapter.OnSeeAllListener;
import app.adapter.SeeAllListener;
import app.adapter.ShowAllListener;
import app.callbacks.AppDialog;
import app.callbacks.LoginCallback;
import app.player.PlayerController;
import app.trackmenu.SelectionListener;
import app.ui.widgets.Action;

import com.rallenex.telrorex.R;

/**
 * Handles artist-screen actions. For onSeeAll, kind picks the target screen: 3 top songs, 4 latest
 * songs, 5 remixes, anything else playlists.
 */
public final class ArtistActionHandler implements Action, SelectionListener, LoginCallback, SeeAllListener, OnSeeAllListener, ShowAllListener {
    public final int kind;
    public final ArtistFragment owner;

    public ArtistActionHandler(ArtistFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void execute() {
        // Hides the retry layout before loading again, so it does not stay visible while the
        // request is running.
        owner.binding.retryLayout.setVisibility(View.INVISIBLE);
        owner.loadArtist();
    }

    @Override
    public void onLogin() {
        // After a login, the player is refreshed so that it picks up the new session.
        PlayerController.getInstance(owner.j()).refresh();
    }

    @Override
    public void onSelected(int itemId) {
        if (itemId == R.id.itemShare) {
            // Shares the artist using owner.artist.code, so artist must already be loaded when the
            // share item is chosen.
            new AppDialog(owner.j(), 3, owner.artist.code)
                    .show();

            return;
        }

        // Item ids that are neither share nor followers are ignored.
        if (itemId == R.id.itemFollowers) {
            // seeAll followers
            u1.l0_2 cfm2 = owner.L().m();
            u1.u_2 seeAllFollowersFragment = new SeeAllFollowersFragment();
            Bundle bundle2 = new Bundle();
            // The target type together with KEY_TARGET_ID tells the followers screen which
            // artist's followers to list.
            bundle2.putSerializable("KEY_TARGET_FOLLOWERS", FollowersTarget.ARTIST_FOLLOWERS);
            bundle2.putInt("KEY_TARGET_ID", owner.artistId);
            bundle2.putString("KEY_TARGET_TITLE", owner.n(R.string.followers));
            seeAllFollowersFragment.Q(bundle2);
            u1.a_2 transaction = new u1.a_2(cfm2);
            transaction.l(com.rallenex.telrorex.R.id.overlayFragmentContainer, seeAllFollowersFragment, null);
            // Added to the back stack, so Back closes the overlay and returns to the artist
            // screen.
            transaction.c(null);
            transaction.f();
        }
    }

    @Override
    public void onSeeAll() {
        u1.l0_2 cfm;
        u1.u_2 trackAllFragment;
        Bundle bundle;

        switch (kind) {
            case 3:
                // Only this case checks for a null host first; if there is none, the tap is
                // ignored. The other cases use L(), which does not have this guard.
                if (owner.h() != null) {
                    u1.l0_2 cfm1 = owner.h().m();
                    u1.u_2 topSongsFragment = new ArtistTopSongsFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("KEY_ARTIST_ID", owner.artistId);
                    topSongsFragment.Q(bundle1);
                    u1.a_2 transaction = new u1.a_2(cfm1);
                    transaction.l(com.rallenex.telrorex.R.id.overlayFragmentContainer, topSongsFragment, null);
                    transaction.c(null);
                    transaction.f();
                }

                break;
            case 4:
                cfm = owner.L().m();
                trackAllFragment = new ArtistLatestSongsFragment();
                bundle = new Bundle();
                bundle.putInt("KEY_ARTIST_ID", owner.artistId);
                trackAllFragment.Q(bundle);
                u1.a_2 transaction = new u1.a_2(cfm);
                transaction.l(com.rallenex.telrorex.R.id.overlayFragmentContainer, trackAllFragment, null);
                transaction.c(null);
                transaction.f();

                break;
            case 5:
                cfm = owner.L().m();
                trackAllFragment = new ArtistRemixesFragment();
                bundle = new Bundle();
                bundle.putInt("KEY_ARTIST_ID", owner.artistId);
                trackAllFragment.Q(bundle);
                transaction = new u1.a_2(cfm);
                transaction.l(com.rallenex.telrorex.R.id.overlayFragmentContainer, trackAllFragment, null);
                transaction.c(null);
                transaction.f();

                break;
            // Any kind other than 3, 4 or 5 ends up here, including kinds meant for other actions.
            default:
                // seeAll playlists
                u1.l0_2 cfm2 = owner.L().m();
                u1.u_2 seeAllPlaylistsFragment = new SeeAllPlaylistsFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("KEY_TARGET_PLAYLISTS", PlaylistsTarget.ARTIST_PLAYLISTS);
                bundle2.putInt("KEY_TARGET_ID", owner.artistId);
                bundle2.putString("KEY_TARGET_TITLE", owner.n(R.string.playlists));
                seeAllPlaylistsFragment.Q(bundle2);
                transaction = new u1.a_2(cfm2);
                transaction.l(com.rallenex.telrorex.R.id.overlayFragmentContainer, seeAllPlaylistsFragment, null);
                transaction.c(null);
                transaction.f();
        }
    }
}
