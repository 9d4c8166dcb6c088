/*
 * Turns a tap on one of the four fast-play shortcut cards into a fragment transaction. Each
 * constructor overload roots the holder at its card, records a fixed type code and registers
 * itself as the card's click listener. onClick() maps that code to LikedSongsFragment,
 * FollowedArtistsFragment, FollowedPlaylistsFragment or MyPlaylistsFragment, replaces the overlay
 * container and adds the change to the back stack.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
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
import app.telrorex.misc.LikedSongsCardBinding;

/**
 * One holder class for the four shortcut cards; the constructor overload used by
 * FastPlayAdapter.onCreateViewHolder() fixes type, and type picks the screen opened on tap.
 */
public final class FastPlayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Only its activity is read, to get the support fragment manager when a card is tapped.
     */
    public final FastPlayAdapter adapter;
    /**
     * Set once per constructor: 0 followed artists, 1 followed playlists, 2 liked songs, 3 my
     * playlists; onClick() switches on it.
     */
    public final int type;

    public FastPlayHolder(FastPlayAdapter adapter, LikedSongsCardBinding binding) {
        // binding.target is cast to CardView here and again for the click listener, so a binding
        // whose target is another view class fails with ClassCastException at construction.
        super((CardView) binding.target);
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
        super((CardView) binding.target);
        type = 3;

        this.adapter = adapter;

        ((CardView) binding.target).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch builds a new fragment with no arguments, so the screen opened depends only
        // on type, not on the adapter position.
        switch (type) {
            case 0: // Followed Artists
                {
                    Fragment fragment = new FollowedArtistsFragment();
                    FragmentTransaction transaction = adapter.activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.overlayFragmentContainer, fragment, null);
                    // Adding to the back stack lets Back undo the replace.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            case 1: // Followed Playlists
                {
                    Fragment fragment = new FollowedPlaylistsFragment();
                    FragmentTransaction transaction = adapter.activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.overlayFragmentContainer, fragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            case 2: // Liked Songs
                {
                    Fragment fragment = new LikedSongsFragment();
                    FragmentTransaction transaction = adapter.activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.overlayFragmentContainer, fragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;
            // The default branch takes type 3 and would also take any value outside 0 to 2.
            default: // My Playlists
                {
                    Fragment fragment = new MyPlaylistsFragment();
                    FragmentTransaction transaction = adapter.activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.overlayFragmentContainer, fragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
        }
    }
}
