/*
 * Acts as a two-slot holder whose `primary` and `secondary` values take a different meaning for
 * each role: an HTTP download connection that follows redirects itself, a linked queue of pending
 * posts, a lookup of transport backends, saved-state persistence, media session updates, a
 * renderer factory, parsing of the MPEG-TS program association table, and retries for measurement
 * triggers. Each method casts the two slots to the types its role expects, so an instance only
 * works with the methods that match how it was built. For downloads, `create` gives a fresh
 * instance and `fetchResponseCode` must run first, because it stores the connection that
 * `openStream`, `getContentLength` and `close` read later. For the queue, `offer` and `poll` share
 * one monitor and keep the head in `primary` and the tail in `secondary`.
 */
package app.state

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.media.session.PlaybackState
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.BaseBundle
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.widget.Toast

import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import com.rallenex.telrorex.MTApp
import com.rallenex.telrorex.R

import app.callbacks.ActionDialog
import app.telrorex.misc.MultiTaskAdapter
import app.telrorex.misc.ThemeOptionBinding
import app.util.AppUtils
import actionmode.ActionModeBase
import attributes.AudioAttributesProvider
import audio.AudioOutput
import audio.AudioRenderer
import audio.CapabilitiesBuilder
import audio.CapabilitiesSource
import audio.OffloadSupport
import audiofx.AudioEffect
import bitstream.BitReader
import camera.MotionRenderer
import collections.CompactMap
import collections.SimpleMap
import compat.ActivityDelegate
import compat.DelegateCallback
import compat.MessageHandler
import data.Database
import dialogs.LinkDialogListener
import download.DownloadConnection
import download.HttpStatusException
import errors.StatusFailure
import exec.DirectExecutor
import extractor.SectionPayloadHandler
import extractor.SectionReader
import extractor.TrackIdSource
import extractor.TsReader
import futures.FutureListener
import http.FormPayload
import image.PictureRenderer
import measurement.AnalyticsLogger
import measurement.DelayedTask
import measurement.MeasurementFlags
import measurement.MeasurementHost
import measurement.SyncLock
import measurement.TriggerRegistrar
import measurement.TriggerUri
import mediautil.AtomicOutputStream
import mediautil.ParsableBytes
import mediautil.PlayerLog
import mediautil.ProgramMapReader
import mediautil.TimestampShifter
import menus.MenuModel
import menus.WrappedMenu
import messaging.MessengerClient
import messaging.ResultUnwrapper
import metadata.MetadataOutputRenderer
import output.ExtractorSink
import processing.ProcessorChain
import renderers.PlayerRenderer
import renderers.RendererListener
import savedstate.StateOwner
import savedstate.StateProvider
import settings.LanguageSelection
import support.FlagSet
import support.StateRegistry
import tasks.ContinuationListener
import tasks.PendingTask
import tasks.TaskCompletionListener
import tasks.TaskContinuation
import tasks.TaskSource
import text.SubtitleRenderer
import tracks.TrackEntry
import tracks.TrackFormatException
import tracks.TrackInfo
import tuples.KeyValuePair
import ui.BrowseFeaturedBinding
import urls.UrlEncoder
import validation.Checks
import video.VideoRenderer
import video.VideoRendererBuilder
import viewsupport.InsetsHelper
import viewsupport.ViewAnimations
import worker.AudioSinkBuilder
import worker.PendingPost

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

import javax.net.ssl.HttpsURLConnection

class TagCellBinding : LinkDialogListener, TaskContinuation, FutureListener, TaskCompletionListener, DownloadConnection, SectionPayloadHandler {
    /**
     * Holds a different type per role, such as a context, registry, connection, queue head,
     * counter or map; a method called on an instance built for another role fails on its cast.
     */
    var primary: Any? = null
    var secondary: Any? = null

