/*
 * Row of a TracksAdapter with multi-select. A long press starts selection mode through the
 * adapter. While selectionMode is on, taps toggle this row's position in the adapter's shared
 * selectedPositions list, post a runnable and relabel the host AccountPlaylistFragment's button
 * with the selected count. Outside selection mode, a tap on moreButton opens TrackOptionsDialog
 * for the row's Episode, and any other tap starts playback with the adapter's tracks.
 */
package app.adapter;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.account.AccountPlaylistFragment;
import app.model.Episode;
import app.telrorex.misc.ApiRequest;
import app.trackmenu.TrackOptionsDialog;
import app.ui.bindings.ArtistCardBinding;
import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import java.util.ArrayList;

public final class SelectableItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final TracksAdapter adapter;
    public final ArtistCardBinding binding;

    public SelectableItemHolder(TracksAdapter adapter, ArtistCardBinding binding) {
        super((CardView) binding.cardView);
        this.adapter = adapter;
        this.binding = binding;
        ((MaterialButton) binding.playButton).setOnClickListener(this);
        ((CardView) binding.cardView).setOnClickListener(this);
        ((CardView) binding.cardView).setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        final TracksAdapter adapter = this.adapter;
        ArrayList items = adapter.tracks;
        FragmentActivity activity = adapter.activity;
        ArrayList selectedIndices = adapter.selectedPositions;

        if (adapter.selectionMode) {
            // Positions are stored boxed; the remove call below gets an Integer object so it
            // removes by value, whereas remove(int) would remove the element at that index.
            if (selectedIndices.contains(getAdapterPosition())) {
                Object value = Integer.valueOf(getAdapterPosition());
                selectedIndices.remove(value);
            }

            else {
                Integer position = Integer.valueOf(getAdapterPosition());
                selectedIndices.add(position);
            }

            // Posts a runnable, built with code 21 and this holder, to a Handler on the calling
            // thread's looper.
            new Handler().post(new androidx.lifecycle.g0_2( 21, this));

            // When a selection listener exists, its fragment's moreButton is relabelled with
            // R.string.remove_songs formatted with the new count; for example, three selected rows
            // format the string with 3.
            final ApiRequest request = adapter.selectionListener;
            if (request != null) {
                Object[] args = new Object[1];
                int size = selectedIndices.size();
                AccountPlaylistFragment fragment = (AccountPlaylistFragment) request.target;
                TextView title = fragment.binding.moreButton;
                args[0] = size;
                title.setText(fragment.getString(R.string.remove_songs, args));
            }
            // In selection mode a tap never plays a track or opens the options dialog.
            return;
        }

        int id = v.getId();
        if (id == R.id.moreButton) {
            FragmentManager fm = activity.getSupportFragmentManager();
            TrackOptionsDialog dialog = TrackOptionsDialog.newInstance((Episode) items.get(getAdapterPosition()));
            dialog.V();
            dialog.show(fm, dialog.getTag());
            return;
        }
        // Passes the full tracks list together with the tapped position.
        app.util.AppUtils.startPlayback(activity, getAdapterPosition(), items, true);
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click is delivered after it.
        adapter.startSelection(getAdapterPosition());
        return true;
    }
}
