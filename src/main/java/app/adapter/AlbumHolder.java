/*
 * Opens an album screen when a cell of SectionItemsAdapter is tapped. The constructor makes the
 * whole cell root the click target. onClick reads the Program at the holder's current position,
 * passes its channel value as the album id, and swaps the new fragment into the overlay container.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import java.util.ArrayList;

import app.ui.bindings.VerticalPlaylistCellBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.ui.AlbumFragment;
import app.model.Program;
import androidx.recyclerview.widget.RecyclerView;

public final class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final SectionItemsAdapter adapter;
    public final VerticalPlaylistCellBinding binding;

    public AlbumHolder(SectionItemsAdapter adapter, VerticalPlaylistCellBinding binding) {
        super(binding.rootLayout);
        this.adapter = adapter;
        this.binding = binding;
        binding.rootLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        SectionItemsAdapter adapter = this.adapter;
        FragmentManager fm = adapter.context.getSupportFragmentManager();
        Fragment albumFragment = new AlbumFragment();
        Bundle arg = new Bundle();
        // getAdapterPosition() is read at click time, so the id follows the item even after
        // earlier rows were added or removed.
        arg.putInt("KEY_ALBUM_ID", ((Program) ((ArrayList<?>) adapter.items).get(getAdapterPosition())).channel);
        albumFragment.setArguments(arg);
        // Calling getClass() only forces a NullPointerException when the manager is null; the
        // result is unused.
        fm.getClass();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.overlayFragmentContainer, albumFragment, null);
        // The back-stack entry lets the back button undo the replace and bring back the previous
        // screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
