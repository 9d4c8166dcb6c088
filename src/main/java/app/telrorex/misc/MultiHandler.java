package app.telrorex.misc;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Parcel;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.work.impl.WorkDatabase;

import com.google.android.gms.internal.measurement.j6_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.SettingsActivity;
import com.rallenex.telrorex.views.SquareImageView;

import app.account2.AccountProfileFragment;
import app.model.Episode;
import app.trackmenu.ButtonEnableRunnable;
import app.trackmenu.DoneCallback;
import dialog.ActionCallback;
import app.trackmenu.TrackOptionsDialog;

import bytes.ByteArrays;
import bytes.ByteReader;

import network.LikeCallback;

import checks.Preconditions;

import client.BaseServiceClient;
import client.ProgressRunnable;

import common.RemoteOperation;
import common.SplitIterator;

import concurrent.TaskScheduler;

import coroutines.ResumeHandle;

import credentials.RetryClickListener;

import org.greenrobot.eventbus.EventBus;

import flow.DataFlow;

import identity.IdentityCallback;
import identity.IdentityCredentialClient;
import identity.IdentityService;
import identity.IdentityServiceProxy;

import input.ArgsHolder;

import language.LanguageSelection;

import likes.LikedSongsFragment;

import listeners.ResultCallback;

import loaders.AssetPathLoader;
import loaders.FetcherFactory;
import loaders.LoaderRegistry;
import loaders.ResourceLoader;
import loaders.SectionItemsAdapter;

import media.FormatBuilder;
import media.MimeTypeHelper;
import media.TrackFormat;

import menu.MenuCallback;
import menu.MenuModel;

import menuhost.MenuProviderEntry;

import events.LikeChangedEvent;

import network.IdleConnectionPool;
import network.NetworkCallback;
import network.NetworkResponseHandler;
import network.TrackSource;
import network.UploadResponseHandler;

import options.CredentialOptions;
import options.RequestOptions;

import parcels.ParcelHelper;

import parcelutil.ParcelWriter;

import parsing.DescriptorData;

import playback.PlaybackSource;

import remote.RemoteClient;
import remote.RemoteServiceProxy;

import request.CredentialRequest;

import screens.ContentScreen;

import sections.ArtistSectionsFragment;

import store.ValueStore;

import strings.SplitStrategy;
import strings.TextSplitter;

import tasks.CompletionListener;
import tasks.TaskHandle;
import tasks.TaskSource;

import timing.TimeSyncState;

import transform.UpdateBlock;

import app.util.AppUtils;

import widget.InfoDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

/**
 * Shared callback and helper object; {@code kind} selects what each
 * method does with {@code target}.
 */
public final class MultiHandler implements DoneCallback, LikeCallback, ActionCallback {

    public final int kind;
    public Object target;

    public MultiHandler(int kind) {
        this.kind = kind;
        switch(kind) {
            case 23: {
                target = new ArrayDeque();
                break;
            } case 26: {
                target = new LinkedHashSet();
                break;
            } default: {
                // Neither check can fail on these constants; the pool is built on the shared
                // scheduler instance.
                Preconditions.checkNotNull(TimeUnit.MINUTES, "timeUnit");
                TaskScheduler taskRunner = TaskScheduler.INSTANCE;
                Preconditions.checkNotNull(taskRunner, "taskRunner");
                IdleConnectionPool task = new IdleConnectionPool(taskRunner);
                target = task;
                break;
            }
        }
    }

    public MultiHandler(WorkDatabase workDatabase) {
        kind = 9;
        Preconditions.checkNotNull(workDatabase, "workDatabase");
        target = workDatabase;
    }

    /**
     * Only the flipper is kept; the other views are accepted but not stored.
     */
    public MultiHandler(RelativeLayout layout, SquareImageView imageView, MaterialTextView titleView,
                        MaterialButton button, MaterialButton secondButton, MaterialTextView subtitleView,
                        ViewFlipper flipper) {
        kind = 11;
        target = flipper;
    }

    public MultiHandler(EditText editText) {
        kind = 28;
        target = new ArgsHolder(editText);
    }

    /**
     * target stays null with this constructor, so only methods that never read target can be used.
     */
    public MultiHandler(int kind, boolean shouldAlter) {
        this.kind = kind;
    }

    public MultiHandler(int kind, Object adapter) {
        this.kind = kind;
        target = adapter;
    }

