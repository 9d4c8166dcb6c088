package app.adapter;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import app.model.Video;
import app.ui.PlaylistFragment;
import app.ui.bindings.VerticalPlaylistCellBinding;
import fragment.BaseFragment;
import fragment.ScreenManager;
import fragment.ScreenTransaction;
import recycler.ViewHolderItem;

/**
 * Row holder that opens the tapped playlist in the overlay container.
 */
public final class PlaylistCellHolder extends ViewHolderItem implements View.OnClickListener {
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
        ScreenManager manager = trackPlaylistAdapter.activity.getSupportFragmentManager();
        BaseFragment x = new PlaylistFragment();
        Bundle bundle = new Bundle();
        // The playlist id comes from the item's serial at the current adapter position and is read
        // by PlaylistFragment under KEY_PLAYLIST_ID.
        bundle.putInt("KEY_PLAYLIST_ID", ((Video) trackPlaylistAdapter.items.get(getAdapterPosition())).serial);
        x.setArguments(bundle);
        ScreenTransaction t = new ScreenTransaction(manager);
        t.replace(R.id.overlayFragmentContainer, x, null);
        t.addToBackStack(null);
        t.commit();
    }
}
