package app.adapter;

import android.view.View;

import app.model.Episode;
import app.trackmenu.TrackOptionsDialog;
import app.ui.bindings.ArtistCardBinding;
import com.rallenex.telrorex.R;

import java.util.ArrayList;

/**
 * Track row holder. The more button opens the options menu, a card tap plays the track, and a long
 * press also opens options.
 */
public final class TrackCellHolder extends y4.b1_2 implements View.OnClickListener, View.OnLongClickListener {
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
        u1.x_2 activity = adapter.activity;
        // The more button shows the track options dialog instead of starting playback.
        if (v.getId() == R.id_2.moreButton) {
            u1.l0_2 fm = activity.m();
            TrackOptionsDialog dialog = TrackOptionsDialog.newInstance((Episode) items.get(c()));
            dialog.V();
            dialog.X(fm, dialog.V);
            return;
        }
        // Starts playback from this position, using the whole current (filtered) list as the
        // queue.
        w5.b0_2.X(activity, c(), items, true);
    }

    @Override
    public final boolean onLongClick(View v) {
        h.i activity = adapter.activity;
        u1.l0_2 fm = activity.m();
        ArrayList tracks = adapter.tracks;
        TrackOptionsDialog dialog = TrackOptionsDialog.newInstance((Episode) tracks.get(c()));
        dialog.V();
        dialog.X(fm, dialog.V);
        // Returning true consumes the long press so no click fires after it.
        return true;
    }
}
