/*
 * Handles taps on a playlist card in PlaylistListAdapter, routing the card and its action button
 * to one onClick(). A tap on a view with id moreButton passes the position to the adapter's
 * listener as a long press. Any other tap opens AccountPlaylistFragment with the Video's serial as
 * KEY_PLAYLIST_ID.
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
import app.ui.bindings.AlbumCardBinding;
import app.model.Video;

public final class PlaylistMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final AlbumCardBinding binding;
    public final PlaylistListAdapter adapter;

    public PlaylistMoreHolder(PlaylistListAdapter adapter, AlbumCardBinding binding) {
        super(binding.cardView);

        this.adapter = adapter;
        this.binding = binding;

        binding.actionButton.setOnClickListener(this);
        binding.cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PlaylistListAdapter self = adapter;
        // The item is fetched and cast to Video before the id check, so every tap, including
        // moreButton, needs a valid position and a Video element.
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
}
