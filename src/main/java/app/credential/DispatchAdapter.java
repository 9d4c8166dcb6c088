/*
 * Packs many small callbacks into one class: each instance stores an integer mode plus two
 * captured objects, target and argument. Whichever interface method the caller invokes casts those
 * objects to the types that method expects, and where several bodies share one method it switches
 * on mode. The bodies cover media session control, analytics event bundling, a SQLite-backed event
 * store, messaging token registration, codec scoring, track menu navigation and sign-in failure
 * handling. Instances share no state beyond the objects passed in, so each mode must be paired
 * with a target and argument of the right types, or the cast fails with ClassCastException at call
 * time. Modes 26 and 27 form a chain in which mode 26 creates a mode-27 instance for the next
 * step, and sign-in failures are handed to ResultDispatcher.
 */
package app.credential;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Surface;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.google.android.gms.internal.measurement.kb_2;
import com.google.common.util.concurrent.ListenableFuture;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import credentialerrors.CanceledCredentialError;
import credentialerrors.CredentialError;
import credentialerrors.InterruptedCredentialError;
import credentialerrors.NoCredentialError;
import credentialerrors.UnknownCredentialError;

import media.PlayerHandle;
import media.TimelineWindow;
import media.Timeline;
import media.TrackGroup;
import media.TrackOverride;
import media.TrackParametersBuilder;
import media.TrackParameters;
import media.TrackFormat;
import media.PlayerCommands;

import extractor.Extractor;

import app.adapter.OnSeeAllListener;

import mediautil.IterationFinishedEvent;
import mediautil.ListenerEvent;
import mediautil.MediaLog;
import mediautil.MediaUtil;
import mediautil.ValueConsumer;

import app.trackmenu.ReportDialog;
import app.trackmenu.ReportType;
import app.trackmenu.SelectionListener;
import app.trackmenu.TrackArtistsDialog;

import tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.HomeFragment;
import app.ui.TagFragment;

import transportbuilder.TransportContextBuilder;

import transport.TransportContext;

import app.model.Artist;
import app.model.Attribution;

import analytics.SessionManager;

import session.AudioSessionProvider;
import session.ControllerImpl;
import session.PlayerInfo;
import session.ControllerNotifier;
import session.PlayerWrapper;
import session.SessionImpl;
import session.SessionCommand;
import session.ItemsCallback;
import session.SessionCommands;
import session.RemoteSessionTask;
import session.ControllerStub;
import session.SessionFutureStep;
import session.SessionResult;
import session.PositionCallback;
import session.ControllerImplTask;
import session.SessionTask;
import session.LegacyStub;
import session.SurfaceWrapper;
import session.SessionStub;
import session.ControllerInfoTask;
import session.ControllerInfo;
import session.PlayerInfoUpdate;

import immutables.FrozenList;
import immutables.FrozenMap;

import eventstore.EventStore;

import codec.ScoreProvider;

import fragment.BaseFragment;
import fragment.FragmentManager;
import fragment.FragmentTransaction;

import futures.FutureUtils;

import source.PeriodId;
import source.SubtitleAwareExtractorsFactory;

/**
 * Each interface contributes one method. Methods with a single body never read mode, so an
 * instance only does useful work through the interface its creator passes it to.
 */
public final class DispatchAdapter implements tasks.TaskFailureListener, OnSeeAllListener, ListenerEvent, IterationFinishedEvent, ControllerInfoTask, RemoteSessionTask, ControllerImplTask, ValueConsumer, SessionTask, sync.CriticalSection, eventstore.StoreFunction, ScoreProvider, SelectionListener, tasks.TaskCompleteListener, tasks.TaskContinuation, extractor.ExtractorsFactory {


    // Selects which of the merged callback bodies this instance runs.
    public final int mode;
    /**
     * Captured value the callback consumes, such as a TrackParameters, Surface, TransportContext
     * or Intent. Its type is fixed by mode and by the method invoked.
     */
    public final Object argument;
    /**
     * Object the callback acts on or reads state from, such as a SessionStub, ControllerImpl,
     * EventStore or TrackPlayerActivity. Every method casts it without any type check.
     */
    public final Object target;

