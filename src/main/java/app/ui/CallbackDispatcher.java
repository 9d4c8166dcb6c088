/*
 * Single callback object that implements many listener interfaces and uses an int kind, fixed at
 * construction, to pick the action and decide how to cast the stored target. Each interface method
 * switches on kind by itself, so the same number means different things in different methods;
 * onIconStateChanged, attach and onPaletteReady ignore kind and assume one target type. The work
 * ranges from caption parsing and player-listener fan-out to frame and load statistics, retrying
 * fragment loads, header backgrounds built from a palette, and applying media-session updates to a
 * ControllerImpl. A dispatcher whose target does not match what the receiving branch expects fails
 * with a ClassCastException.
 */
package app.ui;

import analytics.StatsCollector;
import analytics.StatsEvent;

import android.app.PendingIntent;
import android.graphics.drawable.GradientDrawable;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import captions.CaptionReader;

import collections.MapBuilder;

import colors.PaletteColors;

import com.google.android.material.internal.CheckableImageButton;

import cues.CaptionGroup;

import extractor.SeiConsumer;

import futures.FutureResolver;
import futures.ResultCompleter;

import icons.IconStateListener;
import icons.IconUpdater;

import immutable.FixedList;
import immutable.FixedSet;

import java.io.IOException;
import java.util.Objects;

import palette.ColorPalette;
import palette.PaletteListener;

import playback.FrameCounters;
import playback.PlayerCore;

import player.CommandSet;
import player.PlaybackSettings;
import player.PlayerListener;

import retry.RetryListener;

import session.ConnectionState;
import session.ControllerImpl;
import session.ControllerListener;
import session.ControllerTask;
import session.MediaControllerHost;
import session.PlaybackPosition;
import session.PlaybackSession;
import session.PositionUtils;
import session.SessionBinder;
import session.SessionButton;
import session.SessionCommandRef;
import session.SessionController;
import session.SessionDescriptor;
import session.SessionPlayerInfo;

import source.LoadData;
import source.LoadInfo;

import styling.IconStyles;

import text.SeiReader;

import textfield.IconHelper;

import util.ListenerEvent;
import util.Logger;
import util.ParsableBytes;
import util.PostedTask;

