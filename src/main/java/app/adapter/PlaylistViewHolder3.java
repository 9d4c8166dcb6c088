/*
 * Handles a vertical playlist row in PlaylistListAdapter whose whole root is the click and
 * long-click target. A tap opens AccountPlaylistFragment for the row's Video serial. A long press
 * hands the adapter position to the adapter's listener through onPlaylistLongPress().
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import app.account.AccountPlaylistFragment;
import app.ui.bindings.VerticalPlaylistCellBinding;
import app.model.Video;

public final class PlaylistViewHolder3 extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public final VerticalPlaylistCellBinding binding;
    public final PlaylistListAdapter adapter;

    public PlaylistViewHolder3(PlaylistListAdapter adapter, VerticalPlaylistCellBinding binding) {
        super(binding.rootLayout);

        this.adapter = adapter;
        this.binding = binding;

        binding.rootLayout.setOnClickListener(this);
        binding.rootLayout.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PlaylistListAdapter self = adapter;
        // RecyclerView reports NO_POSITION while the holder is being removed or is not yet laid
        // out; returning early keeps items.get() from receiving -1.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        Video video = (Video) self.items.get(getAdapterPosition());
        int elementId = v.getId();

        if (elementId == R.id.moreButton) {
            self.listener.onPlaylistLongPress(getAdapterPosition());
        } else {
            FragmentManager fragmentManager = self.context.getSupportFragmentManager();

            Fragment fragment = new AccountPlaylistFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_PLAYLIST_ID", video.serial);
            fragment.setArguments(bundle);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.overlayFragmentContainer, fragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public boolean onLongClick(View v) {

        PlaylistListAdapter self = adapter;

        self.listener.onPlaylistLongPress(getAdapterPosition());

        // Returning true marks the long press as handled, so the view does not also deliver a
        // click for the same touch.
        return true;
    }
}
