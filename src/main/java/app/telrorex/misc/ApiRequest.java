/*
 * Wraps one object in the final target field and offers methods for several unrelated roles, each
 * casting target to the type it needs. A CountDownLatch is counted down by onError, onResult and
 * release. An OkHttpClient is turned into GET calls by buildUrl, and a Glide ArrayPool lends
 * encode its copy buffer. A ParsableByteArray is the window readId3Tag scans for ID3 tags, while a
 * MusicService, a HomeFragment or a Room database serve the remaining methods. The constructor
 * used, or the object handed to the Object constructor, decides which methods can run; any other
 * method fails with a ClassCastException.
 */
package app.telrorex.misc;


import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;


import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.myroom.MyDatabase;
import com.rallenex.telrorex.playback.MusicService;

import app.account2.LoginMessageTask;

import androidx.media3.common.Metadata;


import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.MpegAudioUtil;

import androidx.media3.common.util.ParsableByteArray;




import com.bumptech.glide.load.Options;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui.HomeFragment;

import app.model.Episode;

import app.parser.JsonParsers;

import analytics.EventTracker;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;



import network.TokenInterceptor;



import playback.DatabaseTask;
import playback.PlayableItem;
import player.PlayerController;



import androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate;
import androidx.media3.extractor.metadata.id3.Id3Decoder;



import app.util.AppUtils;








import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

public class ApiRequest {

    /**
     * Set once by a constructor and never replaced; every method casts it without checking its
     * type first.
     */
    public final Object target;

    /**
     * Code 12 breaks out of the switch and gets a CountDownLatch of one, 13 an AtomicInteger, and
     * any other code a ParsableByteArray. Every path assigns the final field
     * exactly once.
     */
    public ApiRequest(int categoryId) {
        switch (categoryId) {
            case 12:break;
            case 13:this.target=new AtomicInteger(0);return;
            default:this.target = new ParsableByteArray(10);return;
        }
        this.target = new CountDownLatch(1);
    }

    /**
     * All three timeouts are 30 seconds and redirects are not followed. The cache can be null when
     * opening it fails, and z2 (a custom DNS) has no effect.
     */
    public ApiRequest(boolean z, boolean z2) {
        // Each call builds a separate client with its own connection pool, so reusing one instance
        // lets calls share connections.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        // With redirects off, a 3xx response is handed back to the caller as it is instead of
        // being followed.
        httpClientBuilder.followRedirects(false);
        // A null cache, from a failed open, leaves the client without response caching.
        httpClientBuilder.cache(openNetworkCache());
        // Added as an application interceptor, so it runs once per call, before any cache lookup.
        httpClientBuilder.addInterceptor(new TokenInterceptor(z));
        if (z2) {
            // The custom DNS (ParserFactory kind 4) has no class here, so the system DNS is used.
        }
        this.target = new OkHttpClient(httpClientBuilder);
    }

    public ApiRequest(Object obj) {
        this.target = obj;
    }

    /**
     * Opens a new Cache object over the "network" folder in the app's cache directory, capped at
     * 10 * 1024 * 1024 = 10,485,760 bytes. Failures are logged and give null, so callers must
     * check. Each call yields another instance over the same folder.
     */
    public static Cache openNetworkCache() {
        try {
            return new Cache(new File(MTApp.instance.getCacheDir(), "network"), 10L * 1024 * 1024);
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            return null;
        }
    }