    /**
     * The first argument goes into `secondary` and the second into `primary`, which is the reverse
     * of the parameter order of the next constructor.
     */
    constructor(secondary: Any?, primary: Any?) {
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Stores `a` in `primary` and `b` in `secondary`, in argument order.
     */
    constructor(a: Any?, b: Any?, swapped: Boolean) {
        this.primary = a
        this.secondary = b
    }

    /**
     * Picks empty containers by code. 24 gives two string lists for `addEncodedParam` and
     * `toResult`. 4 gives a direct buffer of 500 bytes. 10 gives two synchronized weak maps, the
     * shape `notifyResults` reads. 21 gives a HashMap for `getBackendMap`. 20 sets only the
     * counter that the download methods use as a redirect budget. Any other code gives an
     * AtomicReference and a CompactMap.
     */
    constructor(requestType: Int) {
        when (requestType) {
            24 -> {
                this.primary = ArrayList<String>()
                this.secondary = ArrayList<String>()
            }
            else -> when (requestType) {
                4 -> {
                    this.primary = ByteBuffer.allocateDirect(500)
                }
                10 -> {
                    this.primary = Collections.synchronizedMap(WeakHashMap<Any, Any>())
                    this.secondary = Collections.synchronizedMap(WeakHashMap<Any, Any>())
                }
                21 -> {
                    this.primary = HashMap<Any, Any>()
                }
                20 -> {
                    this.secondary = AtomicInteger()
                }
                else -> {
                    this.primary = AtomicReference<Any>()
                    this.secondary = CompactMap(0)
                }
            }
        }
    }

    /**
     * `saveState` and `restoreState` read the registry kept in `primary`.
     */
    constructor(f0: StateRegistry) {
        val f = f0
        this.primary = f
        this.secondary = ThemeOptionBinding(18, f, false)
    }

    /**
     * Code 17 fails on a null context, keeps the Resources and stores the package name that owns a
     * known string resource, for `getStringResource` to use. Code 27 and the default branch keep
     * only the context and leave `secondary` null; `getBackend` uses that null to know its map has
     * not been loaded yet.
     */
    constructor(context: Context, type: Int) {
        when (type) {
            27 -> {
                this.secondary = null
                this.primary = context
            }
            17 -> {
                Checks.requireNonNull(context)
                val resources = context.resources
                this.primary = resources
                this.secondary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
            }
            else -> {
                this.primary = context
            }
        }
    }

    constructor() {}

    /**
     * Writes the restored state and the state of every registered provider into [bundle].
     */
    fun saveState(bundle: Bundle) {
        val registry = this.primary as StateRegistry
        val state = com.bumptech.glide.f_2.c(*Arrays.copyOf(arrayOf<KeyValuePair>(), 0))
        // The restored state is copied in first, so a provider that saves under the same key
        // overwrites the restored entry.
        val restored = registry.restoredState as Bundle?
        if (restored != null) {
            state.putAll(restored)
        }
        // The registry lock is held while iterating, so providers cannot be added or removed
        // mid-loop.
        synchronized(registry.lock as SyncLock) {
            for (provider in (registry.providers as LinkedHashMap<String, StateProvider>).entries) {
                state.putBundle(provider.key, provider.value.saveState())
            }
        }
        // Nothing is written when there is no state, so a later `restoreState` finds no key and
        // leaves the restored state null.
        if (!state.isEmpty) {
            bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", state)
        }
    }

    @Synchronized
    fun poll(): PendingPost? {
        // Returns null when the queue is empty. When the head advances past the last post, the
        // tail is also cleared, so the next `offer` takes its empty-queue branch and does not
        // throw "Head present, but no tail".
        var result = this.primary as PendingPost?
        if (result != null) {
            this.primary = result.next
            if (this.primary == null) {
                this.secondary = null
            }
        }
        return result
    }

    fun attachCallback(callbackMethod: SessionCallback, handler: Handler) {
        // Locks the session first and then the callback, and both locks are held while the
        // framework callback is bound to the given handler.
        val database = (this.primary as DatabaseTask)
        synchronized(database.lock) {
            database.callback = callbackMethod
            database.session.setCallback(callbackMethod.frameworkCallback, handler)
            synchronized(callbackMethod.lock) {
                // The session is only weakly referenced from the callback, so the callback does
                // not keep it reachable.
                callbackMethod.sessionRef = WeakReference(database)
                val oldHandler = callbackMethod.handler
                if (oldHandler != null) {
                    // Messages still queued on the old handler are dropped, so nothing meant for a
                    // previous looper is delivered after the switch.
                    oldHandler.removeCallbacksAndMessages(null)
                }
                callbackMethod.handler = MessageHandler(callbackMethod, handler.looper, 3)
            }
        }
    }

    fun setPlaybackState(state: PlaybackSnapshot) {
        // The snapshot is stored before listeners are told, so a listener that reads the session
        // back sees the new state.
        val database = this.primary as DatabaseTask
        database.playbackState = state
        synchronized(database.lock) {
            // Notify the listeners.
            val count = (database.controllerCallbacks).beginBroadcast()
            // Walks the broadcast from last to first. An exception from one listener is only
            // logged, so the remaining listeners are still notified and `finishBroadcast` still
            // runs.
            for (i in count - 1 downTo 0) {
                val binding = (database.controllerCallbacks).getBroadcastItem(i) as ChangePasswordFragment
                try {
                    binding.onPlaybackStateChanged(state)
                } catch (e: RemoteException) {
                    PlayerLog.error("MediaSessionCompat", "Dead object in setPlaybackState.", e)
                } catch (e: SecurityException) {
                    PlayerLog.error("MediaSessionCompat", "Dead object in setPlaybackState.", e)
                }
            }
            (database.controllerCallbacks).finishBroadcast()
        }
        val playbackState = database.session
        // The framework state is built only once per snapshot and cached on it, so passing the
        // same snapshot again reuses the built object.
        if (state.frameworkState == null) {
            val builder = PlaybackState.Builder()
            builder.setState(state.state, state.position, state.speed, state.updateTime)
            builder.setBufferedPosition(state.bufferedPosition)
            builder.setActions(state.actions)
            builder.setErrorMessage(state.errorMessage)
            for (customAction in state.customActions as List<PlaybackCustomAction>) {
                var customActionObj = customAction.frameworkAction
                // A custom action without a cached framework object is built here from its action,
                // name, icon and extras.
                if (customActionObj == null) {
                    val customBuilder = PlaybackState.CustomAction.Builder(customAction.action, customAction.name, customAction.icon)
                    customBuilder.setExtras(customAction.extras)
                    customActionObj = customBuilder.build()
                }
                if (customActionObj != null) {
                    builder.addCustomAction(customActionObj)
                }
            }
            builder.setActiveQueueItemId(state.activeItemId)
            builder.setExtras(state.extras)
            state.frameworkState = builder.build()
        }
        playbackState.setPlaybackState(state.frameworkState)
    }

    @Throws(IOException::class)
    fun startWrite(): AtomicOutputStream {
        // Keeps one backup. If the base file exists and there is no backup, the base is renamed to
        // the backup. If a backup already exists, the base is deleted and the older backup is
        // kept. A failed rename is only logged, and writing goes on.
        val backupName = this.secondary as File
        val baseName = this.primary as File
        if (baseName.exists()) {
            if (!backupName.exists()) {
                if (!baseName.renameTo(backupName)) {
                    PlayerLog.warn("AtomicFile", "Couldn't rename file $baseName to backup file $backupName")
                }
            } else {
                baseName.delete()
            }
        }
        try {
            return AtomicOutputStream(baseName)
        } catch (e: FileNotFoundException) {
            // Retries once after creating the parent directories. Because `mkdirs` must return
            // true, the retry happens only when directories were newly made; otherwise the first
            // failure is wrapped in an IOException.
            val parent = baseName.parentFile
            if (parent == null || !parent.mkdirs()) {
                throw IOException("Couldn't create $baseName", e)
            } else {
                try {
                    return AtomicOutputStream(baseName)
                } catch (e2: FileNotFoundException) {
                    throw IOException("Couldn't create $baseName", e2)
                }
            }
        }
    }

    /**
     * Counterpart of `tryAcquire`, using the same monitor and counter. From a count of 1, one call
     * brings it to 0; a second call brings it to -1 and throws.
     */
    fun unblock2() {
        synchronized(this) {
            (this.primary as AtomicInteger).decrementAndGet()
            if ((this.primary as AtomicInteger).get() < 0) {
                throw IllegalStateException("Unbalanced call to unblock() detected.".toString())
            }
        }
    }

    override fun openInBrowser() {
        // The flag is set before the context check, so it is set even when the dialog has no
        // context and nothing opens.
        MTApp.isOfflineMode = true
        val context = (this.secondary as ActionDialog).context ?: return
        val url = this.primary as String
        try {
            val customUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Tries a specific browser package first, then clears the package so any app that
            // handles the view intent may open the link. A toast is shown when neither resolves.
            customUrlIntent.setPackage("com.android.chrome")
            if (customUrlIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(customUrlIntent)
            } else {
                customUrlIntent.setPackage(null)
                if (customUrlIntent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(customUrlIntent)
                } else {
                    AppUtils.showToast(context.getString(R.string.no_browser_is_installed_on_the_device), Toast.LENGTH_SHORT)
                }
            }
        } catch (e: java.lang.Exception) {
            AppUtils.showToast(context.getString(R.string.error_opening_link), Toast.LENGTH_SHORT)
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e)
        }
    }

