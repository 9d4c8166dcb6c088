/*
 * Packs many small deferred actions into one Runnable: run switches on kind and casts target to
 * the type that the chosen branch expects, so kind and target must be paired correctly or the cast
 * fails. Branches cover fragment view flips, text-field icon updates, syncing the player's audio
 * session ID, analytics events, one frame of spring animation (kind 9, which posts itself again
 * through the Choreographer while any animation remains), codec flush accounting (kind 26) and
 * emoji font loading (kind 18, done in loadFontMetadata). Any kind other than 0 through 28 falls
 * to the default branch, which expects a DialogClickListener. The extra constructors fix kind for
 * player targets or store only the HTTP call.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ViewFlipper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.LyricsViewActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

import analytics.AnalyticsCollector;
import analytics.AnalyticsEvent;
import analytics.ListenerEvent;
import animation.AnimationHandler;
import animation.ChoreographerProvider;
import animation.MotionState;
import animation.RunnableFrameCallback;
import animation.SpringMotion;
import animation.SpringParams;
import app.callbacks2.ActivityFinisher;
import audio.AudioManagers;
import audiosink.AudioSinkTask;
import audiosink.PositionTracker;
import audiosink.SinkState;
import bindings.BrowseFeaturedBinding;
import callbacks.LauncherCallback;
import callbacks.LauncherCallbackProvider;
import callbacks.PendingCallback;
import callbacks.ScheduledTask;
import codec.CodecCallback;
import collection.ArrayMapCompat;
import dialogs.DialogClickListener;
import emoji.FontMetadataLoader;
import endicons.ClearTextDelegate;
import endicons.DropdownDelegate;
import events.EventInvoker;
import featured.FeaturedSource;
import featureddata.FeaturedLoader;
import fontprovider.FontInfo;
import http.HttpCall;
import http.HttpCallback;
import indicators.ProgressEndListener;
import indicators.ProgressIndicatorView;
import indicators.RecyclerAdapterBase;
import listeners.NotificationListener;
import listeners.PendingNotification;
import listeners.RequestHandle;
import overlay.DetachableView;
import player.PlayerException;
import player.PlayerHost;
import player.PlayerImpl;
import player.PlayerMessage;
import playerutil.HandlerWrapper;
import playerutil.ListenerSet;
import playerutil.PlatformInfo;
import playerutil.PlayerLog;
import playerutil.StateHolder;
import playerutil.StateUpdate;
import requests.RequestCallback;
import support.FontProviderHelper;
import tracing.TraceHelper;
import trackui.ActivityHolder;
import typeface.TypefaceCompatHolder;
import utils.AppUtils;

/**
 * Runnable that performs one of several actions on its target, selected by {@code kind}.
 */
public final class SwitchRunnable implements Runnable {
    /**
     * Selects the branch in run; each value from 0 to 28 has its own case, and any other value
     * goes to the default branch.
     */
    public final int kind;
    /**
     * Cast in run to the type that the branch for kind requires.
     */
    public final Object target;