    /**
     * Deletes every cached response whose URL contains both str and str2; str = "tracks" and str2
     * = "id=7" drop ".../tracks?id=7" but keep ".../tracks?id=8". It works on its own Cache
     * instance, which the finally block closes whether or not the scan succeeds.
     */
    public static void removeCachedEntries(String str, String str2) {
        Cache openNetworkCache = null;
        try {
            openNetworkCache = openNetworkCache();
            if (openNetworkCache != null) {
                Iterator<String> cacheIterator = openNetworkCache.urls();
                while (cacheIterator.hasNext()) {
                    String str3 = (String) cacheIterator.next();
                    if (str3.contains(str) && str3.contains(str2)) {
                        // Removing through the iterator evicts that entry from the disk cache
                        // while iteration goes on.
                        cacheIterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            // Only I/O failures are logged; anything else propagates.
            if (!(e instanceof IOException)) {
                // The try body can only throw IOException or unchecked exceptions, so this cast
                // holds.
                throw (RuntimeException) e;
            }
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        } finally {
            if (openNetworkCache != null) {
                try {
                    openNetworkCache.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Posts a LoginMessageTask built from this request and str to the main looper and returns at
     * once; the task runs later on the UI thread.
     */
    public void runOnMainThread(String str) {
        new Handler(Looper.getMainLooper()).post(new LoginMessageTask(this, str));
    }

    /**
     * Needs target to be the OkHttpClient built by the boolean constructor. Query parameters already
     * in str are kept, and each map entry is added after them. Parameter order follows HashMap
     * iteration, so it is not stable.
     */
    public Call buildUrl(String str, HashMap<String, String> hashMap) {
        // Fails fast on a null str before any URL parsing.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "<this>");
        HttpUrl.Builder queryBuilder = HttpUrl.get(str).newBuilder();
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // addQueryParameter percent-encodes names and values with the query component set. A
            // null value adds the name with no value.
            queryBuilder.addQueryParameter(key, value);
        }
        HttpUrl url = queryBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        // GET carries no body, hence the null.
        requestBuilder.method("GET", null);
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        // The Call is only created; the caller must execute or enqueue it, and can do so only
        // once.
        return ((OkHttpClient) this.target).newCall(request);
    }

    /**
     * Copies the InputStream in obj into file through a 65,536-byte buffer borrowed from the
     * ArrayPool target. It returns true only when every read, every write and the close succeed. A
     * file that cannot be opened raises an IOException and so gives false. The input stream is
     * left open for the caller.
     */
    public boolean encode(Object obj, File file, Options options) {
        InputStream inputStream = (InputStream) obj;
        ArrayPool arrayPool = (ArrayPool) this.target;
        byte[] bArr = (byte[]) arrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                // Only the read count is written, so a short final read adds no stale bytes from
                // earlier passes.
                outputStream.write(bArr, 0, read);
            }
            // Closing inside the try lets a failure on close count as failure; the second close in
            // finally has no further effect on an already closed stream.
            outputStream.close();
            success = true;
        } catch (IOException e) {
            // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is enabled
            // for this tag.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException unused) {
                }
            }
            // The buffer goes back to the pool on every path, failure included.
            arrayPool.put(bArr);
        }
        return success;
    }

    /**
     * With a latch of one, the first of onError, onResult or release frees any waiting thread;
     * later calls find the count at zero and do nothing.
     */
    public void onError(Exception exc) {
        ((CountDownLatch) this.target).countDown();
    }

    public void onResult(Object obj) {
        ((CountDownLatch) this.target).countDown();
    }

    public void release() {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Adds j to the total saved under the "g_p_t" setting by reading it and writing it back,
     * unless the controller's playerType is 4.
     */
    public void addPlayedTime(long j) {
        if (PlayerController.getInstance((MusicService) this.target).playerType != 4) {
            AppUtils.setLongSetting("g_p_t", AppUtils.getLongSetting("g_p_t") + j);
        }
    }

    /**
     * Peeks from the current peek position, reading consecutive ID3 tags; the first is decoded
     * with framePredicate, later ones are only stepped over, and i3 totals their sizes. Between
     * tags it slides a 10-byte window forward one byte at a time until it sees an MPEG audio frame
     * header, has moved i bytes, or reaches end of input. On every return the peek position is
     * reset and moved just past the tags counted in i3, and the result is the first tag's Metadata
     * or null.
     */
    public Metadata readId3Tag(ExtractorInput extractorInput, FramePredicate framePredicate, int i) throws IOException {
        ParsableByteArray parsableBytes = (ParsableByteArray) this.target;
        Metadata decodedImage = null;
        int i3 = 0;
        while (true) {
            int i2 = 0;
            while (true) {
                // i4 is where the 10-byte window starts in the data array and i5 where it ends;
                // for i2 = 13 the window covers bytes 3 to 13.
                int i4 = i2 % 10;
                int i5 = i4 + 10;
                // Every tenth step after the first, bytes 10 to 18 move down to 0 to 8 and the new
                // byte lands at index 9, so the window never runs past the buffer.
                if (i4 == 0 && i2 != 0) {
                    byte[] bArr = parsableBytes.getData();
                    System.arraycopy(bArr, 10, bArr, 0, 9);
                }
                // The first pass peeks a whole 10-byte header; each later pass peeks one byte into
                // the window's last slot.
                int i6 = i2 == 0 ? 10 : 1;
                try {
                    extractorInput.peekFully(parsableBytes.getData(), i5 - i6, i6);
                } catch (Exception e) {
                    // Running out of input ends the search; anything else propagates.
                    if (!(e instanceof EOFException)) {
                        throw e;
                    }
                    extractorInput.resetPeekPosition();
                    extractorInput.advancePeekPosition(i3);
                    return decodedImage;
                }
                parsableBytes.setPosition(i4);
                parsableBytes.setLimit(i5);
                if (parsableBytes.bytesLeft() < 3) {
                    throw new IndexOutOfBoundsException("position=" + parsableBytes.getPosition() + ", limit=" + parsableBytes.limit());
                }
                int readUnsignedInt24 = parsableBytes.readUnsignedInt24();
                // The 24-bit read is undone so i7 marks the window start for the header copy and
                // for readInt below.
                parsableBytes.setPosition(parsableBytes.getPosition() - 3); int i7 = parsableBytes.getPosition();
                // 4801587 is the "ID3" tag
                if (readUnsignedInt24 == 4801587) {
                    // Skips the 3 tag bytes plus the version and flag bytes, landing on the 4-byte
                    // size.
                    parsableBytes.skipBytes(6);
                    // Each size byte carries 7 bits: bytes 00 00 02 01 give 2 * 128 + 1 = 257, so
                    // with the 10-byte header the tag spans 267 bytes.
                    int readSynchsafeInt = parsableBytes.readSynchSafeInt();
                    int i8 = readSynchsafeInt + 10;
                    if (decodedImage == null) {
                        byte[] bArr2 = new byte[i8];
                        // The first tag is rebuilt whole: header copied from the window, body
                        // peeked straight after it.
                        System.arraycopy(parsableBytes.getData(), i7, bArr2, 0, 10);
                        extractorInput.peekFully(bArr2, 10, readSynchsafeInt);
                        decodedImage = new Id3Decoder(framePredicate).decode(bArr2, i8);
                    } else {
                        // Later tags are skipped undecoded, moving only the peek position.
                        extractorInput.advancePeekPosition(readSynchsafeInt);
                    }
                    i3 += i8;
                    // Restarts the inner loop with i2 = 0, which peeks a fresh 10-byte header
                    // after this tag.
                    break;
                }
                // getFrameSize gives -1 when the 4 bytes are not a valid MPEG audio header; a
                // valid one ends the search.
                if (MpegAudioUtil.getFrameSize(parsableBytes.readInt()) == -1) {
                    if (i2 == 0) {
                        // Grows the array to 20 bytes once, before sliding starts, so one-byte
                        // peeks up to index 18 fit.
                        parsableBytes.ensureCapacity(20);
                    }
                    // Stops after i steps past the window start; with i = 0 no sliding happens at
                    // all.
                    if (++i2 <= i) {
                        continue;
                    }
                }
                extractorInput.resetPeekPosition();
                extractorInput.advancePeekPosition(i3);
                return decodedImage;
            }
        }
    }

    /**
     * Acts only when playerType is 1 and the current item holds an Episode. It counts the play,
     * turns the track into JSON and hands the database write to MyDatabase.executor, so this
     * thread does not wait for it. A null JSON skips the write, but the play is still recorded.
     */
    public void saveLastPlayed() {
        MusicService musicService = (MusicService) this.target;
        if (PlayerController.getInstance(musicService).playerType == 1) {
            PlayableItem current = PlayerController.getInstance(musicService).getCurrentItem();
            Episode track = current == null ? null : (Episode) current.data;
            if (track != null) {
                EventTracker.recordPlay(track);
                String trackToJson = JsonParsers.trackToJson(track);
                if (trackToJson != null) {
                    MyDatabase.executor.execute(new DatabaseTask(track, trackToJson, 0));
                }
            }
        }
    }

    /**
     * A new empty list replaces the field rather than clearing the old one, so any other holder of
     * the old list keeps its items.
     */
    public void clearSegments() {
        HomeFragment homeFragment = (HomeFragment) this.target;
        homeFragment.recentlyPlayed = new ArrayList<>();
        HomeFragment.loadHomeData(homeFragment);
    }

    /**
     * The list reference is stored as given, so later changes made by the caller show through.
     */
    public void updateList(ArrayList arrayList) {
        HomeFragment homeFragment = (HomeFragment) this.target;
        homeFragment.recentlyPlayed = arrayList;
        HomeFragment.loadHomeData(homeFragment);
    }

    // ---- recently_played_tbl DAO role (MyDatabase_Impl: new ApiRequest(db); the database is target) ----

    /** Most rows kept; older plays are dropped by insertRecentlyPlayed. */
    public static final int RECENTLY_PLAYED_MAX = 100;

    /**
     * Records a play, as JSON, as the newest row (a track played before moves to the top), then
     * drops all but the newest RECENTLY_PLAYED_MAX rows, in one transaction (playback/DatabaseTask
     * from saveLastPlayed and DelegateAdapter; the two steps DispatchCallback runs).
     */
    public void insertRecentlyPlayed(int trackId, String json) {
        // Passes read-only false and in-transaction true, so the insert and trim commit together
        // or not at all, and the call blocks until done.
        DBUtil.performBlocking((RoomDatabase) target, false, true, connection -> {
            SQLiteStatement insert = connection.prepare("INSERT OR REPLACE INTO recently_played_tbl (track_id, text) VALUES (?, ?)");
            try {
                insert.bindLong(1, trackId);
                insert.bindText(2, json);
                insert.step();
            } finally {
                // Each statement is closed in finally so a failed step does not leave it open on
                // the connection.
                insert.close();
            }
            // Keeps the rows with the 100 highest ids; with ids 1 to 101 present, the subquery
            // returns 2 to 101 and only id 1 is deleted, and with 100 rows or fewer nothing goes.
            SQLiteStatement trim = connection.prepare("DELETE FROM recently_played_tbl WHERE id NOT IN"
                    + " (SELECT id FROM recently_played_tbl ORDER BY id DESC LIMIT ?)");
            try {
                trim.bindLong(1, RECENTLY_PLAYED_MAX);
                trim.step();
            } finally {
                trim.close();
            }
            return null;
        });
    }

    /** Played tracks, newest first; each TextHolder.text is a track's JSON (RecentlyPlayedFragment's loader). */
    public List<TextHolder> getRecentlyPlayed() {
        // Read-only with no transaction; an empty table gives an empty list rather than null.
        return DBUtil.performBlocking((RoomDatabase) target, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT text FROM recently_played_tbl ORDER BY id DESC");
            try {
                List<TextHolder> rows = new ArrayList<>();
                while (statement.step()) {
                    TextHolder row = new TextHolder();
                    // A NULL column becomes a null text instead of reaching getText.
                    row.text = statement.isNull(0) ? null : statement.getText(0);
                    rows.add(row);
                }
                return rows;
            } finally {
                statement.close();
            }
        });
    }

    /** Removes one track (DownloadSyncRunnable type 1, swipe-to-delete in RecentlyPlayedFragment). */
    public void deleteRecentlyPlayed(int trackId) {
        DBUtil.performBlocking((RoomDatabase) target, false, true, connection -> {
            // A track_id with no matching row is not an error; the delete simply changes nothing.
            SQLiteStatement statement = connection.prepare("DELETE FROM recently_played_tbl WHERE track_id = ?");
            try {
                statement.bindLong(1, trackId);
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }

    /** Clears the list (SyncRunnable type 1 for "delete all", UpdateTask case 9 on account change). */
    public void deleteAllRecentlyPlayed() {
        DBUtil.performBlocking((RoomDatabase) target, false, true, connection -> {
            // Deletes every row but keeps the table, so later inserts still work.
            SQLiteStatement statement = connection.prepare("DELETE FROM recently_played_tbl");
            try {
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }
}