public final class CallbackDispatcher implements RetryListener, PaletteListener, SeiConsumer, IconStateListener,
        IconUpdater, ListenerEvent, ControllerTask, FutureResolver {
    /**
     * Chooses the branch in each switch below; some constructors fix it to a set value.
     */
    public final int kind;
    /**
     * Cast in each branch to the type that branch expects; held as Object so one class can carry
     * every target.
     */
    public final Object target;

    /**
     * Sets kind to 27 whatever value is passed, so accept treats the intent as a new session
     * activity.
     */
    public CallbackDispatcher(int kind, PendingIntent target) {
        this.kind = 27;
        this.target = target;
    }

    @Override
    public void consume(long timeUs, ParsableBytes data) {
        // Kind 13 parses the payload as user data; every other kind treats it as an SEI message,
        // and both write to the reader's outputs.
        switch (kind) {
            case 13 -> CaptionReader.readUserData(timeUs, data, ((SeiReader) target).outputs);
            default -> CaptionReader.readSeiMessage(timeUs, data, ((SeiReader) target).outputs);
        }
    }

    @Override
    public void invoke(Object listener) {
        // Fans one event out to one listener; kinds 17 to 19 and the default notify a
        // PlayerListener, while 21 and 22 update a StatsCollector.
        switch (kind) {
            case 17 -> {
                CaptionGroup captions = (CaptionGroup) this.target;
                ((PlayerListener) listener).onCaptions(captions);
            }
            case 18 -> {
                PlayerCore core = (PlayerCore) this.target;
                ((PlayerListener) listener).onMediaInfoChanged(core.state.mediaInfo);
            }
            case 19 -> {
                PlaybackSettings settings = (PlaybackSettings) this.target;
                ((PlayerListener) listener).onSettingsChanged(settings);
            }
            case 21 -> {
                FrameCounters counters = (FrameCounters) this.target;
                StatsCollector collector = (StatsCollector) listener;
                // Counts build up across calls; for example, 3 and then 5 dropped frames leave the
                // total at 8.
                collector.totalDroppedFrames += counters.droppedFrames;
                collector.totalSkippedFrames += counters.skippedFrames;
            }
            case 22 -> {
                LoadData data = (LoadData) this.target;
                StatsCollector collector = (StatsCollector) listener;
                // Only the type of the latest load is kept; earlier values are overwritten.
                collector.lastDataType = data.dataType;
            }
            default -> {
                // Any kind not listed, 20 included, reads media info from the controller's current
                // player info.
                SessionController controller = (SessionController) this.target;
                ((PlayerListener) listener).onMediaInfoChanged(((SessionPlayerInfo) controller.infoHolder.value).mediaInfo);
            }
        }
    }

    @Override
    public void onIconStateChanged() {
        // Reapplies the tint to the icon button when its state changes, passing the button's
        // content description along.
        IconHelper helper = (IconHelper) this.target;
        CheckableImageButton iconButton = helper.iconButton;
        IconStyles.refreshTint(iconButton, helper.iconTint, iconButton.getContentDescription());
    }

    @Override
    public Object attach(ResultCompleter completer) {
        PlaybackSession session = (PlaybackSession) this.target;
        // The play request is completed later on the session's main handler rather than on the
        // calling thread; the returned string is a fixed label for the pending result.
        session.mainHandler.post(new PostedTask(18, session, completer));
        return "onPlayRequested";
    }

    @Override
    public void onRetry() {
        // Retries the failed load of the fragment held in target. Kinds 5 to 9 first make the
        // coordinator layout invisible (value 4) so only the loading state shows while the request
        // runs. Any unlisted kind, such as 3 or 12, goes to ProfileItemsFragment.
        switch (kind) {
            case 0 -> ((ItemsFragment) this.target).load();
            case 1 -> ((ItemsGridFragment) this.target).load();
            case 2 -> ((ItemsFeedFragment) this.target).load();
            case 4 -> ((ResultsFragment) this.target).load();
            case 5 -> {
                SeeAllItemsFragment fragment = (SeeAllItemsFragment) this.target;
                fragment.binding.coordinatorLayout.setVisibility(4);
                fragment.load();
            }
            case 6 -> {
                SeeAllArtistsFragment fragment = (SeeAllArtistsFragment) this.target;
                fragment.binding.coordinatorLayout.setVisibility(4);
                fragment.load();
            }
            case 7 -> {
                SeeAllGridFragment fragment = (SeeAllGridFragment) this.target;
                fragment.binding.coordinatorLayout.setVisibility(4);
                fragment.load();
            }
            case 8 -> {
                SeeAllFeedFragment fragment = (SeeAllFeedFragment) this.target;
                fragment.binding.coordinatorLayout.setVisibility(4);
                fragment.load();
            }
            case 9 -> {
                SeeAllResultsFragment fragment = (SeeAllResultsFragment) this.target;
                fragment.binding.coordinatorLayout.setVisibility(4);
                fragment.load();
            }
            case 10 -> ((DetailsListFragment) this.target).load();
            case 11 -> ((CollectionFragment) this.target).load();
            default -> ((ProfileItemsFragment) this.target).load();
        }
    }

    @Override
    public void accept(ControllerImpl controller) {
        // Applies one session update to the controller: 25 is the initial connection result, 26 a
        // position report, 27 a change of session activity, and any other kind a new set of
        // session extras.
        switch (kind) {
            case 25 -> {
                ConnectionState state = (ConnectionState) this.target;
                SessionBinder binder = state.binder;
                SessionDescriptor token = controller.token;
                MediaControllerHost host = controller.host;
                // A binder that is already set means a result was applied before, so a second
                // result releases the host instead of overwriting state.
                if (controller.sessionBinder != null) {
                    Logger.warn("MCImplBase",
                            "Cannot be notified about the connection result many times. Probably a bug or malicious app.");
                    host.release();
                } else {
                    FixedList buttons = state.commandButtons;
                    Bundle extras = state.extras;
                    controller.sessionBinder = binder;
                    controller.playerInfo = state.playerInfo;
                    controller.sessionActivity = state.sessionActivity;
                    controller.sessionCommands = state.sessionCommands;
                    // Both command sets are stored first, as arguments, and the available commands
                    // become their intersection, which then limits which buttons resolve.
                    CommandSet commands = controller.availableCommands = controller.intersectCommands(
                            controller.sessionPlayerCommands = state.sessionPlayerCommands,
                            controller.playerCommands = state.playerCommands);
                    FixedList mediaButtons = controller.mediaButtons = state.mediaButtons;
                    // Resolved buttons are computed from the preferred and media buttons and then
                    // narrowed to the displayed set; both depend on the commands fixed just above.
                    controller.displayedButtons = ControllerImpl.buildDisplayedButtons(
                            controller.resolvedButtons = ControllerImpl.resolveButtons(
                                    controller.preferredButtons = state.preferredButtons, mediaButtons,
                                    controller.sessionCommands, commands, extras),
                            controller.mediaButtons, state.extras, controller.sessionCommands,
                            controller.availableCommands, state.interfaceVersion);
                    // Index the buttons that carry a custom command by their action
                    MapBuilder builder = new MapBuilder(4);
                    for (int i = 0; i < buttons.size(); i++) {
                        SessionButton button = (SessionButton) buttons.get(i);
                        SessionCommandRef command = button.command;
                        if (command != null && command.code == 0) {
                            builder.put(command.customAction, button);
                        }
                    }
                    builder.build(true);
                    MediaSession.Token platformToken = state.platformToken;
                    // Falls back to the platform token carried by the session descriptor when the
                    // connection state has none; with neither, no platform MediaController is
                    // created.
                    if (platformToken == null) {
                        platformToken = token.impl.getPlatformToken();
                    }
                    if (platformToken != null) {
                        controller.platformController = new MediaController(controller.context, platformToken);
                    }
                    try {
                        // Registers the controller's death recipient on the session binder; if the
                        // remote side is already gone, the host is released and onConnected is
                        // never called, so connectedToken stays unset.
                        binder.asBinder().linkToDeath(controller.deathRecipient, 0);
                    } catch (RemoteException e) {
                        host.release();
                        return;
                    }
                    // The connected descriptor combines identity from the original token (uid and
                    // package) with the version, binder and extras from the connection state.
                    controller.connectedToken = new SessionDescriptor(token.impl.getUid(), state.version,
                            state.interfaceVersion, token.impl.getPackageName(), state.binder, state.tokenExtras,
                            platformToken);
                    controller.sessionExtras = extras;
                    // onConnected runs last, after every field above is filled in.
                    host.onConnected();
                }
            }
            case 26 -> {
                PlaybackPosition position = (PlaybackPosition) this.target;
                // Position reports are dropped before the connection is made and while commands
                // are still pending.
                if (controller.isConnected() && controller.pendingCommands.isEmpty()) {
                    PlaybackPosition current = controller.playerInfo.position;
                    // Only a newer report replaces the position: with the current event at time
                    // 1000, a report at 1200 is applied if PositionUtils agrees, while one at 900
                    // is ignored.
                    if (current.eventTime < position.eventTime && PositionUtils.shouldReplace(position, current)) {
                        controller.playerInfo = controller.playerInfo.withPosition(position);
                    }
                }
            }
            case 27 -> {
                PendingIntent intent = (PendingIntent) this.target;
                // An activity that repeats the current one, or arrives before connection, is
                // ignored.
                if (controller.isConnected() && !Objects.equals(controller.sessionActivity, intent)) {
                    controller.sessionActivity = intent;
                    MediaControllerHost host = controller.host;
                    com.bumptech.glide.g_2.r(Looper.myLooper() == host.applicationHandler.getLooper());
                }
            }
            default -> {
                MediaControllerHost host = controller.host;
                Bundle extras = (Bundle) this.target;
                if (controller.isConnected()) {
                    // The previous sets are kept so the rebuilt ones can be compared with them.
                    FixedSet previousResolved = controller.resolvedButtons;
                    FixedSet previousDisplayed = controller.displayedButtons;
                    controller.sessionExtras = extras;
                    // Rebuilds both button sets with the new extras, following the same path as
                    // the connection branch.
                    controller.displayedButtons = ControllerImpl.buildDisplayedButtons(
                            controller.resolvedButtons = ControllerImpl.resolveButtons(controller.preferredButtons,
                                    controller.mediaButtons, controller.sessionCommands,
                                    controller.availableCommands, extras),
                            controller.mediaButtons, controller.sessionExtras, controller.sessionCommands,
                            controller.availableCommands, controller.getInterfaceVersion());
                    boolean resolvedUnchanged = controller.resolvedButtons.equals(previousResolved);
                    controller.displayedButtons.equals(previousDisplayed);
                    com.bumptech.glide.g_2.r(Looper.myLooper() == host.applicationHandler.getLooper());
                    ControllerListener listener = host.listener;
                    // The listener is notified only when the resolved button set differs from
                    // before.
                    if (!resolvedUnchanged) {
                        listener.onButtonsChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onPaletteReady(ColorPalette palette) {
        // target is a PaletteTask whose owner is the HeaderFragment to recolor; a null palette
        // leaves the background unchanged.
        HeaderFragment fragment = (HeaderFragment) ((PaletteTask) target).owner;
        if (palette == null) {
            return;
        }
        // The gradient runs from the color PaletteColors picks, given the fragment's default
        // color, at the top to 0, which is fully transparent, at the bottom.
        int[] gradientColors = {PaletteColors.pick(palette, fragment.defaultColor), 0};
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        GradientDrawable drawable = new GradientDrawable(orientation, gradientColors);
        drawable.setCornerRadius(0.0F);
        fragment.binding.headerBackground.setBackground(drawable);
    }

    /**
     * General constructor; kind and target are stored as given.
     */
    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 21 so invoke adds these frame counters to a StatsCollector; the event itself is
     * not stored.
     */
    public CallbackDispatcher(StatsEvent event, FrameCounters target) {
        this.kind = 21;
        this.target = target;
    }

    /**
     * Fixes kind 22 so invoke records the load's data type; only the LoadData is kept.
     */
    public CallbackDispatcher(StatsEvent event, LoadInfo info, LoadData target, IOException error, boolean cancelled) {
        this.kind = 22;
        this.target = target;
    }
}