    public SwitchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Builds the emoji typeface and metadata and reports the result to the loader's callback. */
    private final void loadFontMetadata() {
        FontMetadataLoader loader = (FontMetadataLoader) this.target;
        // With no callback registered, the method returns at once and skips cleanUp.
        synchronized (loader.lock) {
            if (loader.callback == null) {
                return;
            }
        }
        // Two labeled blocks carry failures: a break out of sectionFailed means a trace section is
        // still open and must be ended first, and a break out of loadFailed carries a failure that
        // is ready to report.
        Throwable failure;
        loadFailed: {
            Throwable sectionFailure;
            sectionFailed: {
                FontInfo fontInfo;
                Context context;
                FontInfo[] fontInfos;
                try {
                    fontInfo = loader.retrieveFontInfo();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.lock) {
                        }
                    }
                    // Any nonzero result code becomes an exception and travels down the failure
                    // path to the callback.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    try {
                        Method isTagEnabledMethod = TraceHelper.isTagEnabledMethod;
                        // The outer trace section opened here must be ended on every path: on
                        // success just before the callback, and on failure in the block after
                        // sectionFailed.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        FontProviderHelper fontProviderHelper = loader.fontProviderHelper;
                        context = loader.context;
                        fontProviderHelper.getClass();
                        fontInfos = new FontInfo[]{fontInfo};
                        f_2 typefaceImpl = TypefaceCompatHolder.impl;
                        // A nested section wraps building the typeface; it is ended on the next
                        // failure path or at the start of the following try.
                        Trace.beginSection(g_2.V("TypefaceCompat.createFromFontInfo"));
                    } catch (Throwable th) {
                        sectionFailure = th;
                        break sectionFailed;
                    }
                } catch (Throwable th2) {
                    failure = th2;
                    break loadFailed;
                }
                Typeface typeface;
                try {
                    // The typeface is obtained from TypefaceCompatHolder.impl.m, using the single
                    // FontInfo and the loader's context.
                    typeface = TypefaceCompatHolder.impl.m(context, fontInfos, 0);
                } catch (Throwable th3) {
                    try {
                        // The inner section is ended before rethrowing, so the sectionFailed
                        // handler only has to end the outer one.
                        Trace.endSection();
                        throw th3;
                    } catch (Throwable th4) {
                        sectionFailure = th4;
                        break sectionFailed;
                    }
                }
                BrowseFeaturedBinding browseFeaturedBinding;
                try {
                    Trace.endSection();
                    MappedByteBuffer buffer = g_2.N(loader.context, fontInfo.uri);
                    // A null buffer or a null typeface is reported as a failure.
                    if (buffer == null || typeface == null) {
                        throw new RuntimeException("Unable to open file.");
                    }
                    try {
                        Trace.beginSection("EmojiCompat.MetadataRepo.create");
                        // The metadata trace section is ended on both the throwing path and the
                        // normal path.
                        browseFeaturedBinding = new BrowseFeaturedBinding(typeface, f_2.L(buffer));
                    } catch (Throwable th5) {
                        Method isTagEnabledMethod = TraceHelper.isTagEnabledMethod;
                        Trace.endSection();
                        throw th5;
                    }
                    Trace.endSection();
                } catch (Throwable th6) {
                    sectionFailure = th6;
                    break sectionFailed;
                }
                try {
                    Trace.endSection();
                    // The callback is read again under the lock; if it was cleared meanwhile, the
                    // result is dropped, but cleanUp still runs.
                    synchronized (loader.lock) {
                        d_2 callback = loader.callback;
                        if (callback != null) {
                            callback.w(browseFeaturedBinding);
                        }
                    }
                    loader.cleanUp();
                    return;
                } catch (Throwable th7) {
                    failure = th7;
                    break loadFailed;
                }
            }
            // Ends the outer section and rethrows, so that the catch turns the error into the
            // failure to report.
            try {
                Method isTagEnabledMethod = TraceHelper.isTagEnabledMethod;
                Trace.endSection();
                throw sectionFailure;
            } catch (Throwable th8) {
                failure = th8;
            }
        }
        // Every error from the steps above ends here: the Throwable is passed to the callback's v
        // method under the lock, and cleanUp follows.
        synchronized (loader.lock) {
            d_2 callback = loader.callback;
            if (callback != null) {
                callback.v(failure);
            }
        }
        loader.cleanUp();
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ArtistFragment fragment = (ArtistFragment) this.target;
                // The flip is skipped when the fragment is gone; otherwise the flipper shows child
                // 0. Case 1 does the same for a playlist fragment.
                if (!AppUtils.isFragmentGone(fragment)) {
                    ((ViewFlipper) fragment.binding.viewFlipper).setDisplayedChild(0);
                }
                return;
            }
            case 1: {
                PlaylistFragment fragment2 = (PlaylistFragment) this.target;
                if (!AppUtils.isFragmentGone(fragment2)) {
                    fragment2.binding.viewFlipper.setDisplayedChild(0);
                }
                return;
            }
            case 2:
                ((ClearTextDelegate) this.target).updateIconState(true);
                return;
            case 3: {
                DropdownDelegate dropdownDelegate = (DropdownDelegate) this.target;
                // The icon state and the stored flag both follow the popup's current visibility.
                boolean isPopupShowing = dropdownDelegate.autoCompleteTextView.isPopupShowing();
                dropdownDelegate.updateIconState(isPopupShowing);
                dropdownDelegate.dropdownPopupShowing = isPopupShowing;
                return;
            }
            case 4:
                ((TextInputLayout) this.target).A.requestLayout();
                return;
            case 5: {
                PlayerImpl player = (PlayerImpl) this.target;
                StateHolder sessionIdState = player.audioSessionIdState;
                Context context = player.context;
                String deviceInfo = PlatformInfo.DEVICE_INFO;
                int audioSessionId = AudioManagers.get(context).generateAudioSessionId();
                // A result of -1 is stored as 0; for example, when the stored ID is already 0, a
                // -1 result changes nothing.
                if (audioSessionId == -1) {
                    audioSessionId = 0;
                }
                // Only a changed ID is written, posted to listeners and sent with message 10 to
                // renderer targets 1 and 2.
                if (((Integer) sessionIdState.get()).intValue() != audioSessionId) {
                    Integer sessionId = (Integer) (sessionIdState.value = audioSessionId);
                    StateUpdate stateUpdate = new StateUpdate(sessionIdState, sessionId, 0);
                    HandlerWrapper handlerWrapper = (HandlerWrapper) sessionIdState.handler;
                    // The update is posted only while the handler's looper thread is alive; the
                    // new value has been stored before this check either way.
                    if (handlerWrapper.looperHandler.getLooper().getThread().isAlive()) {
                        handlerWrapper.post(stateUpdate);
                    }
                    player.sendRendererMessage(1, 10, audioSessionId);
                    player.sendRendererMessage(2, 10, audioSessionId);
                }
                return;
            }
            case 6: {
                AnalyticsCollector collector = ((PlayerHost) this.target).analyticsCollector;
                collector.sendEvent(collector.generateEventTime(), 1034, new EventInvoker(21));
                return;
            }
            case 7: {
                PlayerMessage message = (PlayerMessage) this.target;
                try {
                    if (false) {
                        throw (PlayerException) null;
                    }
                    synchronized (message) {
                    }
                    try {
                        // markAsProcessed(true) sits in finally, so the message is marked even
                        // when the handler throws.
                        message.target.handleMessage(message.type, message.payload);
                    } finally {
                        message.markAsProcessed(true);
                    }
                    return;
                } catch (PlayerException exception) {
                    // A PlayerException is logged and rethrown wrapped in a RuntimeException.
                    PlayerLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", exception);
                    throw new RuntimeException(exception);
                }
            }
            case 8: {
                AnalyticsCollector collector2 = (AnalyticsCollector) this.target;
                // Event 1028 is sent before the listeners are released, so they still receive it.
                collector2.sendEvent(collector2.generateEventTime(), 1028, new AnalyticsEvent(1));
                collector2.listeners.release();
                return;
            }
            case 9: {
                // Animation frame: advance every running spring animation and drop finished ones.
                AnimationHandler animationHandler = (AnimationHandler) ((AnimationHandler) this.target).handlerRef.handler;
                long frameTime = SystemClock.uptimeMillis();
                ArrayList animations = animationHandler.animations;
                long currentTime = SystemClock.uptimeMillis();
                // Finished animations are set to null instead of removed, which keeps indices
                // stable while the loop runs; null entries are skipped and cleared after the loop.
                for (int i = 0; i < animations.size(); i++) {
                    SpringMotion animation = (SpringMotion) animations.get(i);
                    if (animation != null) {
                        ArrayMapCompat delayedStartTimes = animationHandler.delayedStartTimes;
                        Long startTime = (Long) delayedStartTimes.get(animation);
                        // A delayed animation is skipped until its start time has passed; then its
                        // entry is removed, and from then on it steps like the others.
                        if (startTime != null) {
                            if (startTime >= currentTime) {
                                continue;
                            }
                            delayedStartTimes.remove(animation);
                        }
                        long lastFrameTime = animation.lastFrameTime;
                        // On the first frame (lastFrameTime 0) the method only records the time
                        // and applies the current value, with no spring step.
                        if (lastFrameTime == 0L) {
                            animation.lastFrameTime = frameTime;
                            animation.setPropertyValue(animation.value);
                        } else {
                            animation.lastFrameTime = frameTime;
                            float durationScale = SpringMotion.getHandler().durationScale;
                            // Elapsed time is divided by the duration scale: 16 ms at scale 0.5
                            // gives 32 ms, and scale 0 gives 2147483647 ms, which drives the
                            // spring to its end at once.
                            long deltaT = durationScale == 0.0F ? 2147483647L : (long) ((frameTime - lastFrameTime) / durationScale);
                            int finished;
                            // An end request snaps the value to the final position, applying any
                            // pending target first, with zero velocity, and marks the animation
                            // finished.
                            if (animation.endRequested) {
                                float pendingPosition = animation.pendingPosition;
                                if (pendingPosition != Float.MAX_VALUE) {
                                    animation.spring.finalPosition = pendingPosition;
                                    animation.pendingPosition = Float.MAX_VALUE;
                                }
                                animation.value = (float) animation.spring.finalPosition;
                                animation.velocity = 0.0F;
                                animation.endRequested = false;
                                finished = 1;
                            } else {
                                // When the target changes mid-flight, half the step runs toward
                                // the old final position and half toward the new one; with a
                                // deltaT of 33, each half is 16 ms.
                                if (animation.pendingPosition != Float.MAX_VALUE) {
                                    SpringParams spring = animation.spring;
                                    double value = animation.value;
                                    float velocity = animation.velocity;
                                    long halfDelta = deltaT / 2L;
                                    MotionState state = spring.updateValues(value, velocity, halfDelta);
                                    SpringParams nextSpring = animation.spring;
                                    nextSpring.finalPosition = animation.pendingPosition;
                                    animation.pendingPosition = Float.MAX_VALUE;
                                    MotionState nextState = nextSpring.updateValues(state.value, state.velocity, halfDelta);
                                    animation.value = nextState.value;
                                    animation.velocity = nextState.velocity;
                                } else {
                                    MotionState state = animation.spring.updateValues(animation.value, animation.velocity, deltaT);
                                    animation.value = state.value;
                                    animation.velocity = state.velocity;
                                }
                                // The value is clamped into the range from minValue to maxValue
                                // before the rest test.
                                float clampedValue = animation.value = Math.min(animation.value = Math.max(animation.value, animation.minValue), animation.maxValue);
                                float currentVelocity = animation.velocity;
                                SpringParams springParams = animation.spring;
                                springParams.getClass();
                                // The animation finishes only when the speed is below
                                // velocityThreshold and the distance to the final position is
                                // below valueThreshold; the value then snaps to the final
                                // position.
                                if (!(Math.abs(currentVelocity) < springParams.velocityThreshold)
                                        || !(Math.abs(clampedValue - (float) springParams.finalPosition) < springParams.valueThreshold)) {
                                    finished = 0;
                                } else {
                                    animation.value = (float) animation.spring.finalPosition;
                                    animation.velocity = 0.0F;
                                    finished = 1;
                                }
                            }
                            // Clamping again covers a final position outside the allowed range
                            // before the property is set.
                            animation.setPropertyValue(animation.value = Math.max(animation.value = Math.min(animation.value, animation.maxValue), animation.minValue));
                            // A finished animation stops running, loses any delayed start, has its
                            // slot set to null and the list marked dirty, and has lastFrameTime
                            // reset, so a restart counts as a first frame.
                            if (finished != 0) {
                                ArrayList endListeners = animation.endListeners;
                                animation.running = false;
                                AnimationHandler handler = SpringMotion.getHandler();
                                handler.delayedStartTimes.remove(animation);
                                ArrayList handlerAnimations = handler.animations;
                                int indexOf = handlerAnimations.indexOf(animation);
                                if (indexOf >= 0) {
                                    handlerAnimations.set(indexOf, null);
                                    handler.listDirty = true;
                                }
                                animation.lastFrameTime = 0L;
                                animation.startValueIsSet = false;
                                // Each end listener calls onProgressComplete only when the
                                // indicator's drawable level is 10000; null listeners are then
                                // removed from the back of the list toward the front, so no index
                                // is skipped.
                                for (int j = 0; j < endListeners.size(); j++) {
                                    if (endListeners.get(j) != null) {
                                        ProgressEndListener listener = (ProgressEndListener) endListeners.get(j);
                                        float endValue = animation.value;
                                        ProgressIndicatorView indicator = listener.indicator;
                                        if (indicator.getProgressDrawable() != null
                                                && indicator.getProgressDrawable().getLevel() == 10000) {
                                            indicator.onProgressComplete();
                                        }
                                    }
                                }
                                for (int j = endListeners.size() - 1; j >= 0; j--) {
                                    if (endListeners.get(j) == null) {
                                        endListeners.remove(j);
                                    }
                                }
                            }
                        }
                    }
                }
                // Null slots are removed from the back to the front; on SDK 33 and up, an empty
                // list also unregisters the scale watcher.
                if (animationHandler.listDirty) {
                    for (int i = animations.size() - 1; i >= 0; i--) {
                        if (animations.get(i) == null) {
                            animations.remove(i);
                        }
                    }
                    if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        animationHandler.scaleWatcher.unregister();
                    }
                    animationHandler.listDirty = false;
                }
                // The next frame is requested only while animations remain, so the frame loop
                // stops by itself once the list is empty.
                if (animations.size() > 0) {
                    ChoreographerProvider provider = animationHandler.frameCallbackProvider;
                    SwitchRunnable frameRunnable = animationHandler.frameRunnable;
                    ((Choreographer) provider.choreographer).postFrameCallback(new RunnableFrameCallback(frameRunnable));
                }
                return;
            }
            case 10:
                ((AudioSinkTask) this.target).execute();
                return;
            case 11: {
                ListenerSet listenerSet = (ListenerSet) this.target;
                listenerSet.getClass();
                // The event is queued only on the listener set's own thread; on any other thread
                // this case does nothing.
                if (Thread.currentThread() == listenerSet.thread) {
                    listenerSet.queueEvent(-1, new ListenerEvent(15));
                    return;
                }
                return;
            }
            case 12: {
                PositionTracker positionTracker = (PositionTracker) this.target;
                // Once elapsedSinceUpdate reaches 300000, the sink is marked as stalled and the
                // counter is reset; below that, nothing happens.
                if (positionTracker.elapsedSinceUpdate >= 300000) {
                    ((SinkState) positionTracker.sinkRef.sink).stallDetected = true;
                    positionTracker.elapsedSinceUpdate = 0L;
                    return;
                }
                return;
            }
            case 13:
                ((LauncherCallbackProvider) this.target).dispatch();
                return;
            case 14:
                synchronized (((PendingCallback) this.target).lock) {
                }
                return;
            case 15:
                ((ScheduledTask) this.target).execute();
                return;
            case 16: {
                RecyclerAdapterBase recyclerAdapterBase = (RecyclerAdapterBase) this.target;
                new IOException("Response is null");
                recyclerAdapterBase.onLoadFailed();
                return;
            }
            case 17: {
                RequestCallback requestCallback = (RequestCallback) this.target;
                new IOException("Response body is null");
                requestCallback.onRequestFailed();
                return;
            }
            case 18:
                loadFontMetadata();
                return;
            case 19: {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.target;
                int[] iArr = SwipeRefreshLayout.j0;
                swipeRefreshLayout.l();
                return;
            }
            case 20:
                MaterialButton.a((MaterialButton) this.target);
                return;
            case 21: {
                PendingNotification notification = (PendingNotification) this.target;
                // The delivered flag makes delivery happen at most once; with no listener, the
                // notification is still removed from its owner's pending set and marked as
                // delivered.
                if (!notification.delivered) {
                    NotificationListener listener = notification.listener;
                    if (listener != null) {
                        listener.onEvent(notification.event);
                    }
                    notification.owner.pending.remove(notification);
                    notification.delivered = true;
                    return;
                }
                return;
            }
            case 22:
                ((RequestHandle) this.target).complete(null);
                return;
            case 23: {
                BrowseFeaturedBinding browseFeaturedBinding2 = (BrowseFeaturedBinding) this.target;
                FeaturedSource featuredSource = (FeaturedSource) browseFeaturedBinding2.source;
                // The featured source is loaded with a LauncherCallback that holds this binding,
                // built with selector 8.
                LauncherCallback launcherCallback = new LauncherCallback(8, browseFeaturedBinding2);
                ((FeaturedLoader) featuredSource).load(launcherCallback);
                return;
            }
            case 24:
                ((CarouselLayoutManager) this.target).o0();
                return;
            case 25: {
                View view = ((DetachableView) this.target).view;
                ViewParent parent = view.getParent();
                // The view is removed from its parent only when that parent is a ViewGroup; a view
                // without a parent is left alone.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                    return;
                }
                return;
            }
            case 26: {
                CodecCallback codecCallback = (CodecCallback) this.target;
                synchronized (codecCallback.lock) {
                    // Nothing changes after shutdown. Otherwise the count goes down by one: from 2
                    // to 1 it keeps waiting, from 1 to 0 it completes the flush, and below 0 an
                    // IllegalStateException is stored as pendingException.
                    if (!codecCallback.shutdown) {
                        long pendingFlushes = codecCallback.pendingFlushCount - 1;
                        codecCallback.pendingFlushCount = pendingFlushes;
                        if (pendingFlushes <= 0) {
                            if (pendingFlushes < 0) {
                                IllegalStateException illegalStateException = new IllegalStateException();
                                // Taking the same lock again is allowed because Java monitors are
                                // reentrant.
                                synchronized (codecCallback.lock) {
                                    codecCallback.pendingException = illegalStateException;
                                }
                                return;
                            }
                            codecCallback.onFlushCompleted();
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
            case 27: {
                LyricsViewActivity lyricsViewActivity = (LyricsViewActivity) ((ActivityFinisher) this.target).activity;
                int modeFlag = LyricsViewActivity.modeFlag;
                lyricsViewActivity.updatePlayPauseIcon();
                return;
            }
            case 28:
                ((TrackPlayerActivity) ((ActivityHolder) this.target).activity).binding.loadingView.setVisibility(8);
                return;
            default: {
                TrackPlayerActivity trackPlayerActivity = (TrackPlayerActivity) ((DialogClickListener) this.target).owner;
                // The toast is shown only while the owning activity is not destroyed.
                if (!trackPlayerActivity.isDestroyed()) {
                    AppUtils.showToast(trackPlayerActivity.getString(R.string.no_songs_found_at_this_time), 0);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Only the call is kept as the target; the callback argument is not stored.
     */
    public SwitchRunnable(HttpCall call, HttpCallback callback, int kind) {
        this.kind = kind;
        this.target = call;
    }

    /**
     * The variant argument is ignored, and kind is always 6.
     */
    public SwitchRunnable(PlayerHost host, int variant) {
        this.kind = 6;
        this.target = host;
    }

    /**
     * Always kind 7, with the message as the target; the host is not stored.
     */
    public SwitchRunnable(PlayerHost host, PlayerMessage message) {
        this.kind = 7;
        this.target = message;
    }
}
