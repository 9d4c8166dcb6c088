/*
 * Opens a playlist screen when a vertical playlist row is tapped. The Video at the holder's
 * current adapter position supplies the id. A new PlaylistFragment receives that id in its
 * arguments and replaces the overlay container, with a back-stack entry.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import app.model.Video;
import app.ui.PlaylistFragment;
import app.ui.bindings.VerticalPlaylistCellBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

public final class PlaylistCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final VerticalPlaylistCellBinding binding;
    public final TrackPlaylistAdapter adapter;

    public PlaylistCellHolder(TrackPlaylistAdapter adapter, VerticalPlaylistCellBinding verticalPlaylistCellBinding) {
        super(verticalPlaylistCellBinding.rootLayout);
        this.adapter = adapter;
        this.binding = verticalPlaylistCellBinding;
        verticalPlaylistCellBinding.rootLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        TrackPlaylistAdapter trackPlaylistAdapter = this.adapter;
        FragmentManager manager = trackPlaylistAdapter.activity.getSupportFragmentManager();
        Fragment x = new PlaylistFragment();
        Bundle bundle = new Bundle();
        // The playlist id is the Video's serial field, looked up at tap time under the key
        // "KEY_PLAYLIST_ID". The cast requires the adapter's items to hold Video objects.
        bundle.putInt("KEY_PLAYLIST_ID", ((Video) trackPlaylistAdapter.items.get(getAdapterPosition())).serial);
        x.setArguments(bundle);
        FragmentTransaction t = manager.beginTransaction();
        t.replace(R.id.overlayFragmentContainer, x, null);
        // The back-stack entry lets Back leave the playlist and restore what the container showed
        // before.
        t.addToBackStack(null);
        t.commit();
    }
}
