/*
 * Holds one process-wide Tracker built from a single Application and exposes recording and tracing
 * calls that do nothing until it exists. initialize stores the application, which the lazy bridge,
 * the monitors and every createConfigManager call read, then builds and prepares the tracker.
 * start adds the CPU and RAM monitors, a bridge attribute and a lifecycle observer; on the first
 * stop, that observer may launch a HeapStarter once and persist a flag so later launches skip it.
 */
package app.bootstrap

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import config.ConfigManager
import config.PreferenceKeys
import app.session.SessionStore
import app.telemetry.ActivityMonitor
import app.telemetry.BridgeHub
import app.telemetry.ClassLoaderProvider
import app.telemetry.ConnectionProbe
import app.telemetry.CpuSampler
import app.telemetry.HeapStarter
import app.telemetry.Monitor
import app.telemetry.ProbeReader
import app.telemetry.RamSampler
import app.telemetry.TelemetryLocalSubscriber
import app.telemetry.Tracker
import com.solraren.android.internal.core.telemetry.event.ApiUsageEvent
import com.solraren.android.internal.features.initialize.SolrarenModule
import kotlinx.coroutines.launch

object AppMonitor {

    /**
     *  Application reference.
     **/
    @SuppressLint("StaticFieldLeak")
    private lateinit var application: Application

    /**
     *  Tracker instance.
     **/
    var tracker: Tracker? = null
        private set

    /**
     *  LifecycleOwner instance.
     **/
    var lifecycleOwner = ProcessLifecycleOwner.get()
        private set

    fun recordCustomValue(name: String, value: Any) {
        // The key gets a "custom." prefix, so name "login" is recorded as "custom.login"; nothing
        // is recorded before the tracker exists.
        tracker?.record("custom.$name", value)
    }

    /**
     * Posts an ApiUsageEvent with a count of 1 on the tracker's event bus, and returns null
     * instead of Unit when there is no tracker.
     */
    fun recordApiUsage(apiName: String): Unit? = tracker?.run {
        eventBus.post(ApiUsageEvent(apiName, 1L))
    }

    /**
     *  Creates the tracker with its preferences, connection probe and bridge, then prepares it.
     *  Does nothing once the application has been set.
     **/
    fun initialize(application: Application) {
        // Only the first call does any work; later calls keep the first application and ignore
        // their argument.
        if (!this::application.isInitialized) {
            this.application = application

            tracker = Tracker(
                application = application,
                preferences = createConfigManager().preferences,
                lifecycleOwner = lifecycleOwner,
                connectionProbe = ConnectionProbe(createConfigManager().preferences, createConfigManager().deviceInfo),
                deviceInfo = createConfigManager().deviceInfo,
                configSource = createConfigManager().configSource,
                bridgeHub = bridge
            )

            tracker!!.prepare()
        }
    }

    /**
     * Initializes and starts the tracker, marks the heap as started and registers an observer
     * that sends a single forced report once the app goes to the background.
     */
    fun start(application: Application) {
        initialize(application)
        tracker?.start()
        // Each monitor is handed the same tracker, and reading monitorsHolder.value builds the CPU
        // and RAM monitors on first use.
        tracker?.let { t -> monitorsHolder.value.forEach { it.start(t) } }

        tracker?.let { it.bridge.attributes["is_heap_started"] = true }

        val distantSdk = 2
        val observer = object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                // The forced report is sent only when no SolrarenModule instance exists and
                // the stored flag is unset, so it goes out at most once.
                if (SolrarenModule.getInstance() == null &&
                    createConfigManager().preferences.getBoolean(PreferenceKeys.TELEMETRY_IS_FORCED_REPORT_SENT, false).not()
                ) {
                    tracker?.run {
                        // Setting reportState before launching means a second pass sees the stored
                        // value and does not launch another HeapStarter.
                        if (reportState != distantSdk) {
                            reportState = distantSdk
                            scope.launch { HeapStarter(this@run) }
                        }
                    }
                    // The flag is written even when tracker is null, so a later launch skips the
                    // report.
                    createConfigManager().preferences.putBoolean(PreferenceKeys.TELEMETRY_IS_FORCED_REPORT_SENT, true)
                }
                // The observer removes itself on the first stop whether or not a report went out,
                // so this check runs once per start call.
                lifecycleOwner.lifecycle.removeObserver(this)
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
    }


    /// INTERNAL STARTS HERE

    private val storeHolder = lazy {
        SessionStore()
    }

    /**
     * Built on the first read of bridge, which happens while initialize constructs the tracker,
     * after application is assigned.
     */
    private val bridgeHolder = lazy {
        BridgeHub(
            createConfigManager().deviceInfo,
            createConfigManager().configSource,
            ClassLoaderProvider(application.classLoader),
            application
        )
    }


    private val monitorsHolder = lazy {
        listOf(
            Monitor(CpuSampler(), ProbeReader(store, application.applicationContext, "cpu")),
            Monitor(RamSampler(), ProbeReader(store, application.applicationContext, "ram")),
        )
    }
    private val apiHolder = lazy {
        listOf(
            ActivityMonitor(
                createConfigManager().deviceInfo,
                createConfigManager().configSource,
            ),
            TelemetryLocalSubscriber(
                createConfigManager().deviceInfo,
                createConfigManager().configSource,
            )
        )
    }

    private val store: SessionStore
        get() = storeHolder.value

    private val bridge: BridgeHub
        get() = bridgeHolder.value


    /**
     * Does nothing before the tracker exists; stopTrace with the same key ends the trace.
     */
    fun startTrace(key: String) {
        tracker?.run {
            traceRecorder.start(key)
        }
    }

    fun stopTrace(key: String) {
        tracker?.run {
            traceRecorder.stop(key)
        }
    }

    /**
     * Each call creates a manager through ConfigManager.create from the stored application, so
     * calling it before initialize throws.
     */
    private fun createConfigManager() = ConfigManager.create(application)

}
