/*
 * Packs many unrelated one-shot and repeating actions into one Runnable. kind picks a branch in
 * run, and target holds the object that branch casts and acts on, so a kind paired with the wrong
 * target type fails with ClassCastException when run. The general constructor accepts any pairing,
 * while the others fix kind and target together. Loader.release uses kind 0 to deliver its
 * ReleaseCallback. Kinds 2 and 28 and the default branch re-post themselves every 500 ms on a
 * Handler, kind 21 never returns, and kind 26 drains a task runner's queue through drainTasks.
 */
package app.loader;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.d0_2;
import androidx.lifecycle.g0_2;

import app.dialog.DialogClickListener;
import app.model.Episode;
import app.telrorex.misc.TextHolder;
import app.parser.JsonParsers;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.myroom.MyDatabase;
import com.rallenex.telrorex.playback.activities.LyricsViewActivity;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;
import com.rallenex.telrorex.views.MinimizeLayout;

import d9.a1_2;
import d9.b4_2;
import d9.c1_2;
import d9.e0_2;
import d9.e1_2;
import d9.f0_2;
import d9.g1_2;
import d9.g2_2;
import d9.i3;
import d9.j1_2;
import d9.l3_2;
import d9.l4_2;
import d9.m3_2;
import d9.m4_2;
import d9.n1_2;
import d9.n3_2;
import d9.p1_2;
import d9.p3_2;
import d9.s4_2;
import d9.t2_2;
import d9.t3_2;
import d9.u3_2;
import d9.u4_2;
import d9.v3_2;
import d9.w0_2;
import d9.w3_2;

import g8.y_2;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import n.q1_2;

