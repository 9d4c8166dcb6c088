/*
 * Row of a MixedListAdapter that shows a Video; a click adds that row's Video to a playlist
 * through AccountAddToPlaylistActivity.addTrackToPlaylist, using the activity held by the
 * adapter's PlaylistListener.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import app.model.Video;
import app.account3.PlaylistListener;
import app.ui.bindings.AlbumCardBinding;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.AccountAddToPlaylistActivity;

import java.util.ArrayList;

public final class PlaylistPickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final AlbumCardBinding binding;
    public final MixedListAdapter adapter;

    public PlaylistPickerHolder(MixedListAdapter adapter, AlbumCardBinding binding) {
        super(binding.cardView);
        this.adapter = adapter;
        this.binding = binding;
        binding.actionButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        PlaylistListener host = (PlaylistListener) adapter.listener;
        // Acts only when the clicked view's id is R.id.addButton and the adapter has a
        // PlaylistListener; any other click is ignored.
        if (v.getId() == R.id.addButton && host != null) {
            int position = getAdapterPosition();
            Video video = (Video) ((ArrayList) adapter.items).get(position);
            AccountAddToPlaylistActivity.addTrackToPlaylist(host.activity, video);
        }
    }
}