    /**
     * General constructor: i becomes mode, which must match a case of the interface method the
     * instance will be passed to. A value that matches no case falls to that method's default
     * branch.
     */
    public DispatchAdapter(int i, Object target, Object argument) {
        mode = i;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Opens a TagFragment for the captured Attribution on top of the HomeFragment's child fragment
     * stack, without reading mode. The Attribution's level, source and license are copied into an
     * Artist's rank, name and bio, which is passed under KEY_TAG_MODEL.
     */
    @Override
    public void onSeeAll() {
        Attribution attribution = (Attribution) argument;

        Artist artist = new Artist();
        artist.rank = attribution.level;
        artist.name = attribution.source;
        artist.bio = attribution.license;

        FragmentManager fragmentManager = ((HomeFragment) target).getChildFragmentManager();
        BaseFragment fragment = new TagFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_TAG_MODEL", artist);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = new FragmentTransaction(fragmentManager);
        transaction.add(R.id.overlayFragmentContainer, fragment, null);
        // The back-stack entry lets back navigation pop the overlay and return to the home
        // content.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Player-side callbacks for a SessionStub, with obj as the PlayerWrapper to act on. Mode 14
     * applies track parameters, mode 16 notifies the session of a controller update, and any other
     * value installs or clears a video surface.
     */
    @Override
    public void accept(Object obj) {
        switch (mode) {
            case 14:
                SessionStub stub = (SessionStub) target;
                TrackParameters parameters = (TrackParameters) argument;
                PlayerWrapper player = (PlayerWrapper) obj;
                FrozenMap overrides = parameters.overrides;
                // Each override is rebased onto the group with the same id in the stub's
                // playerState.trackGroups. When there are no overrides, the parameters are applied
                // unchanged.
                if (!overrides.isEmpty()) {
                    // Overrides are cleared first so that each one is re-added exactly once below,
                    // either rebased or as given.
                    TrackParametersBuilder builder = parameters.buildUpon().clearOverrides();

                    Iterator iterator = overrides.valuesView().iterator();

                    while (iterator.hasNext()) {
                        TrackOverride override = (TrackOverride) iterator.next();

                        TrackGroup group = override.group;
                        TrackGroup replacement = (TrackGroup) stub.playerState.trackGroups.get(group.id);
                        // The override is kept as given when no group has that id or when the
                        // types differ; for example, an override whose id now maps to a group of
                        // another type is not swapped. trackIndices carry over in both cases.
                        if (replacement == null || override.group.type != replacement.type) {
                            builder.addOverride(override);
                        } else {
                            builder.addOverride(new TrackOverride(replacement, override.trackIndices));
                        }
                    }
                    parameters = builder.build();
                }
                player.setTrackParameters(parameters);
                return;
            case 16:
                SessionStub stub2 = (SessionStub) target;
                ControllerInfo controllerInfo = (ControllerInfo) argument;
                PlayerWrapper player2 = (PlayerWrapper) obj;
                SessionImpl sessionImpl = (SessionImpl) stub2.sessionRef.get();
                // If the reference is cleared or the session is released, there is no one to
                // notify, so the update is dropped without error.
                if (sessionImpl != null && !sessionImpl.isReleased()) {
                    sessionImpl.notifyControllerUpdate(controllerInfo, false);
                    return;
                }
                return;
            default:
                SessionStub stub3 = (SessionStub) target;
                Surface surface = (Surface) argument;
                PlayerWrapper player3 = (PlayerWrapper) obj;
                ((SessionImpl) stub3.sessionRef.get()).getClass();
                // A null surface clears the player's video output and drops the stored wrapper.
                // Otherwise the stub records the same wrapper instance it hands to the player.
                if (surface == null) {
                    player3.setVideoSurface(null);
                    stub3.surfaceWrapper = null;
                    return;
                } else {
                    SurfaceWrapper surfaceWrapper = new SurfaceWrapper(surface);
                    stub3.surfaceWrapper = surfaceWrapper;
                    player3.setVideoSurface(surfaceWrapper);
                    return;
                }
        }
    }

    /**
     * Loads up to loadBatchSize persisted events for the transport context, tops up from the same
     * backend's other priorities, then attaches each event's rows from event_metadata. obj is the
     * open SQLiteDatabase, and mode is not read.
     */
    @Override
    public Object apply(Object obj) {
        EventStore eventStore = (EventStore) target;
        TransportContext transportContext = (TransportContext) argument;
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) obj;
        eventstore.StoreConfig storeConfig = eventStore.config;
        ArrayList<eventstore.PersistedEvent> events = eventStore.loadEvents(sqLiteDatabase, transportContext, storeConfig.loadBatchSize);
        // Priorities are visited in enum order, skipping the context's own. For example, with
        // loadBatchSize 50 and 30 events already loaded, the next priority is asked for 20; once
        // the list reaches 50 the loop stops.
        for (eventpriority.Priority level : eventpriority.Priority.values()) {
            if (level != transportContext.priority) {
                int remaining = storeConfig.loadBatchSize - events.size();
                if (remaining <= 0) {
                    break;
                }
                TransportContextBuilder contextBuilder = TransportContext.builder();
                contextBuilder.setBackendName(transportContext.backendName);
                if (level == null) {
                    throw new NullPointerException("Null priority");
                }
                contextBuilder.priority = level;
                // Backend name and extras are copied, so the new context differs from the
                // requested one only in priority.
                contextBuilder.extras = transportContext.extras;
                events.addAll(eventStore.loadEvents(sqLiteDatabase, contextBuilder.build(), remaining));
            }
        }
        HashMap map = new HashMap();
        // Builds a single IN clause over all loaded ids; for example, ids 4 and 7 give event_id IN
        // (4,7). The ids are longs, so they are appended as plain numbers.
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (int i3 = 0; i3 < events.size(); i3++) {
            selection.append(events.get(i3).id);
            if (i3 < events.size() - 1) {
                selection.append(',');
            }
        }
        selection.append(')');
        Cursor cursor = sqLiteDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null, null, null, null);
        // Groups metadata rows into one set per event id. The finally block closes the cursor even
        // if reading fails.
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                Set metadata = (Set) map.get(eventId);
                if (metadata == null) {
                    metadata = new HashSet();
                    map.put(eventId, metadata);
                }
                metadata.add(new eventstore.MetadataEntry(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        // Events that have metadata are rebuilt: each name/value pair goes to the event's builder,
        // and listIterator.set puts the new PersistedEvent at the same position, keeping its id,
        // context and order. Events with no rows stay as loaded.
        ListIterator<eventstore.PersistedEvent> listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            eventstore.PersistedEvent persistedEvent = listIterator.next();
            long eventId = persistedEvent.id;
            if (map.containsKey(eventId)) {
                kb_2 eventBuilder = persistedEvent.event.toBuilder();
                for (eventstore.MetadataEntry entry : (Set<eventstore.MetadataEntry>) map.get(eventId)) {
                    eventBuilder.c(entry.name, entry.value);
                }
                listIterator.set(new eventstore.PersistedEvent(eventId, persistedEvent.context, eventBuilder.f()));
            }
        }
        return events;
    }

    /**
     * Listener-event bodies: mode 3 records a pending format on an AnalyticsTracker, while mode 7
     * and the default both report a media details change to a PlayerListener with the captured
     * reason.
     */
    @Override
    public void onEvent(Object obj) {

        switch (mode) {

            case 3:
                analytics.EventTime eventTime = (analytics.EventTime) target;
                PeriodId periodId = eventTime.periodId;
                source.LoadData loadData = (source.LoadData) argument;
                analytics.AnalyticsTracker tracker = (analytics.AnalyticsTracker) obj;
                tracker.getClass();
                // Loads with no period id are ignored. Otherwise the format, its selection reason
                // and the session id for that timeline and period become a PendingFormat.
                if (periodId != null) {
                    TrackFormat format = loadData.format;
                    format.getClass();
                    int selectionReason = loadData.selectionReason;
                    SessionManager sessionManager = tracker.sessionManager;
                    Timeline timeline = eventTime.timeline;
                    periodId.getClass();
                    records.PendingFormat pendingFormat = new records.PendingFormat(format, selectionReason, sessionManager.getSessionId(timeline, periodId), 6);
                    // Track types 0 and 2 fill pendingVideoFormat, 1 fills pendingAudioFormat and
                    // 3 fills pendingTextFormat. Any other type leaves every slot unchanged.
                    int trackType = loadData.trackType;
                    if (trackType != 0) {
                        if (trackType != 1) {
                            if (trackType == 2) {
                                tracker.pendingVideoFormat = pendingFormat;
                                return;
                            } else if (trackType != 3) {
                                return;
                            } else {
                                tracker.pendingTextFormat = pendingFormat;
                                return;
                            }
                        }
                        tracker.pendingAudioFormat = pendingFormat;
                        return;
                    }
                    tracker.pendingVideoFormat = pendingFormat;
                    return;
                }
                return;


            // The details here were fixed when the adapter was built and are passed on as they
            // are.
            case 7:
                media.MediaDetails mediaDetails = (media.MediaDetails) target;
                Integer reason = (Integer) argument;
                media.PlayerListener playerListener = (media.PlayerListener) obj;
                playerListener.onMediaDetailsChanged(reason, mediaDetails);
                return;
            // Reads the details from the PlayerInfo held in holder.b at delivery time, not from a
            // value fixed at construction.
            default:
                Object object = target;
                Object obj2 = argument;
                Object object2 = object;
                kb_2 holder = (kb_2) object2;
                Integer reason2 = (Integer) obj2;
                media.PlayerListener playerListener2 = (media.PlayerListener) obj;
                media.MediaDetails mediaDetails2 = ((PlayerInfo) holder.b).getMediaDetails();
                playerListener2.onMediaDetailsChanged(reason2, mediaDetails2);



                return;
        }
    }

    /**
     * Sends one controller request over the session binder, tagged with sequence and the
     * controller's stub. Mode 4 sends a media entry, 5 track parameters, 6 playback speed and
     * pitch, and any other value a surface.
     */
    @Override
    public void runRemote(session.SessionBinder binder, int sequence) throws RemoteException {


        switch (mode) {

            case 4:
                ControllerImpl controller = (ControllerImpl) target;
                media.MediaEntry mediaEntry = (media.MediaEntry) argument;
                // The entry bundle is built for the version the connected session reports.
                binder.sendMediaEntry(controller.controllerStub, sequence, mediaEntry.toBundle(controller.getSessionVersion()));
                return;
            case 5:
                ControllerImpl controller2 = (ControllerImpl) target;
                TrackParameters trackParameters = (TrackParameters) argument;
                binder.sendTrackParameters(controller2.controllerStub, sequence, trackParameters.toBundle());
                return;
            case 6:
                ControllerImpl controller3 = (ControllerImpl) target;
                media.PlaybackParams playbackParams = (media.PlaybackParams) argument;
                ControllerStub controllerStub = controller3.controllerStub;
                // Speed and pitch are put into a new Bundle under the PlaybackParams keys.
                Bundle bundle = new Bundle();
                bundle.putFloat(media.PlaybackParams.KEY_SPEED, playbackParams.speed);
                bundle.putFloat(media.PlaybackParams.KEY_PITCH, playbackParams.pitch);
                binder.sendPlaybackParams(controllerStub, sequence, bundle);
                return;
            default:
                ControllerImpl controller4 = (ControllerImpl) target;
                Surface surface = (Surface) argument;
                binder.sendSurface(controller4.controllerStub, sequence, surface);
                return;
        }
    }

    /**
     * Returns exactly one extractor for the captured format, without reading mode. It is a
     * SubtitleExtractor using the factory's parser when the subtitle factory supports the format,
     * and an UnsupportedFormatExtractor otherwise.
     */
    @Override
    public Extractor[] createExtractors() {


        SubtitleAwareExtractorsFactory factory = (SubtitleAwareExtractorsFactory) target;
        TrackFormat format = (TrackFormat) argument;
        return new Extractor[]{factory.subtitleFactory.supportsFormat(format) ? new subtitle.SubtitleExtractor(factory.subtitleFactory.createParser(format), null) : new textformat.UnsupportedFormatExtractor(format)};


    }

    /**
     * Legacy-session actions run for each controller; controllerInfo is not read. Mode 12 runs the
     * captured PlayerTask against the session's PlayerWrapper, and any other mode removes a queue
     * item by media id.
     */
    @Override
    public void runFor(ControllerInfo controllerInfo) {
        switch (mode) {
            case 12:
                LegacyStub legacyStub = (LegacyStub) target;
                ((session.PlayerTask) argument).runOn(legacyStub.sessionImpl.playerWrapper);
                return;
            default:
                String mediaId;
                LegacyStub legacyStub2 = (LegacyStub) target;
                compat.QueueDescription queueDescription = (compat.QueueDescription) argument;
                legacyStub2.getClass();
                mediaId = queueDescription.mediaId;

                // An empty or null media id cannot be matched, so a warning is logged and nothing
                // is removed.
                if (TextUtils.isEmpty(mediaId)) {
                    MediaLog.warn("MediaSessionLegacyStub", "onRemoveQueueItem(): Media ID shouldn't be null");
                    return;
                }
                PlayerWrapper playerWrapper = legacyStub2.sessionImpl.playerWrapper;
                // Matching needs the timeline; if command 17 is not available, the removal is
                // skipped with a warning.
                if (playerWrapper.isCommandAvailable(17)) {
                    Timeline timeline = playerWrapper.getTimeline();
                    TimelineWindow timelineWindow = new TimelineWindow();

                    // Scans windows in order and removes only the first whose media id equals the
                    // requested one. For example, if windows 2 and 5 share the id, only window 2
                    // is removed; if nothing matches, the queue is unchanged.
                    for (int i = 0; i < timeline.getWindowCount(); i++) {
                        if (TextUtils.equals(timeline.getWindow(i, timelineWindow, 0L).mediaItem.mediaId, mediaId)) {
                            playerWrapper.removeItem(i);
                            return;
                        }
                    }
                } else {
                    MediaLog.warn("MediaSessionLegacyStub", "Can't remove item by ID without COMMAND_GET_TIMELINE being available");
                }
                return;
        }
    }

    /**
     * Uploader work units, both returning null: mode 20 deletes the given event ids from the
     * events table, and any other mode records dropped-event counts per key.
     */
    @Override
    public Object execute() {
        switch (mode) {
            case 20:
                upload.Uploader uploader = (upload.Uploader) target;
                EventStore eventStore = (EventStore) ((eventstore.EventStoreApi) uploader.eventStore);
                eventStore.getClass();
                Iterable iterable = (Iterable) argument;
                // An empty id collection returns before any SQL is built or run.
                if (!iterable.iterator().hasNext()) {
                    return null;
                }
                String sql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(iterable);
                SQLiteDatabase database = eventStore.getDatabase();
                SQLiteStatement statement = database.compileStatement(sql);
                statement.execute();
                return null;

            default:
                upload.Uploader uploader2 = (upload.Uploader) target;
                HashMap map = (HashMap) argument;
                // Each map entry pairs a key string with an Integer count, recorded as dropped
                // with reason INVALID_PAYLOD. The metrics store is cast to EventStore for the
                // call.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    eventstore.HealthMetricsStore metricsStore = (eventstore.HealthMetricsStore) ((upload.Uploader) uploader2).metricsStore;
                    int count = ((Integer) entry.getValue()).intValue();
                    EventStore eventStore2 = (EventStore) metricsStore;
                    eventStore2.recordLogEventDropped(count, metrics.DropReason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    /**
     * Controller updates: mode 10 forwards the captured PlayerInfo and PlayerInfoUpdate to
     * onPlayerInfoUpdated, and any other mode applies new session and player command sets.
     */
    @Override
    public void runWith(ControllerImpl controller) {
        switch (mode) {
            case 10:
                controller.onPlayerInfoUpdated((PlayerInfo) target, (PlayerInfoUpdate) argument);
                return;
                default:
                    SessionCommands sessionCommands = (SessionCommands) target;
                    PlayerCommands playerCommands = (PlayerCommands) argument;
                    AudioSessionProvider owner = controller.owner;
                    // Nothing happens when the controller is disconnected or when both command
                    // sets equal the current ones.
                    if (controller.isConnected()) {
                        boolean commandsEqual = Objects.equals(controller.playerCommandsFromSession, playerCommands);
                        boolean sessionCommandsEqual = Objects.equals(controller.sessionCommands, sessionCommands);
                        if (!commandsEqual || !sessionCommandsEqual) {
                            controller.sessionCommands = sessionCommands;
                            boolean commandsChanged = false;
                            if (!commandsEqual) {
                                controller.playerCommandsFromSession = playerCommands;
                                PlayerCommands previousCommands = controller.availableCommands;
                                // Available commands are the intersection of what the session
                                // grants and what the player reports. commandsChanged is true only
                                // if that intersection differs, so a session change masked by the
                                // player's limits raises no event.
                                PlayerCommands intersectedCommands = controller.intersectCommands(playerCommands, controller.playerCommandsFromPlayer);
                                controller.availableCommands = intersectedCommands;
                                commandsChanged = !intersectedCommands.equals(previousCommands);
                            }
                            boolean layoutChanged = false;
                            boolean buttonsChanged = false;
                            // Layout and media buttons depend on the session commands and the
                            // available commands. They are recomputed only when either of those
                            // changed, and each is flagged only if its result differs from before.
                            if (!sessionCommandsEqual || commandsChanged) {
                                FrozenList previousLayout = controller.customLayout;
                                FrozenList previousButtons = controller.mediaButtons;
                                FrozenList customLayout = ControllerImpl.resolveCustomLayout(controller.customLayoutSource, controller.buttonPreferences, sessionCommands, controller.availableCommands, controller.sessionExtras);
                                controller.customLayout = customLayout;
                                controller.mediaButtons = ControllerImpl.resolveMediaButtons(customLayout, controller.buttonPreferences, controller.sessionExtras, sessionCommands, controller.availableCommands, controller.getSessionVersion());
                                layoutChanged = !controller.customLayout.equals(previousLayout);
                                buttonsChanged = !controller.mediaButtons.equals(previousButtons);
                            }
                            // Listeners get event 13 only when available commands change. The
                            // owner callbacks then follow in a fixed order: session commands, then
                            // buttons, then layout.
                            if (commandsChanged) {
                                controller.listeners.sendEvent(13, new ControllerNotifier(controller, 1));
                            }
                            if (!sessionCommandsEqual) {
                                owner.getClass();
                                com.bumptech.glide.g_2.r(Looper.myLooper() == owner.handler.getLooper());
                                owner.callback.onSessionCommandsChanged();
                            }
                            if (buttonsChanged) {
                                owner.getClass();
                                com.bumptech.glide.g_2.r(Looper.myLooper() == owner.handler.getLooper());
                                owner.callback.getClass();
                            }
                            if (layoutChanged) {
                                owner.getClass();
                                com.bumptech.glide.g_2.r(Looper.myLooper() == owner.handler.getLooper());
                                owner.callback.onCustomLayoutChanged();
                            }
                        }
                    }
                    return;
        }
    }

    /**
     * Task continuations: mode 26 turns an installation id into a registration call, mode 27
     * performs that registration with an auth token, and any other mode removes a finished request
     * from a deduplicator.
     */
    @Override
    public Object then(Task task) {
        switch (mode) {
            case 26:
                messagingrpc.MessagingRpc rpc = (messagingrpc.MessagingRpc) target;
                ExecutorService executorService = (ExecutorService) argument;
                // A failed step yields a failed task carrying the task's own exception. When the
                // task gives none, it carries an ExecutionException wrapping a RuntimeException,
                // so callers always see a cause.
                if (!task.isSuccessful()) {
                    Exception failure = task.getException();
                    return taskutil.TaskUtils.forException(failure != null ? failure : new ExecutionException(new RuntimeException("Unexpected Error")));
                }


                String installationId = (String) task.getResult();
                installations.InstallationsService installationsService = (installations.InstallationsService) ((installations.InstallationsApi) rpc.installations);

                // The token fetch continues on a single-thread executor with a named thread, into
                // a mode-27 adapter that carries the installation id. Its successful result is
                // then passed through TokenSuccessContinuation on the captured executor.
                Task tokenTask = installationsService.fetchAuthToken().continueWithTask(Executors.newSingleThreadExecutor(new threads.NamedThreadFactory("Firebase-Messaging-Network-Io")), new DispatchAdapter(27, rpc, installationId));
                return tokenTask.onSuccessTask(executorService, new messaging.TokenSuccessContinuation(installationId));
            case 27:
                messagingrpc.MessagingRpc rpc2 = (messagingrpc.MessagingRpc) target;
                String installationId2 = (String) argument;
                if (!task.isSuccessful()) {
                    return taskutil.TaskUtils.forException(task.getException() != null ? task.getException() : new ExecutionException(new RuntimeException("Unexpected Error")));
                }
                // The registration request combines app identifier, application id, API key,
                // installation id and token. checkNotDeleted runs before the app's options are
                // read and again before the identifier lookup.
                String token = ((installations.AuthToken) task.getResult()).token;
                appcore.AppInstance app = (appcore.AppInstance) rpc2.app;
                app.checkNotDeleted();
                String apiKey = app.options.apiKey;
                String applicationId = ((appcore.AppInstance) rpc2.app).options.applicationId;
                app.checkNotDeleted();
                String appIdentifier = apputil.AppIds.getAppIdentifier(app);
                requests.RegistrationRequest registrationRequest = new requests.RegistrationRequest(appIdentifier, applicationId, apiKey, installationId2, token);
                messagingclient.MessagingApiClient apiClient = (messagingclient.MessagingApiClient) rpc2.apiClient;



                // The call carries the registration feature and a CallRunner holding the client
                // and the request. doCall returns the task that this continuation resolves to.
                apicalls.ApiCallBuilder callBuilder = apicalls.ApiCallBuilder.builder();
                callBuilder.features = new gmsfeatures.Feature[]{requests.RequestFeatures.REGISTRATION};
                callBuilder.runner = new dispatch.CallRunner(17, apiClient, registrationRequest);
                callBuilder.methodKey = 39001;
                return apiClient.doCall(0, callBuilder.build());
            default:
                messaging.RequestDeduplicator deduplicator = (messaging.RequestDeduplicator) target;
                String requestKey = (String) argument;
                // Removal is synchronized on the deduplicator, so it cannot interleave with other
                // code that locks the same object. The task is returned unchanged so its result or
                // failure still reaches later steps.
                synchronized (deduplicator) {
                    ((collection.SimpleMap) deduplicator.pendingRequests).remove(requestKey);
                }
                return task;
        }
    }

    /**
     * Scores a codec for the captured format, without reading mode. It returns 1 only when the
     * codec's mime type equals the format's sample mime type or its alternative, the format is
     * supported in this context, and the profile is supported; every other case scores 0.
     */
    @Override
    public int getScore(Object obj) {
        Context appContext = (Context) target;
        TrackFormat format = (TrackFormat) argument;
        codec.CodecInfo codecInfo = (codec.CodecInfo) obj;
        String mimeType = codecInfo.mimeType;
        if (!mimeType.equals(format.sampleMimeType) && !mimeType.equals(codec.CodecUtil.getAlternativeMimeType(format))) {
            return 0;
        }
        if (codecInfo.isFormatSupported(appContext, format, false)) {
            return codecInfo.supportsProfile(format) ? 1 : 0;
        }


        return 0;
    }

    /**
     * Builds an EventsBundle from the flags that fired and hands it to the listener with the
     * captured player, without reading mode. For each flag, the collector's stored EventTime is
     * copied into a new SparseArray keyed by that flag; for example, flags 0 and 5 give a
     * two-entry array.
     */
    @Override
    public void onIterationFinished(Object obj, media.FlagSet flagSet) {
        analytics.AnalyticsCollector collector = (analytics.AnalyticsCollector) target;

        PlayerHandle playerHandle = (PlayerHandle) argument;
        analytics.AnalyticsListener analyticsListener = (analytics.AnalyticsListener) obj;
        SparseArray eventTimes = collector.eventTimes;
        compat.EventsBundle eventsBundle = new compat.EventsBundle();
        eventsBundle.flags = flagSet;
        SparseBooleanArray flags = flagSet.flags;
        SparseArray flaggedEventTimes = new SparseArray(flags.size());
        for (int i = 0; i < flags.size(); i++) {
            int flag = flagSet.get(i);

            analytics.EventTime eventTime = (analytics.EventTime) eventTimes.get(flag);
            // getClass() throws NullPointerException if the collector holds no EventTime for a
            // fired flag, so every flag must already have an entry.
            eventTime.getClass();
            flaggedEventTimes.append(flag, eventTime);


        }
        eventsBundle.eventTimes = flaggedEventTimes;

        ((analytics.AnalyticsTracker) analyticsListener).onEvents(playerHandle, eventsBundle);


    }

    /**
     * Ignores the finished task and passes the captured Intent to the IntentHandler target,
     * whether the task succeeded or failed.
     */
    @Override
    public void onComplete(Task task) {
        ((messaging.IntentHandler) target).handle((Intent) argument);
    }

    /**
     * Handles a track menu choice for the captured TrackInfo by item id: share, go to album,
     * likes, equalizer, report or artists. Unknown ids do nothing, and mode is not read.
     */
    @Override
    public void onSelected(int i) {
        int defaultIndex = TrackPlayerActivity.DEFAULT_INDEX;
        TrackPlayerActivity trackPlayerActivity = (TrackPlayerActivity) target;
        models.TrackInfo track = (models.TrackInfo) argument;
        if (i == R.id.itemShare) {
            new popups.MessageDialog(trackPlayerActivity, 1, track.id).show();
            return;
        }

        // Album and likes both finish the player first, then reopen MainActivity with
        // KEY_ACTION_ID 3 or 2 and the matching id extra.
        if (i == R.id.itemGoToAlbum) {
            trackPlayerActivity.finish();
            Intent intent = new Intent(trackPlayerActivity, (Class<?>) MainActivity.class);
            intent.putExtra("KEY_ACTION_ID", 3);
            intent.putExtra("KEY_ALBUM_ID", track.albumId);
            trackPlayerActivity.startActivity(intent);
            return;
        }


        if (i == R.id.itemLikes) {
            trackPlayerActivity.finish();
            Intent intent2 = new Intent(trackPlayerActivity, (Class<?>) MainActivity.class);
            intent2.putExtra("KEY_ACTION_ID", 2);
            intent2.putExtra("KEY_TARGET_ID", track.id);
            trackPlayerActivity.startActivity(intent2);
            return;
        }
        if (i == R.id.itemEqualizer) {
            try {
                Intent intent3 = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
                intent3.putExtra("android.media.extra.PACKAGE_NAME", trackPlayerActivity.getPackageName());

                AudioSessionProvider audioSessionProvider = trackPlayerActivity.playerController.player;
                // Audio session id 0 is sent when the controller has no player.
                intent3.putExtra("android.media.extra.AUDIO_SESSION", audioSessionProvider == null ? 0 : audioSessionProvider.getAudioSessionId());
                intent3.putExtra("android.media.extra.CONTENT_TYPE", 0);
                trackPlayerActivity.pickerLauncher.launch(intent3);
            } catch (Exception e) {
                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                new popups.MessageDialog(R.drawable.icon_info_for_dialog, trackPlayerActivity, trackPlayerActivity.getString(R.string.no_equalizer_message)).show();
            }
        } else if (i == R.id.itemReport) {
            ReportDialog reportDialog = new ReportDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_TARGET_REPORT", ReportType.REPORT_TRACK);
            bundle.putInt("KEY_TARGET_ID", track.id);
            reportDialog.setArguments(bundle);
            reportDialog.prepareShow();
            reportDialog.show(trackPlayerActivity.getSupportFragmentManager(), reportDialog.dialogTag);
        } else if (i == R.id.itemArtists) {
            TrackArtistsDialog trackArtistsDialog = new TrackArtistsDialog();

            Bundle bundle2 = new Bundle();
            bundle2.putInt("KEY_TRACK_ID", track.id);

            trackArtistsDialog.setArguments(bundle2);
            trackArtistsDialog.prepareShow();
            trackArtistsDialog.show(trackPlayerActivity.getSupportFragmentManager(), trackArtistsDialog.dialogTag);
        }
    }

    /**
     * Session tasks for each controller: mode 15 forwards the captured command and Bundle to
     * onCustomCommand. Mode 18 and the default run the captured inner task and chain its future
     * through a SessionFutureStep.
     */
    @Override
    public Object runTask(SessionImpl sessionImpl, ControllerInfo controllerInfo, int sequence) {
        switch (mode) {
            case 15:
                return sessionImpl.onCustomCommand(controllerInfo, (SessionCommand) target, (Bundle) argument);
            case 18:
                SessionTask sessionTask = (SessionTask) target;
                ItemsCallback itemsCallback = (ItemsCallback) argument;
                // A released session returns an already-completed SessionResult with code -100
                // without running the inner task.
                if (!sessionImpl.isReleased()) {
                    // Mode 18 builds the step with the ItemsCallback and 0, and the default builds
                    // it with the PositionCallback and 1. The inner result must be a
                    // ListenableFuture.
                    return MediaUtil.transformAsync((ListenableFuture) sessionTask.runTask(sessionImpl, controllerInfo, sequence), new SessionFutureStep(sessionImpl, controllerInfo, itemsCallback, 0));
                }
                return FutureUtils.immediate(new SessionResult(-100));
            default:
                SessionTask sessionTask2 = (SessionTask) target;
                PositionCallback positionCallback = (PositionCallback) argument;
                if (!sessionImpl.isReleased()) {
                    return MediaUtil.transformAsync((ListenableFuture) sessionTask2.runTask(sessionImpl, controllerInfo, sequence), new SessionFutureStep(sessionImpl, controllerInfo, positionCallback, 1));
                }
                return FutureUtils.immediate(new SessionResult(-100));
        }
    }

    /**
     * Maps a sign-in failure to a CredentialError and posts it through ResultDispatcher, without
     * reading mode. A StatusException whose status code is in InterruptStatusCodes gets message
     * GET_INTERRUPTED; every other exception, including other StatusExceptions, gets
     * GET_NO_CREDENTIALS.
     */
    @Override
    public void onFailure(Exception exc) {
        String message;
        String description;
        CredentialExecutor credentialExecutor = (CredentialExecutor) target;
        CancellationSignal cancellationSignal = (CancellationSignal) argument;
        if (exc instanceof gmsapi.StatusException) {
            if (credentialcodes.InterruptStatusCodes.CODES.contains(((gmsapi.StatusException) exc).status.statusCode)) {
                message = "GET_INTERRUPTED";
                // The description prefixes the exception message; a null message becomes the text
                // null through String.valueOf.
                description = "During begin sign in, failure response from one tap: ".concat(String.valueOf(exc.getMessage()));
                int typeHash = message.hashCode();
                // The error type is chosen by switching on the message's hashCode and then
                // confirming with equals. Any message that matches no tag, or whose hash matches
                // but whose string differs, becomes UnknownCredentialError.
                CredentialError error = typeHash == -1567968963 ? (message.equals("GET_CANCELED_TAG") ? new CanceledCredentialError(description) : new UnknownCredentialError(description)) : typeHash != -154594663 ? typeHash != 1996705159 ? new UnknownCredentialError(description) : message.equals("GET_NO_CREDENTIALS") ? new NoCredentialError(description) : new UnknownCredentialError(description) : message.equals("GET_INTERRUPTED") ? new InterruptedCredentialError(description) : new UnknownCredentialError(description);
                CredentialProviderPlayServicesImpl.Companion.getClass();
                // If the caller's CancellationSignal reports cancelled, the error is dropped and
                // no callback runs.
                if (credentialutil.CancellationChecks.isCancelled(cancellationSignal)) {
                    return;
                }
                // ResultDispatcher in mode 0 delivers the error to the credential callback once
                // the executor runs it.
                credentialExecutor.getExecutor().execute(new ResultDispatcher(credentialExecutor, error, 0));
                return;
            }
        }
        message = "GET_NO_CREDENTIALS";
        description = "During begin sign in, failure response from one tap: ".concat(String.valueOf(exc.getMessage()));
        int typeHash2 = message.hashCode();
        CredentialError error2 = typeHash2 == -1567968963 ? (message.equals("GET_CANCELED_TAG") ? new CanceledCredentialError(description) : new UnknownCredentialError(description)) : typeHash2 != -154594663 ? typeHash2 != 1996705159 ? new UnknownCredentialError(description) : message.equals("GET_NO_CREDENTIALS") ? new NoCredentialError(description) : new UnknownCredentialError(description) : message.equals("GET_INTERRUPTED") ? new InterruptedCredentialError(description) : new UnknownCredentialError(description);
        CredentialProviderPlayServicesImpl.Companion.getClass();
        if (credentialutil.CancellationChecks.isCancelled(cancellationSignal)) {
            return;
        }
        credentialExecutor.getExecutor().execute(new ResultDispatcher(credentialExecutor, error2, 0));
    }

    /**
     * Fixed-mode constructor for custom commands: mode is always 15, matching runTask's
     * onCustomCommand branch, and z is not read.
     */
    public DispatchAdapter(boolean z, SessionCommand sessionCommand, Bundle bundle) {
        int i = 15;
        this.mode = i;
        this.target = sessionCommand;
        this.argument = bundle;
    }
}
