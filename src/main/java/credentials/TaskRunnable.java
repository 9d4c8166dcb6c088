/*
 * Pairs a kind code with two untyped operands and, when run, casts them to the types that kind
 * expects and performs one deferred action. The actions include delivering credential results or
 * errors to callbacks, forwarding player updates, stats and surfaces, filling lazy providers,
 * posting account requests, and cancelling work with its dependents. Others classify the active
 * network or start a wake-lock thread. The constructor only stores values and all work happens in
 * run(). The caller must therefore pair each kind with operands of exactly the types its case
 * casts to, or run() throws ClassCastException. Any kind outside 0 to 28 reaches the default
 * wake-lock case.
 */
package credentials;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.view.Surface;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.work.impl.WorkDatabase;

import app.account2.DeleteAccountFragment;
import account.EditProfileFragment;
import app.account2.LoginFragment;

import app.ui.widgets.Action;

import activity.Dispatcher;
import activity.DispatcherObserver;

import analytics.EventCollector;
import analytics.EventContext;

import api.ApiUrls;

import audio.AudioHelper;

import callbacks.CredentialResponse;
import app.callbacks.ResponseCallback;

import calls.HttpCall;

import collections.ArrayUtils;
import collections.ListUtils;

import com.google.android.gms.internal.measurement.kb_2;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.common.util.concurrent.ListenableFuture;
import com.rallenex.telrorex.activities.DownloaderActivity;

import completers.Completer;

import components.DeferredProvider;
import components.LazyCollection;

import concurrent.Cancellation;
import concurrent.ChainedFuture;

import app.credential.CredentialExecutor;

import dao.DependencyStore;
import dao.StateStore;
import dao.StoreAction;

import encoding.UrlEncoder;

import errors.CredentialError;

import events.StatsEvent;

import fonts.FontCallback;

import forms.FormBuilder;

import fragments.ActivityContext;

import futures.ResolvableFuture;

import http.ClientBuilder;
import http.FormContent;
import http.HttpClient;

import inject.ValueProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import listeners.ValueListener;

import media.MediaUpdate;
import media.StateFunction;

import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.ThemeOptionBinding;

import network.RequestInterceptor;

import playback.PlaybackController;
import playback.PlayerCallbacks;

import player.PlayerComponent;
import player.PlayerImpl;
import player.PlayerMessage;
import player.PlayerStats;
import player.UpdateEvent;

import responses.ResponseHandler;

import runtime.ProgressRunnable;

import source.SourceId;

import storage.Database;

import support.HttpRequest;
import support.NetworkReceiver;
import support.ValueHolder;

import threads.TaskFuture;
import threads.ThreadConfig;

import tools.ClientHandler;

import util.LockController;
import util.LockRunnable;
import util.LooperHandler;
import util.NetworkCallbacks;
import util.NetworkObserver;
import util.Signal;
import util.StateHolder;
import util.StateRunnable;

import video.SurfaceController;

import work.Messages;
import work.WorkLogger;
import work.WorkState;

import workmanager.Scheduler;
import workmanager.WorkController;
import workmanager.WorkProcessor;
import workmanager.WorkerHandle;

