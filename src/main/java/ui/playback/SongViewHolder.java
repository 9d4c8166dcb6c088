/*
 * Handles taps on a song row. The more button opens a MoreOptionsDialog offering share and delete;
 * any other tap starts playback at that song. Filtered rows are numbered within filteredSongs, so
 * a tap while filtering first finds the song's index in the full songs list by uid. Only then does
 * it seek, keeping the player index in line with the unfiltered list.
 */
package ui.playback;

import android.view.View;

import androidx.cardview.widget.CardView;

import androidx.media3.common.Player;
import app.audio.LauncherCallback;

import app.binding.SongBinding;

import playback.PlayableItem;
import player.PlayerController;

import androidx.recyclerview.widget.RecyclerView;

import app.trackmenu.MoreOptionsDialog;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.fragment.app.FragmentManager;

public final class SongViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener{

    public final SongAdapter adapter;
    public final SongBinding binding;

    public SongViewHolder(SongAdapter adapter, SongBinding binding) {

        // The card's root view becomes the holder's itemView.
        super((CardView) binding.root);

        this.adapter = adapter;
        this.binding = binding;

        ((MaterialButton) binding.moreButton).setOnClickListener(this);
        ((CardView) binding.root).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {

        SongAdapter adapter = this.adapter;
        ArrayList<PlayableItem> tracks = adapter.songs;

        // One listener serves both the card and the more button, and the view id tells them apart.
        if (view.getId() == R.id.moreButton) {

            FragmentManager fm = adapter.activity.getSupportFragmentManager();

            ArrayList<Integer> options = new ArrayList<>(Arrays.asList(
                    R.id.itemShare,
                    R.id.itemDeleteSong
            ));

            MoreOptionsDialog dialog = MoreOptionsDialog.newInstance(options);
            // The listener wraps this holder, so the chosen option can be linked back to this row.
            dialog.listener = new LauncherCallback(this);
            dialog.V();
            dialog.show(fm, dialog.getTag());
            return;
        }

        int position;

        if (adapter.isFiltering) {

            // map the filtered row back to its index in the full list, 0 if absent
            final long trackId = adapter.filteredSongs.get(getAdapterPosition()).uid;
            position = 0;
            int i = 0;

            // A linear scan where the first match wins. For example, if the filtered row's uid 42
            // sits at songs index 5, playback seeks to 5; with duplicate uids, the lower index is
            // used.
            while (i < tracks.size()) {

                if (tracks.get(i).uid == trackId) {
                    position = i;
                    break;
                }

                i++;
            }

        } else {
            // Unfiltered rows already line up with songs, so the adapter position is used
            // directly.
            position = getAdapterPosition();
        }

        SongPlayerCallback fragment = adapter.listener;
        if (fragment != null) {

            // The callback's activity is cast to SongPlayerActivity to reach its PlayerController.
            PlayerController controller = ((SongPlayerActivity) fragment.activity).playerController;
            Player audioSession = controller.player;

            // With no player yet, the tap is ignored.
            if (audioSession != null) {
                audioSession.seekTo(position, 0L);
                audioSession.play();
            }
        }
    }
}
