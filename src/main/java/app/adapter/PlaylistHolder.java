/*
 * Opens a playlist screen when a cell of SectionItemsAdapter is tapped. The whole cell root is the
 * click target. onClick takes the Video at the holder's current position, passes its serial as the
 * playlist id, and replaces the overlay container's fragment.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import java.util.ArrayList;

import app.ui.bindings.ListItemBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.ui.PlaylistFragment;
import app.model.Video;
import androidx.recyclerview.widget.RecyclerView;

public final class PlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final SectionItemsAdapter adapter;
    public final ListItemBinding binding;

    public PlaylistHolder(SectionItemsAdapter adapter, ListItemBinding binding) {
        super(binding.rootLayout);
        this.adapter = adapter;
        this.binding = binding;
        binding.rootLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        SectionItemsAdapter adapter = this.adapter;
        FragmentManager fm = adapter.context.getSupportFragmentManager();
        Fragment playlistFragment = new PlaylistFragment();
        Bundle arg = new Bundle();
        // Uses the position at click time, so the id follows the item after earlier rows move.
        arg.putInt("KEY_PLAYLIST_ID", ((Video) ((ArrayList<?>) adapter.items).get(getAdapterPosition())).serial);
        playlistFragment.setArguments(arg);
        // getClass() only forces a NullPointerException for a null manager.
        fm.getClass();
        FragmentTransaction t = fm.beginTransaction();
        t.replace(R.id.overlayFragmentContainer, playlistFragment, null);
        // The back-stack entry lets the back button undo the replace.
        t.addToBackStack(null);
        t.commit();
    }
}
