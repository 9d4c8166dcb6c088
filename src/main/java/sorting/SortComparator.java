/*
 * Compares two Episodes by one integer field chosen by kind, to sort an album's track list.
 */
package sorting;

import app.model.Episode;

import java.util.Comparator;

/** Orders album tracks: kind 5 by duration, shortest first; any other kind by plays, most played first. */
public final class SortComparator implements Comparator<Episode> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Episode a, Episode b) {
        // Episode.progress holds the "duration" field in seconds and Episode.position the "plays"
        // field (JsonParsers.parseTrack).
        if (kind == 5) {
            return Integer.compare(a.progress, b.progress);
        }
        // The arguments are swapped for descending order: plays 10 against 3 gives a negative
        // result, so 10 sorts first. Integer.compare avoids overflow from subtraction.
        return Integer.compare(b.position, a.position);
    }
}