    /**
     * Every type-1 entry overwrites `secondary`, so the last one wins. A format exception on that
     * last one leaves null even if an earlier entry parsed: types [1, 2, 1] with the third failing
     * give null. With no type-1 entry, `secondary` is left unchanged.
     */
    fun collectTracks(selectedTracks: ArrayList<*>) {
        for (i in (0 until selectedTracks.size)) {
            if ((selectedTracks[i] as TrackEntry).type == 1) {
                this.secondary = try {
                    TrackInfo((selectedTracks[i] as TrackEntry))
                } catch (e: TrackFormatException) {
                    null
                }
            }
        }
    }

    fun updateWifiLock(acquireWifiLock: Boolean, networkTypeOverriddenByHighTrafficMode: Boolean) {
        val context = this.primary as Context
        // The lock is created lazily, and only when acquisition is asked for.
        if (acquireWifiLock && this.secondary as WifiManager.WifiLock? == null) {
            // Without the wake-lock permission, it returns early and no lock is created or
            // released.
            if (context.checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
                PlayerLog.warn("WifiLockManager", "WAKE_LOCK permission not granted, can't acquire wake lock for playback")
                return
            }
            val wifiManager: WifiManager? = context.applicationContext.getSystemService("wifi") as WifiManager?
            if (wifiManager == null) {
                PlayerLog.warn("WifiLockManager", "WifiManager is null, therefore not creating the WifiLock.")
                return
            }
            // The lock is not reference-counted, so a single `release` frees it however many times
            // it was acquired.
            this.secondary = wifiManager.createWifiLock(WifiManager.WIFI_MODE_HIGH_PERF, "ExoPlayer:WifiLockManager")
            (this.secondary as WifiManager.WifiLock).setReferenceCounted(false)
        }
        // Returns when no lock was ever created, for example on a first call that does not ask to
        // acquire.
        val wifiLock = this.secondary as WifiManager.WifiLock? ?: return
        // Acquires only when both flags are true; every other combination releases. For example,
        // (true, false) creates the lock and then releases it.
        if (acquireWifiLock && networkTypeOverriddenByHighTrafficMode) {
            wifiLock.acquire()
        } else {
            wifiLock.release()
        }
    }

