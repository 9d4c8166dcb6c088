package app.telrorex.misc;

import loader.LoadErrorAction;
import loader.Loadable;
import app.loader.Loader;
import loader.LoaderCallback;
import loader.LoaderException;
import app.loader.ParsingLoadable;

import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.datastore.preferences.protobuf.l_2;
import androidx.lifecycle.u_2;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.myroom.MyDatabase;
import com.rallenex.telrorex.playback.MusicService;

import credentials.TaskRunnable;

import media.DecodedImage;
import media.ParseException;

import measurement.Analytics;
import measurement.Config;
import measurement.ContextHolder;
import measurement.EventListener;
import measurement.EventSink;
import measurement.InitStatus;
import measurement.Storage;
import measurement.StatusHelper;
import measurement.Tracker;

import extractor.ExtractorInput;
import extractor.FrameHeaders;

import util.DateUtil;
import util.Logger;
import util.ParsableBytes;

import items.ItemListener;

import tasks.PlayTimeListener;
import tasks.Releasable;
import tasks.ResultListener;

import datasource.CleartextNotPermittedException;
import datasource.DataSourceException;

import resource.EncodeOptions;
import resource.Encoder;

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

import common.BitrateListener;
import common.ParserFactory;
import common.Registry;
import common.ResultHolder;

import callback.MediaCallbacks;

import network.TokenInterceptor;

import timing.UtcTiming;

import dash.DashMediaSource;
import dash.Iso8601Parser;

import playback.DatabaseTask;
import playback.PlayableItem;
import player.PlayerController;

import manifest.DashManifest;

import requests.RequestConfig;
import requests.RequestFactory;
import requests.RequestOptions;
import requests.RequestTask;
import requests.RequestTaskImpl;

import id3.FramePredicate;
import id3.Id3Decoder;


import source.LoadEventInfo;

import app.util.AppUtils;

import listeners.TimeoutListener;





import engine.ImageSetup;
import engine.Transform;

import executor.ImageTarget;

import pool.ArrayPool;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

/**
 * One holder type serves many roles: each constructor stores a different object in target, and
 * each method casts target to the type it needs. A method called on an instance built for another
 * role throws ClassCastException.
 */
public class ApiRequest {

    public final Object target;

    /**
     * Code 12 breaks out of the switch and gets a CountDownLatch of one, 13 an AtomicInteger, 25 a
     * RequestConfig, and any other code a ParsableBytes. Every path assigns the final field
     * exactly once.
     */
    public ApiRequest(int categoryId) {
        switch (categoryId) {
            case 12:break;
            case 13:this.target=new AtomicInteger(0);return;
            case 25:this.target=new RequestConfig(7);return;
            default:this.target = new ParsableBytes(10);return;
        }
        this.target = new CountDownLatch(1);
    }

