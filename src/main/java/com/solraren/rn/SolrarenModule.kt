package com.solraren.rn

import android.app.Application
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.solraren.android.internal.features.initialize.SolrarenModule as Sdk
import com.solraren.rn.eventEmitter.CSEventEmitterModuleImpl
import app.telemetry.CustomVar
import app.telemetry.PendingApiCalls
import app.bootstrap.AppMonitor
import config.ConfigManager
import config.PreferenceKeys
import logging.Logger
import logging.RemoteLogger
import logging.WebViewEventLogger
import reactnative.bridge.ReactMapHelper
import reactnative.bridge.UiThreadHelper

/**
 * The analytics SDK's bridge module. start() starts the SDK; the other calls reach it once started
 * (made before, they wait until it starts; getUserId answers at once with the stored id or "").
 */
class SolrarenModule(
    context: ReactApplicationContext,
    private val webViewEventLogger: WebViewEventLogger,
    private val eventEmitter: CSEventEmitterModuleImpl,
    private val uiThreadHelper: UiThreadHelper,
) : NativeSolrarenModuleSpec(context) {
    private val logger = Logger("SolrarenModule")
    private val application get() = reactApplicationContext.applicationContext as Application

    /** Runs the call on the started SDK; one made before start waits in PendingApiCalls until the SDK starts (PendingEventFlusher). */
    private fun sdk(call: (Sdk) -> Unit) {
        val sdk = synchronized(PendingApiCalls.lock) {
            if (PendingApiCalls.drained) Sdk.getInstance() else null.also { PendingApiCalls.queue.add { _ -> Sdk.getInstance()?.let(call) } }
        }
        sdk?.let(call)
    }

    override fun getTypedExportedConstants(): Map<String, Any> = mapOf("REPLAY_LINK_EVENT" to REPLAY_LINK_EVENT)

    /** Deep links: the SDK's settings link, or a "deep_link" event. */
    @ReactMethod
    override fun handleUrl(url: String) {
        sdk { uiThreadHelper.runOnUiThread { it.handleUrl(url) } }
    }

    @ReactMethod
    override fun injectWebView(webViewTag: Double) =
        uiThreadHelper.runOnUiThread { webViewEventLogger.inject(reactApplicationContext, webViewTag.toInt()) }

    @ReactMethod
    override fun removeWebViewInjection(webViewTag: Double) =
        uiThreadHelper.runOnUiThread { webViewEventLogger.remove(reactApplicationContext, webViewTag.toInt()) }

    /** Boolean entries name the components to turn on or off. */
    @ReactMethod
    override fun initComponents(components: ReadableMap) {
        val enabled = components.toHashMap().filterValues { it is Boolean }.mapValues { it.value as Boolean }
        sdk { it.initComponents(enabled) }
    }

    /** Starts the SDK; true also opts the user in. */
    @ReactMethod
    override fun start(flag: Boolean) {
        Sdk.start(application, flag, reactApplicationContext.currentActivity)
    }

    @ReactMethod
    override fun forgetMe() {
        sdk { it.forgetMe() }
    }

    @ReactMethod
    override fun resumeTracking() {
        sdk { it.resumeTracking() }
    }

    @ReactMethod
    override fun stopTracking() {
        sdk { it.stopTracking() }
    }

    @ReactMethod
    override fun optIn() {
        sdk { it.optIn() }
    }

    @ReactMethod
    override fun optOut() {
        sdk { it.optOut() }
    }

    @ReactMethod
    override fun setDefaultMasking(masked: Boolean) {
        sdk { it.setDefaultMasking(masked) }
    }

    @ReactMethod
    override fun sendUserIdentifier(userIdentifier: String) {
        sdk { it.sendUserIdentifier(userIdentifier) }
    }

    @ReactMethod
    override fun sendDynamicStringVar(key: String, value: String) {
        sdk { it.sendDynamicVar(key, value) }
    }

    @ReactMethod
    override fun sendDynamicIntVar(key: String, value: Double) {
        sdk { it.sendDynamicVar(key, value.toInt()) }
    }

    /** An alphabetic ISO 4217 code; an unknown one drops the transaction. */
    @ReactMethod
    override fun sendTransactionWithStringCurrency(transactionId: String, value: Double, currency: String) {
        val code = CurrencyCodes.currencyNumericCodes["CURRENCY_$currency"] as Int?
            ?: return logger.warn("Transaction $transactionId dropped: unknown currency $currency")
        sdk { it.sendTransaction(transactionId, value, code) }
    }

    @ReactMethod
    override fun sendTransaction(transactionId: String, value: Double, currency: Double) {
        sdk { it.sendTransaction(transactionId, value, currency.toInt()) }
    }

    @ReactMethod
    override fun getUserId(callback: Callback) {
        callback.invoke(Sdk.getInstance()?.userId() ?: "")
    }

    /** A screen view; customVars holds maps {index, key, value}. */
    @ReactMethod
    override fun send(screenName: String, customVars: ReadableArray) {
        val vars = ArrayList<CustomVar>()
        for (i in 0 until customVars.size()) if (customVars.getType(i) == ReadableType.Map) ReactMapHelper.addEntryFromMap(customVars.getMap(i), vars)
        sdk { it.sendScreenView(screenName, vars) }
    }

    /** From now on each new session's replay link is emitted to JavaScript as [REPLAY_LINK_EVENT]. */
    @ReactMethod
    override fun setOnNorlaVoLinkChange() {
        sdk { it.onReplayLinkChange = { link -> eventEmitter.emit(REPLAY_LINK_EVENT, link) } }
    }

    /** Keeps the environment and starts the app-performance monitor (AppMonitor), unless options.disabled. */
    @ReactMethod
    override fun configureProductAnalytics(environmentId: String, options: ReadableMap) {
        ConfigManager.create(application).preferences.putString(PreferenceKeys.PRODUCT_ANALYTICS_ENVIRONMENT, environmentId)
        if (!(options.hasKey("disabled") && options.getBoolean("disabled"))) AppMonitor.start(application)
    }

    @ReactMethod
    override fun monitorWarn(event: ReadableMap) = monitor("warn", event)

    @ReactMethod
    override fun monitorError(event: ReadableMap) = monitor("error", event)

    private fun monitor(level: String, event: ReadableMap) {
        val attributes = event.toHashMap().filterKeys { it != "message" } + ("level" to level)
        RemoteLogger.logEvent(event.getString("message") ?: "", attributes)
    }

    companion object {
        const val REPLAY_LINK_EVENT = "onNorlaVoLinkChange"
    }
}
