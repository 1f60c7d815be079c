package app.consent

import android.content.Context
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.EventLogger
import org.json.JSONObject
import server.ServerConfig
import shield.InitPriority

/**
 * The SDK's hub: it keeps the state and the domain data in use, and gets a token through the
 * fingerprint page. Its monitor is the lock for a state change and the data it moves with.
 */
class ConfigController(val context: Context, private val priority: InitPriority) : ConfigStore {
    val applicationContext: Context = context.applicationContext

    /** Attempts since the last success; the backoff grows with it. */
    var attemptCount = 0

    @Volatile
    var state = ClientFactory(SDKState.NETWORKCHECK, 0)
        private set

    var userAgent: String? = null
    var localConfig: Array<ServerConfig> = emptyArray()

    internal val domainDataRepository = DomainDataRepository(LongTermStorage(applicationContext), this)
    val networkMonitor = NetworkMonitor(this)
    var webViewHolder: FingerprintWebView? = null

    @get:JvmName("domainData")
    @Volatile
    var currentDomainData: DomainData? = null

    /** The lifetimes that setDomainDataWithExpiry takes. */
    val cachedEntry = TokenLifetime

    /** The work this controller started; cancelRequests ends it. */
    var scheduler: Job = Job()
        private set

    private val listeners = CopyOnWriteArrayList<StateListener>()
    private val expiration = ExpirationTimer(ResetOrRetryAction { renewToken() })

    override fun getCurrentDomainData(): DomainData? = currentDomainData

    fun addStateListener(listener: StateListener) {
        listeners.add(listener)
        listener.setState(state)
    }

    fun setState(sdkState: ClientFactory) {
        EventLogger.log(16, 2330, sdkState.toString())
        state = sdkState
        listeners.forEach { it.setState(sdkState) }
    }

    fun isReady(): Boolean = state.sdkState == SDKState.READY

    /** Takes the user agent and rules; unless the SDK is LAZY, getting a token starts at once. */
    fun setConfig(userAgent: String, configs: Array<ServerConfig>) {
        this.userAgent = userAgent
        localConfig = configs
        if (webViewHolder == null) webViewHolder = FingerprintWebView(userAgent, context, ErrorReporter(this), priority)
        if (priority != InitPriority.LAZY) start()
    }

    /** Loads the stored domain data, then gets a token if it holds none in force. */
    fun start() {
        if (localConfig.isEmpty()) return
        CoroutineScope(Dispatchers.IO + scheduler).launch { ConfigLoadAction(this@ConfigController).invoke() }
    }

    /** Keeps the loaded domain data, or new data for the first rule's domain when none was stored. */
    @Synchronized
    fun handleDomainData(configs: Array<ServerConfig>, domainData: DomainData?) {
        currentDomainData = domainData ?: DomainData(configs[0].domain(), userAgent).apply {
            fingerprintUrl = endpoint(configs[0]) + "/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/fp"
        }
        if (domainData?.tokenReady == true) setState(ClientFactory(SDKState.READY, 0))
    }

    /** Loads the fingerprint page for a new token, unless the token in use is ready; without a network it backs off. */
    fun refreshDomainData() {
        val domainData = currentDomainData ?: return
        if (domainData.tokenReady) {
            setState(ClientFactory(SDKState.READY, 0))
            return
        }
        if (!networkMonitor.isConnected(context)) {
            attemptCount++
            setState(ClientFactory(SDKState.NETWORKCHECK, 0))
            CoroutineScope(Dispatchers.IO + scheduler).launch { backoffTask(this@ConfigController) }
            return
        }
        setState(ClientFactory(SDKState.INTERROGATION, 0))
        MetricsReporter.startSpan(MetricsReporter.getInstance(), Phase.INTERROGATION)
        webViewHolder?.loadFingerprintPage(URL(endpoint(localConfig[0])))
    }

    /** The page's message: the token, its expiry and the server's time (JSON), from the token exchange. */
    fun onPageMessage(message: String) {
        val answer = try {
            JSONObject(message)
        } catch (e: Exception) {
            EventLogger.log(2, 2331, e.message)
            return
        }
        synchronized(this) {
            val domainData = currentDomainData ?: return
            domainData.clientToken = ClientToken(answer.getString("token")).apply {
                expiryTime = answer.optLong("expiry").takeIf { it > 0 }
                receivedTimeInMillis = System.currentTimeMillis()
                serverTimeInMillis = answer.optLong("serverTime", receivedTimeInMillis)
                computeDelta()
                refreshExpiry()
            }
            domainData.tokenReady = true
            attemptCount = 0
            setDomainDataWithExpiry(domainData, TokenLifetime.forDomainData(domainData), TokenLifetime.defaultLifetime)
            domainDataRepository.restoreCache(context)
            // the page's work and the SDK's start are done: their spans join the next metrics upload
            MetricsReporter.getInstance().run { endSpan(Phase.INTERROGATION); endSpan(Phase.INITIALISATION) }
            setState(ClientFactory(SDKState.READY, 0))
        }
    }

    /** The server's hash and form count headers; the hash goes on every request. */
    fun setHashHeader(hash: String?, formCount: String?) {
        EventLogger.log(16, 2332, "$hash $formCount")
        if (!hash.isNullOrEmpty()) ProcNetEntry.hashValue = hash
    }

    /**
     * Keeps the domain data and the storage's copy of it. The token is renewed after expiresIn ms
     * (fallback when it is 0); below 0 it is not renewed.
     */
    fun setDomainDataWithExpiry(domainData: DomainData, expiresIn: Long, fallback: Long) {
        currentDomainData = domainData
        expiration.cancel()
        if (expiresIn >= 0) {
            expiration.pendingTask = expiration.executor.schedule(
                expiration.expireTask, if (expiresIn > 0) expiresIn else fallback, TimeUnit.MILLISECONDS
            )
        }
    }

    /** Ready to load again after a pause or sleep. */
    fun prepareResume() {
        attemptCount = 0
        if (!scheduler.isActive) scheduler = Job()
    }

    fun cancelRequests() {
        scheduler.cancel()
        expiration.cancel()
        setState(ClientFactory(SDKState.STOPPED, 0))
    }

    private fun renewToken() {
        currentDomainData?.tokenReady = false
        refreshDomainData()
    }

    private fun endpoint(config: ServerConfig): String =
        config.scheme() + config.domain() + if (config.port() > 0) ":" + config.port() else ""
}