/**
 * Runnable that performs one of several deferred actions, chosen by kind,
 * on a target object and its argument.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); values below 0 or above 28 all take the default branch.
     */
    public final int kind;
    /**
     * First operand, cast per kind to a callback, controller, fragment, list, callable or context.
     */
    public final Object target;
    /**
     * Second operand, cast per kind; for kind 20 it is a Completer whose future receives the
     * result, not a value to pass on.
     */
    public final Object task;


    /**
     * Kind comes first here, the reverse of CallbackRunnable's argument order; nothing is
     * validated.
     */
    public TaskRunnable(int kind, Object target, Object task) {
        this.kind = kind;
        this.target = target;
        this.task = task;
    }


    @Override
    public final void run() {
        switch (kind) {
            // Kinds 0 and 1 hand the callback and their task to provider helpers, while kinds 2
            // and 3 call the callback directly with an error object or a response.
            case 0 -> {
                ResponseCallback r = (ResponseCallback) target;
                Exception t = (Exception) task;
                CredentialProviderPlayServicesImpl.$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I(r, t);
            }
            case 1 -> {
                ResponseCallback r = (ResponseCallback) target;
                ProgressRunnable t = (ProgressRunnable) task;
                CredentialProviderPlayServicesImpl.$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o(r, t);
            }
            case 2 -> {
                ResponseCallback r = (ResponseCallback) target;
                Object t = (Object) task;
                r.onError(t);
            }
            case 3 -> {
                ResponseCallback r = (ResponseCallback) target;
                CredentialResponse t = (CredentialResponse) task;
                r.onResult(t);
            }
            case 4 -> {
                ActivityContext r = (ActivityContext) target;
                Dispatcher t = (Dispatcher) task;
                r.lifecycle.addObserver(new DispatcherObserver(t, r));
            }
            case 5 -> {
                // Kinds 5 to 7 look up the callback from the executor when run() executes rather
                // than capturing it earlier.
                CredentialExecutor r = (CredentialExecutor) target;
                CredentialError t = (CredentialError) task;
                r.getCallback().onError(t);
            }
            case 6 -> {
                CredentialExecutor r = (CredentialExecutor) target;
                CredentialResponse t = (CredentialResponse) task;
                r.getCallback().onResult(t);
            }
            case 7 -> {
                CredentialExecutor r = (CredentialExecutor) target;
                ProgressRunnable t = (ProgressRunnable) task;
                // Reports the runnable's stored value as the error, not the runnable itself.
                r.getCallback().onError(t.value);
            }
            case 8 -> {
                // The binding's owner must be a PlaybackController; its sink receives the update.
                ThemeOptionBinding r = (ThemeOptionBinding) target;
                MediaUpdate t = (MediaUpdate) task;
                ((PlaybackController) r.owner).sink.accept(t);
            }
            case 9 -> {
                PlayerCallbacks r = (PlayerCallbacks) target;
                PlayerMessage t = (PlayerMessage) task;
                // Delivers the message to the player's listener collection through the shared
                // forwarding helper.
                ThemeOptionBinding.forward(r.component.player.listeners, t);
            }
            case 10 -> {
                PlayerCallbacks r = (PlayerCallbacks) target;
                MediaUpdate t = (MediaUpdate) task;
                PlayerImpl player = r.component.player;
                // lastUpdate is assigned before event 25 is sent, so the player already holds t
                // when the event goes out.
                player.lastUpdate = t;
                player.events.send(25, new UpdateEvent(t));
            }
            case 11 -> {
                PlayerCallbacks r = (PlayerCallbacks) target;
                PlayerStats t = (PlayerStats) task;
                // Synchronizes with writers of the stats before they are reported
                synchronized (t) {}
                EventCollector collector = r.component.player.analytics;
                // Builds the event context from the collector's current source, then posts the
                // stats under code 1020 with that same context.
                EventContext context = collector.describe((SourceId) collector.state.current);
                collector.post(context, 1020, new StatsEvent(context, t));
            }
            case 12 -> {
                List<ValueListener> r = (List<ValueListener>) target;
                ValueHolder t = (ValueHolder) task;
                // Each listener in list order receives the same value; an empty list does nothing.
                for (ValueListener a : r) {
                    a.onValue(t.value);
                }
            }
            case 13 -> {
                DeferredProvider r = (DeferredProvider) target;
                ValueProvider t = (ValueProvider) task;
                // The delegate may be set once: if it already differs from NONE the call throws
                // IllegalStateException and changes nothing.
                if (r.delegate != DeferredProvider.NONE) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                // Clearing the handler and installing the delegate happen under r's lock, so other
                // code synchronizing on r sees both changes together.
                synchronized (r) {
                    r.handler = null;
                    r.delegate = t;
                }
            }
            case 14 -> {
                LazyCollection r = (LazyCollection) target;
                ValueProvider t = (ValueProvider) task;
                synchronized (r) {
                    // While values is null the provider is queued in pending; once values exists,
                    // the provider is resolved at once with get() and its result added.
                    if (r.values == null) {
                        r.pending.add(t);
                    } else {
                        r.values.add(t.get());
                    }
                }
            }
            case 15 -> {
                DeleteAccountFragment r = (DeleteAccountFragment) target;
                String t = (String) task;
                // With no host activity nothing is sent and no response handler is involved.
                if (r.getHostActivity() != null) {
                    String url = ApiUrls.endpoint(new StringBuilder(), "account_delete_account.php");
                    ArrayList names = new ArrayList<>();
                    ArrayList values = new ArrayList<>();
                    // The field name and the user's text are percent-encoded with the same
                    // reserved-character set, producing a single form field named confirm.
                    names.add(UrlEncoder.canonicalize("confirm", 0, 0, " !\"#$&'()+,/:;<=>?@[\\]^`{|}~", false, false, false,
                            false, 91));
                    values.add(UrlEncoder.canonicalize(t, 0, 0, " !\"#$&'()+,/:;<=>?@[\\]^`{|}~", false, false, false, false,
                            91));
                    // A fresh client is built per request with 30-second connect, read and write
                    // timeouts and no retry on failure.
                    ClientBuilder builder = new ClientBuilder();
                    TimeUnit unit = TimeUnit.SECONDS;
                    builder.connectTimeout(30L, unit);
                    builder.readTimeout(30L, unit);
                    builder.writeTimeout(30L, unit);
                    builder.retryOnFailure = false;
                    builder.socketConfig = ApiRequest.socketConfig();
                    builder.interceptors.add(new RequestInterceptor(false));
                    builder.handler = new ClientHandler(4);
                    HttpClient client = new HttpClient(builder);
                    HttpRequest request = ApiUrls.post(url, new FormContent(names, values));
                    // The call is enqueued asynchronously; its outcome goes to ResponseHandler
                    // kind 9 bound to this fragment.
                    new HttpCall(client, new kb_2(request)).enqueue(new ResponseHandler(9, r));
                }
            }
            case 16 -> {
                EditProfileFragment r = (EditProfileFragment) target;
                String t = (String) task;
                // Without a host activity the fragment is dismissed instead of sending the edit.
                if (r.getHostActivity() == null) {
                    r.dismiss();
                } else {
                    // The privacy flag is sent as text, "1" when the switch is checked and "0"
                    // otherwise.
                    int checked = ((SwitchMaterial) r.binding.privateSwitch).isChecked() ? 1 : 0;
                    String url = ApiUrls.endpoint(new StringBuilder(), "account_edit_profile.php");
                    FormBuilder form = new FormBuilder(24);
                    form.add("user_name", t);
                    form.add("is_private", String.valueOf(checked));
                    ClientBuilder builder = new ClientBuilder();
                    TimeUnit unit = TimeUnit.SECONDS;
                    builder.connectTimeout(30L, unit);
                    builder.readTimeout(30L, unit);
                    builder.writeTimeout(30L, unit);
                    builder.retryOnFailure = false;
                    builder.socketConfig = ApiRequest.socketConfig();
                    builder.interceptors.add(new RequestInterceptor(false));
                    builder.handler = new ClientHandler(4);
                    HttpClient client = new HttpClient(builder);
                    HttpRequest request = ApiUrls.post(url, form.build());
                    // Same client setup as the delete request; the response goes to
                    // ResponseHandler kind 10 bound to this fragment.
                    new HttpCall(client, new kb_2(request)).enqueue(new ResponseHandler(10, r));
                }
            }
            case 17 -> {
                ApiRequest r = (ApiRequest) target;
                String t = (String) task;
                LoginFragment fragment = (LoginFragment) r.owner;
                // The fragment is dismissed first; the message is shown only if it still has a
                // host activity afterwards.
                fragment.dismiss();
                if (fragment.getHostActivity() != null) {
                    Messages.show(t, 1);
                }
            }
            case 18 -> {
                SurfaceController r = (SurfaceController) target;
                SurfaceTexture t = (SurfaceTexture) task;
                // The old texture and surface are captured so they are released only after every
                // listener's player has switched to the new surface. Null old values, as on the
                // first texture, are skipped.
                SurfaceTexture oldSurfaceTexture = r.texture;
                Surface oldSurface = r.surface;
                Surface newSurface = new Surface(t);
                r.texture = t;
                r.surface = newSurface;
                for (PlayerComponent a : (CopyOnWriteArrayList<PlayerComponent>) r.listeners) {
                    a.player.setSurface(newSurface);
                }
                if (oldSurfaceTexture != null) {
                    oldSurfaceTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                }
            }
            case 19 -> {
                ThreadConfig r = (ThreadConfig) target;
                Runnable t = (Runnable) task;
                // The priority and any StrictMode policy are applied to the current thread before
                // t runs. Exceptions from t propagate out of run().
                android.os.Process.setThreadPriority(r.priority);
                StrictMode.ThreadPolicy policy = r.policy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                t.run();
            }
            case 20 -> {
                Callable r = (Callable) target;
                Completer task = (Completer) this.task;
                ResolvableFuture task1 = (TaskFuture) task.future;
                // The completer's future receives the callable's result, or any Exception it
                // throws. Errors are not caught and leave the future unresolved.
                try {
                    task1.set(r.call());
                } catch (Exception e) {
                    task1.setException(e);
                }
            }
            case 21 -> {
                Action r = (Action) target;
                ArrayList t = (ArrayList) task;
                DownloaderActivity activity = (DownloaderActivity) r.activity;
                // A destroyed activity is left untouched; otherwise links are stored and shown
                // before loaded is set.
                if (!activity.isDestroyed()) {
                    activity.links = t;
                    activity.showLinks();
                    activity.loaded = true;
                }
            }
            case 22 -> {
                Context r = (Context) target;
                Signal t = (Signal) task;
                // The static audio manager is assigned before the signal is opened, so anything
                // gated on the signal runs after it is set.
                AudioHelper.audioManager = (AudioManager) r.getSystemService("audio");
                t.open();
            }
            case 23 -> {
                WorkController r = (WorkController) target;
                String id = ((UUID) task).toString();
                WorkDatabase workDatabase = r.database;
                StateStore stateStore = workDatabase.z();
                DependencyStore dependencies = workDatabase.u();
                // Walks the id and all its transitive dependents depth-first using a stack. For
                // example, A with dependent B, which has dependent C, visits A, then B, then C.
                ArrayList pending = ArrayUtils.toMutableList(new String[]{id});
                while (!pending.isEmpty()) {
                    String str = (String) ListUtils.removeLast(pending);
                    WorkState state = stateStore.getState(str);
                    // Only ids whose state is neither SUCCEEDED nor FAILED get StoreAction 8 run
                    // on the store's database. The returned count is unboxed and discarded.
                    if (state != WorkState.SUCCEEDED && state != WorkState.FAILED) {
                        ((Number) Database.perform(stateStore.database, false, true, new StoreAction(str, 8))).intValue();
                    }
                    // Dependents are pushed even for finished items, so the walk continues past
                    // them. An id reachable by two paths is visited twice.
                    pending.addAll(dependencies.getDependents(str));
                }
                WorkProcessor h = r.processor;
                WorkerHandle handle;
                // Marking the id cancelled and taking its worker happen under one lock, so other
                // holders of h.lock see both steps or neither.
                synchronized (h.lock) {
                    WorkLogger.get().debug(WorkProcessor.TAG, "Processor cancelling " + id);
                    h.cancelled.add(id);
                    handle = h.takeWorker(id);
                }
                // The taken handle is interrupted outside the lock, and then every scheduler is
                // told to cancel the id.
                WorkProcessor.interrupt(id, handle, 1);
                for (Scheduler scheduler : (List<Scheduler>) r.schedulers) {
                    scheduler.cancel(id);
                }
            }
            case 24 -> {
                FontCallback r = (FontCallback) target;
                Typeface t = (Typeface) task;
                r.deliver(t);
            }
            case 25 -> {
                StateHolder r = (StateHolder) target;
                // The state is replaced with the function's result immediately.
                Object state = r.state = ((StateFunction) task).apply(r.state);
                StateRunnable event = new StateRunnable(r, state, 1);
                LooperHandler looperHandler = (LooperHandler) r.handler;
                // The event carrying the new state is posted only while the handler's looper
                // thread is alive; otherwise the state still changes but nothing is posted.
                if (looperHandler.handler.getLooper().getThread().isAlive()) {
                    looperHandler.post(event);
                }
            }
            case 26 -> {
                NetworkObserver r = (NetworkObserver) target;
                Context t = (Context) task;
                // Registers on context t a receiver of kind 2 bound to the observer, for
                // connectivity-change broadcasts.
                t.registerReceiver(new NetworkReceiver(2, r), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
            case 27 -> {
                NetworkReceiver r = (NetworkReceiver) target;
                NetworkObserver t = (NetworkObserver) r.observer;
                Context info = (Context) task;
                ConnectivityManager cm = (ConnectivityManager) info.getSystemService("connectivity");
                // Classifies the active network into a network type code
                int networkType;
                detect:
                {
                    // A missing manager, or a SecurityException while reading the active network,
                    // yields 0.
                    if (cm == null) {
                        networkType = 0;
                        break detect;
                    }
                    NetworkInfo networkInfo;
                    try {
                        networkInfo = cm.getActiveNetworkInfo();
                    } catch (SecurityException e) {
                        networkType = 0;
                        break detect;
                    }
                    // No active network, or one that is not connected, yields 1.
                    if (networkInfo == null || !networkInfo.isConnected()) {
                        networkType = 1;
                        break detect;
                    }
                    // Types 1, 6 and 9 map directly to 2, 5 and 7.
                    int type = networkInfo.getType();
                    if (type == 1) {
                        networkType = 2;
                        break detect;
                    }
                    if (type == 6) {
                        networkType = 5;
                        break detect;
                    }
                    if (type == 9) {
                        networkType = 7;
                        break detect;
                    }
                    // Any type other than 0, 4 and 5 yields 8; those three fall through to the
                    // subtype mapping below.
                    if (type != 0 && type != 4 && type != 5) {
                        networkType = 8;
                        break detect;
                    }
                    // For example, subtype 13 gives 5, subtype 18 gives 2, subtype 20 gives 9 on
                    // API 29 or later and 0 before, and unlisted subtypes give 6.
                    networkType = switch (networkInfo.getSubtype()) {
                        case 1, 2 -> 3;
                        case 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4;
                        case 13 -> 5;
                        case 18 -> 2;
                        case 20 -> Build.VERSION.SDK_INT >= 29 ? 9 : 0;
                        default -> 6;
                    };
                }
                // On API 31 or later a result of 5 is not reported directly; network callbacks are
                // registered for the observer instead, while every other result goes straight to
                // updateType.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    NetworkCallbacks.register(info, t);
                } else t.updateType(networkType);
            }
            case 28 -> {
                ChainedFuture r = (ChainedFuture) target;
                ListenableFuture task1 = (ListenableFuture) this.task;
                // If the chained future holds a Cancellation value, the dependent future is
                // cancelled without interrupting it; otherwise nothing happens.
                if (r.value instanceof Cancellation) task1.cancel(false);
            }
            default -> {
                LockController r = (LockController) target;
                AtomicBoolean enabled = (AtomicBoolean) task;
                ThemeOptionBinding removeMessages = (ThemeOptionBinding) r.manager;
                // Starts a named thread running LockRunnable kind 0 only while the flag is true; a
                // false flag does nothing.
                if (enabled.get()) {
                    new Thread(new LockRunnable(0, removeMessages, enabled), "ExoPlayer:WakeLockManager").start();
                }
            }
        }
    }
}
