package app.adapter;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.rallenex.telrorex.R;

import app.account.FollowedArtistsFragment;
import app.account.FollowedPlaylistsFragment;
import app.account.LikedSongsFragment;
import app.account.MyPlaylistsFragment;
import app.ui.bindings.PlainCardBinding;
import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.MultiHandler;
import app.telrorex.misc.MultiTaskAdapter;

/**
 * One holder class for the four shortcut cards; the constructor overload used by
 * FastPlayAdapter.m() fixes type, and type picks the screen opened on tap.
 */
public final class FastPlayHolder extends y4.b1_2 implements View.OnClickListener {

    public final FastPlayAdapter adapter;
    public final int type;

    public FastPlayHolder(FastPlayAdapter adapter, MultiTaskAdapter binding) {
        super((CardView) binding.target);
        // Type 2 (Liked Songs) comes from the MultiTaskAdapter binding, even though the adapter
        // creates that binding for viewType 0.
        type = 2;

        this.adapter = adapter;

        ((CardView) binding.target).setOnClickListener(this);
    }

    public FastPlayHolder(FastPlayAdapter adapter, PlainCardBinding binding) {
        super(binding.cardView);
        type = 0;

        this.adapter = adapter;

        binding.cardView.setOnClickListener(this);
    }

    public FastPlayHolder(FastPlayAdapter adapter, MultiHandler binding) {
        super((CardView) binding.target);
        type = 1;

        this.adapter = adapter;

        ((CardView) binding.target).setOnClickListener(this);
    }

    public FastPlayHolder(FastPlayAdapter adapter, ApiRequest binding) {
        super((CardView) binding.cardView);
        type = 3;

        this.adapter = adapter;

        ((CardView) binding.cardView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case replaces the overlay container and adds to the back stack so Back returns to
        // the grid.
        switch (type) {
            case 0: // Followed Artists
                {
                    u1.u_2 fragment = new FollowedArtistsFragment();
                    u1.a_2 transaction = new u1.a_2(adapter.activity.m());
                    transaction.l(R.id.overlayFragmentContainer, fragment, null);
                    transaction.c(null);
                    transaction.f();
                }
                break;
            case 1: // Followed Playlists
                {
                    u1.u_2 fragment = new FollowedPlaylistsFragment();
                    u1.a_2 transaction = new u1.a_2(adapter.activity.m());
                    transaction.l(R.id.overlayFragmentContainer, fragment, null);
                    transaction.c(null);
                    transaction.f();
                }
                break;
            case 2: // Liked Songs
                {
                    u1.u_2 fragment = new LikedSongsFragment();
                    u1.a_2 transaction = new u1.a_2(adapter.activity.m());
                    transaction.l(R.id.overlayFragmentContainer, fragment, null);
                    transaction.c(null);
                    transaction.f();
                }
                break;
            default: // My Playlists
                {
                    u1.u_2 fragment = new MyPlaylistsFragment();
                    u1.a_2 transaction = new u1.a_2(adapter.activity.m());
                    transaction.l(R.id.overlayFragmentContainer, fragment, null);
                    transaction.c(null);
                    transaction.f();
                }
        }
    }
}
