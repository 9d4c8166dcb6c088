/*
 * Holds a track's likes, plays and id, and when run with a Database writes the two counts onto
 * that track's row in tracks_tbl, closing the statement whatever happens. Any failure leaves
 * unchanged.
 */
package app.telrorex.misc;

import sqlite.Database;
import sqlite.Statement;

import functions.SuspendLambda;

public final class ShareResultCallback implements SuspendLambda {
    public final int likes;
    public final int plays;
    public final int trackId;
        @Override
        public final Object updateTrackStats(Object database) {
            try {
                int likes = this.likes;
                int plays = this.plays;
                int trackId = this.trackId;
                String sql = "UPDATE tracks_tbl SET likes = ?, plays = ? WHERE track_id = ?";
                Statement _stmt = ((Database) database).prepare(sql);
                try {
                    _stmt.bind(1, (long) likes);
                    _stmt.bind(2, (long) plays);
                    _stmt.bind(3, (long) trackId);
                    // If no row has this track_id, nothing changes and no error is raised.
                    _stmt.executeUpdateDelete();
                } finally {
                    _stmt.close();
                }
                return null;
            } catch (Throwable th) {
                throw rethrowUnchecked(th);
            }
        }

    public ShareResultCallback(int likes, int plays, int trackId) {
        this.likes = likes;
        this.plays = plays;
        this.trackId = trackId;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased, so the cast is not checked and the throwable leaves as it is; callers write
        // throw rethrowUnchecked(th) so the compiler sees the method end there.
        throw (T) thrown;
    }

}
