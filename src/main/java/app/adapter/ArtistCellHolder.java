/*
 * Makes each card in a MixedListAdapter list clickable and turns a tap into opening MainActivity
 * for the tapped row. The adapter's listener is read as a RetryClickListener. Its kind picks which
 * dialog class its target is. Both branches dismiss that dialog, call finishPlayer on every
 * listener registered with the PlayerController instance, and then start MainActivity with action
 * id 4 and the row's code as the artist id. A tap does nothing when the adapter has no listener.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Intent;
import android.view.View;

import com.rallenex.telrorex.activities.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ArtistCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MixedListAdapter adapter;
    public final app.ui.bindings.SongCardBinding binding;

    public ArtistCellHolder(MixedListAdapter mixedListAdapter, app.ui.bindings.SongCardBinding songCardBinding) {
        super(songCardBinding.cardView);
        this.adapter = mixedListAdapter;
        this.binding = songCardBinding;
        songCardBinding.cardView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        MixedListAdapter mixedListAdapter = this.adapter;
        // The cast assumes any listener set on the adapter is a RetryClickListener; a null
        // listener makes taps do nothing.
        credentials.RetryClickListener listener = (credentials.RetryClickListener) mixedListAdapter.listener;
        if (listener != null) {
            // The adapter's items are read as an ArrayList of Genre, and the code of the row at
            // this holder's current adapter position becomes KEY_ARTIST_ID.
            int artistId = ((app.model.Genre) ((ArrayList) mixedListAdapter.items).get(getAdapterPosition())).code;
            int tag = listener.kind;
            Object target = listener.target;
            // the listener's tag tells which dialog hosts the list
            switch (tag) {
                case 19:
                    {
                        app.trackmenu.AlbumArtistsDialog dialog = (app.trackmenu.AlbumArtistsDialog) target;
                        dialog.dismiss();
                        // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener that
                        // unregisters itself inside finishPlayer does not raise
                        // ConcurrentModificationException.
                        for (app.callbacks2.ActivityFinisher closeListener : (CopyOnWriteArrayList<app.callbacks2.ActivityFinisher>) player.PlayerController.getInstance(dialog.getContext()).listeners) {
                            closeListener.finishPlayer();
                        }
                        Intent intent = new Intent(dialog.getContext(), MainActivity.class);
                        intent.putExtra("KEY_ACTION_ID", 4);
                        intent.putExtra("KEY_ARTIST_ID", artistId);
                        dialog.startActivity(intent);
                        break;
                    }
                default:
                    {
                        // Any kind other than 19 expects the target to be a TrackArtistsDialog;
                        // the steps match the case above apart from the dialog class.
                        app.trackmenu.TrackArtistsDialog dialog = (app.trackmenu.TrackArtistsDialog) target;
                        dialog.dismiss();
                        for (app.callbacks2.ActivityFinisher closeListener : (CopyOnWriteArrayList<app.callbacks2.ActivityFinisher>) player.PlayerController.getInstance(dialog.getContext()).listeners) {
                            closeListener.finishPlayer();
                        }
                        Intent intent = new Intent(dialog.getContext(), MainActivity.class);
                        intent.putExtra("KEY_ACTION_ID", 4);
                        intent.putExtra("KEY_ARTIST_ID", artistId);
                        dialog.startActivity(intent);
                        break;
                    }
            }
        }
    }
}
