/*
 * End-to-end tests of the analytics React module. Each test builds MainActivity, calls the module
 * as JavaScript would, and reads back what the SDK posted to a local backend. nextUpload polls the
 * backend's received requests, counts per path in seen how many POSTs are consumed so each is read
 * once in order, and keeps their parsed bodies in uploads. uploadsUntil gathers batches until an
 * event type appears. Setup resets androidx.startup's static so process initializers run again,
 * and teardown walks the activity down so the shared ProcessLifecycleOwner begins the next test in
 * the background. Test names are ordered because the first two need a process where the SDK has
 * not started.
 */
package com.solraren.rn

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.startup.AppInitializer
import backend.Backend
import app.bootstrap.AppMonitor
import com.evtelio.MainActivity
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactContext
import com.solraren.android.internal.features.initialize.SolrarenModule as Sdk
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AnalyticsJobsTest {
    /**
     * Replaced per test by startBackend and closed in stop.
     */
    private lateinit var backend: Backend
    /**
     * Lazy, so the activity and SDK are built only when a test first touches them, after the base
     * URL property points at the current backend.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val activity get() = controller.get()
    private val manager get() = activity.reactInstanceManager
    private val module get() = manager.getNativeModule("SolrarenModule") as SolrarenModule
    /**
     * Parsed body of every consumed upload, in arrival order; tests read the last one.
     */
    private val uploads = mutableListOf<JSONObject>()
    /**
     * Per path, how many POSTs nextUpload has already consumed.
     */
    private val seen = mutableMapOf<String, Int>()

    /** Each test is a new process for androidx.startup, which keeps its initializers in a static. */
    @Before
    fun startProcessLifecycle() {
        // Clears the private singleton so the provider set up next creates a new AppInitializer
        // and runs its initializers again.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.evtelio.androidx-startup")
        startBackend(JSONObject())
    }

    private fun startBackend(data: JSONObject) {
        // A test can restart the backend with other data; the old one is closed first.
        if (this::backend.isInitialized) backend.close()
        backend = Backend.start(data)
        // The SDK takes its base URL from this property, so it must be set before the module is
        // first used.
        System.setProperty("solraren.baseUrl", backend.url())
    }

    /** Ends the activity, so that ProcessLifecycleOwner (one per JVM) starts the next test in the background. */
    @After
    fun stop() {
        backend.close()
        // Each step runs only if the activity reached that state, so a test that already paused it
        // is not paused twice.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
        // One second covers the 700 ms delay before ProcessLifecycleOwner reports the stop.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        controller.destroy()
    }

    /** Moves the app to the background (ProcessLifecycleOwner's stop comes 700 ms after the activity's). */
    private fun background() {
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    // Runs first (the test names are ordered): AppMonitor's forced report needs a process without the SDK.
    @Test
    fun a_appMonitorSendsOneForcedReportOnTheFirstMoveToTheBackground() {
        // A null instance shows the SDK has not started in this process.
        assertEquals(null, Sdk.getInstance())
        module.configureProductAnalytics("env-1", JavaOnlyMap())
        AppMonitor.recordCustomValue("login", 3)
        AppMonitor.recordApiUsage("search")
        AppMonitor.recordApiUsage("search")
        AppMonitor.startTrace("boot")
        AppMonitor.stopTrace("boot")
        // Stopping a trace that was never started records nothing, as checked below.
        AppMonitor.stopTrace("never-started")
        Thread.sleep(100) // the tracker's buffer is collected on a background dispatcher
        background()
        // The telemetry body carries no "events", so it is read from uploads rather than from the
        // returned array.
        nextUpload("/v1/telemetry")
        val telemetry = uploads.last().getJSONObject("telemetry")
        assertEquals(3, telemetry.getInt("custom.login"))
        // Two recordApiUsage calls give a count of 2.
        assertEquals(2, telemetry.getInt("api.search"))
        assertEquals(1, telemetry.getJSONObject("trace.boot").getInt("count"))
        assertFalse(telemetry.has("trace.never-started"))
        assertEquals(true, uploads.last().getJSONObject("attributes").getBoolean("is_heap_started"))
        // sent once: the next moves to the background find it stored
        assertTrue(config.ConfigManager.getInstance()!!.preferences.getBoolean(config.PreferenceKeys.TELEMETRY_IS_FORCED_REPORT_SENT, false))
        // the report stopped the collection; started again, the tracker collects what comes next
        AppMonitor.tracker!!.start()
        AppMonitor.recordCustomValue("logout", 1)
        Thread.sleep(100)
        // report is a suspend call, run here directly rather than through a move to the
        // background.
        kotlinx.coroutines.runBlocking { AppMonitor.tracker!!.report() }
        nextUpload("/v1/telemetry")
        assertEquals(1, uploads.last().getJSONObject("telemetry").getInt("custom.logout"))
    }

    // Runs second: it too needs a process where the SDK has not started.
    @Test
    fun b_callsMadeBeforeTheStartRunWhenTheSdkStarts() {
        assertEquals(null, Sdk.getInstance())
        // Both calls come before start, and the assertions below expect them delivered once the
        // SDK runs.
        module.sendUserIdentifier("early")
        module.send("Early", JavaOnlyArray())
        module.start(true)
        // Collects every upload until the view_tree one, since the early events may arrive in an
        // earlier upload.
        val events = uploadsUntil("view_tree")
        assertEquals("early", events.first("user_identifier").getString("identifier"))
        assertEquals("Early", events.first("view_tree").getString("screen"))
    }

    @Test
    fun remoteConfigFlagTurnsOnTheLogUploadOnAppStop() {
        // The module is not touched yet, so the activity is built against this backend and its
        // remote config.
        startBackend(JSONObject("""{"solraren": {"config": {"featureFlags": {"log_monitoring": true}}}}"""))
        module.start(true)
        // The error is logged before the flag arrives, yet it must still be uploaded on the app
        // stop.
        module.monitorError(JavaOnlyMap().apply { putString("message", "checkout failed"); putInt("code", 7) })
        // the config arrives: its flag turns the log upload on
        val deadline = System.currentTimeMillis() + 5000
        while (config.ConfigManager.getInstance()?.let { config.flags.isFeatureEnabled(it, "log_monitoring") } != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        background()
        nextUpload("/v1/logs")
        val logs = uploads.last().getJSONArray("logs")
        // The error is the last log entry.
        val log = logs.getJSONObject(logs.length() - 1)
        assertEquals("checkout failed", log.getString("message"))
        assertEquals("error", log.getString("level"))
        assertEquals(7, log.getInt("code"))

        // a developer override decides alone: the flag is off unless listed
        val configManager = config.ConfigManager.getInstance()!!
        assertTrue(config.flags.isFeatureEnabled(configManager, "log_monitoring"))
        // With the override on, only flags named in the override states set count as enabled,
        // whatever the remote config says.
        configManager.preferences.putBoolean(config.PreferenceKeys.DEVELOPER_OVERRIDE_FEATURE_FLAGS_ENABLED, true)
        assertFalse(config.flags.isFeatureEnabled(configManager, "log_monitoring"))
        configManager.preferences.putStringSet(config.PreferenceKeys.DEVELOPER_OVERRIDE_FEATURE_FLAGS_STATES, setOf("log_monitoring"))
        assertTrue(config.flags.isFeatureEnabled(configManager, "log_monitoring"))
    }

    /** Waits (idling the main looper) for the next collector upload and returns its events. */
    private fun nextUpload(path: String = "/v2/recording-mobile"): JSONArray {
        // Each round idles the main looper and then sleeps 10 ms, for up to five seconds.
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val posts = backend.received().filter { it.method == "POST" && it.requestUrl!!.encodedPath == path }
            // When there are more POSTs than consumed, the first unconsumed one is taken (index =
            // consumed count), not the newest, so uploads are read in order.
            if (posts.size > (seen[path] ?: 0)) {
                // Reads a clone of the body so the recorded request keeps its own.
                uploads.add(JSONObject(posts[seen[path] ?: 0].body.clone().readUtf8()))
                seen[path] = (seen[path] ?: 0) + 1
                // Uploads without an "events" array, such as telemetry or logs, give an empty
                // array.
                return uploads.last().optJSONArray("events") ?: JSONArray()
            }
            Thread.sleep(10)
        }
        throw AssertionError("no upload to $path; received ${backend.received().map { it.path }}")
    }

    /** The replay record an event carries (RecordedEvent.toProto, Base64). */
    private fun JSONObject.proto() = app.urls.EventBatch.parseFrom(android.util.Base64.decode(getString("proto"), android.util.Base64.NO_WRAP))

    /**
     * The events of the uploads up to the one that holds a [type] event (the remote config's arrival
     * may upload the events queued so far on its own).
     */
    private fun uploadsUntil(type: String): JSONArray {
        val events = JSONArray()
        // Ends only through the return or through nextUpload's AssertionError when five seconds
        // pass with no upload.
        while (true) nextUpload().let { batch ->
            (0 until batch.length()).forEach { events.put(batch.get(it)) }
            if (type in batch.types()) return events
        }
    }

    private fun JSONArray.types() = (0 until length()).map { getJSONObject(it).getString("type") }

    /**
     * Throws NoSuchElementException when no event has that type.
     */
    private fun JSONArray.first(type: String) = (0 until length()).map(::getJSONObject).first { it.getString("type") == type }

    /** The texts of a view_tree event's mutations (the views new or changed since the last snapshot). */
    private fun texts(viewTree: JSONObject): List<String> =
        viewTree.getJSONArray("mutations").let { m -> (0 until m.length()).mapNotNull { m.getJSONObject(it).optString("text").ifEmpty { null } } }

    /** The graph's nodes under the given class (their fullpath names it). */
    private fun leavesUnder(screenGraph: JSONObject, className: String): List<JSONObject> {
        // Collects the descendants depth-first, parent before children, without the node passed
        // in.
        fun nodes(node: JSONObject): List<JSONObject> = (node.optJSONArray("children") ?: JSONArray()).let { c ->
            (0 until c.length()).map(c::getJSONObject).flatMap { listOf(it) + nodes(it) }
        }
        // A node counts as under the class when "/ClassName" appears anywhere in its fullpath.
        return nodes(screenGraph.getJSONObject("graph")).filter { "/$className" in it.getString("fullpath") }
    }

    @Test
    fun jsCallsReachTheCollectorWithMaskedSnapshots() {
        val emitted = mutableListOf<Pair<String, Any?>>()
        // Captures each JS "emit" call as (event name, payload).
        ReactContext.setJSCallSink { _, method, args -> if (method == "emit") emitted.add(args[0] as String to args[1]) }
        val emitter = manager.getNativeModule("CSEventEmitterModule") as CSEventEmitterModule
        module.start(true)
        emitter.addListener("onNorlaVoLinkChange")
        module.setOnNorlaVoLinkChange()
        // With one listener added, setting the link callback emits exactly once, with a replay URL
        // on the backend.
        assertTrue(emitted.single().second.toString().startsWith(backend.url() + "/replay/"))

        manager.uiManager.createView(11, "CSMaskedView", JavaOnlyMap())
        manager.uiManager.createView(12, "CSUnmaskedView", JavaOnlyMap())
        // "secret" sits in the masked view, "public" in the unmasked one, and "plain" beside the
        // unmasked view in its parent.
        manager.uiManager.resolveView(11).let { (it as android.view.ViewGroup).addView(TextView(activity).apply { text = "secret" }) }
        manager.uiManager.resolveView(12).let { (it as android.view.ViewGroup).addView(TextView(activity).apply { text = "public" }) }
        manager.uiManager.resolveView(12).let { (it.parent as android.view.ViewGroup).addView(TextView(activity).apply { text = "plain" }) }
        module.sendUserIdentifier("user-42")
        module.sendTransactionWithStringCurrency("order-1", 19.5, "EUR")
        // Only one transaction appears in the list below, so the "XYZ" order is not recorded.
        module.sendTransactionWithStringCurrency("order-2", 1.0, "XYZ")
        module.send("Home", JavaOnlyArray().apply { pushMap(JavaOnlyMap().apply { putInt("index", 1); putString("key", "section"); putString("value", "news") }) })

        val events = uploadsUntil("view_tree")
        // screen views run through the pipeline at once, the other events are posted to the main thread
        assertEquals(listOf("screen_view", "session_start", "user_identifier", "transaction", "screen_graph", "view_tree"), events.types())
        assertEquals(app.urls.ResponseStream.StartReason.START_REASON_REGULAR, events.first("session_start").proto().policy.reason)
        // 978 is the ISO 4217 numeric code for EUR.
        assertEquals(978, events.first("transaction").getInt("currency"))
        assertEquals("section", events.first("screen_view").getJSONArray("customVars").getJSONObject(0).getString("key"))
        assertEquals("MainActivity/Home", events.first("screen_view").getString("path"))
        // The masked text is replaced by as many asterisks as it has characters: "secret" has 6.
        assertEquals(listOf("******", "public", "plain"), texts(events.first("view_tree")))
        // the graph keeps no bitmap of a masked view
        val graph = events.first("screen_graph")
        assertTrue(leavesUnder(graph, "CSMaskedView").let { it.isNotEmpty() && it.all { n -> n.getBoolean("excluded") && !n.has("bmp") } })
        assertTrue(leavesUnder(graph, "CSUnmaskedView").let { it.isNotEmpty() && it.none { n -> n.getBoolean("excluded") } })
        assertEquals("user-42", uploads.last().getString("userIdentifier"))

        // default masking hides every text except under CSUnmaskedView: only the plain text changes
        module.setDefaultMasking(true)
        module.send("Home", JavaOnlyArray())
        assertEquals(listOf("*****"), texts(uploadsUntil("view_tree").first("view_tree")))
        // Removes the one listener, so the new session forgetMe starts emits no link.
        emitter.removeListeners(1.0)
        val oldUid = uploads.last().getString("uid")
        module.forgetMe()
        assertEquals(1, emitted.size) // no listener left for the new session's link
        module.send("Next", JavaOnlyArray())
        uploadsUntil("view_tree")
        // forgetMe gives the next uploads a different uid.
        assertNotEquals(oldUid, uploads.last().getString("uid"))
    }

    @Test
    fun optOutAndStoppedTrackingRecordNothing() {
        // start(false) leaves the SDK not tracking until optIn.
        module.start(false)
        val sdk = Sdk.getInstance()!!
        assertFalse(sdk.isTracking()) // never opted in
        module.optIn()
        module.stopTracking()
        // Sent while tracking is stopped, so not recorded; "c" below is sent while opted out.
        module.sendDynamicStringVar("a", "stopped")
        module.resumeTracking()
        module.sendDynamicIntVar("b", 2.7)
        module.optOut()
        module.sendDynamicStringVar("c", "opted out")
        module.optIn()
        module.send("Home", JavaOnlyArray())
        val events = uploadsUntil("view_tree")
        // "b", sent while tracking, may still be in the pipeline when the queue is dropped
        assertEquals(listOf("screen_view", "screen_graph", "view_tree"), events.types() - "dynamic_var")
        // Events without a key default to "b", so this only checks that every dynamic var present
        // is "b".
        assertTrue((0 until events.length()).map(events::getJSONObject).all { it.optString("key", "b") == "b" })
        module.sendDynamicIntVar("b", 2.7)
        module.send("Home", JavaOnlyArray())
        // Read as an int, the value sent as 2.7 is 2.
        assertEquals(2, uploadsUntil("view_tree").first("dynamic_var").getInt("value"))
        // Low memory stops tracking.
        activity.application.onLowMemory()
        assertFalse(sdk.isTracking())
    }


    @Test
    fun settingsLinkOpensTheReplaySettingsWhoseTogglesAreSaved() {
        module.start(true)
        // The settings link opens its screen through the main looper, hence the idle before
        // looking up views.
        module.handleUrl("evtelio://open?solraren_settings=1")
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = config.ConfigManager.getInstance()!!.preferences
        fun switch(id: Int) = activity.findViewById<android.widget.Switch>(id)
        // Each control writes its preference as soon as it changes.
        switch(com.evtelio.R.id.solraren_default_masking).isChecked = true
        assertTrue(prefs.getBoolean(config.PreferenceKeys.SESSION_REPLAY_DEFAULT_MASKING, false))
        val visualizer = activity.findViewById<TextView>(com.evtelio.R.id.solraren_log_visualizer)
        assertEquals(android.view.View.GONE, visualizer.visibility)
        switch(com.evtelio.R.id.solraren_log_visualizer_toggle).isChecked = true
        assertEquals(android.view.View.VISIBLE, visualizer.visibility)
        activity.findViewById<android.widget.SeekBar>(com.evtelio.R.id.solraren_max_usage).progress = 40
        // The seek bar's progress is stored as the maximum milliseconds of replay work on the UI
        // thread.
        assertEquals(40, prefs.getInt(config.PreferenceKeys.DEVELOPER_SESSION_REPLAY_MAXIMUM_USAGE_ON_UI_THREAD_IN_MILLI_SEC, 0))

        // the replay log holds each captured tree while on, and is deleted when turned off
        switch(com.evtelio.R.id.solraren_replay_log).isChecked = true
        module.send("Settings", JavaOnlyArray())
        uploadsUntil("view_tree")
        val log = Sdk.getInstance()!!.replayLogFile.file
        // While on, the replay log holds the captured tree's text.
        assertTrue(log.readText().startsWith("id=-1 path=0 pos=0,0;")) // the captured ViewLight tree
        // the debug-log provider (created at process start, as the start does) shares it, and nothing outside its paths
        Robolectric.buildContentProvider(com.solraren.android.analytics.internal.features.clientmode.ui.settings.DebugLogProvider::class.java).create()
        val uri = androidx.core.content.FileProvider.getUriForFile(activity, "com.evtelio.debuglogprovider", log)
        assertEquals(log.readText(), activity.contentResolver.openInputStream(uri)!!.reader().readText())
        // A file outside the provider's configured paths is rejected with
        // IllegalArgumentException.
        org.junit.Assert.assertThrows(IllegalArgumentException::class.java) {
            androidx.core.content.FileProvider.getUriForFile(activity, "com.evtelio.debuglogprovider", activity.cacheDir.resolve("x.txt"))
        }
        switch(com.evtelio.R.id.solraren_replay_log).isChecked = false
        // Turning the log off deletes the file.
        assertFalse(log.exists())
        module.handleUrl("evtelio://product/7")
        shadowOf(Looper.getMainLooper()).idle()
        module.send("Home", JavaOnlyArray())
        // Loops over uploads until one holds the deep_link event; the return ends the test.
        while (true) uploadsUntil("view_tree").let { if ("deep_link" in it.types()) return assertEquals("evtelio://product/7", it.first("deep_link").getString("url")) }
    }

    @Test
    fun tapsGiveTheClickedViewAndTheHeatmapPositionInsideTheScrolledContainer() {
        module.start(true)
        val decor = activity.window.decorView
        // A 400×400 ScrollView with a 2000 px tall clickable view (id 77), in an 800×800 decor,
        // scrolled down 300 px.
        val root = manager.uiManager.let { it.createView(21, "CSUnmaskedView", JavaOnlyMap()); it.resolveView(21) as android.view.ViewGroup }
        val scroller = android.widget.ScrollView(activity)
        val button = android.view.View(activity).apply { setOnClickListener {}; minimumHeight = 2000; id = 77 }
        scroller.addView(button, android.view.ViewGroup.LayoutParams(400, 2000))
        root.addView(scroller, android.view.ViewGroup.LayoutParams(400, 400))
        decor.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 800, 800)
        scroller.scrollTo(0, 300)
        // The scroller's window position; every touch is offset from it.
        val at = IntArray(2).also(scroller::getLocationInWindow)
        fun touch(action: Int, x: Float, y: Float) =
            decor.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0))
        // A tap at (40, 20) inside the scroller, which is content y 20 + 300 = 320.
        touch(MotionEvent.ACTION_DOWN, 40f, 20f)
        touch(MotionEvent.ACTION_UP, 40f, 20f)
        // A drag from x 300 to 20 with little vertical change, which the assertions expect as a
        // left swipe.
        touch(MotionEvent.ACTION_DOWN, 300f, 50f)
        touch(MotionEvent.ACTION_MOVE, 150f, 55f) // replaces the down's pending raw point, sent by the throttler
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150))
        touch(MotionEvent.ACTION_UP, 20f, 60f)
        module.send("Home", JavaOnlyArray())
        val events = uploadsUntil("view_tree")
        val density = activity.resources.displayMetrics.density
        val tap = events.first("tap")
        assertEquals("View", tap.getString("target"))
        assertTrue(tap.getBoolean("clickable"))
        assertEquals("0", tap.getString("ref")) // inside the scroll container, in content coordinates
        // The heatmap y is in content coordinates divided by density: 320 at density 1.
        assertEquals(((300 + 20) / density).toInt(), tap.getInt("y"))
        // The trace flags carry the down's window coordinates.
        assertEquals(listOf(at[0] + 40, at[1] + 20), tap.proto().trace.flags.let { listOf(it.left, it.right) }) // where it went down
        assertEquals(77L, tap.proto().trace.endedAt) // the clicked view's id
        // raw touch points: a touch's up at once, of a moving touch only the last pending point
        val touches = (0 until events.length()).map(events::getJSONObject).filter { it.getString("type") == "touch" }.map { it.proto().touch }
        // The raw touches are the tap's up, the move that replaced the swipe's down, and the
        // swipe's up.
        assertEquals(listOf(MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), touches.map { it.action })
        assertEquals(listOf(at[0] + 150, at[1] + 55), listOf(touches[1].x, touches[1].y))
        val swipe = events.first("swipe")
        assertEquals("left", swipe.getString("direction"))
        val trace = swipe.proto().trace
        // A fling stores the direction in details, any other swipe in summary.
        assertEquals(app.urls.Result.Direction.DIRECTION_LEFT, if (swipe.getBoolean("fling")) trace.details.info else trace.summary.detail)
    }

    @Test
    fun snapshotsCarryOnlyTheViewsChangedSinceTheLastOneAndTheRemovedOnes() {
        module.start(true)
        val root = manager.uiManager.let { it.createView(31, "CSUnmaskedView", JavaOnlyMap()); it.resolveView(31) as android.view.ViewGroup }
        val first = TextView(activity).apply { text = "first" }
        root.addView(first)
        root.addView(TextView(activity).apply { text = "second" })
        module.send("Home", JavaOnlyArray())
        // The first snapshot holds the whole tree.
        assertTrue(texts(uploadsUntil("view_tree").first("view_tree")).containsAll(listOf("first", "second")))
        first.text = "changed"
        root.removeViewAt(1)
        module.send("Home", JavaOnlyArray())
        val mutations = uploadsUntil("view_tree").first("view_tree").getJSONArray("mutations")
        val changed = (0 until mutations.length()).map(mutations::getJSONObject)
        assertEquals(listOf("changed"), changed.mapNotNull { it.optString("text").ifEmpty { null } })
        // The second carries only the changed text and one removal.
        assertEquals(1, changed.count { it.has("removed") })
        // a forgotten user's next session records the whole tree again
        module.forgetMe()
        module.send("Home", JavaOnlyArray())
        // After forgetMe the new session's snapshot includes unchanged views again.
        assertTrue("changed" in texts(uploadsUntil("view_tree").first("view_tree")))
    }

    @Test
    fun screenViewsSentWithoutAResumedActivityAreRecordedAtTheNextResume() {
        module.start(true)
        controller.pause()
        // Sent while paused; the assertions expect both the screen view and its snapshot once the
        // activity resumes.
        module.send("Away", JavaOnlyArray())
        shadowOf(Looper.getMainLooper()).idle()
        controller.resume()
        val events = uploadsUntil("view_tree")
        assertEquals("Away", events.first("screen_view").getString("name"))
        assertEquals("Away", events.first("view_tree").getString("screen"))
    }

    @Test
    fun eventsAreUploadedAtTheBatchSizeAndWhenTheAppStops() {
        module.start(true)
        // until the config names the collector, events stay queued past the batch size
        val config = Sdk.getInstance()!!.configManager
        // Waits until the config supplies an http collector URL; before that, events stay queued
        // past the batch size.
        while (!app.telemetry.RecordingUrlBuilder(config.configSource, config.preferences).recordingUrl.startsWith("http")) Thread.sleep(10)
        Thread.sleep(50) // the config's arrival uploads what is queued so far
        // Exactly BATCH_SIZE events fill one batch.
        repeat(Sdk.BATCH_SIZE) { module.sendDynamicIntVar("n", it.toDouble()) }
        // the session start goes with the first batch, unless the config's arrival uploaded it alone
        var batch = nextUpload()
        // Skips an upload made by the config's arrival that holds only the session start.
        if ("dynamic_var" !in batch.types()) batch = nextUpload()
        assertEquals(Sdk.BATCH_SIZE, batch.length())
        // Apart from a session start, the batch holds only dynamic vars, so its length equals
        // BATCH_SIZE either way.
        assertEquals(listOf("dynamic_var"), (batch.types() - "session_start").distinct())
        module.sendDynamicStringVar("last", "before stop")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(100) // the pipeline's last stage runs off the main thread
        // Moving to the background uploads the rest, ending with the last var.
        background()
        assertEquals("last", nextUpload().let { it.getJSONObject(it.length() - 1) }.getString("key"))
    }

    @Test
    fun javascriptErrorsAreReportedWithMaskedUrls() {
        val errors = manager.getNativeModule("ErrorAnalysisModule") as ErrorAnalysisModule
        val outcome = mutableListOf<Any?>()
        module.start(true)
        // Any "token=" value up to an & or whitespace is masked.
        errors.setURLMaskingPatterns(JavaOnlyArray().apply { pushString("token=[^&\\s]+") })
        errors.reportJavascriptError(
            JavaOnlyMap().apply { putString("message", "TypeError at https://x.example/cart?token=abc&a=1"); putBoolean("fatal", false) },
            PromiseImpl({ outcome.add(it[0]) }, { outcome.add(it.toList()) }),
        )
        // The promise resolves with true.
        assertEquals(listOf<Any?>(true), outcome)
        module.send("Home", JavaOnlyArray())
        val reported = uploadsUntil("view_tree").first("js_error")
        val error = reported.getJSONObject("error")
        // The event's record carries the reported error's JSON as its title.
        assertEquals(error.toString(), reported.proto().timers.title) // the crash record carries the reported error
        // "token=abc" becomes "*", and the rest of the URL is kept.
        assertEquals("TypeError at https://x.example/cart?*&a=1", error.getString("message"))
        assertEquals(false, error.getBoolean("fatal"))
        // An invalid pattern such as "(" makes setURLMaskingPatterns fail.
        assertTrue(runCatching { errors.setURLMaskingPatterns(JavaOnlyArray().apply { pushString("(") }) }.isFailure)
    }
}