    fun notifyResults(isSuccess: Boolean, status: Status) {
        val taskResultsWaitingForListeners: Map<BasePendingResult<*>, Boolean>
        // Each map is copied under its own lock, and the callbacks then run on the copies without
        // any lock held. A callback that removes entries, as `removeListener` does, then neither
        // disturbs this iteration nor waits on a lock held here.
        val this_taskResultsWaitingForListeners = this.primary as MutableMap<BasePendingResult<*>, Boolean>
        synchronized(this_taskResultsWaitingForListeners) {
            taskResultsWaitingForListeners = HashMap(this_taskResultsWaitingForListeners)
        }

        val pendingResultListenerMap: Map<TaskSource, Boolean>
        val this_pendingResultListenerMap = this.secondary as MutableMap<TaskSource, Boolean>
        synchronized(this_pendingResultListenerMap) {
            pendingResultListenerMap = HashMap(this_pendingResultListenerMap)
        }

        for (entry in taskResultsWaitingForListeners.entries) {
            // When `isSuccess` is true every entry is notified; otherwise only entries whose flag
            // is true are.
            if (isSuccess || entry.value) {
                entry.key.O(status)
            }
        }

        for (entry in pendingResultListenerMap.entries) {
            if (isSuccess || entry.value) {
                // Each waiting task source is failed with the status wrapped in a StatusFailure.
                entry.key.setFailure(StatusFailure(status))
            }
        }
    }

    /**
     * The name and value are encoded with the same settings and appended to two parallel lists, so
     * index i of each list forms one pair; `toResult` hands both lists to FormPayload.
     */
    fun addEncodedParam(name: String, value: String) {
        (this.primary as ArrayList<String>).add(
            UrlEncoder.encode(
                name,
                0,
                0,
                " !\"#\$&\'()+,/:;<=>?@[\\]^`{|}~",
                false, false, false, false, 91
            )
        )
        (this.secondary as ArrayList<String>).add(
            UrlEncoder.encode(
                value,
                0,
                0,
                " !\"#\$&\'()+,/:;<=>?@[\\]^`{|}~",
                false, false, false, false, 91
            )
        )
    }

    override fun parseSection(sectionData: ParsableBytes) {
        val tsReader = this.secondary as TsReader
        val payloadReaders = tsReader.payloadReaders
        val bits = this.primary as BitReader
        // Only sections whose pointer field is 0 are handled; any other value drops the section.
        val pointerField = sectionData.readUnsignedByte()
        if (pointerField != 0) {
            return
        }

        val tableId = sectionData.readUnsignedByte()
        // Returns unless the high bit of this byte is set.
        if ((tableId and 0x80) == 0) {
            return
        }
        sectionData.skipBytes(6) // Skip through to the program count.
        // The remaining bytes are read as 4-byte program entries. For example, 10 bytes left give
        // 2 entries, and the last 2 bytes are not read.
        val programCount = sectionData.bytesLeft() / 4
        for (i in (0 until programCount)) {
            sectionData.readBytes(bits.data, 0, 4)
            // The bit reader's buffer is refilled for each entry, so its position must be reset to
            // 0 before reading the 16-bit program number, 3 skipped bits and 13-bit PID.
            bits.setPosition(0)
            val programNumber = bits.readBits(16)
            bits.skipBits(3)
            // Program number 0 carries the network PID, which is skipped and gets no reader.
            if (programNumber == 0) {
                bits.skipBits(13) // network_PID
            } else {
                val pid = bits.readBits(13)
                // Only a PID without a reader gets a program map reader, so a PID listed twice
                // adds to `remainingPmts` once.
                if (payloadReaders.get(pid) == null) {
                    payloadReaders.put(pid, SectionReader(ProgramMapReader(tsReader, pid)))
                    tsReader.remainingPmts++
                }
            }
        }
        // The reader on PID 0 is removed after one pass, so this table is not processed again.
        payloadReaders.remove(0)
    }

    /**
     * Success path of trigger registration, which must run on the worker thread. It records the
     * URI's source with its timestamp, writes the whole map as two parallel arrays where index i
     * in both is one entry, resets the backoff to 1 and starts the next pending trigger.
     */
    override fun registerTrigger(arg: Any?) {
        val registrar = (this.secondary as TriggerRegistrar)
        registrar.checkOnWorkerThread()
        val host = (registrar.host as MeasurementHost)
        val prefs = host.prefs
        MeasurementHost.checkInitialized(prefs)
        val triggerSources = prefs.triggerSources()
        val triggerUri = (this.primary as TriggerUri)
        triggerSources.put(triggerUri.source, triggerUri.timestamp)
        val sourcePrefs = host.prefs
        MeasurementHost.checkInitialized(sourcePrefs)
        val triggerSourceIntArray = IntArray(triggerSources.size())
        val triggerSourceLongArray = LongArray(triggerSources.size())
        for (index in (0 until triggerSources.size())) {
            triggerSourceIntArray[index] = triggerSources.keyAt(index)
            triggerSourceLongArray[index] = triggerSources.valueAt(index) as Long
        }
        val triggerSourcesBundle = Bundle()
        triggerSourcesBundle.putIntArray("uriSources", triggerSourceIntArray)
        triggerSourcesBundle.putLongArray("uriTimestamps", triggerSourceLongArray)
        sourcePrefs.triggerSourcesPref.store(triggerSourcesBundle)
        registrar.registering = false
        registrar.retryDelay = 1
        val logger = host.logger
        MeasurementHost.checkLogger(logger)
        logger.debugLog.logValue(triggerUri.uri, "Successfully registered trigger URI")
        registrar.registerNextTrigger()
    }

