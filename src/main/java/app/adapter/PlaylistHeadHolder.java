/*
 * Opens a playlist screen when a playlist card is tapped, using the card view of a
 * SongCardBinding. The Video at the holder's current adapter position supplies its serial as the
 * playlist id. A new PlaylistFragment gets that id as an argument and replaces the overlay
 * container, with a back-stack entry.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import app.model.Video;
import app.ui.PlaylistFragment;
import app.ui.bindings.SongCardBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

public final class PlaylistHeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final SongCardBinding binding;
    public final TrackPlaylistAdapter adapter;

    public PlaylistHeadHolder(TrackPlaylistAdapter adapter, SongCardBinding hResCardBinding) {
        super(hResCardBinding.cardView);
        this.adapter = adapter;
        this.binding = hResCardBinding;
        hResCardBinding.cardView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        TrackPlaylistAdapter trackPlaylistAdapter = this.adapter;
        FragmentManager manager = trackPlaylistAdapter.activity.getSupportFragmentManager();
        Fragment x = new PlaylistFragment();
        Bundle bundle = new Bundle();
        // The id is read at tap time from the adapter's items, which must hold Video objects at
        // this position.
        bundle.putInt("KEY_PLAYLIST_ID", ((Video) trackPlaylistAdapter.items.get(getAdapterPosition())).serial);
        x.setArguments(bundle);
        FragmentTransaction t = manager.beginTransaction();
        t.replace(R.id.overlayFragmentContainer, x, null);
        // Without this entry, Back would not return from the playlist to the previous overlay
        // content.
        t.addToBackStack(null);
        t.commit();
    }
}
