package app.adapter;

import android.os.Bundle;
import android.view.View;

import app.model.Program;
import app.ui.AlbumFragment;
import app.ui.bindings.ListItemBinding;
import com.rallenex.telrorex.R;

import java.util.ArrayList;

/**
 * Holder that opens the album screen for the tapped program.
 */
public final class AlbumItemHolder extends y4.b1_2 implements View.OnClickListener {
    public final ListItemBinding binding;
    public final CellAdapter2 adapter;

    public AlbumItemHolder(CellAdapter2 adapter, ListItemBinding binding) {
        super(binding.rootLayout);
        this.adapter = adapter;
        this.binding = binding;
        binding.rootLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        CellAdapter2 adapter = this.adapter;
        u1.x_2 context = adapter.context;
        u1.l0_2 fm = context.m();
        u1.u_2 fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        ArrayList items = (ArrayList) adapter.items;
        // The adapter's items must hold Program objects at this position.
        Program program = (Program) items.get(c());
        int id = program.channel;
        // The program's channel is passed as the album id under KEY_ALBUM_ID.
        bundle.putInt("KEY_ALBUM_ID", id);
        fragment.Q(bundle);
        u1.a_2 f = new u1.a_2(fm);
        f.l(R.id_2.overlayFragmentContainer, fragment, null);
        // The transaction is put on the back stack so Back closes the album overlay.
        f.c(null);
        f.f();
    }
}
