/*
 * Holds one queue row's views and turns a tap on its card into a playback jump. onClick goes
 * through the adapter's TrackPlayerCallback to its activity's PlayerController and, when a player
 * exists, seeks to the tapped row's adapter position at time 0 and starts playing. Row positions
 * are therefore used directly as the player's playlist indices.
 */
package ui.playback;

import android.view.View;

import androidx.cardview.widget.CardView;

import androidx.media3.common.Player;

import player.PlayerController;

import androidx.recyclerview.widget.RecyclerView;

import app.tasks.TrackPlayerCallback;

import app.ui.bindings.ChangePasswordBinding;

public final class QueueViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener{

    public final QueueAdapter adapter;
    public final ChangePasswordBinding binding;

    public QueueViewHolder(QueueAdapter adapter, ChangePasswordBinding binding) {

        super((CardView) binding.root);

        this.adapter = adapter;
        this.binding = binding;

        ((CardView) binding.root).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {

        TrackPlayerCallback fragment = adapter.playerFragment;

        // Without a callback there is no path to a player, so the tap does nothing.
        if(fragment == null) {
            return;
        }

        final int position = getAdapterPosition();

        PlayerController controller = fragment.activity.playerController;
        Player audioSession = controller.player;

        if(audioSession != null) {
            audioSession.seekTo(position, 0L);
            audioSession.play();
        }
    }
}
