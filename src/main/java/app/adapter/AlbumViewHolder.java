package app.adapter;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import java.util.ArrayList;

import app.ui.bindings.SongCardBinding;
import app.ui.AlbumFragment;
import app.model.Program;

/**
 * Album card in a CellAdapter2 list; a tap opens AlbumFragment in the overlay container.
 */
public final class AlbumViewHolder extends y4.b1_2 implements View.OnClickListener {

    public final SongCardBinding binding;
    public final CellAdapter2 adapter;

    public AlbumViewHolder(CellAdapter2 adapter, SongCardBinding binding) {
        super(binding.cardView);

        this.adapter = adapter;
        this.binding = binding;

        binding.cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        u1.x_2 activity = adapter.context;
        ArrayList<Program> items = (ArrayList<Program>) adapter.items;

        u1.u_2 fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        // c() gives the holder's current adapter position; the item's channel field is passed as
        // the album id.
        bundle.putInt("KEY_ALBUM_ID", items.get(c()).channel);
        fragment.Q(bundle);

        u1.l0_2 fragmentManager = activity.m();
        u1.a_2 transaction = new u1.a_2(fragmentManager);
        transaction.l(R.id.overlayFragmentContainer, fragment, null);
        // Adding to the back stack lets Back close the overlay fragment.
        transaction.c(null);
        transaction.f();
    }
}
