package com.solraren.android.internal.features.initialize

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import android.os.Handler
import android.os.Looper
import app.event.Event
import app.telemetry.ActionCollectContinuation
import app.telemetry.ActivityTracker
import app.telemetry.ActivityTrackerHolder
import app.telemetry.ExternalViewsProcessor
import app.telemetry.ObservationState
import app.telemetry.TreeTraverser
import app.telemetry.ViewTreeCapturer
import kotlinx.coroutines.Dispatchers
import state.SnapshotStateFlow
import app.telemetry.EventBuilderFactory
import app.telemetry.EventPipeline
import app.telemetry.GlassPaneImpl
import app.telemetry.PathGenerator
import app.telemetry.PendingEventFlusher
import app.telemetry.PendingScreenView
import app.telemetry.ScreenViewController
import app.telemetry.ScreenViewEventProvider
import app.telemetry.ScreenViewHandler
import app.telemetry.SessionEvent
import app.telemetry.TrackingState
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import processing.ActionProcessor
import runtime.SdkRuntime
import sdk.SdkHolder
import tracking.ScreenViewTracker
import app.telemetry.ClickableViewFinder
import app.telemetry.ComposeTargetResolver
import app.telemetry.CompositeTargetResolver
import app.telemetry.CrashSrEvent
import app.telemetry.CustomVar
import app.telemetry.DisplayMetricsTracker
import app.telemetry.IgnoredViewRegistry
import app.telemetry.EventsProvidersManager
import app.telemetry.GestureActivityTracker
import app.telemetry.GestureResult
import app.telemetry.LogFile
import app.telemetry.LogMonitor
import app.telemetry.RecordingUrlBuilder
import app.telemetry.SdkManager
import app.telemetry.SessionStartEvent
import app.telemetry.SessionStartMode
import app.telemetry.SessionStartModeLambda
import app.telemetry.SessionStartReason
import app.telemetry.TargetFinder
import app.telemetry.TouchCapture
import app.telemetry.TouchDispatchProvider
import app.telemetry.ActivityTouchTracker
import app.telemetry.TouchPointEvent
import app.telemetry.TouchPointProcessor
import app.telemetry.TouchThrottler
import ig.SystemTimeSource
import app.telemetry.WindowCallbacks
import app.telemetry.ViewEvent
import app.telemetry.ViewTargetPositionResolver
import app.norlavo.ViewLight
import app.telemetry.SettingsFragment
import app.telemetry.UserIdStore
import app.telemetry.RemovedView
import app.telemetry.TrackedView
import app.telemetry.ViewHierarchyCollector
import com.solraren.android.survey.SurveyModule
import config.ConfigManager
import config.PreferenceKeys
import config.flags.RemoteConfigLoader
import curtains.touchEventInterceptors
import configdownload.ConfigDownloaderFactory
import java.io.File
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.Executors
import lifecycle.MonitorStopObserver
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The analytics and session-replay SDK: one instance per process, made by [start]. It keeps the
 * user (a stored uid) and the session, captures screen views, taps (the clicked view, and the
 * heatmap position inside the outermost scroll container or the screen), swipes and view-tree
 * snapshots (texts masked under a CSMaskedView, or everywhere with default masking except under a
 * CSUnmaskedView), and uploads the events in batches to the
 * collector (RecordingUrlBuilder's URL) at each screen view, when [BATCH_SIZE] are queued and when
 * the app stops.
 * Nothing is recorded while the user is opted out (TrackingCheck) or tracking is stopped (also on
 * low memory). Views of IgnoredViewRegistry are left out of snapshots; display size changes are
 * recorded while the "exposure_metrics" flag is on.
 */
class SolrarenModule private constructor(val application: Application, activity: Activity?) :
    Application.ActivityLifecycleCallbacks, SdkManager, ScreenViewTracker {
    val configManager = ConfigManager.create(application)
    private val preferences = configManager.preferences
    private val logger = Logger("SolrarenModule")
    private val client = OkHttpClient()
    private val uploader = Executors.newSingleThreadExecutor()
    private val positionResolver = configManager.deviceInfo.let { CompositeTargetResolver(ComposeTargetResolver(it), ViewTargetPositionResolver(it)) }
    private val queue = ArrayList<JSONObject>()
    private val capturedWindows = WeakHashMap<Window, Unit>()
    private val touchCapture = TouchCapture()
    private val records = EventsProvidersManager()
    /** Held here: the capture keeps its listeners weakly. */
    private val gestures = GestureActivityTracker(application, touchCapture, records)
    /** The raw touch points, a moving touch's at most once per 100 ms (the tree gives no delay). */
    private val touches = ActivityTouchTracker(application, SystemTimeSource(), TouchThrottler(100), touchCapture, TouchPointProcessor(), records)
    private var sessionStart = 0L
    private var errorCount = 0L
    private val viewHierarchyCollector = ViewHierarchyCollector(configManager.deviceInfo)
    private val components = HashMap<String, Boolean>()
    private val activityTracker = ActivityTracker(application).also { tracker ->
        ActivityTracker.instance = tracker
        activity?.let(tracker::onActivityResumed)
    }
    private val currentActivity get() = activityTracker.currentActivity
    private val trackingState = TrackingState(preferences)

    /** The first commit's event pipeline: each event is submitted to it, and its JSON results are queued for upload. */
    val pipeline = EventPipeline(trackingState)
    private val eventBuilderFactory = EventBuilderFactory()
    private val screenViewEventProvider = ScreenViewEventProvider()
    private val screenViewController =
        ScreenViewController(PathGenerator(), pipeline, eventBuilderFactory, GlassPaneImpl(), activityTracker, preferences)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val viewTreeCapturer = ViewTreeCapturer(
        ExternalViewsProcessor(true), SnapshotStateFlow(ObservationState.Done), TreeTraverser(::defaultMasking, null), ActivityTrackerHolder(activityTracker),
    )
    var sessionId: String = UUID.randomUUID().toString()
        private set

    /** Called with the replay link of each new session (SolrarenModule of the RN bridge sets it). */
    var onReplayLinkChange: ((String) -> Unit)? = null
        set(value) {
            field = value
            value?.invoke(replayLink())
        }

    val logMonitor = LogMonitor(configManager.configSource, ::sessionInfo)
    val replayLogFile = LogFile(File(application.filesDir, "solraren/replay_log.txt"))

    init {
        SdkHolder.setInstance(SdkHolder(SdkRuntime(eventBuilderFactory, SdkRuntime.ScreenComponent(screenViewController))))
        pipeline.processor = object : ActionProcessor {
            override suspend fun process(event: Event) = screenViewEventProvider.sendScreenView(this@SolrarenModule, event)
        }
        pipeline.scope.launch(start = CoroutineStart.UNDISPATCHED) { ActionCollectContinuation(pipeline, ::onResult)(this) }
        application.registerActivityLifecycleCallbacks(this)
        application.registerComponentCallbacks(DisplayMetricsTracker(this, application, DisplayMetrics()).also { tracker ->
            tracker.listeners.add(object : DisplayMetricsTracker.DisplayMetricsListener {
                override fun onMetricsChanged(widthPixels: Int, heightPixels: Int) =
                    track(event("display").put("width", widthPixels).put("height", heightPixels))
            })
        })
        activity?.let(::captureTouches)
        val processLifecycle = ProcessLifecycleOwner.get()
        processLifecycle.lifecycle.addObserver(MonitorStopObserver(logMonitor))
        processLifecycle.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) = flush()
        })
        RemoteConfigLoader(processLifecycle, application, ConfigDownloaderFactory(), application.packageName, configManager.configSource)
            .start { flush() }
    }

    fun isTracking() = pipeline.active && trackingState.isOptedIn()

    fun userId(): String = UserIdStore(preferences).getUserId().ifEmpty {
        UUID.randomUUID().toString().also { preferences.putString(PreferenceKeys.USER_ID, JSONObject().put("uid", it).toString()) }
    }

    fun replayLink() = "${configManager.configSource.baseUrl}/replay/${userId()}/$sessionId"

    fun optIn() = preferences.putBoolean(PreferenceKeys.TRACKING_ENABLE, true)

    /** Opting out also drops what is queued. */
    fun optOut() {
        preferences.putBoolean(PreferenceKeys.TRACKING_ENABLE, false)
        synchronized(queue) { queue.clear() }
    }

    /** Drops the user's stored id, identifier and queued events; the next session has a new user. */
    fun forgetMe() {
        synchronized(queue) { queue.clear() }
        preferences.remove(PreferenceKeys.USER_ID)
        preferences.remove(PreferenceKeys.USER_IDENTIFIER)
        synchronized(viewHierarchyCollector) { viewHierarchyCollector.reset() }
        newSession()
    }

    /** Low memory (DisplayMetricsTracker) stops tracking like [stopTracking]. */
    override fun setActive(active: Boolean) {
        pipeline.active = active
    }

    fun resumeTracking() {
        pipeline.active = true
    }

    fun stopTracking() {
        pipeline.active = false
    }

    fun setDefaultMasking(masked: Boolean) = preferences.putBoolean(PreferenceKeys.SESSION_REPLAY_DEFAULT_MASKING, masked)

    /** Components named by the app ("sessionReplay", "survey", ...); the survey starts or stops at once. */
    fun initComponents(enabled: Map<String, Boolean>) {
        components.putAll(enabled)
        enabled["survey"]?.let { if (it) SurveyModule.getInstance().start(application) else SurveyModule.getInstance().stop(application) }
    }

    fun sendUserIdentifier(identifier: String) {
        preferences.putString(PreferenceKeys.USER_IDENTIFIER, identifier)
        track(event("user_identifier").put("identifier", identifier))
    }

    fun sendDynamicVar(key: String, value: Any) = track(event("dynamic_var").put("key", key).put("value", value))

    fun sendTransaction(id: String, value: Double, currency: Int) =
        track(event("transaction").put("id", id).put("value", value).put("currency", currency))

    /**
     * A screen view with its custom variables, queued for ScreenViewController, which records it
     * while an activity is resumed; the pipeline hands it to [trackScreenView].
     */
    fun sendScreenView(screenName: String, customVars: List<CustomVar>) {
        if (isTracking()) ScreenViewHandler.add(PendingScreenView(screenName, customVars, false, 0))
    }

    /**
     * A recorded screen view: a snapshot of the current screen follows it (session replay on), and
     * closes the batch, so it is uploaded with the events before it; with session replay off the
     * screen view itself closes it.
     */
    override fun trackScreenView(name: String, timestamp: Long, properties: Map<String, Any?>, isSystemScreen: Boolean) {
        if (components["sessionReplay"] != false) mainHandler.post { snapshot(name) }
    }

    /**
     * The current screen: its graph (ViewTreeCapturer: bounds, metadata, bitmaps of the views not
     * masked), then its view tree as the mutations since the last snapshot (ViewHierarchyCollector).
     */
    private fun snapshot(screenName: String) {
        val activity = currentActivity.get()
        val root = activity?.window?.decorView as? ViewGroup ?: return
        pipeline.scope.launch(Dispatchers.Main.immediate) {
            viewTreeCapturer.capture(root, activity.javaClass.simpleName + "/" + screenName, screenName, emptyArray(),
                { graph, description, _ -> track(event("screen_graph").put("description", description).put("graph", graph.toJson())) }, { _, _ -> })
        }
        val tree = capture(root, defaultMasking(), "0")
        if (preferences.getBoolean(PreferenceKeys.DEVELOPER_SESSION_REPLAY_LOG_VIEWLIGHT_TREE, false)) replayLogFile.append(tree.toString())
        val mutations = synchronized(viewHierarchyCollector) { viewHierarchyCollector.collectMutations(tree, System.currentTimeMillis()) }
        track(event("view_tree").put("screen", screenName).put("mutations", JSONArray(mutations.map {
            if (it is TrackedView) it.json.put("path", it.path) else JSONObject().put("removed", (it as RemovedView).path)
        })))
    }

    /**
     * A link with the query parameter solraren_settings=1 opens the replay developer settings over
     * the current activity; other links are recorded as "deep_link" events.
     */
    fun handleUrl(url: String) {
        val activity = currentActivity.get()
        if (Uri.parse(url).getQueryParameter("solraren_settings") == "1" && activity is FragmentActivity) {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingsFragment()).addToBackStack(null).commit()
        } else {
            track(event("deep_link").put("url", url))
        }
    }

    fun sendError(error: JSONObject) {
        val now = System.currentTimeMillis()
        records.dispatch(CrashSrEvent(now, ++errorCount, now - sessionStart, error.toString()))
        trackRecords(null)
    }

    /** Submits the event (its "type" and attributes) to the pipeline as a session event. */
    fun track(event: JSONObject) {
        if (!isTracking()) return
        val builder = screenViewEventProvider.createEventBuilder(false) as? SessionEvent.Builder ?: return
        builder.name = event.getString("type")
        builder.attributes = event
        if (event.has("time")) builder.setTimestamp(event.getLong("time"))
        pipeline.submitAction(builder)
    }

    /** Queues each event that leaves the pipeline; a full batch, a snapshot or a screen view without one is uploaded. */
    private fun onResult(event: JSONObject) {
        val full = synchronized(queue) {
            queue.add(event)
            queue.size >= BATCH_SIZE
        }
        val type = event.getString("type")
        if (full || type == "view_tree" || (type == "screen_view" && components["sessionReplay"] == false)) flush()
    }

    /**
     * Uploads the queued events (off the main thread), if any; a failed upload drops them. Until the
     * remote config names the collector they stay queued (RemoteConfigLoader's callback flushes).
     */
    fun flush() {
        val url = RecordingUrlBuilder(configManager.configSource, preferences).recordingUrl
        if (!url.startsWith("http")) return
        val batch = synchronized(queue) { JSONArray(queue).also { queue.clear() } }
        if (batch.length() == 0) return
        val body = sessionInfo().put("events", batch).toString().toRequestBody("application/json".toMediaType())
        uploader.execute {
            try {
                client.newCall(Request.Builder().url(url).post(body).build()).execute().use {
                    if (!it.isSuccessful) logger.warn("Upload of ${batch.length()} events failed: HTTP ${it.code}")
                }
            } catch (e: Exception) {
                logger.warn("Upload of ${batch.length()} events failed: $e")
            }
        }
    }

    fun sessionInfo(): JSONObject = JSONObject().put("uid", userId()).put("sid", sessionId)
        .put("userIdentifier", preferences.getString(PreferenceKeys.USER_IDENTIFIER, null) ?: JSONObject.NULL)

    private fun newSession() {
        sessionId = UUID.randomUUID().toString()
        sessionStart = System.currentTimeMillis()
        val forced = SessionStartModeLambda(preferences)() == SessionStartMode.PROPAGATE_START
        val foreground = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        records.dispatch(SessionStartEvent(sessionStart, if (forced) SessionStartReason.START_REASON_FORCED else SessionStartReason.START_REASON_REGULAR, foreground))
        trackRecords(null)
        onReplayLinkChange?.invoke(replayLink())
    }

    private fun defaultMasking() = preferences.getBoolean(PreferenceKeys.SESSION_REPLAY_DEFAULT_MASKING, false)

    private fun event(type: String) = JSONObject().put("type", type)

    /**
     * The view and its visible children as pooled ViewLight nodes: window-relative bounds, class,
     * (masked) text, and the path of child indexes that names the node in the mutations.
     */
    private fun capture(view: View, maskedAbove: Boolean, path: String): ViewLight {
        val masked = when (view.javaClass.simpleName) {
            "CSMaskedView" -> true
            "CSUnmaskedView" -> false
            else -> maskedAbove
        }
        val at = IntArray(2).also(view::getLocationInWindow)
        val node = ViewLight.obtain().apply {
            id = view.id.toLong()
            name = view.javaClass.simpleName
            x = at[0]
            y = at[1]
            width = view.width
            height = view.height
            clickable = view.isClickable
            this.path = path
        }
        if (view is TextView) node.text = if (masked) "*".repeat(view.text.length) else view.text.toString()
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                view.getChildAt(i).takeIf { it.visibility == View.VISIBLE && !IgnoredViewRegistry.viewIgnorePredicate.test(it) }
                    ?.let { node.children.add(capture(it, masked, "$path/$i")) }
            }
        }
        return node
    }

    /** Feeds the touches of each activity window, once, to the touch stack (curtains interceptor, TouchDispatchProvider). */
    private fun captureTouches(activity: Activity) {
        val window = activity.window ?: return
        if (capturedWindows.put(window, Unit) != null) return
        window.touchEventInterceptors += TouchDispatchProvider(WindowCallbacks({}, {}, { event ->
            touchCapture.onTouchEvent(event)
            if (event.actionMasked == MotionEvent.ACTION_UP) trackRecords(window)
            false
        }))()
    }

    /** Tracks the replay records collected so far as events carrying the record's protobuf form. */
    private fun trackRecords(window: Window?) = records.drain().forEach { record ->
        val event = when (record) {
            is SessionStartEvent -> event("session_start")
            is CrashSrEvent -> event("js_error").put("error", JSONObject(record.errorSource))
            is ViewEvent -> gesture(record, window ?: currentActivity.get()?.window)
            is TouchPointEvent -> event("touch")
            else -> null
        }
        event?.let { track(it.put("proto", Base64.encodeToString(record.toProto().toByteArray(), Base64.NO_WRAP))) }
    }

    /** A tap with the clicked view and its heatmap position, a long press, or a swipe with its direction. */
    private fun gesture(record: ViewEvent, window: Window?): JSONObject? {
        val result = record.result
        return when (result.type) {
            GestureResult.TAP -> window?.let {
                val at = IntArray(2).also(it.decorView::getLocationOnScreen)
                val views = ArrayList<View>().also { views -> viewsAt(it.decorView, result.startX - at[0], result.startY - at[1], views) }.asReversed()
                val target = ClickableViewFinder().findTarget(TargetFinder.Request(TargetFinder.ViewChain.of(views))) ?: return null
                val position = positionResolver.resolve(target, result.startX, result.startY)
                record.view = ViewLight().apply { id = target.view.id.toLong() }
                event("tap").put("target", target.view.javaClass.simpleName).put("clickable", !target.isUnresponsive)
                    .put("ref", position?.id?.ref).put("x", position?.id?.densityCoordinates?.x).put("y", position?.id?.densityCoordinates?.y)
            }
            GestureResult.LONG_PRESS -> event("long_press")
            else -> event("swipe").put("fling", result.type == GestureResult.FLING)
                .put("direction", listOf("up", "down", "left", "right")[result.direction - 1])
        }
    }

    /** The visible views under the point, outermost first. */
    private fun viewsAt(view: View, x: Int, y: Int, into: MutableList<View>) {
        val at = IntArray(2).also(view::getLocationInWindow)
        if (view.visibility != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.width || y >= at[1] + view.height) return
        into.add(view)
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) {
            val before = into.size
            viewsAt(view.getChildAt(i), x, y, into)
            if (into.size > before) return
        }
    }

    override fun onActivityResumed(activity: Activity) {
        captureTouches(activity)
        ScreenViewHandler.flush()
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        const val BATCH_SIZE = 20

        @Volatile
        private var instance: SolrarenModule? = null

        /** The started SDK, or null before [start]. */
        @JvmStatic
        fun getInstance(): SolrarenModule? = instance

        /**
         * Starts the SDK once per application (later calls return the same instance), begins a
         * session and runs the public-API calls made before; [currentActivity] is the activity already resumed, if any.
         */
        @JvmStatic
        @Synchronized
        fun start(application: Application, optIn: Boolean, currentActivity: Activity? = null): SolrarenModule {
            if (optIn) ConfigManager.create(application).preferences.putBoolean(PreferenceKeys.TRACKING_ENABLE, true)
            return instance?.takeIf { it.application === application } ?: SolrarenModule(application, currentActivity).also {
                instance = it
                it.newSession()
                PendingEventFlusher.initialized = true
                PendingEventFlusher.started = true
                PendingEventFlusher.drainConsumers()
            }
        }
    }
}