    /**
     * Does nothing when no connection is stored, so it can be called before `fetchResponseCode` or
     * after `clear`.
     */
    override fun close() {
        val connection = this.primary as HttpURLConnection?
        if (connection != null) {
            connection.disconnect()
        }
    }

    /**
     * Unlike `openInBrowser`, which returns when the dialog has no context, this throws in that
     * case.
     */
    override fun showError() {
        AppUtils.showToast((this.secondary as ActionDialog).context!!.getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT);
    }

    override fun onEvent(emitter: TimestampShifter, eventTime: ExtractorSink, state: TrackIdSource) {
        // ignore
    }

    /**
     * Each call gives a new instance with only the redirect counter set; its connection slot stays
     * null until `fetchResponseCode` fills it.
     */
    override fun create(): DownloadConnection {
        return TagCellBinding(20)
    }

    /**
     * Resets the redirect budget to 5, then opens the connection. `connection.url` is read after
     * any redirects, and the connection is closed before the name is resolved from the URL and the
     * Content-Disposition header.
     */
    @Throws(IOException::class)
    override fun getFileName(uri: Uri): String {
        (this.secondary as AtomicInteger).set(5)
        val connection = openConnection(uri, 0L)
        val url = connection.url.toString()
        val contentDisposition = connection.getHeaderField("Content-Disposition")
        connection.disconnect()
        return Database.resolveFileName(
            url,
            contentDisposition
        )
    }

    /**
     * Returns the task unchanged when it failed, when its result is null, or when the result lacks
     * the messenger key. Otherwise it sends the options again and returns a new task that the
     * continuation listener fills from that second request.
     */
    override fun processResult(task: PendingTask): Any? {
        val messengerIpcClient = this.primary as MessengerClient
        val options = this.secondary as Bundle
        if (task.isSuccessful()) {
            val result = task.getResult() as Bundle?
            if (result == null || !result.containsKey("google.messenger")) {
                return task
            } else {
                val connectionResult = messengerIpcClient.sendRequest(options)
                val fastTracker = ResultUnwrapper.instance
                val executor = DirectExecutor.instance
                val taskCompletionSource = PendingTask()
                val listener = ContinuationListener(fastTracker, executor, taskCompletionSource)
                connectionResult.listenerQueue.enqueue(listener)
                connectionResult.flushIfComplete()
                return taskCompletionSource
            }
        } else {
            return task
        }
    }

    /**
     * Reads the connection stored by `fetchResponseCode`. When Transfer-Encoding is absent or
     * equals "chunked" in any case, it returns Content-Length, or -1 if that header is missing.
     * Any other Transfer-Encoding gives -1.
     */
    override fun getContentLength(): Long {
        val connection = this.primary as HttpURLConnection
        val transferEncoding = connection.getHeaderField("Transfer-Encoding")
        val contentLength = if (transferEncoding == null || transferEncoding.equals("chunked", ignoreCase = true)) {
            connection.getHeaderFieldInt("Content-Length", -1).toLong()
        } else {
            -1L
        }
        return contentLength
    }

    /**
     * Throws when `fetchResponseCode` has not stored a connection yet, because `primary` is then
     * null.
     */
    @Throws(IOException::class)
    override fun openStream(): InputStream {
        val connection = this.primary as HttpURLConnection
        return connection.getInputStream()
    }

    /**
     * `secondary` here holds another instance of this class whose `secondary` is the listener map,
     * and this instance's `primary` is the key removed from it.
     */
    override fun removeListener(pendingResultListener: PendingTask) {
        ((this.secondary as TagCellBinding).secondary as MutableMap<Any?, Any?>).remove(this.primary as TaskSource)
    }

    /**
     * Refuses while the flag in `secondary` is set; otherwise it counts one more holder. It shares
     * this monitor with `unblock2`, so the check and the increment cannot interleave with a
     * decrement.
     */
    fun tryAcquire(): Boolean {
        synchronized(this) {
            if ((this.secondary as AtomicBoolean).get()) {
                return false
            } else {
                (this.primary as AtomicInteger).incrementAndGet()
                return true
            }
        }
    }

    @Throws(IOException::class)
    override fun fetchResponseCode(uri: Uri, offset: Long): Int {
        (this.secondary as AtomicInteger).set(5)
        val connection = openConnection(uri, offset)
        this.primary = connection
        return connection.responseCode
    }

    fun clear() {
        this.primary = null
        this.secondary = null
    }

