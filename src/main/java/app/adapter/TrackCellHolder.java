/*
 * Row of a TrackListAdapter. A click on moreButton and a long press both open TrackOptionsDialog
 * for the row's Episode; any other click starts playback with the adapter's tracks and this row's
 * position. tracks is the list the search filter rewrites, so the position indexes the filtered
 * list.
 */
package app.adapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import app.model.Episode;
import app.trackmenu.TrackOptionsDialog;
import app.ui.bindings.ArtistCardBinding;
import com.rallenex.telrorex.R;

import java.util.ArrayList;

public final class TrackCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final ArtistCardBinding binding;
    public final TrackListAdapter adapter;

    public TrackCellHolder(TrackListAdapter adapter, ArtistCardBinding binding) {
        super(binding.cardView);
        this.adapter = adapter;
        this.binding = binding;
        binding.playButton.setOnClickListener(this);
        binding.cardView.setOnClickListener(this);
        binding.cardView.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        ArrayList items = adapter.tracks;
        FragmentActivity activity = adapter.activity;
        if (v.getId() == R.id.moreButton) {
            FragmentManager fm = activity.getSupportFragmentManager();
            TrackOptionsDialog dialog = TrackOptionsDialog.newInstance((Episode) items.get(getAdapterPosition()));
            dialog.V();
            dialog.show(fm, dialog.getTag());
            return;
        }
        // Every click not on moreButton, the card itself included, starts playback from the
        // displayed list.
        app.util.AppUtils.startPlayback(activity, getAdapterPosition(), items, true);
    }

    @Override
    public final boolean onLongClick(View v) {
        AppCompatActivity activity = adapter.activity;
        FragmentManager fm = activity.getSupportFragmentManager();
        ArrayList tracks = adapter.tracks;
        TrackOptionsDialog dialog = TrackOptionsDialog.newInstance((Episode) tracks.get(getAdapterPosition()));
        dialog.V();
        dialog.show(fm, dialog.getTag());
        // Returning true consumes the long press, so the card's click handler does not also start
        // playback.
        return true;
    }
}
