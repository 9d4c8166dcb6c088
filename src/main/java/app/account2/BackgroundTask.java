/*
 * Packs a deferred action into one Runnable: the int kind picks a branch of run, and owner,
 * firstArg and secondArg carry that branch's receiver and two arguments, cast back to the types
 * the branch expects. Kinds 0, 1 and 4 post account and share requests over HTTP with a response
 * callback. Kinds 2, 3, 18 and 19 complete futures from inputs, actions or producers, and most of
 * the others forward media, session, transport and analytics events. A kind outside 0 to 20 falls
 * through to starting a work item on a processor, which queues a kind 20 task to report completion
 * once the launched work ends.
 */
package app.account2;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.r0_2;

import coroutine.CoroutineContextHolder;
import coroutine.DispatcherProvider;

import com.google.android.gms.internal.measurement.kb_2;
import com.google.common.util.concurrent.ListenableFuture;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import playback.DataStore;
import playback.Scheduler;

import executors.TaskExecutor;

import model.WorkSpecRecord;

import audio.CompletionRunnable;
import audio.Completer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import http.ClientBuilder;

import workers.WorkerWrapper;
import workers.WorkerHolder;

import common.WorkerRunner;

import pool.ThreadPoolHolder;

import session.ScheduleTask;
import session.PlayerWrapper;
import session.PendingKeyPress;
import session.SessionHandler;
import session.SessionCommand;
import session.CommandSet;
import session.StubTask;
import session.SessionFuture;
import session.SessionCallback;
import session.SessionStub;
import session.PlayerNotifier;
import session.ControllerInfo;
import session.PlayerInfo;

import emoji.FontMetadataLoader;

import app.state.TagCellBinding;
import widgets.ControllerCallback;

import collect.KeyList;
import collect.KeySource;

import transitions.EffectListener;

import concurrency.UnitSingleton;
import concurrency.TrackTask;
import concurrency.FutureValues;
import concurrency.BaseFuture;
import concurrency.TransformFuture;
import concurrency.Transform;

import app.util.WorkLogger;

import processing.WorkExecution;

import database.DaoSource;

import core.UrlBuilder;
import app.telrorex.misc.ApiRequest;
import app.callbacks.ActionDialog;
import app.callbacks.ResponseCallback;
import app.trackmenu.ShowDetailsCallback;
import app.ui.SwitchRunnable;

/**
 * Runs one of several deferred actions on the captured arguments; {@code kind} selects the action.
 */
public final class BackgroundTask implements Runnable {
  /**
   * Chooses the branch in run; the general constructor takes it as its last argument, while the
   * two specialised constructors fix it at 9 and 13.
   */
  public final int kind;
  /**
   * Receiver and two arguments of the chosen branch; their runtime types must match the casts in
   * that branch, or run throws ClassCastException.
   */
  public final Object owner, firstArg, secondArg;

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        ChangePasswordFragment fragment = (ChangePasswordFragment) owner;
        String currentPassword = (String) firstArg;
        String newPassword = (String) secondArg;
        // With no host activity, no request is built or sent and handleDetached is called instead.
        if (fragment.getHostActivity() == null) {
          fragment.handleDetached();
        } else {
          String url = UrlBuilder.build(new StringBuilder(), "account_change_password.php");
          TagCellBinding form = new TagCellBinding(24);
          form.addEncodedParam("current_password", currentPassword);
          form.addEncodedParam("new_password", newPassword);
          // A fresh client is built for each call: 30 second connect, write and read timeouts, no
          // redirects, the socket factory from ApiRequest and one interceptor.
          ClientBuilder builder = new ClientBuilder();
          TimeUnit unit = TimeUnit.SECONDS;
          builder.connectTimeout(30L, unit);
          builder.writeTimeout(30L, unit);
          builder.readTimeout(30L, unit);
          builder.followRedirects = false;
          builder.sslSocketFactory = ApiRequest.sslSocketFactory();
          interceptors.RequestInterceptor interceptor = new interceptors.RequestInterceptor(false);
          builder.interceptors.add(interceptor);
          // Unlike the login branch, this client also gets a cookie jar.
          builder.cookieJar = new common.EventData(4);
          http.HttpClient client = new http.HttpClient(builder);
          requests.EditProfileBinding request = UrlBuilder.createRequest(url, form.toResult());
          kb_2 call = new kb_2(request);
          new calls.HttpCall(client, call).enqueue(new ResponseCallback(8, fragment));
        }

