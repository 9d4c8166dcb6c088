/*
 * Queries the audio collection for rows flagged as music, newest added first, and turns each row
 * into a Thumbnail whose content URI is built from the row id. The result is handed to the
 * SongsLoadListener through a Handler on the main looper. run blocks on the content provider. The
 * listener call is always posted, even after a failure, carrying whatever rows were read before
 * it.
 */
package storage;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

import app.model.Thumbnail;
import listeners.SongsLoadListener;

/** Background job (needs the storage permission): reads the device's music from MediaStore and hands the songs to the listener on the main thread. */
public final class StoragePermissionTask implements Runnable {
    private final Context context;
    private final SongsLoadListener listener;

    public StoragePermissionTask(Context context, SongsLoadListener listener) {
        // Keeps the application context instead of the one passed in, so a queued or running task
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void run() {
        ArrayList<Thumbnail> songs = new ArrayList<>();
        // From API 29 the volume-specific getContentUri is used, and older levels fall back to
        // EXTERNAL_CONTENT_URI. The same collection is later passed to withAppendedId, so each
        // song's URI points into the volume that was queried.
        Uri collection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATE_MODIFIED
        };
        // Newest first, music files only.
        try (Cursor cursor = context.getContentResolver().query(collection, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            // query can return null. In that case songs stays empty and an empty list is still
            // delivered below.
            if (cursor != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException, a RuntimeException, if a
                // projected column is absent. The catch below handles it, so the listener receives
                // an empty list.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                int modifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    // Thumbnail fields as the screens read them: timestamp is the song's id, name
                    // its title, mimeType the artist line, size the artwork cache key.
                    songs.add(new Thumbnail(id, ContentUris.withAppendedId(collection, id),
                            cursor.getString(titleColumn), cursor.getString(artistColumn),
                            cursor.getLong(modifiedColumn)));
                }
            }
        } catch (RuntimeException e) {
            // A failure part way through the loop keeps the songs added before it, so the listener
            // can receive a partial list.
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
        // The post runs onSongsLoaded on the main thread whichever thread ran run. songs is not
        // touched after this line.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSongsLoaded(songs));
    }
}