    /**
     * Only valid on an instance built with code 24, the one that creates both string lists.
     */
    fun toResult(): FormPayload {
        return FormPayload(this.primary as ArrayList<String>, this.secondary as ArrayList<String>)
    }

    fun isSet(bit: Int): Boolean {
        return (this.primary as FlagSet).flags.get(bit)
    }

    /**
     * Failure path of trigger registration. The URI goes back into the pending list, and a retry
     * is scheduled with a delay that doubles each time until it passes the maximum flag.
     */
    override fun onRegistrationFailed(e: Throwable) {
        val registrar = (this.secondary as TriggerRegistrar)
        registrar.checkOnWorkerThread()
        val host = (registrar.host as MeasurementHost)
        registrar.registering = false
        registrar.pendingTriggers().add(this.primary as TriggerUri)
        val maxRetryDelay = MeasurementFlags.maxRetryDelay.read(null) as Int
        // If the maximum were 8, retries would be scheduled after 1, 2, 4 and 8 seconds. The next
        // failure then sees 16 > 8, resets the delay to 1, logs, and schedules nothing.
        if (registrar.retryDelay > maxRetryDelay) {
            registrar.retryDelay = 1
            val logger = host.logger
            MeasurementHost.checkLogger(logger)
            logger.warnLog.logPair(
                AnalyticsLogger.safeArg(host.idProvider().appId()),
                AnalyticsLogger.safeArg(e.toString()),
                "registerTriggerAsync failed. May try later. App ID, throwable"
            )
        } else {
            val logger = host.logger
            MeasurementHost.checkLogger(logger)
            logger.warnLog.logTriple(
                "registerTriggerAsync failed. App ID, delay in seconds, throwable",
                AnalyticsLogger.safeArg(host.idProvider().appId()),
                AnalyticsLogger.safeArg(registrar.retryDelay.toString()),
                AnalyticsLogger.safeArg(e.toString())
            )
            val delayInSeconds = registrar.retryDelay // 1, 2, 4, 8, 16 ...
            if (registrar.retryTask == null) {
                // The delayed task is created once and reused for later retries.
                registrar.retryTask = DelayedTask(registrar, host, 1)
            }
            // The delay is stored in seconds and converted to milliseconds here.
            registrar.retryTask!!.schedule(delayInSeconds * 1000L)
            registrar.retryDelay = registrar.retryDelay + registrar.retryDelay
        }
    }

    fun createRenderers(
        handler: Handler,
        eventListener: RendererListener,
        videoListener: RendererListener,
        audioListener: RendererListener,
        textListener: RendererListener
    ): Array<PlayerRenderer> {
        // Builds the renderers in a fixed order: video, audio, text, four metadata renderers,
        // camera motion and picture, which is nine in all.
        val builder = ArrayList<PlayerRenderer>()
        val context = this.primary as ContextWrapper
        // Video renderers.
        val c = VideoRendererBuilder(context)
        val codecSelector = this.secondary as MultiTaskAdapter
        c.codecSelector = codecSelector
        c.joiningTimeMs = 5000L
        c.eventHandler = handler
        c.eventListener = eventListener
        c.maxDroppedFrames = 50
        com.bumptech.glide.g_2.r(!c.built)
        val eventHandler = c.eventHandler
        // The expression here is true only when the event handler and listener are both set or
        // both null. `built` is set afterwards, so this builder is marked as used.
        com.bumptech.glide.g_2.r(eventHandler == null && c.eventListener == null || eventHandler != null && c.eventListener != null)
        c.built = true
        val j = VideoRenderer(c)
        builder.add(j)

        // Audio renderers.
        val sinkBuilder = AudioSinkBuilder(context)
        com.bumptech.glide.g_2.r(!sinkBuilder.built)
        sinkBuilder.built = true
        // With no processor chain set, an empty chain with no effects is used.
        if (sinkBuilder.processorChain as ProcessorChain? == null) {
            sinkBuilder.processorChain = ProcessorChain(arrayOf<AudioEffect>())
        }
        // When no capabilities were given, the default attributes provider and offload support are
        // filled in and the capabilities are built from them. In the else branch, the expressions
        // are true only when neither of those two was set alongside explicit capabilities.
        if (sinkBuilder.capabilities as CapabilitiesSource? == null) {
            if (sinkBuilder.attributesProvider as AudioAttributesProvider? == null) {
                sinkBuilder.attributesProvider = AudioAttributesProvider(context)
            }
            if (sinkBuilder.offloadSupport as OffloadSupport? == null) {
                sinkBuilder.offloadSupport = OffloadSupport.standard
            }
            val capabilitiesBuilder = CapabilitiesBuilder(context)
            val capabilitiesContext = capabilitiesBuilder.context
            // With a null context the capabilities builder's listener is cleared.
            if (capabilitiesContext == null) {
                capabilitiesBuilder.listener = null
            }
            capabilitiesBuilder.attributesProvider = sinkBuilder.attributesProvider as AudioAttributesProvider?
            val attributesProvider = capabilitiesBuilder.attributesProvider
            capabilitiesBuilder.offloadSupport = sinkBuilder.offloadSupport as OffloadSupport?
            if (attributesProvider == null) {
                capabilitiesBuilder.attributesProvider = AudioAttributesProvider(capabilitiesContext)
            }
            sinkBuilder.capabilities = CapabilitiesSource(capabilitiesBuilder)
        } else {
            com.bumptech.glide.g_2.r(sinkBuilder.attributesProvider as AudioAttributesProvider? == null)
            com.bumptech.glide.g_2.r(sinkBuilder.offloadSupport as OffloadSupport? == null)
        }
        val f = AudioOutput(sinkBuilder)
        val i = AudioRenderer(context, codecSelector, handler, videoListener, f)
        builder.add(i)

        // Text renderers.
        val textRenderer = SubtitleRenderer(audioListener, handler.looper)
        builder.add(textRenderer)

        // Metadata renderers.
        val looper = handler.looper
        // Four metadata renderers are added, all sharing the same listener and looper.
        for (index in 0 until 4) {
            builder.add(MetadataOutputRenderer(textListener, looper))
        }

        // Camera motion renderer.
        builder.add(MotionRenderer())

        builder.add(PictureRenderer(LanguageSelection(context)))
        return builder.toTypedArray()
    }

