/*
 * MultiHandler is one object that plays several callback roles. The constructor fixes `kind`, and
 * `kind` picks the branch in `onDone` and `onError`. After a settings action it shows a progress
 * dialog and starts a cache-clear task on a new thread. On errors it either closes a profile
 * fragment's loading dialog or re-enables a button one second later. Like results show a toast and
 * post a `LikeChangedEvent` through EventBus. When `target` is a Room database, the handler runs
 * blocking SQL against `downloads_tbl`. Each method casts the shared `target`, so the object
 * stored there must have the type that method expects, or the cast throws `ClassCastException`.
 */
package app.telrorex.misc;

import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.work.impl.WorkDatabase;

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


import network.LikeCallback;

import kotlin.jvm.internal.Intrinsics;





import credentials.RetryClickListener;

import org.greenrobot.eventbus.EventBus;











import events.LikeChangedEvent;










import app.callbacks2.CacheClearTask;






import app.util.AppUtils;


import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

/**
 * Shared callback and helper object; {@code kind} selects what each
 * method does with {@code target}.
 */
public final class MultiHandler implements DoneCallback, LikeCallback, ActionCallback {

    /**
     * Fixed at construction; `onDone` and `onError` branch on it, and `onFailure` does too through
     * `onError`, while the other methods ignore it.
     */
    public final int kind;
    /**
     * Public and reassignable; stays null unless a constructor or caller sets it.
     */
    public Object target;

    public MultiHandler(int kind) {
        this.kind = kind;
        // Kinds 23 and 26 start with an empty deque or an insertion-ordered set; any other kind
        // leaves `target` null here.
        switch(kind) {
            case 23: {
                target = new ArrayDeque();
                break;
            } case 26: {
                target = new LinkedHashSet();
                break;
            } default: {
                break;
            }
        }
    }

    public MultiHandler(WorkDatabase workDatabase) {
        kind = 9;
        // The null check throws before `target` is assigned, so no handler is left holding a null
        // database.
        Intrinsics.checkNotNullParameter(workDatabase, "workDatabase");
        target = workDatabase;
    }

    public MultiHandler(RelativeLayout layout, SquareImageView imageView, MaterialTextView titleView,
                        MaterialButton button, MaterialButton secondButton, MaterialTextView subtitleView,
                        ViewFlipper flipper) {
        // Only the flipper is kept as `target`; the other views are not stored.
        kind = 11;
        target = flipper;
    }

    /**
     * `target` stays null.
     */
    public MultiHandler(int kind, boolean shouldAlter) {
        this.kind = kind;
    }

    public MultiHandler(int kind, Object adapter) {
        this.kind = kind;
        target = adapter;
    }

    @Override
    public void onDone() {
        // Kind 8 expects a `SettingsActivity`; every other kind treats `target` as an
        // `ArtistFragment`.
        switch(kind) {
            case 8: {
                SettingsActivity settingsActivity = (SettingsActivity)target;
                // The dialog is created on the first call and reused on later ones.
                if (settingsActivity.dialog == null) {
                    settingsActivity.dialog = AppUtils.createProgressDialog(settingsActivity);
                }
                settingsActivity.dialog.show();
                CacheClearTask worker = new CacheClearTask(24, settingsActivity,
                        new RetryClickListener(15, this));
                // The task runs off the calling thread; the dialog is shown first so it is visible
                // while the task works.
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
                // `getString` needs an attached fragment, so when the fragment is detached both
                // the dialog dismissal and the toast are skipped.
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
                // The no-argument `Handler` binds to the calling thread's Looper, so this branch
                // must run on a thread that has one; the runnable gets mode 0 and fires after 1000
                // ms.
                new Handler().postDelayed(new ButtonEnableRunnable(this, 0), 1000L);
            }
        }
    }

    /** LikeCallback's failure (AppUtils.likeTrack, kind 12): the like path of onError. */
    @Override
    public void onFailure() {
        // The outcome depends on `kind`, for example kind 4 takes the profile-fragment path.
        onError();
    }

    @Override
    public void onSuccess() {
        // Unlike `onDone`, this does not check `kind`; `target` must be an
        // `AccountProfileFragment`.
        AccountProfileFragment profile = (AccountProfileFragment)target;
        if ((profile.getActivity() != null) && (profile.getContext() != null)) {
            AccountProfileFragment.dismissLoadingDialog(profile);
            MTApp.isOfflineMode = true;
            if (profile.getActivity() != null) {
                profile.getActivity().finish();
            }
        }
    }

    @Override
    public void onSuccess(Episode episode) {
        TrackOptionsDialog dialog = (TrackOptionsDialog)target;
        // If the dialog is unavailable, nothing happens, not even the button re-enable below.
        if (!AppUtils.isUnavailable(dialog)) {
            // Example: `flags` 1 gives the "added" toast and `LikeChangedEvent(track, true)`;
            // `flags` 0 or any other value gives the "removed" toast and `false`.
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
            // The runnable uses mode 1, unlike the mode 0 used in `onError`.
            new Handler().postDelayed(new ButtonEnableRunnable(
                    this, 1), 1000L);
        }
    }

    // ---- downloads_tbl DAO role (MyDatabase_Impl: new MultiHandler(0, db); the database is target) ----

    /** Rows in the download queue (MainTask case 1, DownloadQueueCheck: the 10 / 100 limits). */
    public int countDownloads() {
        // Room's `performBlocking` arguments here are read-only true and in-transaction false; the
        // write methods below pass the reverse.
        return DBUtil.performBlocking((RoomDatabase) target, true, false, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT COUNT(*) FROM downloads_tbl");
            try {
                // The cast truncates the long count to int; a missing row yields 0.
                return statement.step() ? (int) statement.getLong(0) : 0;
            } finally {
                statement.close();
            }
        });
    }

    /** Queues a track, as JSON (JsonParsers.trackToJson); a track already queued gets the new JSON. */
    public void insertDownload(int trackId, String json) {
        DBUtil.performBlocking((RoomDatabase) target, false, true, connection -> {
            // Bind indices are 1-based: 1 is `track_id` and 2 is `text`.
            SQLiteStatement statement = connection.prepare("INSERT OR REPLACE INTO downloads_tbl (track_id, text) VALUES (?, ?)");
            try {
                statement.bindLong(1, trackId);
                statement.bindText(2, json);
                statement.step();
            } finally {
                // Closing in `finally` releases the statement even when `step` throws.
                statement.close();
            }
            // The block must return a value; `null` is returned and the result is discarded.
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
                    // A NULL column becomes a holder with null `text` rather than being skipped;
                    // an empty table gives an empty list.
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
                // If no row has this `track_id`, nothing is deleted and no error is raised.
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
            // With no WHERE clause, every row is removed.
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