    /**
     * All three timeouts are 30 seconds and redirects are not followed. The cache can be null when
     * opening it fails, and the DNS is replaced only when z2 is set.
     */
    public ApiRequest(boolean z, boolean z2) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        httpClientBuilder.followRedirects(false);
        httpClientBuilder.cache(openNetworkCache());
        httpClientBuilder.addInterceptor(new TokenInterceptor(z));
        if (z2) {
            httpClientBuilder.dns(new ParserFactory(4));
        }
        this.target = new OkHttpClient(httpClientBuilder);
    }

    /**
     * Held weakly, so this holder does not keep the owner alive.
     */
    public ApiRequest(u_2 owner) {
        this.target = new WeakReference<>(owner);
    }

    public ApiRequest(Context context) {
        this.target = new ContextHolder(context, 1);
    }

    /**
     * Level 25 and up uses the platform holder; older levels use the compat one.
     */
    public ApiRequest(Uri uri, ClipDescription clipDescription, Uri uri2) {
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new content.UriHolder(uri, clipDescription, uri2);
        } else {
            this.target = new compat.LegacyUriHolder(uri, clipDescription, uri2, 26);
        }
    }

    public ApiRequest(Object obj) {
        this.target = obj;
    }

    /**
     * Only a string of exactly one character is mapped. Null, empty or longer strings all give
     * UNINITIALIZED.
     */
    public static ApiRequest ofFirstChar(String str) {
        InitStatus fromChar = (TextUtils.isEmpty(str) || str.length() > 1) ? InitStatus.UNINITIALIZED : StatusHelper.fromChar(str.charAt(0));
        return new ApiRequest(fromChar);
    }

    /**
     * Each call opens a new session on the "network" folder of the cache dir. Any failure is
     * logged and returns null, so callers must check for null.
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
     * Removes every cached entry whose key contains both strings. A null or unopenable cache is a
     * silent no-op.
     */
    public static void removeCachedEntries(String str, String str2) {
        try {
            Cache openNetworkCache = openNetworkCache();
            if (openNetworkCache != null) {
                Iterator<String> cacheIterator = openNetworkCache.urls();
                while (cacheIterator.hasNext()) {
                    String str3 = (String) cacheIterator.next();
                    if (str3.contains(str) && str3.contains(str2)) {
                        cacheIterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            // Only I/O failures are logged; anything else propagates.
            if (!(e instanceof IOException)) {
                throw e;
            }
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    /**
     * Can be called from any thread; the task runs later on the main thread.
     */
    public void runOnMainThread(String str) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(17, this, str));
    }

    /**
     * Needs target to be the OkHttpClient built by the boolean constructor. Query parameters already
     * in str are kept, and each map entry is added after them. Parameter order follows HashMap
     * iteration, so it is not stable.
     */
    public Call buildUrl(String str, HashMap<String, String> hashMap) {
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
        requestBuilder.method("GET", null);
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        return ((OkHttpClient) this.target).newCall(request);
    }

    /**
     * Needs target to be a Registry; each of its slots is cast to the type ImageSetup takes.
     */
    @Override
    public Object createHolder() {
        Registry registry = (Registry) this.target;
        return new ImageSetup((ImageTarget) registry.primary, (ImageTarget) registry.secondary, (ImageTarget) registry.tertiary, (ImageTarget) registry.quaternary, (Transform) registry.left, (Transform) registry.right, (androidx.lifecycle.i) registry.fallback);
    }

    @Override
    public RequestTask createRequest(RequestOptions requestOptions) {
        return new RequestTaskImpl(1, (RequestConfig) this.target);
    }

    /**
     * Copies the whole stream to the file through a 64 KiB pooled buffer and returns false on any
     * IOException. The input stream is left open for the caller, and a failed copy can leave a
     * partial file.
     */
    @Override
    public boolean encode(Object obj, File file, EncodeOptions options) {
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
                outputStream.write(bArr, 0, read);
            }
            // Closing here lets close errors count as failure. The second close in finally does
            // nothing on an already closed stream.
            outputStream.close();
            success = true;
        } catch (IOException e) {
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
            // The buffer goes back to the pool on every path.
            arrayPool.put(bArr);
        }
        return success;
    }

    /**
     * This callback, onResult and release all count the latch down, so any outcome wakes a waiter.
     * The count is one, so later calls have no effect.
     */
    @Override
    public void onError(Exception exc) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public void onResult(Object obj) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public void release() {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * The tracker is flushed even when opted out. An empty bundle records nothing and leaves the
     * stored time unchanged.
     */
    public void sendEventWithParams(String str, Bundle bundle) {
        Analytics analytics = (Analytics) this.target;
        Tracker tracker = analytics.tracker;
        Storage storage = analytics.storage;
        Analytics.startTracking(tracker);
        tracker.flush();
        if (!analytics.isOptedOut()) {
            String buildEventUrl;
            if (bundle.isEmpty()) {
                buildEventUrl = null;
            } else {
                Uri.Builder builder = new Uri.Builder();
                builder.path(str);
                for (String key : bundle.keySet()) {
                    builder.appendQueryParameter(key, bundle.getString(key));
                }
                buildEventUrl = builder.build().toString();
            }
            // The timestamp is only set together with a recorded event; isExpired measures from
            // it.
            if (!TextUtils.isEmpty(buildEventUrl)) {
                Analytics.ensureLoaded(storage);
                storage.recorder.record(buildEventUrl);
                storage.timeStore.setTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Played time is not added while the player is in state 4.
     */
    public void addPlayedTime(long j) {
        if (PlayerController.getInstance((MusicService) this.target).playerType != 4) {
            AppUtils.setLongSetting("g_p_t", AppUtils.getLongSetting("g_p_t") + j);
        }
    }

    /**
     * Only an empty or null origin is accepted and is logged as "auto"/"_err"; any other origin
     * throws.
     */
    @Override
    public void logEvent(String str, String str2, Bundle bundle) {
        EventSink eventSink = (EventSink) this.target;
        if (TextUtils.isEmpty(str)) {
            eventSink.logEvent("auto", "_err", bundle);
        } else {
            eventSink.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
    }

    @Override
    public void onLoadCanceled(Loadable loadable, long j, long j2, boolean z) {
        ParsingLoadable parsingLoadable = (ParsingLoadable) loadable;
        ((DashMediaSource) this.target).onLoadCanceled(parsingLoadable, j);
    }

    /**
     * j is the load end time and j2 its duration, so j=10000, j2=250 gives a load start of 9750.
     */
    @Override
    public void onLoadCompleted(Loadable loadable, long j, long j2) {
        ParsingLoadable parsingLoadable = (ParsingLoadable) loadable;
        DashMediaSource dashMediaSource = (DashMediaSource) this.target;
        long j3 = parsingLoadable.taskId;
        LoadEventInfo loadEventInfo = new LoadEventInfo(parsingLoadable.dataSpec, parsingLoadable.dataSource.lastOpenedUri, parsingLoadable.dataSource.lastResponseHeaders, j, parsingLoadable.dataSource.bytesRead);
        dashMediaSource.loadErrorHandling.getClass();
        dashMediaSource.eventDispatcher.loadCompleted(loadEventInfo, parsingLoadable.flags, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
        DashManifest dashManifest = (DashManifest) parsingLoadable.result;
        DashManifest dashManifest2 = dashMediaSource.manifest;
        // Counts the old periods that start before the new first period; they have left the window
        // and shift periodOffset. Old starts 0, 10000 and 20000 with a new first start of 10000
        // give i=1.
        int periodCount = dashManifest2 == null ? 0 : dashManifest2.periods.size();
        long startMs = dashManifest.getPeriod(0).startMs;
        int i = 0;
        while (i < periodCount && dashMediaSource.manifest.getPeriod(i).startMs < startMs) {
            i++;
        }
        boolean z = dashManifest.dynamic;
        if (z) {
            boolean isFresh = false;
            // More old periods remain than the new manifest holds, so the new one is behind the
            // old.
            if (periodCount - i > dashManifest.periods.size()) {
                Logger.warn("DashMediaSource", "Loaded out of sync manifest");
            } else if (dashMediaSource.lastLoadTimeMs == -9223372036854775807L || dashManifest.publishTimeS * 1000L > dashMediaSource.lastLoadTimeMs) {
                dashMediaSource.staleLoadCount = 0;
                isFresh = true;
            } else {
                Logger.warn("DashMediaSource", "Loaded stale dynamic manifest: " + dashManifest.publishTimeS + ", " + dashMediaSource.lastLoadTimeMs);
            }
            if (!isFresh) {
                // The stale count is raised before the delay is computed: the first stale retry
                // waits 0 ms, the second 1000 ms, and the wait is capped at 5000 ms. Once the old
                // count reaches the minimum retry count, the error becomes fatal.
                int i2 = dashMediaSource.staleLoadCount;
                dashMediaSource.staleLoadCount = i2 + 1;
                if (i2 < dashMediaSource.loadErrorHandling.getMinimumRetryCount(parsingLoadable.flags)) {
                    long min = Math.min((dashMediaSource.staleLoadCount - 1) * 1000, 5000);
                    dashMediaSource.handler.postDelayed(dashMediaSource.refreshRunnable, min);
                    return;
                }
                dashMediaSource.fatalError = new l_2();
                return;
            }
        }
        dashMediaSource.manifest = dashManifest;
        // Stays true only while every loaded manifest has been dynamic.
        dashMediaSource.wasDynamic = dashMediaSource.wasDynamic & z;
        dashMediaSource.manifestLoadStartMs = j - j2;
        dashMediaSource.manifestLoadEndMs = j;
        dashMediaSource.periodOffset += i;
        // The URI is replaced only if this load was for the current one, preferring the manifest's
        // own location over the last opened URI.
        synchronized (dashMediaSource.lock) {
            if (parsingLoadable.dataSpec.uri.equals(dashMediaSource.manifestUri)) {
                Uri uri = dashMediaSource.manifest.location;
                if (uri == null) {
                    uri = android.support.v4.media.session.b_2.y(parsingLoadable.dataSource.lastOpenedUri);
                }
                dashMediaSource.manifestUri = uri;
            }
        }
        DashManifest dashManifest3 = dashMediaSource.manifest;
        // The clock offset is resolved once, for dynamic manifests only. Direct schemes carry the
        // time in the value, so offset = parsed time minus load end.
        if (dashManifest3.dynamic && dashMediaSource.utcOffsetMs == -9223372036854775807L) {
            UtcTiming utcTiming = dashManifest3.utcTiming;
            if (utcTiming == null) {
                dashMediaSource.finishUtcResolution();
                return;
            } else {
                String schemeIdUri = (String) utcTiming.schemeIdUri;
                if (!Objects.equals(schemeIdUri, "urn:mpeg:dash:utc:direct:2014") && !Objects.equals(schemeIdUri, "urn:mpeg:dash:utc:direct:2012")) {
                    if (Objects.equals(schemeIdUri, "urn:mpeg:dash:utc:http-iso:2014") || Objects.equals(schemeIdUri, "urn:mpeg:dash:utc:http-iso:2012")) {
                        dashMediaSource.startUtcLoader(utcTiming, new Iso8601Parser());
                    } else if (Objects.equals(schemeIdUri, "urn:mpeg:dash:utc:http-xsdate:2014") || Objects.equals(schemeIdUri, "urn:mpeg:dash:utc:http-xsdate:2012")) {
                        dashMediaSource.startUtcLoader(utcTiming, new ParserFactory(7));
                    } else if (Objects.equals(schemeIdUri, "urn:mpeg:dash:utc:ntp:2014") || Objects.equals(schemeIdUri, "urn:mpeg:dash:utc:ntp:2012")) {
                        dashMediaSource.finishUtcResolution();
                    } else {
                        dashMediaSource.fail(new IOException("Unsupported UTC timing scheme"));
                    }
                    return;
                } else {
                    try {
                        dashMediaSource.utcOffsetMs = DateUtil.parseXsDateTime((String) utcTiming.value) - dashMediaSource.manifestLoadEndMs;
                        dashMediaSource.processManifest(true);
                        return;
                    } catch (ParseException e) {
                        dashMediaSource.fail(e);
                        return;
                    }
                }
            }
        }
        dashMediaSource.processManifest(true);
    }

    @Override
    public LoadErrorAction onLoadError(Loadable loadable, long j, long j2, IOException iOException, int i) {
        ParsingLoadable parsingLoadable = (ParsingLoadable) loadable;
        DashMediaSource dashMediaSource = (DashMediaSource) this.target;
        LoadEventInfo loadEventInfo = new LoadEventInfo(parsingLoadable.dataSpec, parsingLoadable.dataSource.lastOpenedUri, parsingLoadable.dataSource.lastResponseHeaders, j, parsingLoadable.dataSource.bytesRead);
        int i2 = parsingLoadable.flags;
        dashMediaSource.loadErrorHandling.getClass();
        long min;
        Throwable cause = iOException;
        // Walk the cause chain: some errors are never worth a retry.
        while (true) {
            if (cause == null) {
                min = Math.min((i - 1) * 1000, 5000);
                break;
            }
            if (cause instanceof ParseException || cause instanceof FileNotFoundException || cause instanceof CleartextNotPermittedException || cause instanceof LoaderException
                    || cause instanceof DataSourceException && ((DataSourceException) cause).reason == 2008) {
                min = -9223372036854775807L;
                break;
            }
            cause = cause.getCause();
        }
        LoadErrorAction dashMediaSource_DefaultLoadErrorHandlingPolicy = min == -9223372036854775807L ? Loader.DONT_RETRY_FATALLY : new LoadErrorAction(0, min, false);
        int i3 = dashMediaSource_DefaultLoadErrorHandlingPolicy.type;
        // The last flag is true whenever the action type is neither 0 nor 1.
        dashMediaSource.eventDispatcher.loadError(loadEventInfo, i2, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L, iOException, !(i3 == 0 || i3 == 1));
        return dashMediaSource_DefaultLoadErrorHandlingPolicy;
    }

    @Override
    public void onLoadDiscarded(Loadable loadable, long j, long j2, int i) {
        ParsingLoadable parsingLoadable = (ParsingLoadable) loadable;
        DashMediaSource dashMediaSource = (DashMediaSource) this.target;
        LoadEventInfo loadEventInfo = i == 0 ? new LoadEventInfo(parsingLoadable.dataSpec, j) : new LoadEventInfo(parsingLoadable.dataSpec, parsingLoadable.dataSource.lastOpenedUri, parsingLoadable.dataSource.lastResponseHeaders, j, parsingLoadable.dataSource.bytesRead);
        dashMediaSource.eventDispatcher.loadDiscarded(loadEventInfo, parsingLoadable.flags, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L, i);
    }

    /**
     * Scans from the peek position for ID3 tags followed by a frame header, and decodes only the
     * first tag; later tags are skipped. On return the peek position sits just past all tags, not
     * past the skipped bytes. i caps how many bytes may be skipped while looking for a frame
     * header.
     */
    public DecodedImage readId3Tag(ExtractorInput extractorInput, FramePredicate framePredicate, int i) {
        ParsableBytes parsableBytes = (ParsableBytes) this.target;
        DecodedImage decodedImage = null;
        int i3 = 0;
        while (true) {
            int i2 = 0;
            while (true) {
                // The buffer holds a sliding 10-byte window. Every 10 steps the last 9 bytes move
                // to the front, so the window stays inside 20 bytes.
                int i4 = i2 % 10;
                int i5 = i4 + 10;
                if (i4 == 0 && i2 != 0) {
                    byte[] bArr = parsableBytes.data;
                    System.arraycopy(bArr, 10, bArr, 0, 9);
                }
                // The first read fills the whole header; later steps add one byte.
                int i6 = i2 == 0 ? 10 : 1;
                try {
                    extractorInput.peekFully(parsableBytes.data, i5 - i6, i6);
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
                    throw new IndexOutOfBoundsException("position=" + parsableBytes.position + ", limit=" + parsableBytes.limit);
                }
                int readUnsignedInt24 = parsableBytes.readUnsignedInt24();
                int i7 = parsableBytes.position -= 3;
                // 4801587 is the "ID3" tag
                if (readUnsignedInt24 == 4801587) {
                    parsableBytes.skip(6);
                    int readSynchsafeInt = parsableBytes.readSynchsafeInt();
                    // The size excludes the 10-byte header, so a size of 1000 gives 1010 bytes.
                    int i8 = readSynchsafeInt + 10;
                    if (decodedImage == null) {
                        byte[] bArr2 = new byte[i8];
                        System.arraycopy(parsableBytes.data, i7, bArr2, 0, 10);
                        extractorInput.peekFully(bArr2, 10, readSynchsafeInt);
                        decodedImage = new Id3Decoder(framePredicate).decode(i8, bArr2);
                    } else {
                        extractorInput.advancePeekPosition(readSynchsafeInt);
                    }
                    // After a tag, scanning restarts with a fresh window to find another tag.
                    i3 += i8;
                    break;
                }
                if (FrameHeaders.getFrameSize(parsableBytes.readInt()) == -1) {
                    if (i2 == 0) {
                        // Grown only once, on the first mismatch, before the window starts
                        // sliding.
                        parsableBytes.ensureCapacity(20);
                    }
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

    public void clearSegments() {
        // Clears recently played, then reloads the home data.
        HomeFragment homeFragment = (HomeFragment) this.target;
        homeFragment.recentlyPlayed = new ArrayList<>();
        HomeFragment.loadHomeData(homeFragment);
    }

    public void updateList(ArrayList arrayList) {
        HomeFragment homeFragment = (HomeFragment) this.target;
        homeFragment.recentlyPlayed = arrayList;
        HomeFragment.loadHomeData(homeFragment);
    }

    /**
     * A stored time above zero means an event has been recorded.
     */
    public boolean hasStoredTimestamp() {
        Storage storage = ((Analytics) this.target).storage;
        Analytics.ensureLoaded(storage);
        return storage.timeStore.getTime() > 0;
    }

    /**
     * False when nothing is stored. An elapsed time equal to the interval is not expired, and a
     * clock set backwards gives a negative elapsed time.
     */
    public boolean isExpired() {
        if (hasStoredTimestamp()) {
            Analytics analytics = (Analytics) this.target;
            long time = System.currentTimeMillis();
            Storage storage = analytics.storage;
            Analytics.ensureLoaded(storage);
            if (time - storage.timeStore.getTime() > analytics.config.getLong(null, Config.CHECK_INTERVAL)) {
                return true;
            }
        }
        return false;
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
        DBUtil.performBlocking((RoomDatabase) target, false, true, connection -> {
            SQLiteStatement insert = connection.prepare("INSERT OR REPLACE INTO recently_played_tbl (track_id, text) VALUES (?, ?)");
            try {
                insert.bindLong(1, trackId);
                insert.bindText(2, json);
                insert.step();
            } finally {
                insert.close();
            }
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
        return DBUtil.performBlocking((RoomDatabase) target, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT text FROM recently_played_tbl ORDER BY id DESC");
            try {
                List<TextHolder> rows = new ArrayList<>();
                while (statement.step()) {
                    TextHolder row = new TextHolder();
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
