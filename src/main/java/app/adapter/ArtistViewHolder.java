/*
 * Handles taps on a Genre card from SectionItemsAdapter, routing both the action button and the
 * card to one onClick() that splits on the tapped view's id. A tap whose id is musicRadioButton
 * starts playback: it posts a ShuffleEvent on the default EventBus when
 * AppUtils.hasElapsedPlayTime() is true, and otherwise shows a LoadingDialog for the genre's code.
 * Any other id opens ArtistFragment for that code.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import app.ui.bindings.AlbumCardBinding;
import app.trackmenu.LoadingDialog;
import events.ShuffleEvent;
import app.ui.ArtistFragment;
import app.model.Genre;
import app.util.AppUtils;

public final class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final AlbumCardBinding binding;
    public final SectionItemsAdapter adapter;

    public ArtistViewHolder(SectionItemsAdapter adapter, AlbumCardBinding binding) {
        super(binding.cardView);

        this.adapter = adapter;
        this.binding = binding;

        binding.actionButton.setOnClickListener(this);
        // Both views share one listener, so onClick() must branch on v.getId() rather than assume
        // which view was tapped.
        binding.cardView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        FragmentActivity activity = adapter.context;
        ArrayList<Genre> items = (ArrayList<Genre>) adapter.items;
        int elementId = v.getId();

        if (elementId == R.id.musicRadioButton) {
            if (AppUtils.hasElapsedPlayTime()) {
                ShuffleEvent event = new ShuffleEvent();
                EventBus.getDefault().post(event);
            } else {
                Genre program = items.get(getAdapterPosition());
                // The dialog gets the tapped genre's code and a fixed 0, with the item looked up
                // by the holder's current adapter position.
                LoadingDialog dialog = new LoadingDialog(activity, program.code, 0);
                dialog.show();
            }
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();

            Fragment fragment = new ArtistFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_ARTIST_ID", items.get(getAdapterPosition()).code);
            fragment.setArguments(bundle);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.overlayFragmentContainer, fragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