    /**
     * Enqueues a pending post and wakes up waiting threads.
     */
    @Synchronized
    fun offer(pendingPost: PendingPost) {
        // With a tail present, the post is linked after it and becomes the new tail. With an empty
        // queue the head must be null as well; otherwise the state is inconsistent and the method
        // throws. `notifyAll` needs the monitor, which `@Synchronized` holds.
        if (this.secondary != null) {
            (this.secondary as PendingPost).next = pendingPost
            this.secondary = pendingPost
        } else {
            if (this.primary as PendingPost? != null) {
                throw IllegalStateException("Head present, but no tail")
            }
            this.secondary = pendingPost
            this.primary = this.secondary
        }
        (this as Object).notifyAll()
    }

    fun getBackend(str: String): CctBackendFactory? {
        // Loads the name-to-class map on the first call and caches it, even when it is empty, so
        // missing metadata is not looked up again.
        if (this.secondary == null) {
            val context = this.primary as Context
            var metadata: BaseBundle?
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    metadata = null
                } else {
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java), 128
                    )
                    if (serviceInfo != null) {
                        metadata = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        metadata = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                metadata = null
            }
            val backends: Map<String, String>
            if (metadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                backends = Collections.emptyMap()
            } else {
                val discovered = HashMap<String, String>()
                for (key in metadata.keySet()) {
                    val value = metadata.get(key)
                    // Only string values under keys starting with "backend:" count. Each
                    // comma-separated name is trimmed, blank names are skipped, and the name maps
                    // to the key without its 8-character prefix. For example, key "backend:a.B"
                    // with value "x, y" maps both x and y to "a.B".
                    if (value is String && key.startsWith("backend:")) {
                        for (part in value.split(",")) {
                            val backendName = part.trim()
                            if (backendName.isNotEmpty()) {
                                // A name listed under several keys keeps whichever key the loop
                                // reaches last.
                                discovered[backendName] = key.substring(8)
                            }
                        }
                    }
                }
                backends = discovered
            }
            this.secondary = backends
        }
        val cls = (this.secondary as Map<String, String>)[str]
        return if (cls == null) {
            null
        } else {
            try {
                // The class is loaded by name and built through its no-argument constructor. Each
                // of the five caught reflection failures is logged and gives null.
                Class.forName(cls).asSubclass(CctBackendFactory::class.java).getDeclaredConstructor().newInstance() as CctBackendFactory
            } catch (e: ClassNotFoundException) {
                Log.w("BackendRegistry", "Class $cls is not found.", e)
                null
            } catch (e: IllegalAccessException) {
                Log.w("BackendRegistry", "Could not instantiate $cls.", e)
                null
            } catch (e: InstantiationException) {
                Log.w("BackendRegistry", "Could not instantiate $cls.", e)
                null
            } catch (e: NoSuchMethodException) {
                Log.w("BackendRegistry", "Could not instantiate ".plus(cls), e)
                null
            } catch (e: InvocationTargetException) {
                Log.w("BackendRegistry", "Could not instantiate ".plus(cls), e)
                null
            }
        }
    }

    @Synchronized
    fun getBackendMap(): Map<String, String> {
        // The first call copies the HashMap into an unmodifiable map and caches it, so later
        // changes to `primary` are not seen. The lock ensures only one copy is made.
        if (this.secondary == null) {
            this.secondary = Collections.unmodifiableMap(HashMap(this.primary as HashMap<String, String>))
        }
        return this.secondary as Map<String, String>
    }

    /**
     * Gets the string resource with the given name from the application package.
     */
    fun getStringResource(resName: String): String? {
        val resources = this.primary as Resources
        // `getIdentifier` returns 0 when there is no such string in the package stored by
        // constructor code 17, and that case is mapped to null.
        val resId = resources.getIdentifier(resName, "string", this.secondary as String)
        return if (resId == 0) null else resources.getString(resId)
    }

    /**
     * Follows redirects itself by recursion, and each redirect uses up one count in `secondary`.
     * Starting from 5, five redirects are followed; the sixth brings the count to -1 and throws
     * HttpStatusException.
     */
    @Throws(IOException::class)
    fun openConnection(uri: Uri, offset: Long): HttpURLConnection {
        val connection: HttpURLConnection
        val url = URL(uri.toString())
        if ("https" == uri.getScheme()) {
            val obj = url.openConnection()
            connection = obj as HttpsURLConnection
        } else {
            val obj = url.openConnection()
            connection = obj as HttpURLConnection
        }
        connection.setInstanceFollowRedirects(true)
        connection.setUseCaches(false)
        // Asking for identity encoding means Content-Length and the streamed bytes refer to the
        // same unencoded body.
        connection.setRequestProperty("Accept-Encoding", "identity")
        connection.setConnectTimeout(30_000)
        connection.setReadTimeout(30_000)
        // A Range header is sent only for a positive offset, asking for the body from that byte
        // on; 0 or a negative offset requests the whole resource.
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=$offset-")
        }

        val responseCode = connection.responseCode
        // Handles 301, 302, 303 and 307 itself, which also covers redirects that switch between
        // http and https.
        if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == 307) {
            if ((this.secondary as AtomicInteger).decrementAndGet() < 0) {
                throw HttpStatusException("redirects too many times", responseCode)
            }
            val redirectLocation = connection.getHeaderField("Location")
            // The old connection is closed before following the Location, and the same offset is
            // reused for the new target.
            connection.disconnect()
            if (redirectLocation == null) {
                throw HttpStatusException("redirects got no `Location` header", responseCode)
            }
            return openConnection(Uri.parse(redirectLocation), offset)
        }
        return connection
    }

    /**
     * Attaches the registry if needed, then reads the nested bundle under the key that `saveState`
     * writes. It may run only once, and only before the owner's state reaches the value named in
     * the check.
     */
    fun restoreState(savedState: Bundle?) {
        val registry = (this.primary as StateRegistry)
        val lifecycle: androidx.lifecycle.u_2 = (registry.owner as StateOwner)

        if (!registry.attached) {
            registry.attach()
        }

        check(!(lifecycle.f().h.compareTo(androidx.lifecycle.p_2.STARTED) >= 0)) {
            "performRestore cannot be called when owner is ${lifecycle.f().h}".toString()
        }
        check(!registry.restored) { "SavedStateRegistry was already restored." }
        // With no saved bundle or no key, the restored state is null, so the next `saveState`
        // writes only what the providers return.
        registry.restoredState = if (savedState != null && savedState.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")) AppUtils.readBundle(
            "androidx.lifecycle.BundlableSavedStateRegistry.key",
            savedState
        ) else null
        registry.restored = true
    }

    /**
     * Forwards the destroy to the wrapped callback with the wrapped mode, then tears down the
     * delegate's action mode UI and clears its action mode, insets and back handling.
     */
    fun onDestroyActionMode2(mode: ActionModeBase) {
        ((this.primary as BrowseFeaturedBinding).callback as ActionMode.Callback).onDestroyActionMode((this.primary as BrowseFeaturedBinding).wrapMode(mode))
        // A pending show of the popup is removed, so the popup does not appear after the mode has
        // ended.
        if ((this.secondary as ActivityDelegate).actionModePopup != null) {
            (this.secondary as ActivityDelegate).window.decorView.removeCallbacks((this.secondary as ActivityDelegate).showActionModePopup)
        }
        // Any running fade is cancelled before the action mode view is faded to alpha 0, so two
        // animators never drive the same view.
        if ((this.secondary as ActivityDelegate).actionModeView != null) {
            (this.secondary as ActivityDelegate).fadeAnimator?.cancel()
            val animator = ViewAnimations.animate((this.secondary as ActivityDelegate).actionModeView)
            animator.alpha(0.0f)
            (this.secondary as ActivityDelegate).fadeAnimator = animator
            animator.setListener(DelegateCallback(2, this))
        }
        (this.secondary as ActivityDelegate).actionMode = null
        InsetsHelper.requestApplyInsets((this.secondary as ActivityDelegate).subDecor)
        (this.secondary as ActivityDelegate).updateBackCallback()
    }

    /**
     * Each framework menu gets one wrapper, cached in the menu map, so repeated prepares pass the
     * callback the same wrapped menu; the menu must be a MenuModel for a new wrapper to be built.
     */
    fun onPrepareActionMode(mode: ActionModeBase, menu: Menu): Boolean {
        InsetsHelper.requestApplyInsets((this.secondary as ActivityDelegate).subDecor)
        val wrapper = this.primary as BrowseFeaturedBinding
        val callback = wrapper.callback as ActionMode.Callback
        val wrappedMode = wrapper.wrapMode(mode)
        val menus = wrapper.menus as SimpleMap<Any, Any>
        var wrappedMenu = menus.get(menu) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = WrappedMenu(wrapper.context as Context, menu as MenuModel)
            menus.put(menu, wrappedMenu)
        }
        return callback.onPrepareActionMode(wrappedMode, wrappedMenu)
    }
}
