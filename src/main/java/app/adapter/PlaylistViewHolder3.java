package app.adapter;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import app.account.AccountPlaylistFragment;
import app.ui.bindings.VerticalPlaylistCellBinding;
import app.model.Video;

/**
 * Vertical playlist row of a user's playlists; a long press, or a tap on moreButton, reports the
 * position to the adapter's listener.
 */
public final class PlaylistViewHolder3 extends y4.b1_2 implements View.OnClickListener, View.OnLongClickListener {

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
        // The item is read before the id check, so an out-of-range position throws even on the
        // more-button path.
        Video video = (Video) self.items.get(c());
        int elementId = v.getId();

        if (elementId == R.id.moreButton) {
            self.listener.onMoreClick(c());
        } else {
            u1.l0_2 fragmentManager = self.context.m();

            u1.u_2 fragment = new AccountPlaylistFragment();
            Bundle bundle = new Bundle();
            // The playlist's serial is the id passed to AccountPlaylistFragment.
            bundle.putInt("KEY_PLAYLIST_ID", video.serial);
            fragment.Q(bundle);

            u1.a_2 transaction = new u1.a_2(fragmentManager);
            transaction.l(R.id.overlayFragmentContainer, fragment, null);
            transaction.c(null);
            transaction.f();
        }
    }

    @Override
    public boolean onLongClick(View v) {

        PlaylistListAdapter self = adapter;

        self.listener.onMoreClick(c());

        // Returning true consumes the long press so no click follows it.
        return true;
    }
}
