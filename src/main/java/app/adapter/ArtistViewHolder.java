package app.adapter;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import java.util.ArrayList;

import ed.EventBusHelper;
import app.ui.bindings.AlbumCardBinding;
import app.trackmenu.LoadingDialog;
import ic.ShuffleEvent;
import app.ui.ArtistFragment;
import app.model.Genre;
import w5.AppUtils;

/**
 * Artist card; the action button starts a radio for the artist, and any other tap opens
 * ArtistFragment.
 */
public final class ArtistViewHolder extends y4.b1_2 implements View.OnClickListener {

    public final AlbumCardBinding binding;
    public final CellAdapter2 adapter;

    public ArtistViewHolder(CellAdapter2 adapter, AlbumCardBinding binding) {
        super(binding.cardView);

        this.adapter = adapter;
        this.binding = binding;

        binding.actionButton.setOnClickListener(this);
        binding.cardView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        u1.x_2 activity = adapter.context;
        ArrayList<Genre> items = (ArrayList<Genre>) adapter.items;
        int elementId = v.getId();

        // The id is compared with musicRadioButton, so binding.actionButton must carry that id for
        // the radio branch to run.
        if (elementId == R.id.musicRadioButton) {
            // In restricted mode a ShuffleEvent is posted on the event bus in place of the loading
            // dialog.
            if (AppUtils.isRestricted()) {
                ShuffleEvent event = new ShuffleEvent();
                EventBusHelper.getInstance().post(event);
            } else {
                Genre program = items.get(c());
                // The genre's channel is passed to the dialog together with a mode value of 0.
                LoadingDialog dialog = new LoadingDialog(activity, program.channel, 0);
                dialog.show();
            }
        } else {
            u1.l0_2 fragmentManager = activity.m();

            u1.u_2 fragment = new ArtistFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_ARTIST_ID", items.get(c()).channel);
            fragment.Q(bundle);

            u1.a_2 transaction = new u1.a_2(fragmentManager);
            transaction.l(R.id.overlayFragmentContainer, fragment, null);
            transaction.c(null);
            transaction.f();
        }
    }
}