import va.k0;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 28 each have their own case, and any other value
     * falls to the default branch, which expects a SongPlayerActivity.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Sets kind 10. Only owner is kept; the second argument is never stored.
     */
    public TaskRunnable(l4_2 owner, m4_2 runnable) {
        this.kind = 10;
        this.target = owner;
    }

    /**
     * Sets kind 6. The boolean is never read.
     */
    public TaskRunnable(c1_2 owner, boolean ignored) {
        this.kind = 6;
        this.target = owner;
    }

    /**
     * Sets kind 16. callback is only null-checked and not stored; target is calls.
     */
    public TaskRunnable(f8.k_2 callback, af.y_2 calls) {
        this.kind = 16;
        Objects.requireNonNull(callback);
        this.target = calls;
    }

    public TaskRunnable(f8.y_2 service) {
        this.kind = 15;
        Objects.requireNonNull(service);
        this.target = service;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                ((ReleaseCallback) this.target).onReleased();
                return;
            case 1: {
                Object value;
                // Reads f and replaces it with the sentinel k in one step under lock a, so each
                // value is handed over once. i is called only after the lock is released.
                synchronized (((d0_2) this.target).a) {
                    value = ((d0_2) this.target).f;
                    ((d0_2) this.target).f = d0_2.k;
                }
                ((d0_2) this.target).i(value);
                return;
            }
            case 2: {
                MinimizeLayout minimizeLayout = (MinimizeLayout) this.target;
                final Handler handler = minimizeLayout.handler;
                try {
                    // Progress updates only when d() returns 3 and f is not 2; otherwise the tick
                    // just reschedules.
                    if (minimizeLayout.player.d() == 3 && minimizeLayout.player.f != 2) {
                        minimizeLayout.updateProgress();
                    }
                } finally {
                    // Reposted in finally, so polling continues even when the update throws. At
                    // 500 ms this gives two ticks a second.
                    handler.postDelayed(this, 500);
                }
                return;
            }
            case 3: {
                IOException exception = new IOException("TIMEOUT");
                // The warning is logged only when b accepts the timeout error by returning true.
                if (((h9.h_2) this.target).b(exception)) {
                    Log.w("Rpc", "No response");
                }
                return;
            }
            case 4: {
                com.bumptech.glide.q_2 manager = (com.bumptech.glide.q_2) this.target;
                manager.y.a(manager);
                return;
            }
            case 5: {
                d9.n_2 store = (d9.n_2) this.target;
                try {
                    SQLiteDatabase database = store.i2();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("elapsed_time", (Long) 0L);
                    // A null where clause updates every row, so every raw event gets elapsed_time
                    // 0.
                    database.update("raw_events", contentValues, null, null);
                    return;
                } catch (SQLiteException e) {
                    p1_2 service = (p1_2) store.w;
                    w0_2 log = service.B;
                    p1_2.h(log);
                    log.B.b(e, "Failed to remove elapsed times from raw events table");
                    return;
                }
            }
            case 6:
                ((c1_2) this.target).a.I();
                return;
            case 7: {
                n3_2 client = ((m3_2) this.target).c;
                Context context = ((p1_2) client.w).w;
                // The ComponentName is built from a fixed class name under the app's own package,
                // taken from the context.
                client.C1(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            }
            case 8: {
                n3_2 client = ((m3_2) ((k0) this.target).y).c;
                n1_2 worker = ((p1_2) client.w).C;
                p1_2.h(worker);
                worker.A1(new l3_2(client, 0));
                return;
            }
            case 9: {
                // Kind 9 handles the app moving to the background. It logs, sets a stored flag to
                // true and marks the lifecycle. Unless G1() is true, it also records task.x with
                // the tracker. It then schedules a call and possibly a batch upload.
                t3_2 task = (t3_2) this.target;
                w3_2 lifecycle = (w3_2) task.y.y;
                lifecycle.r1();
                p1_2 service = (p1_2) lifecycle.w;
                w0_2 log = service.B;
                Context context = service.w;
                p1_2.h(log);
                log.I.a("Application going to the background");
                g1_2 prefs = service.A;
                p1_2.f(prefs);
                prefs.O.b(true);
                lifecycle.r1();
                lifecycle.z = true;
                d9.g_2 config = service.z;
                if (!config.G1()) {
                    // task.x is passed as the elapsed time, while task.w below is logged as the
                    // timestamp.
                    long elapsed = task.x;
                    v3_2 tracker = lifecycle.B;
                    tracker.d(elapsed, false, false);
                    u3_2 timer = (u3_2) tracker.y;
                    timer.c();
                }
                long timestamp = task.w;
                p1_2.h(log);
                log.H.b(timestamp, "Application backgrounded at: timestamp_millis");
                t2_2 triggers = service.I;
                p1_2.g(triggers);
                triggers.r1();
                p1_2 triggerService = (p1_2) triggers.w;
                triggers.s1();
                n3_2 client = triggerService.k();
                client.r1();
                client.s1();
                // Breaking out of this block skips only the scheduled call; the upload step below
                // still runs.
                schedule:
                {
                    boolean ready = client.y1();
                    // When the client is not ready, the version check is skipped and the call is
                    // scheduled anyway. When it is ready, a d2() below 242600 skips the call:
                    // 242599 skips it and 242600 schedules it.
                    if (ready) {
                        s4_2 checker = ((p1_2) client.w).E;
                        p1_2.f(checker);
                        // Skip when the service version is too old
                        if (checker.d2() < 242600) {
                            break schedule;
                        }
                    }
                    n3_2 client2 = triggerService.k();
                    client2.r1();
                    client2.s1();
                    u4_2 appInfo = client2.H1(true);
                    i3 call = new i3(client2, appInfo, 2);
                    client2.F1(call);
                }
                if (config.C1((String) null, f0_2.N0)) {
                    s4_2 checker = service.E;
                    p1_2.f(checker);
                    String packageName = context.getPackageName();
                    boolean flag = config.y;
                    long latency;
                    // Latency is fixed at 1000 ms when X1 accepts the package name; otherwise the
                    // configured value from z1 is used.
                    if (checker.X1(packageName, flag)) {
                        latency = 1000L;
                    } else {
                        String packageName2 = context.getPackageName();
                        latency = config.z1(packageName2, f0_2.E);
                    }
                    p1_2.h(log);
                    log.J.b(latency, "[sgtm] Scheduling batch upload with minimum latency in millis");
                    p1_2.e(service.Q);
                    service.Q.v1(latency);
                    return;
                }
                return;
            }
            case 10: {
                // Kind 10 builds the upload components in order, calling t1 on each before storing
                // it on the controller. The store must be assigned first, because the stale-row
                // cleanup below reads controller.y.
                l4_2 controller = (l4_2) this.target;
                controller.W0().r1();
                wb.c_2 settings = new wb.c_2();
                settings.w = controller.H;
                controller.G = settings;
                d9.n_2 store = new d9.n_2(controller);
                store.t1();
                controller.y = store;
                j1_2 source = controller.w;
                d9.g_2 config = controller.a0();
                y_2.g(source);
                config.z = source;
                p3_2 sessions = new p3_2(controller);
                sessions.t1();
                controller.E = sessions;
                d9.c_2 contentStore = new d9.c_2(controller);
                contentStore.t1();
                controller.B = contentStore;
                a1_2 fetcher = new a1_2(controller, 1);
                fetcher.t1();
                controller.D = fetcher;
                b4_2 uploader = new b4_2(controller);
                uploader.t1();
                controller.A = uploader;
                controller.z = new c1_2(controller);
                // N and O are only compared and logged; a mismatch does not stop initialization.
                if (controller.N != controller.O) {
                    controller.Q0().B.c(controller.N, controller.O, "Not all upload components initialized");
                }
                // Set only after every component field above has been assigned.
                controller.I.set(true);
                w0_2 log = controller.Q0();
                log.J.a("UploadController is now fully initialized");
                controller.W0().r1();
                d9.n_2 store2 = controller.y;
                l4_2.P(store2);
                store2.B1();
                d9.n_2 store3 = controller.y;
                l4_2.P(store3);
                store3.r1();
                store3.s1();
                boolean hasRows = store3.c2();
                if (hasRows) {
                    e0_2 staleAge = f0_2.u0;
                    // A configured age of 0 turns the stale-row cleanup off.
                    if (((Long) staleAge.a((Object) null)).longValue() != 0) {
                        SQLiteDatabase database = store3.i2();
                        p1_2 service = (p1_2) store3.w;
                        service.G.getClass();
                        // The age is bound as a string, so it is cast to integer for a numeric
                        // comparison. abs makes rows too far in the future count as stale too.
                        // With age 60000 and now 200000, a row at 100000 (gap 100000) is deleted
                        // and a row at 170000 (gap 30000) is kept.
                        String where = "abs(timestamp_millis - ?) > cast(? as integer)";
                        String[] args = new String[2];
                        String now = String.valueOf(System.currentTimeMillis());
                        args[0] = now;
                        String age = String.valueOf(staleAge.a((Object) null));
                        args[1] = age;
                        int delete = database.delete("trigger_uris", where, args);
                        // Logs only when rows were actually removed.
                        if (delete > 0) {
                            w0_2 serviceLog = service.B;
                            p1_2.h(serviceLog);
                            serviceLog.J.b(delete, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                long lastRun = controller.E.D.e();
                // A stored value of 0 means none was recorded yet, so the current time is saved
                // once as the first value.
                if (lastRun == 0) {
                    e1_2 firstRun = controller.E.D;
                    controller.Z0().getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    firstRun.g(currentTimeMillis);
                }
                controller.I();
                return;
            }
            case 11: {
                p1_2 service = (p1_2) ((c6.d_2) this.target).b;
                p1_2.e(service.Q);
                service.Q.v1((Long) f0_2.D.a((Object) null));
                return;
            }
            case 12: {
                p1_2 service = (p1_2) this.target;
                s4_2 checker = service.E;
                t2_2 triggers = service.I;
                p1_2.f(checker);
                checker.r1();
                // Eligibility means P1() returns 1; on any other value only the log line below is
                // written.
                if (checker.P1() == 1) {
                    p1_2.g(triggers);
                    triggers.r1();
                    d9.o_2 pending = triggers.H;
                    if (pending != null) {
                        // An existing pending item gets c() before a new registration thread
                        // starts.
                        pending.c();
                    }
                    p1_2.g(triggers);
                    g2_2 register = new g2_2(triggers, 3);
                    // Registration runs on a new thread rather than on the one running this
                    // branch.
                    new Thread(register).start();
                    return;
                }
                w0_2 log = service.B;
                p1_2.h(log);
                log.E.a("registerTrigger called but app not eligible");
                return;
            }
            case 13:
                ((f8.m_2) this.target).a();
                return;
            case 14: {
                f8.m_2 connection = (f8.m_2) ((mc.h_2) this.target).w;
                String name = connection.e.getClass().getName();
                e8.c_2 client = connection.e;
                // A client of class example.Client yields the message example.Client disconnecting
                // because it was signed out.
                String message = name.concat(" disconnecting because it was signed out.");
                ((g8.e_2) client).f(message);
                return;
            }
            case 15: {
                d8.b_2 result = new d8.b_2(4, null, null);
                ((f8.y_2) this.target).k.c(result);
                return;
            }
            case 16:
                throw null;
            case 17: {
                g9.a_2 wakeLock = (g9.a_2) this.target;
                Object lock = wakeLock.a;
                // Holding the lock makes the check and the release one step.
                synchronized (lock) {
                    if (wakeLock.b()) {
                        Log.e("WakeLock", String.valueOf(wakeLock.j).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        wakeLock.d();
                        // b() is checked again after d(). Only if it still holds is c set to 1
                        // before e() is called.
                        if (wakeLock.b()) {
                            wakeLock.c = 1;
                            wakeLock.e();
                        }
                    }
                }
                return;
            }
            case 18: {
                h9.k_2 holder = (h9.k_2) this.target;
                // The listener runs while holder.y is held; a null listener makes this a no-op.
                synchronized (holder.y) {
                    h9.b_2 listener = (h9.b_2) holder.z;
                    if (listener != null) {
                        listener.b();
                    }
                }
                return;
            }
            case 19:
                ((i1.f_2) this.target).m(0);
                return;
            case 20: {
                View editText = ((TextInputLayout) this.target).y.C;
                editText.performClick();
                // Skips drawable transition animations so the click's state change shows at once.
                editText.jumpDrawablesToCurrentState();
                return;
            }
            case 21: {
                jd.f_2 cleaner = (jd.f_2) this.target;
                cleaner.getClass();
                // Never returns. Each reference taken from the queue goes to q, and an interrupt
                // restores the thread's flag before the next wait.
                while (true) {
                    try {
                        cleaner.q((m6.a_2) ((ReferenceQueue) cleaner.y).remove());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            case 22: {
                q1_2 view = (q1_2) this.target;
                // H is cleared before drawableStateChanged, so the recomputed state no longer uses
                // it.
                view.H = null;
                view.drawableStateChanged();
                return;
            }
            case 23: {
                SearchView$SearchAutoComplete autoCompleteTextView = (SearchView$SearchAutoComplete) this.target;
                // B marks a pending keyboard request. It is cleared after the keyboard is shown,
                // so each request is served once.
                if (autoCompleteTextView.B) {
                    ((InputMethodManager) autoCompleteTextView.getContext().getSystemService("input_method")).showSoftInput(autoCompleteTextView, 0);
                    autoCompleteTextView.B = false;
                }
                return;
            }
            case 24: {
                ActionMenuView menuView = ((Toolbar) this.target).w;
                // Either the menu view or its P may be null, in which case nothing happens.
                if (menuView != null) {
                    n.j j = menuView.P;
                    if (j != null) {
                        j.l();
                    }
                }
                return;
            }
            case 25: {
                DialogClickListener dcl = (DialogClickListener) this.target;
                try {
                    // Reads the download rows, parses each row's text into an Episode and drops
                    // rows that parse to null. The list is then posted to the main thread.
                    List list = (List) z4.t_2.v((z4.s_2) MyDatabase.getInstance().getDownloadDao().database, true, false, new a6.o_2(12));
                    ArrayList<Episode> arrayList = new ArrayList<>();

                    for (TextHolder holder : (List<TextHolder>) list) {
                        Episode episode = JsonParsers.parseTrack(holder.text);
                        if (episode != null) {
                            arrayList.add(episode);
                        }
                    }

                    (new Handler(Looper.getMainLooper())).post(new a1.c_2(21, dcl, arrayList));
                } catch (Exception e) {
                    // Any failure, including one during parsing, is logged, and the dialog
                    // listener gets a different main-thread callback instead of the list.
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    (new Handler(Looper.getMainLooper())).post(new g0_2(12, dcl));
                }
                return;
            }
            case 26:
                drainTasks();
                return;
            case 27: {
                f8.j tracker = (f8.j) this.target;
                tracker.c = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) tracker.b;
                // If Q exists and its f() is true, tracker.c(d) is called again. Otherwise the
                // behavior's P(d) is called, but only while its P field equals 2.
                if (behavior.Q != null && behavior.Q.f()) {
                    tracker.c(tracker.d);
                    return;
                }
                if (behavior.P == 2) {
                    behavior.P(tracker.d);
                    return;
                }
                return;
            }
            case 28: {
                LyricsViewActivity activity = (LyricsViewActivity) this.target;
                final Handler handler2 = activity.handler;
                try {
                    // Skips the update while lyrics are being submitted or when d() is not 3; the
                    // tick still reschedules.
                    if (!activity.isLyricsSubmitting && activity.playerController.d() == 3) {
                        activity.updateProgress();
                    }
                } finally {
                    handler2.postDelayed(this, 500);
                }
                return;
            }
            default: {
                // Reached for kind 29 or any other value without a case.
                SongPlayerActivity songPlayer = (SongPlayerActivity) this.target;
                final Handler handler3 = songPlayer.handler;
                try {
                    // Skips the update while the user is seeking or when d() is not 3.
                    if (!songPlayer.isSeeking && songPlayer.playerController.d() == 3) {
                        songPlayer.updateProgress();
                    }
                } finally {
                    handler3.postDelayed(this, 500);
                }
                return;
            }
        }
    }

    // Runs queued tasks on this thread until the runner has none left.
    private void drainTasks() {
        try {
            oe.c_2 taskRunner = (oe.c_2) this.target;
            oe.a_2 task;
            synchronized (taskRunner) {
                // g is counted up under the runner's lock before the first task is taken.
                taskRunner.g++;
                task = taskRunner.b();
            }
            // With no task waiting, it returns before the thread is renamed.
            if (task == null) {
                return;
            }

            Thread currentThread = Thread.currentThread();
            // The thread takes each task's name while that task runs. The old name is restored in
            // the outer finally, even when a task throws.
            String oldName = currentThread.getName();
            try {
                while (true) {
                    try {
                        currentThread.setName(task.a);
                        Logger logger = ((oe.c_2) this.target).b;
                        oe.b_2 queue = task.c;
                        sd.g_2.b(queue);
                        // Timing is measured only when FINE logging is on; otherwise startTime
                        // stays -1 and is never read.
                        boolean loggingEnabled = logger.isLoggable(Level.FINE);
                        long startTime = -1L;
                        if (loggingEnabled) {
                            startTime = System.nanoTime();
                            z4.t_2.d(logger, task, queue, "starting");
                        }

                        long nextExecuteNanos;
                        try {
                            // The task returns the time of its next run, which is handed to the
                            // runner afterwards.
                            nextExecuteNanos = task.a();
                        } catch (Throwable th) {
                            if (loggingEnabled) {
                                long elapsedNanos = System.nanoTime() - startTime;
                                z4.t_2.d(logger, task, queue, "failed a run in " + z4.t_2.k(elapsedNanos));
                            }
                            // Rethrown into the catch below, so a failed task is also reported to
                            // the runner.
                            throw th;
                        }

                        if (loggingEnabled) {
                            long elapsedNanos = System.nanoTime() - startTime;
                            z4.t_2.d(logger, task, queue, "finished run in " + z4.t_2.k(elapsedNanos));
                        }

                        oe.c_2 inner = (oe.c_2) this.target;
                        synchronized (inner) {
                            // Reporting the finished run and taking the next task share one lock,
                            // so no other thread acts between the two steps.
                            oe.c_2.a(inner, task, nextExecuteNanos, true);
                            task = inner.b();
                        }
                        if (task == null) {
                            return;
                        }
                    } catch (Throwable th) {
                        oe.c_2 inner = (oe.c_2) this.target;
                        synchronized (inner) {
                            // A throwing task is reported with -1 and false before the error is
                            // handled.
                            oe.c_2.a(inner, task, -1L, false);
                        }
                        // An interrupt ends draining quietly with the interrupt flag restored; any
                        // other throwable propagates out of run.
                        if (!(th instanceof InterruptedException)) {
                            throw th;
                        }
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            } finally {
                currentThread.setName(oldName);
            }
        } catch (Throwable undeclared) {
            // Lets checked throwables leave run, which cannot declare them.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the compiler treats the throw as unchecked. The
        // return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
