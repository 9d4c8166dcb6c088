/*
 * Lets a row in a SectionItemsAdapter list play or show options for its Episode. A tap starts
 * playback from the tapped position with the adapter's whole item list. A long press opens
 * TrackOptionsDialog for that episode on the adapter context's fragment manager.
 */
package app.adapter;

import android.view.View;

import app.ui.bindings.VerticalPlaylistCellBinding;
import app.trackmenu.TrackOptionsDialog;
import androidx.fragment.app.FragmentManager;
import app.model.Episode;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppUtils;

import java.util.ArrayList;

public final class SongHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final SectionItemsAdapter adapter;
    public final VerticalPlaylistCellBinding binding;

    public SongHolder(SectionItemsAdapter cellAdapter2, VerticalPlaylistCellBinding verticalPlaylistCellBinding) {
        super(verticalPlaylistCellBinding.rootLayout);
        this.adapter = cellAdapter2;
        this.binding = verticalPlaylistCellBinding;
        verticalPlaylistCellBinding.rootLayout.setOnClickListener(this);
        verticalPlaylistCellBinding.rootLayout.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        SectionItemsAdapter cellAdapter2 = this.adapter;
        // The full list and the index are passed together; the index picks the starting item
        // within that list.
        AppUtils.startPlayback(cellAdapter2.context, getAdapterPosition(), (ArrayList) cellAdapter2.items, true);
    }

    @Override
    public final boolean onLongClick(View view) {
        SectionItemsAdapter cellAdapter2 = this.adapter;
        FragmentManager fragmentManager = cellAdapter2.context.getSupportFragmentManager();
        // The items are cast to ArrayList and the entry to Episode, so the adapter must hold
        // Episodes when this holder is used.
        TrackOptionsDialog dialog = TrackOptionsDialog.newInstance((Episode) ((ArrayList) cellAdapter2.items).get(getAdapterPosition()));
        dialog.V();
        dialog.show(fragmentManager, dialog.getTag());
        // Returning true reports the long press as handled, so no click fires after the dialog
        // opens.
        return true;
    }
}
