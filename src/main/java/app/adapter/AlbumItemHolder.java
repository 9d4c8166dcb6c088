/*
 * Holds one list cell of a SectionItemsAdapter and, on tap, opens an AlbumFragment in the overlay
 * container for the Program at the tapped position. The Program's channel value is passed as the
 * KEY_ALBUM_ID argument, and the transaction is added to the back stack, so Back returns to the
 * list.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Bundle;
import android.view.View;

import app.model.Program;
import app.ui.AlbumFragment;
import app.ui.bindings.ListItemBinding;
import com.rallenex.telrorex.R;

import java.util.ArrayList;

public final class AlbumItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ListItemBinding binding;
    public final SectionItemsAdapter adapter;

    public AlbumItemHolder(SectionItemsAdapter adapter, ListItemBinding binding) {
        super(binding.rootLayout);
        this.adapter = adapter;
        this.binding = binding;
        binding.rootLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        SectionItemsAdapter adapter = this.adapter;
        FragmentActivity context = adapter.context;
        FragmentManager fm = context.getSupportFragmentManager();
        Fragment fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        ArrayList items = (ArrayList) adapter.items;
        // The position is read at click time, so the Program used is the one currently at this row
        // even after earlier rows have moved.
        Program program = (Program) items.get(getAdapterPosition());
        int id = program.channel;
        bundle.putInt("KEY_ALBUM_ID", id);
        fragment.setArguments(bundle);
        FragmentTransaction f = fm.beginTransaction();
        f.replace(R.id.overlayFragmentContainer, fragment, null);
        f.addToBackStack(null);
        f.commit();
    }
}
