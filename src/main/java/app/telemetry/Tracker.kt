package app.telemetry

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import app.session.SessionStore
import com.solraren.android.internal.core.telemetry.event.CustomValueEvent
import com.solraren.android.internal.core.telemetry.event.TelemetryEvent
import com.solraren.android.internal.core.telemetry.event.TraceEvent
import config.PreferencesStore
import config.flags.ConfigSource
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The app-performance monitor (app.bootstrap.AppMonitor): telemetry events posted on [eventBus]
 * (custom values, API usage, traces, probe samples) are combined per key by a CustomEventBuffer
 * while started, and [report] sends them with the device and bridge attributes to
 * {baseUrl}/v1/telemetry.
 */
class Tracker(
    val application: Application,
    val preferences: PreferencesStore,
    val lifecycleOwner: LifecycleOwner,
    val connectionProbe: ConnectionProbe,
    val deviceInfo: DeviceInfo,
    val configSource: ConfigSource,
    val bridgeHub: BridgeHub,
) {
    val bridge get() = bridgeHub
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val buffer = EventBuffer()
    val eventBus = TelemetryEventBus(buffer)
    val traceRecorder = TraceRecorder(eventBus)
    private var collector: CustomEventBuffer? = null
    private val client = OkHttpClient()
    private val logger = Logger("Tracker")

    /** 0 until a forced report was launched (AppMonitor sets it). */
    var reportState = 0

    fun prepare() {
        if (collector == null) collector = CustomEventBuffer(buffer, InMemoryEventStorage())
    }

    fun start() {
        prepare()
        collector!!.start()
    }

    fun record(name: String, value: Any) = eventBus.post(CustomValueEvent(name, value))

    /** Sends the telemetry gathered so far (an empty one too); skipped while offline. */
    suspend fun report() = withContext(Dispatchers.IO) {
        if (!connectionProbe.isConnected()) return@withContext logger.info("Telemetry report skipped: offline")
        val payload = JSONObject().put("device", deviceInfo.toJson()).put("attributes", JSONObject(bridge.attributes.toMap()))
            .put("telemetry", collector?.toJson() ?: JSONObject())
        try {
            client.newCall(
                Request.Builder().url("${configSource.baseUrl}/v1/telemetry")
                    .post(payload.toString().toRequestBody("application/json".toMediaType())).build(),
            ).execute().close()
        } catch (e: Exception) {
            logger.warn("Telemetry report failed: $e")
        }
    }
}

/** Launched once on the first move to the background (AppMonitor.start): the forced report. */
suspend fun HeapStarter(tracker: Tracker) = tracker.report()

class TelemetryEventBus(private val buffer: EventBuffer) {
    fun post(event: TelemetryEvent) = buffer.offerEvent(event)
}

/** Times named traces; stopping a trace that was not started does nothing. */
class TraceRecorder(private val eventBus: TelemetryEventBus, private val now: () -> Long = CurrentTimeProvider) {
    private val started = HashMap<String, Long>()

    @Synchronized
    fun start(key: String) {
        started[key] = now()
    }

    @Synchronized
    fun stop(key: String) {
        val start = started.remove(key) ?: return
        eventBus.post(TraceEvent(key, 1, now() - start))
    }
}

object CurrentTimeProvider : () -> Long {
    override fun invoke() = System.currentTimeMillis()
}

interface TelemetryCollector {
    val mode: Int
    val agentType: AgentType
    fun start()
    suspend fun stop()
    fun reset()
    suspend fun toJson(): JSONObject
}

enum class AgentType { CUSTOM_EVENT }

interface EventStorage {
    suspend fun saveEvents(events: List<TelemetryEvent>)
    suspend fun loadEvents(): List<TelemetryEvent>
    suspend fun clear()
}

/** Keeps saved events in memory, combining them per key like the buffer does. */
class InMemoryEventStorage : EventStorage {
    private val events = LinkedHashMap<String, TelemetryEvent>()

    override suspend fun saveEvents(events: List<TelemetryEvent>) = synchronized(this.events) {
        events.forEach { e -> this.events[e.key] = this.events[e.key]?.aggregate(e) ?: e }
    }

    override suspend fun loadEvents() = synchronized(events) { events.values.toList() }

