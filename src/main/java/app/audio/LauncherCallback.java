/*
 * Acts on the option picked in a song row's menu, finding the song through the holder's current
 * adapter position. While the adapter is filtering, the row is looked up in filteredSongs, and
 * otherwise in songs, so it matches what the user sees. Share opens a chooser for the song's URI,
 * and delete hands the song's full-list index to the activity.
 */
package app.audio;

import android.content.Intent;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.rallenex.telrorex.R;

import app.model.Thumbnail;
import app.trackmenu.SelectionListener;
import playback.PlayableItem;
import ui.playback.SongAdapter;
import ui.playback.SongViewHolder;

/** A song row's options menu choice: share the song file, or delete it through SongPlayerActivity.deleteSong. */
public final class LauncherCallback implements SelectionListener {
    private final SongViewHolder holder;

    public LauncherCallback(SongViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSelected(int id) {
        SongAdapter adapter = holder.adapter;
        int row = holder.getAdapterPosition();
        // A holder that is being removed or is not yet laid out reports NO_POSITION (-1), which
        // would index out of range.
        if (row == RecyclerView.NO_POSITION) {
            return;
        }
        PlayableItem item = (adapter.isFiltering ? adapter.filteredSongs : adapter.songs).get(row);
        Thumbnail song = (Thumbnail) item.data;
        // An item whose data is null is ignored for both options.
        if (song == null) {
            return;
        }
        if (id == R.id.itemShare) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, song.uri);
            // Lets the app the user picks read the song's content URI, which it could not open
            // otherwise.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // A null title gives the system's default chooser title; the catch keeps a failed
                // launch from crashing the row.
                adapter.activity.startActivity(Intent.createChooser(share, null));
            } catch (RuntimeException e) {
                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            }
        } else if (id == R.id.itemDeleteSong) {
            // deleteSong takes the index in the full queue, also while the list is filtered.
            int position = adapter.songs.indexOf(item);
            // indexOf compares with equals and returns -1 when the item is not in the full list,
            // and then nothing is deleted.
            if (position >= 0) {
                adapter.activity.deleteSong(song, position);
            }
        }
    }
}
