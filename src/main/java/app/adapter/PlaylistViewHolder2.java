/*
 * Row holder whose root layout is clickable; a click opens a PlaylistFragment for the tapped item
 * in the overlay container. The item is read from the owning SectionItemsAdapter's list at the
 * holder's current adapter position, and its serial is passed as KEY_PLAYLIST_ID.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import app.model.Video;
import app.ui.PlaylistFragment;
import app.ui.bindings.VerticalPlaylistCellBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class PlaylistViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final SectionItemsAdapter adapter;
    public final VerticalPlaylistCellBinding binding;

    public PlaylistViewHolder2(SectionItemsAdapter adapter, VerticalPlaylistCellBinding binding) {
        super(binding.rootLayout);
        this.adapter = adapter;
        this.binding = binding;
        binding.rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        SectionItemsAdapter cellAdapter = adapter;

        FragmentManager fragmentManager = cellAdapter.context.getSupportFragmentManager();
        Fragment f = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_PLAYLIST_ID", ((Video) ((ArrayList) cellAdapter.items).get(getAdapterPosition())).serial);
        f.setArguments(args);

        // getClass() throws NullPointerException when the manager is null, stopping before any
        // transaction begins.
        fragmentManager.getClass();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.overlayFragmentContainer, f, null);
        // The back stack entry lets Back pop the overlay and restore what was there before.
        ft.addToBackStack(null);
        ft.commit();
    }
}