        return;
      }
      case 1: {
        LoginFragment fragment = (LoginFragment) owner;
        String email = (String) firstArg;
        String password = (String) secondArg;
        if (fragment.getHostActivity() == null) {
          fragment.handleDetached();
        } else {
          // The cached session is cleared first, before the login form is built and sent.
          cache.AccountCache accountCache = cache.AccountCache.get(MTApp.getAppContext());
          accountCache.clearSession();
          String url = UrlBuilder.build(new StringBuilder(), "account_login.php");
          TagCellBinding form = new TagCellBinding(24);
          form.addEncodedParam("email", email);
          form.addEncodedParam("password", password);
          ClientBuilder builder = new ClientBuilder();
          TimeUnit unit = TimeUnit.SECONDS;
          builder.connectTimeout(30L, unit);
          builder.writeTimeout(30L, unit);
          builder.readTimeout(30L, unit);
          builder.followRedirects = false;
          builder.sslSocketFactory = ApiRequest.sslSocketFactory();
          interceptors.RequestInterceptor interceptor = new interceptors.RequestInterceptor(false);
          builder.interceptors.add(interceptor);
          http.HttpClient client = new http.HttpClient(builder);
          requests.EditProfileBinding request = UrlBuilder.createRequest(url, form.toResult());
          kb_2 call = new kb_2(request);
          new calls.HttpCall(client, call).enqueue(new AccountResponseHandler(fragment, 1));
        }

        return;
      }
      case 2: {
        // Chains a transform onto a finished input future; how the input ended decides how the
        // output future completes.
        ListenableFuture inputFuture = (ListenableFuture) owner;
        BaseFuture outputFuture = (TransformFuture) firstArg;
        Transform transform = (Transform) secondArg;
        Object input;

        try {
          input = FutureValues.getDone(inputFuture);
        } catch (CancellationException e) {
          // Cancellation of the input cancels the output, with false as the interrupt flag.
          outputFuture.cancel(false);
          return;
        } catch (ExecutionException e) {
          Throwable cause = e.getCause();
          // The wrapped cause is passed on when present; a null cause falls back to the
          // ExecutionException itself.
          outputFuture.setException(cause != null ? cause : e);
          return;
        } catch (RuntimeException e) {
          outputFuture.setException(e);
          return;
        } catch (Error e) {
          outputFuture.setException(e);
          return;
        }

        // Any failure of the transform, Errors included, goes to the output future instead of
        // escaping run.
        try {
          outputFuture.set(transform.apply(input));
        } catch (Throwable e) {
          outputFuture.setException(e);
        }
        return;
      }
      case 3: {
        BaseFuture future = (TransformFuture) owner;
        CompletionRunnable action = (CompletionRunnable) firstArg;
        SessionFuture result = (SessionFuture) secondArg;
        try {
          // The action runs and the result future is attached only if the future is not cancelled;
          // a throw from either step fails the future.
          if (!(future.value instanceof concurrency.CancelledValue)) {
            action.run();
            future.setFuture(result);
          }
        } catch (Throwable e) {
          future.setException(e);
        }

        return;
      }
      case 4: {
        ActionDialog dialog = (ActionDialog) owner;
        String targetType = (String) firstArg;
        String targetId = (String) secondArg;
        // targetType must hold a decimal integer, or parseInt throws NumberFormatException before
        // the network check.
        int target = Integer.parseInt(targetType);
        // Without a network a toast shows the no-connection string and the dialog is dismissed; no
        // request is made.
        if (!MTApp.isNetworkAvailable()) {
          String message = dialog.getContext().getString(R.string.no_internet_connection_available);
          app.util.AppUtils.showToast(message, 0);
          dialog.dismiss();
        } else {
          String url = UrlBuilder.build(new StringBuilder(), "share_get_id.php");
          HashMap params = new HashMap();
          // The target is sent as text of the parsed int, so a targetType of "07" is sent as "7".
          params.put("target", String.valueOf(target));
          params.put("target_id", targetId);
          ApiRequest apiRequest = new ApiRequest(true, false);
          apiRequest.post(url, params).enqueue(new ShowDetailsCallback(dialog, target));
        }

        return;
      }
      case 5: {
        WorkerWrapper wrapper = (WorkerWrapper) owner;
        KeySource keySource = (KeySource) firstArg;
        media.MediaPeriodKey readingPeriod = (media.MediaPeriodKey) secondArg;
        analytics.AnalyticsCollector collector = wrapper.collector;
        KeyList keys = keySource.keys();
        kb_2 tracker = collector.queueTracker;
        DataStore player = collector.player;
        // Field c gets a copy of the keys; f and g are set from the first key and readingPeriod
        // only when keys is non-empty, so an empty list leaves their old values.
        tracker.c = collect.SeqList.copyOf(keys);
        if (!keys.isEmpty()) {
          tracker.f = (media.MediaPeriodKey) keys.get(0);
          tracker.g = readingPeriod;
        }

        // e is computed from the player, c, f and b only while it is null, then kept.
        if ((media.MediaPeriodKey) tracker.e == null) {
          tracker.e = kb_2.h(player, (collect.SeqList) tracker.c, (media.MediaPeriodKey) tracker.f, (Scheduler) tracker.b);
        }

        // The player's snapshot is handed over only after the fields above are set.
        tracker.x(player.snapshot());
        return;
      }
      case 6: {
        WorkerHolder holder = (WorkerHolder) owner;
        // The Pair's Integer and period key are unpacked and passed with the event data to the
        // dispatcher's listener, which must be an AnalyticsCollector.
        Pair event = (Pair) firstArg;
        common.EventData data = (common.EventData) secondArg;
        ((analytics.AnalyticsCollector) holder.dispatcher.listener).onEventStarted((Integer) event.first, (media.MediaPeriodKey) event.second, data);
        return;
      }
      case 7: {
        WorkerHolder holder = (WorkerHolder) owner;
        // Same unpacking as the started event, but the error is forwarded to onEventFailed.
        Pair event = (Pair) firstArg;
        Exception error = (Exception) secondArg;
        ((analytics.AnalyticsCollector) holder.dispatcher.listener).onEventFailed((Integer) event.first, (media.MediaPeriodKey) event.second, error);
        return;
      }
      case 8: {
        AudioTrack track = (AudioTrack) owner;
        Handler handler = (Handler) firstArg;
        Completer completer = (Completer) secondArg;

        // The finally block still posts the completer and decrements the count even if flush or
        // release throws.
        try {
          track.flush();
          track.release();
        } finally {
          // The completer is posted only while the handler's looper thread is alive, since a dead
          // looper would not run it.
          if (handler.getLooper().getThread().isAlive()) {
            handler.post(new SwitchRunnable(11, completer));
          }

          synchronized (ThreadPoolHolder.lock) {
            // Shared reference count under the holder lock: the task that brings it to zero shuts
            // the executor down and clears the field.
            if (--ThreadPoolHolder.refCount == 0) {
              ExecutorService executor = ThreadPoolHolder.executor;
              executor.shutdown();
              ThreadPoolHolder.executor = null;
            }
          }

        }

        return;
      }
      case 9: {
        session.SessionController controller = (session.SessionController) owner;
        String action = (String) firstArg;
        Bundle args = (Bundle) secondArg;
        controller.checkThread();
        session.SessionConnection connection = controller.connection;
        // When not connected the empty command set is searched, so only predefined actions can go
        // out.
        Iterator iterator = (!connection.isConnected() ? CommandSet.EMPTY : connection.getAvailableCommands()).commands.commandIterator();

        // look for an available custom command with this action
        SessionCommand command;
        // Stops at the first command with code 0 whose custom action equals action, or ends with
        // null when the iterator runs out.
        do {
          if (!iterator.hasNext()) {
            command = null;
            break;
          }
          command = (SessionCommand) iterator.next();
        } while (command.commandCode != 0 || !command.customAction.equals(action));

        // The command is sent only if found or predefined; otherwise no future is created.
        if (command != null || session.CommandActions.isPredefinedAction(action)) {
          ListenableFuture future = controller.sendCustomCommand(new SessionCommand(action, args), args);
          listeners.CommandResultListener listener = new listeners.CommandResultListener(action, 1);
          UnitSingleton executor = UnitSingleton.INSTANCE;
          // A TrackTask of kind 0 runs the result listener on UnitSingleton's executor once the
          // future completes.
          future.addListener(new TrackTask(0, future, listener), executor);
        }

        return;
      }
      case 10: {
        PendingKeyPress pending = (PendingKeyPress) owner;
        ControllerInfo controllerInfo = (ControllerInfo) firstArg;
        KeyEvent keyEvent = (KeyEvent) secondArg;
        SessionHandler handler = (SessionHandler) pending.handler;
        // Notification controllers get the key event dispatched directly; other controllers get
        // command 1 through the stub.
        if (handler.isNotificationController(controllerInfo)) {
          handler.dispatchKeyEvent(keyEvent, false, false);
        } else {
          SessionStub stub = handler.stub;
          ControllerCallback callback = controllerInfo.callback;
          stub.dispatchCommand(1, new StubTask(stub, 1), callback, true);
        }

        // The pending task is cleared after either path.
        pending.pendingTask = null;
        return;
      }
      case 11: {
        SessionHandler handler = (SessionHandler) owner;
        // Only secondArg is used here; firstArg is ignored.
        PlayerInfo playerInfo = (PlayerInfo) secondArg;
        // Nothing is notified once the handler is released.
        if (handler.isReleased()) {
          return;
        }

        PlayerWrapper playerWrapper = handler.playerWrapper;
        PlayerNotifier.notifyPlayerInfo(playerWrapper, playerInfo);
        return;
      }
      case 12: {
        this.loadEmojiFont();
        return;
      }
      case 13: {
        scheduling.EventScheduler scheduler = (scheduling.EventScheduler) owner;
        core.TransportRequest request = (core.TransportRequest) firstArg;
        String backendName = request.backendName;
        core.EventPayload payload = (core.EventPayload) secondArg;
        Logger logger = scheduling.EventScheduler.logger;

        try {
          // The backend is looked up by the request's name; an unknown name only logs a warning
          // and the event is dropped.
          registry.Backend backend = scheduler.backendRegistry.get(backendName);
          if (backend == null) {
            String message = "Transport backend '" + backendName + "' is not registered";
            logger.warning(message);
            new IllegalArgumentException(message);
          } else {
            // The backend decorates the payload, and the store runs a ScheduleTask of kind 2 with
            // the decorated payload.
            core.EventPayload decorated = ((backends.TransportBackend) backend).decorate(payload);
            persistence.GuardedStore store = scheduler.eventStore;
            ScheduleTask task = new ScheduleTask(scheduler, request, decorated, 2);
            ((storage.SqlEventStore) store).runGuarded(task);
          }
        } catch (Exception e) {
          // Any exception is logged and swallowed, so run returns normally.
          logger.warning("Error scheduling event " + e.getMessage());
        }

        return;
      }
      case 14: {
        events.EventSource eventSource = (events.EventSource) owner;
        Object listener = firstArg;
        Exception error = (Exception) secondArg;
        ((events.EventListener) listener).onEventFailed(eventSource.windowIndex, eventSource.periodId, error);
        return;
      }
      case 15: {
        events.EventSource eventSource = (events.EventSource) owner;
        Object listener = firstArg;
        common.EventData data = (common.EventData) secondArg;
        ((events.EventListener) listener).onEventStarted(eventSource.windowIndex, eventSource.periodId, data);
        return;
      }
      case 16: {
        ViewGroup container = (ViewGroup) owner;
        View view = (View) firstArg;
        transitions.AnimationEffect effect = (transitions.AnimationEffect) secondArg;
        // The view transition is ended before the effect's listener hears that the effect
        // finished.
        container.endViewTransition(view);
        ((EffectListener) effect.controller.listener).onEffectFinished(effect);
        return;
      }
      case 17: {
        services.IntentHandler handler = (services.IntentHandler) owner;
        Intent intent = (Intent) firstArg;
        callbacks.ResultCallback callback = (callbacks.ResultCallback) secondArg;

        try {
          handler.handleIntent(intent);
        } finally {
          callback.onResult(null);
        }

        return;
      }
      case 18: {
        AtomicBoolean cancelled = (AtomicBoolean) owner;
        futures.FutureCompleter completer = (futures.FutureCompleter) firstArg;
        final tasks.ThrowingAction action = (tasks.ThrowingAction) secondArg;
        // A set cancellation flag skips the action and leaves the completer untouched.
        if (cancelled.get()) {
          return;
        }

        try {
          action.perform();
          // Completes with null once the action returns; any Throwable becomes the completer's
          // exception.
          completer.set(null);
        } catch (Throwable e) {
          completer.setException(e);
        }

        return;
      }
      case 19: {
        AtomicBoolean cancelled = (AtomicBoolean) owner;
        final futures.FutureCompleter completer = (futures.FutureCompleter) firstArg;
        final functions.Producer producer = (functions.Producer) secondArg;
        if (cancelled.get()) {
          return;
        }

        try {
          // Like the action branch, but the producer's return value completes the future.
          completer.set(producer.produce());
        } catch (Throwable e) {
          completer.setException(e);
        }

        return;
      }
      case 20: {
        this.completeWorkExecution();
        return;
      }
    }

    // Starts a work item: the WorkSpec is loaded in a database transaction with tagList passed to
    // the query, then under the processor lock the token joins a running execution, is failed, or
    // launches a new one.
    session.ProcessorRef ref = (session.ProcessorRef) owner;
    processing.StartToken token = (processing.StartToken) firstArg;
    processing.WorkProcessor processor = (processing.WorkProcessor) ref.processor;
    model.WorkId id = token.id;
    String workSpecId = id.workSpecId;
    ArrayList tagList = new ArrayList<>();
    DaoSource dao = processor.database;
    db.WorkSpecQuery query = new db.WorkSpecQuery(processor, tagList, workSpecId, 1);
    WorkSpecRecord workSpec = (WorkSpecRecord) dao.runInTransaction(new r0_2(11, query));
    // A missing WorkSpec is logged, and a failure task for the id goes to the serial executor.
    if (workSpec == null) {
      WorkLogger.get().warning(processing.WorkProcessor.TAG, "Didn't find WorkSpec for id " + id);
      ((TaskExecutor) processor.taskExecutors.serialExecutor).execute(new events.WorkFailureTask(11, processor, id));
    } else {
      synchronized (processor.lock) {
        boolean running;
        synchronized (processor.lock) {
          // An execution already registered for this spec id means the work is running.
          running = processor.findExecution(workSpecId) != null;
        }
        if (running) {
          // same generation joins the running work, another one is reported as failed
          Set startTokens = (Set) processor.tokens.get(workSpecId);
          // The generation is compared with the first stored token's: a generation 2 token joins a
          // set of generation 2 tokens, while a generation 3 token is failed.
          if (((processing.StartToken) startTokens.iterator().next()).id.generation == id.generation) {
            startTokens.add(token);
            WorkLogger.get().debug(processing.WorkProcessor.TAG, "Work " + id + " is already enqueued for processing");
          } else {
            ((TaskExecutor) processor.taskExecutors.serialExecutor).execute(new events.WorkFailureTask(11, processor, id));
          }
          return;
        }
        // A token whose generation differs from the stored WorkSpec's is failed without starting
        // work.
        if (workSpec.generation != id.generation) {
          ((TaskExecutor) processor.taskExecutors.serialExecutor).execute(new events.WorkFailureTask(11, processor, id));
          return;
        }
        // The runner gets the WorkSpec and tags; the execution is launched with its worker context
        // plus the default dispatcher.
        WorkerRunner runner = new WorkerRunner(processor.appContext, processor.configuration, processor.taskExecutors, processor, processor.database, workSpec, tagList);
        WorkExecution execution = new WorkExecution(runner);
        coroutine.ContextElement context = (coroutine.ContextElement) execution.settings.workerContext;
        CoroutineContextHolder dispatcher = DispatcherProvider.defaultDispatcher();
        futures.LaunchedFuture launched = app.util.AppUtils.launch(helpers.WorkHelpers.plusContext(context, dispatcher), new processing.RunWorkBlock(execution, null, 1));
        // A kind 20 task listens on the launched future through the serial executor, so completion
        // handling runs there.
        BackgroundTask onDone = new BackgroundTask(processor, launched, execution, 20);
        TaskExecutor executor = (TaskExecutor) processor.taskExecutors.serialExecutor;
        launched.delegate.addListener(onDone, executor);
        // Execution and token set are recorded inside the lock, so later tokens for the same id
        // find the running work.
        processor.runningWork.put(workSpecId, execution);
        HashSet startTokens = new HashSet<>();
        startTokens.add(token);
        processor.tokens.put(workSpecId, startTokens);
      }
      // Logged after the lock is released.
      WorkLogger.get().debug(processing.WorkProcessor.TAG, processing.WorkProcessor.class.getSimpleName() + ": processing " + id);
    }
  }


  /**
   * Handles the end of a launched execution: reads its Boolean result, drops the execution if it
   * is still the registered one, and reports the id and reschedule flag to every listener.
   */
  private void completeWorkExecution() {
    processing.WorkProcessor processor = (processing.WorkProcessor) owner;
    final futures.LaunchedFuture launched = (futures.LaunchedFuture) firstArg;
    final WorkExecution execution = (WorkExecution) secondArg;
    // Defaults to true, so an interrupted or failed execution is reported with reschedule set.
    boolean reschedule = true;
    try {
      reschedule = (Boolean) launched.delegate.get();
    } catch (InterruptedException
        | ExecutionException e) {
      // without a result the work is rescheduled
    }

    synchronized (processor.lock) {
      model.WorkId id = helpers.WorkHelpers.generationalId(execution.workSpec);
      String workSpecId = id.workSpecId;
      // Removes only if the registered execution is this one, so a newer execution for the same id
      // is kept.
      if (processor.findExecution(workSpecId) == execution) {
        processor.removeExecution(workSpecId);
      }
      WorkLogger.get().debug(processing.WorkProcessor.TAG, processing.WorkProcessor.class.getSimpleName() + " " + workSpecId + " executed; reschedule = " + reschedule);
      // Listeners are notified while the lock is held, in list order.
      ArrayList executionListeners = processor.listeners;
      int size = executionListeners.size();
      int index = 0;
      // size is read once, before the loop.
      while (index < size) {
        Object listener = executionListeners.get(index);
        index++;
        ((processing.ExecutionListener) listener).onExecuted(id, reschedule);
      }
    }
  }

  /**
   * Finds the font provider for the config's context, gives its loader the executor under the
   * loader's lock, then starts loading with a callback that wraps callback and executor.
   */
  private void loadEmojiFont() {
    emoji.FontLoaderConfig config = (emoji.FontLoaderConfig) owner;
    com.bumptech.glide.d_2 callback = (com.bumptech.glide.d_2) firstArg;
    final ThreadPoolExecutor executor = (ThreadPoolExecutor) secondArg;

    try {
      emoji.FontProviderInfo info = android.support.v4.media.session.b_2.c(config.context);
      if (info == null) {
        // A missing provider becomes an exception so that it reaches the catch below.
        throw new RuntimeException("EmojiCompat font provider not available on this device.");
      }

      FontMetadataLoader loader = (FontMetadataLoader) (emoji.MetadataLoader) info.loader;
      synchronized (loader.lock) {
        loader.executor = executor;
      }

      ((emoji.MetadataLoader) info.loader).load(new emoji.LoaderCallback(callback, executor));
      return;
    } catch (Throwable e) {
      // On any failure the callback gets the Throwable and the executor is shut down here; on
      // success it stays running for the loader.
      callback.v(e);
      executor.shutdown();
      return;
    }
  }

  /**
   * General form: the kind comes last, after the owner and both arguments.
   */
  public BackgroundTask(Object object, Object value, Object checkInfo, int type) {
    this.kind = type;
    this.owner = object;
    this.firstArg = value;
    this.secondArg = checkInfo;
  }

  /**
   * Fixes kind 9; callback is not stored.
   */
  public BackgroundTask(SessionCallback callback, session.SessionController controller, String typeName, Bundle bundle) {
    kind = 9;
    this.owner = controller;
    this.firstArg = typeName;
    this.secondArg = bundle;
  }

  /**
   * Fixes kind 13; url is not stored, and the payload becomes secondArg.
   */
  public BackgroundTask(scheduling.EventScheduler scheduler, core.TransportRequest event, runnables.ScheduleCallback url, core.EventPayload transportContext) {
    kind = 13;
    this.owner = scheduler;
    this.firstArg = event;
    this.secondArg = transportContext;
  }

}
