package app.adapter;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import java.util.ArrayList;

import app.ui.bindings.VerticalPlaylistCellBinding;
import fragmentcore.BaseFragment;
import fragmentcore.FragmentManager;
import fragmentcore.FragmentTransaction;
import fragments.AlbumFragment;
import app.model.Program;
import recycler.ViewHolderItem;

/**
 * Album cell that opens AlbumFragment for the item at its position.
 */
public final class AlbumHolder extends ViewHolderItem implements View.OnClickListener {

    public final CellAdapter2 adapter;
    public final VerticalPlaylistCellBinding binding;

    public AlbumHolder(CellAdapter2 adapter, VerticalPlaylistCellBinding binding) {
        super(binding.root);
        this.adapter = adapter;
        this.binding = binding;
        binding.root.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        CellAdapter2 adapter = this.adapter;
        FragmentManager fm = adapter.host.m();
        BaseFragment albumFragment = new AlbumFragment();
        Bundle arg = new Bundle();
        // The fragment loads the album from KEY_ALBUM_ID, which is taken from the Program id at
        // the current position.
        arg.putInt("KEY_ALBUM_ID", ((Program) ((ArrayList<?>) adapter.items).get(c())).id);
        albumFragment.Q(arg);
        fm.getClass();
        FragmentTransaction transaction = new FragmentTransaction(fm);
        // Added to the back stack, so back closes the overlay.
        transaction.l(R.id.overlayFragmentContainer, albumFragment, null);
        transaction.c(null);
        transaction.f();
    }
}