    override suspend fun clear() = synchronized(events) { events.clear() }
}

/** Attributes sent with each report, and what the bridge knows of the app. */
class BridgeHub(
    val deviceInfo: DeviceInfo,
    val configSource: ConfigSource,
    classLoaderProvider: ClassLoaderProvider,
    val application: Application,
) {
    val attributes: MutableMap<String, Any> = java.util.concurrent.ConcurrentHashMap<String, Any>().also {
        it["react_native"] = classLoaderProvider.isAvailable("com.facebook.react.ReactActivity")
        it["package"] = application.packageName
    }
}

class ClassLoaderProvider(private val classLoader: ClassLoader) {
    fun isAvailable(className: String) = try {
        Class.forName(className, false, classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}

/** CONNECTIVITY_ERROR: the connection could not be read. */
enum class ConnectionType { NONE, WIFI, CELLULAR, OTHER, CONNECTIVITY_ERROR }

class DeviceInfo(private val context: Context) {
    enum class Orientation { PORTRAIT, LANDSCAPE }

    @Suppress("DEPRECATION")
    fun getConnectionType(): ConnectionType {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> ConnectionType.NONE
            info.type == ConnectivityManager.TYPE_WIFI -> ConnectionType.WIFI
            info.type == ConnectivityManager.TYPE_MOBILE -> ConnectionType.CELLULAR
            else -> ConnectionType.OTHER
        }
    }

    /** Pixels to density-independent pixels. */
    fun toDp(px: Int): Int = (px / context.resources.displayMetrics.density).toInt()

    /** A captured tree's pixels in the replay's density-independent pixels. */
    fun scale(px: Int): Int = toDp(px)

    fun toJson(): JSONObject = JSONObject().put("model", Build.MODEL).put("sdk", Build.VERSION.SDK_INT)
        .put("connection", getConnectionType().name)
}

class ConnectionProbe(private val preferences: PreferencesStore, private val deviceInfo: DeviceInfo) {
    fun isConnected() = deviceInfo.getConnectionType() != ConnectionType.NONE
}

/** A source of probe samples. */
interface Sampler {
    fun samples(): Flow<Float>
}

/** CPU use of this process in percent, from /proc/self/stat (CpuUsagePoller), every 300 ms. */
class CpuSampler : Sampler {
    val statFile = File("/proc/self/stat")
    val logger = lazy { Logger("CpuSampler") }
    val clockTicks = lazy { ClockTicksProvider().toFloat() }
    var previousCpu = 0f
    var previousElapsed = 0f

    override fun samples() = flow { CpuUsagePoller(this@CpuSampler).poll(this) }
}

/** Used Java heap in MB, every second. */
class RamSampler : Sampler {
    override fun samples() = flow {
        while (kotlin.coroutines.coroutineContext.isActive) {
            delay(1000L)
            val runtime = Runtime.getRuntime()
            emit((runtime.totalMemory() - runtime.freeMemory()) / (1024f * 1024f))
        }
    }
}

/** Keeps a probe's samples in the session store. */
class ProbeReader(private val store: SessionStore, private val context: Context, val name: String) {
    fun record(value: Float) = store.add(name, value)
}

/** Feeds a sampler's values to its probe and to the tracker ("probe.<name>", the latest value). */
class Monitor(private val sampler: Sampler, private val reader: ProbeReader) {
    fun start(tracker: Tracker) = tracker.scope.launch {
        sampler.samples().collect { value ->
            reader.record(value)
            tracker.record("probe.${reader.name}", value)
        }
    }
}

/** What a subscriber builds a report payload from. */
class TelemetryReport(val telemetry: JSONObject)

abstract class BaseTelemetrySubscriber(val deviceInfo: DeviceInfo, val configuration: ConfigSource) {
    abstract fun buildPayload(telemetryReport: TelemetryReport): JSONObject
}

/** Reports the telemetry with the device. */
class ActivityMonitor(deviceInfo: DeviceInfo, configuration: ConfigSource) : BaseTelemetrySubscriber(deviceInfo, configuration) {
    override fun buildPayload(telemetryReport: TelemetryReport): JSONObject =
        JSONObject().put("device", deviceInfo.toJson()).put("telemetry", telemetryReport.telemetry)
}
