/*
 * Filters one of two adapter kinds by a text query. Mode 0 treats the source as a TrackListAdapter
 * and searches its allTracks; any other mode treats it as a SongAdapter and searches its songs. As
 * an android.widget.Filter, performFiltering builds the matching list and publishResults copies it
 * into the adapter's displayed list (tracks or filteredSongs), then posts a runnable on a Handler.
 * The mode given at construction must match the source's real class, or the casts throw
 * ClassCastException.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.os.Handler;
import android.widget.Filter;

import playback.PlayableItem;
import app.model.Episode;
import app.tasks.GenericTask;
import ui.playback.SongAdapter;

import java.util.ArrayList;

public final class AdapterSearchFilter extends Filter {
    public final RecyclerView.Adapter source;
    /**
     * 0 selects the TrackListAdapter path and every other value selects the SongAdapter path, in
     * both methods alike.
     */
    public final int mode;

    public AdapterSearchFilter(int mode, RecyclerView.Adapter source) {
        super();
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        ArrayList results, items;

        switch (mode) {
            case 0:
                TrackListAdapter trackAdapter = (TrackListAdapter) source;
                results = new ArrayList<Episode>();
                // A null or empty constraint matches everything, so the full unfiltered list is
                // returned.
                if (constraint == null || constraint.length() == 0) {
                    results.addAll(trackAdapter.allTracks);
                    break;
                }
                // The query is lowercased and trimmed, but the searched text is only lowercased,
                // so "  Rock " matches "rock" anywhere in the joined fields.
                String query = constraint.toString().toLowerCase().trim();
                items = trackAdapter.allTracks;

                for (Object item : items) {
                    Episode p = (Episode) item;
                    // Four Episode fields are joined with single spaces so one query can hit any
                    // of them; a query like "a b" can also match across the joining space.
                    String text = p.subtitle + " " + p.imageUrl + " " + p.url + " " + p.duration;
                    if (text.toLowerCase().contains(query)) results.add(p);
                }
                break;
            default:
                SongAdapter songAdapter = (SongAdapter) source;
                results = new ArrayList<PlayableItem>();
                if (constraint == null || constraint.length() == 0) {
                    results.addAll(songAdapter.songs);
                    break;
                }
                query = constraint.toString().toLowerCase().trim();
                items = songAdapter.songs;

                for (Object item : items) {
                    PlayableItem p = (PlayableItem) item;
                    String text = p.title + " " + p.subtitle;
                    if (text.toLowerCase().contains(query)) results.add(p);
                }
                break;
        }

        FilterResults o = new FilterResults();
        o.values = results;
        return o;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {

        switch (mode) {
            case 0:
                TrackListAdapter adapter1 = (TrackListAdapter) source;
                // The displayed list is cleared and refilled in place because tracks is a final
                // field that the adapter and its holders index by position.
                adapter1.tracks.clear();
                adapter1.tracks.addAll((ArrayList<Episode>) results.values);

                // Posts a runnable, built with code 19 and this filter, to a Handler on the
                // calling thread's looper.
                new Handler().post(new androidx.lifecycle.g0_2(19, this));
                return;
            default:

                SongAdapter adapter2 = (SongAdapter) source;
                adapter2.filteredSongs.clear();
                adapter2.filteredSongs.addAll((ArrayList<PlayableItem>) results.values);
                new Handler().post(new GenericTask(7, this));
                return;
        }
    }
}
