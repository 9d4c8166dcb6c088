package app.adapter;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import app.account.AccountPlaylistFragment;
import app.ui.bindings.AlbumCardBinding;
import app.model.Video;

/**
 * Card form of a user playlist; only the moreButton id goes to the listener, and every other tap
 * opens the playlist.
 */
public final class PlaylistMoreHolder extends y4.b1_2 implements View.OnClickListener {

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
        Video video = (Video) self.items.get(c());
        int elementId = v.getId();

        // The id is compared with moreButton, so binding.actionButton needs that id to open the
        // menu rather than the playlist.
        if (elementId == R.id.moreButton) {
            self.listener.onMoreClick(c());
        } else {
            u1.l0_2 fragmentManager = self.context.m();

            u1.u_2 fragment = new AccountPlaylistFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_PLAYLIST_ID", video.serial);
            fragment.Q(bundle);

            u1.a_2 transaction = new u1.a_2(fragmentManager);
            transaction.l(R.id.overlayFragmentContainer, fragment, null);
            transaction.c(null);
            transaction.f();
        }
    }
}