    @Override
    public ResourceLoader createLoader(LoaderRegistry section) {
        // Valid only when target holds an AssetManager.
        return new AssetPathLoader(0, ((AssetManager) target), this);
    }

    @Override
    public com.bumptech.glide.load.data.d_2 createFetcher(AssetManager libAssets, String apkPath) {
        return new com.bumptech.glide.load.data.j(libAssets, apkPath, 0);
    }

    @Override
    public Object bind(LikedSongsFragment observer, ResumeHandle pendingIntent) {
        return ((ValueStore) target).bind(
                new UpdateBlock(observer, null, 0),
                pendingIntent);
    }

    @Override
    public Iterator iterator(TextSplitter splitter, CharSequence input) {
        return new SplitIterator(this, splitter, input, 0);
    }

    @Override
    public DataFlow getContext() {
        return ((ValueStore) target).getContext();
    }

    @Override
    public boolean hasActionItems(MenuModel oldMenu, MenuItem newItem) {
        // A null dialog means no providers can claim the item, so false is returned.
        InfoDialog builder = ((ActionMenuView) target).V;
        if(builder != null) {
            Iterator<MenuProviderEntry> iterator = ((CopyOnWriteArrayList<MenuProviderEntry>) ((Toolbar) ((ApiRequest)
                    builder).host).f0.y).iterator();

            while(iterator.hasNext()) {
                // Stops at the first provider that handles the item; later providers are never
                // asked.
                if (iterator.next().provider.handle()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void deliver(String callNumber, int errorCode, Throwable done,
                        byte[] responseBody, Map responseHeaders) {
        // Kind 6 takes the short upload signature and drops the call number and headers; every
        // other kind forwards all five arguments.
        switch(kind) {
            case 6: {
                ((UploadResponseHandler)target).onResponse(errorCode, done, responseBody);
                break;
            } default: {
                ((NetworkResponseHandler)target).onResponse(callNumber, errorCode, done,
                        responseBody, responseHeaders);
            }
        }
    }

    /**
     * Reads caption service descriptors (tag 134) into a list of formats;
     * returns the current list when no such descriptor is present.
     */
    public List parseCaptionServices(DescriptorData sections) {
        List services = (List)target;
        // Descriptors are laid out as one type byte, one length byte, then length bytes of body.
        ByteReader buffer = new ByteReader((byte[])sections.data);

        int separator;
        while(buffer.bytesLeft() > 0) {
            int type = buffer.readUnsignedByte();
            int length = buffer.readUnsignedByte();
            // End of this descriptor's body, computed before the body is read so the loop can jump
            // there whatever was consumed.
            int separatorKey = buffer.position + length;

            // Each tag-134 descriptor replaces the list with a fresh one, so only the last such
            // descriptor in the data survives.
            if(type == 134) {
                services = new ArrayList<>();
                // Only the low five bits hold the service count, so at most 31 services per
                // descriptor.
                int count = buffer.readUnsignedByte() & 31;
                for (int i = 0; i < count; ++i) {
                    // Each service opens with a three-byte language code.
                    final String language = buffer.readString(3, StandardCharsets.UTF_8);
                    separator = buffer.readUnsignedByte();
                    // The top bit of this byte selects digital captions; for those the low six
                    // bits are the service number, e.g. 0x85 gives channel 5.
                    final boolean isDigitalCc = (separator & 128) != 0;
                    final String mimeType;
                    final int accessibilityChannel;
                    if (isDigitalCc) {
                        mimeType = "application/cea-708";
                        accessibilityChannel = separator & 63;
                    } else {
                        mimeType = "application/cea-608";
                        // Line-21 captions always get channel 1 here, whatever the low bits say.
                        accessibilityChannel = 1;
                    }

                    byte ccMetaByte = (byte) buffer.readUnsignedByte();
                    // One trailing byte per service is skipped unread.
                    buffer.skipBytes(1);
                    List<byte[]> initializationData;
                    if (isDigitalCc) {
                        // Bit 6 of the metadata byte is the easy-reader flag, passed on as a
                        // one-byte init array of 1 or 0.
                        final boolean easyReader = (ccMetaByte & 64) != 0;
                        byte[] defaults = ByteArrays.defaultBytes;
                        initializationData = Collections.singletonList(easyReader
                                ? new byte[]{1} : new byte[]{0});
                    } else {
                        initializationData = null;
                    }

                    FormatBuilder formatBuilder = new FormatBuilder();
                    formatBuilder.mimeType = MimeTypeHelper.normalize(mimeType);
                    formatBuilder.language = language;
                    formatBuilder.accessibilityChannel = accessibilityChannel;
                    formatBuilder.initializationData = initializationData;
                    TrackFormat option = new TrackFormat(formatBuilder);

                    services.add(option);
                }
            }

            // Jumping to the recorded end keeps unknown tags and any unread bytes from shifting
            // the next type and length pair out of alignment.
            buffer.setPosition(separatorKey);
        }

        // Returns the list held in target unchanged when no tag-134 descriptor is found, and an
        // empty list when the last such descriptor has a count of zero.
        return services;
    }

    public void updatePosition() {
        PlaybackSource exoPlayer = (PlaybackSource)target;

        long position;
        // Reads the flag and the offset under one lock so the pair is consistent.
        synchronized (TimeSyncState.LOCK) {
            // -9223372036854775807L marks an unset time
            position = TimeSyncState.hasOffset ? TimeSyncState.offsetMs :
                    -9223372036854775807L;
        }

        exoPlayer.startOffsetMs = position;
        // The offset is set before refresh so the refresh sees the new start.
        exoPlayer.refresh(true);
    }

    /**
     * Any failure, checked or not, is rethrown as is without wrapping, so callers see the original
     * exception type.
     */
    @Override
    public void accept(Object page, Object allLogs) {
        try {
            TaskSource task = (TaskSource) allLogs;
            switch(kind) {
                case 14: {
                    j6_2 stub = (RemoteServiceProxy)
                            ((RemoteClient)page).getService();
                    final ProgressRunnable request = (ProgressRunnable)target;
                    Parcel p = Parcel.obtain();
                    // Interface token first, then a presence marker of 1, then the request body,
                    // which is the order the receiving side reads.
                    p.writeInterfaceToken(stub.f);
                    int marker = ParcelHelper.flag;
                    p.writeInt(1);
                    request.writeToParcel(p, 0);
                    final int transactionId = 1;
                    final Parcel q = null;

                    final int flags = 1;
                    try {
                        // No reply parcel is passed and flags is 1, so the call returns without
                        // waiting for the remote side.
                        stub.e.transact(transactionId, p, q, flags);
                    } finally {
                        // The parcel is returned to the pool even when transact throws.
                        p.recycle();
                    }
                    // The task completes right after sending, before any remote result exists.
                    task.setResult(null);
                    return;
                } default: {
                    CredentialRequest request = (CredentialRequest)target;
                    BaseServiceClient client = (IdentityCredentialClient)page;
                    // The callback completes the task when the service answers, unlike the kind-14
                    // path.
                    IdentityCallback internalCallback = new IdentityCallback(0, task);
                    IdentityService service = (IdentityService) client.getService();
                    CredentialOptions config = new CredentialOptions(-1, -1, 0, true);
                    RequestOptions params = new RequestOptions(config, false);

                    final boolean showAddAccountButton = false;
                    params.autoSelect = showAddAccountButton;

                    IdentityServiceProxy proxy = (IdentityServiceProxy) service;
                    Parcel p = Parcel.obtain();
                    // The descriptor string must match the remote interface exactly or the call is
                    // rejected.
                    p.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService");
                    int marker = ParcelWriter.flag;
                    p.writeStrongBinder(internalCallback);
                    ParcelWriter.writeParcelable(p, request);
                    ParcelWriter.writeParcelable(p, params);
                    // Sent as call code 9.
                    proxy.send(p, 9);
                    return;
                }
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onDone() {
        switch(kind) {
            case 8: {
                SettingsActivity settingsActivity = (SettingsActivity)target;
                // The loading dialog is created once and reused on later calls.
                if (settingsActivity.dialog == null) {
                    settingsActivity.dialog = AppUtils.createProgressDialog(settingsActivity);
                }
                settingsActivity.dialog.show();
                ArtistSectionsFragment worker = new ArtistSectionsFragment(24, settingsActivity,
                        new RetryClickListener(15, this));
                // The work runs on a new thread so the UI thread is not blocked while the dialog
                // shows.
                new Thread(worker).start();
                break;
            } default: {
                ((app.ui.ArtistFragment)target).followArtist();
            }
        }
    }

    @Override
    public void onError() {
        switch(kind) {
            case 4: {
                AccountProfileFragment profile = (AccountProfileFragment)target;
                // Skips all UI work when either accessor returns null.
                if ((profile.getActivity() != null) && (profile.getContext() != null)) {
                    AccountProfileFragment.dismissLoadingDialog(profile);
                    AppUtils.showToast(
                            profile.getString(R.string.something_went_wrong_try_again),
                            0
                    );
                }
                break;
            }
            default: {
                // Re-enables the button after a one-second pause; Handler() binds to the calling
                // thread's looper, so this must run on a looper thread.
                new Handler().postDelayed(new ButtonEnableRunnable(this, 0), 1000L);
            }
        }
    }

    /** LikeCallback's failure (AppUtils.likeTrack, kind 12): the like path of onError. */
    @Override
    public void onFailure() {
        onError();
    }

    @Override
    public void onSuccess() {
        AccountProfileFragment profile = (AccountProfileFragment)target;
        // The inner check repeats the outer one, so finish runs whenever the outer check passes.
        if ((profile.getActivity() != null) && (profile.getContext() != null)) {
            AccountProfileFragment.dismissLoadingDialog(profile);
            // Set before finishing so whatever resumes next sees the change.
            MTApp.accountChanged = true;
            if (profile.getActivity() != null) {
                profile.getActivity().finish();
            }
        }
    }

    @Override
    public void onSuccess(Episode episode) {
        TrackOptionsDialog dialog = (TrackOptionsDialog)target;
        // Does nothing once the dialog is inactive, so no toast, event or button re-enable
        // follows.
        if (!AppUtils.isUnavailable(dialog)) {
            // A flags value of 1 means the track is now liked; any other value is treated as
            // removed.
            if (episode.flags == 1) {
                AppUtils.showToast(
                        dialog.getString(R.string.added_to_your_liked_songs),
                        0);
                LikeChangedEvent event = new LikeChangedEvent(
                        dialog.track, true
                );
                EventBus.getDefault().post(event);
            } else {
                AppUtils.showToast(
                        dialog.getString(R.string.removed_from_your_liked_songs),
                        0);
                LikeChangedEvent event = new LikeChangedEvent(
                        dialog.track, false
                );
                EventBus.getDefault().post(event);
            }
            // The button re-enable is delayed by one second, as on the error path.
            new Handler().postDelayed(new ButtonEnableRunnable(
                    this, 1), 1000L);
        }
    }

    @Override
    public void onComplete(TaskHandle task) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void prepareMenu(MenuModel menu) {
        LanguageSelection selection = ((ActionMenuView) target).Q;
        if (selection != null) {
            selection.prepareMenu(menu);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // ---- downloads_tbl DAO role (MyDatabase_Impl: new MultiHandler(0, db); the database is target) ----

    /** Rows in the download queue (MainTask case 1, DownloadQueueCheck: the 10 / 100 limits). */
    public int countDownloads() {
        return DBUtil.performBlocking((RoomDatabase) target, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT COUNT(*) FROM downloads_tbl");
            try {
                return statement.step() ? (int) statement.getLong(0) : 0;
            } finally {
                statement.close();
            }
        });
    }

    /** Queues a track, as JSON (JsonParsers.trackToJson); a track already queued gets the new JSON. */
    public void insertDownload(int trackId, String json) {
        DBUtil.performBlocking((RoomDatabase) target, false, true, connection -> {
            SQLiteStatement statement = connection.prepare("INSERT OR REPLACE INTO downloads_tbl (track_id, text) VALUES (?, ?)");
            try {
                statement.bindLong(1, trackId);
                statement.bindText(2, json);
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }

    /** The queue in the order it was filled; each TextHolder.text is a track's JSON (loader.TaskRunnable 25). */
    public List<TextHolder> getDownloads() {
        return DBUtil.performBlocking((RoomDatabase) target, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT text FROM downloads_tbl ORDER BY id");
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

    /** Takes one track off the queue (DownloadSyncRunnable type 0). */
    public void deleteDownload(int trackId) {
        DBUtil.performBlocking((RoomDatabase) target, false, true, connection -> {
            SQLiteStatement statement = connection.prepare("DELETE FROM downloads_tbl WHERE track_id = ?");
            try {
                statement.bindLong(1, trackId);
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }

    /** Empties the queue (SyncRunnable type 0, DownloaderActivity's clear-list button). */
    public void deleteAllDownloads() {
        DBUtil.performBlocking((RoomDatabase) target, false, true, connection -> {
            SQLiteStatement statement = connection.prepare("DELETE FROM downloads_tbl");
            try {
                statement.step();
            } finally {
                statement.close();
            }
            return null;
        });
    }
}
