package app.consent

import android.content.Context
import android.os.Handler
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.EventLogger
import observer.AppStateObserver
import okhttp3.Interceptor
import okhttp3.Response
import shieldrules.HttpMethod
import server.ServerConfig
import shield.HeadersCallback
import shield.InitPriority
import shield.LoggingListener
import shield.ResponseHandler
import shield.ShieldError
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.CountDownLatch

/**
 * Class for handling settings.<br></br>
 *
 */
class SdkSettings(ctx: Context, priority: InitPriority, handler: Handler) : ResponseHandler, InternalMobileShield {
    private lateinit var localConfigs: Array<ServerConfig>
    /**
     * @return Lifecycle priority of SDK
     */
    /**
     * Lifecycle priority of SDK
     */
    var priority = InitPriority.LOW
        private set
    /**
     * @return Store for delivering configuration
     */
    private val store: ConfigController

    /**
     * @return Request fetcher for delivering headers
     */
    private val requestFetcher: SdkStateHandler

    /**
     * Dispatcher needed for starting coroutines
     */
    private val scope = Dispatchers.Default

    /**
     * Released exactly once, at the end of setLocalConfigs; isMatchingRule waits on it when
     * configs are not yet set.
     */
    private val configReady = CountDownLatch(1)

    /**
     * Handler used to register lifecycle observers on the main thread
     */
    private val handler: Handler

    /**
     * Order matters: the store must exist before the request fetcher is registered on it, and
     * handler must be assigned before registerLifecycleOnMainThread posts to it.
     */
    init {
        EventLogger.log(8, 2000L, "Initializing internal SDK")
        ProcNetEntry.init(ctx)
        store = ConfigController(ctx, priority)
        this.priority = priority
        // create request fetcher with correct behaviour
        requestFetcher = SdkStateHandler()
        // add request fetcher as listener in store
        store.addStateListener(requestFetcher)
        val metricsFlag = FeatureFlag.PerformanceMetricsFlag
        if (metricsFlag.isActive()) {
            MetricsReporter.getInstance().startFlushing()
        }
        this.handler = handler
        if (metricsFlag.isActive()) {
            registerLifecycleOnMainThread()
        }
    }

    /**
     * Function to process the headers of a [Response]
     *
     * @param response the response whose headers need to be processed
     */
    override fun onResponse(response: Response) {
        // Missing headers are passed on as null.
        EventLogger.log(8, 2010L, response.request.url.host)
        val hashHeader = response.header("x-kpsdk-h", null)
        val formCountHeader = response.header("x-kpsdk-fc", null)
        store.setHashHeader(hashHeader, formCountHeader)
        val contentType = response.header("x-kpsdk-ct", null)
        val contentHeader = response.header("x-kpsdk-r", null)
        val contentMd5Base64 = response.header("x-kpsdk-c", null)
        val status = response.code
        processResponseHeaders(contentType, contentHeader, contentMd5Base64, status)
    }

    /**
     * Get headers for requests.<br></br>
     *
     * @return Headers and corresponding values as [Map]
     * with key as header and value as value
     */
    override fun getHeaders(domainname: String): Map<String, String> {
        EventLogger.log(8, 2002L, domainname)

        // A paused or sleeping store is resumed and its domain data reloaded before headers are
        // built from currentDomainData.
        refreshIfAwake()
        return KpsdkHeaders.buildHeaders(null, store.currentDomainData)
    }

    /**
     * Registers an [AppStateObserver] on the main thread
     */
    private fun registerLifecycleOnMainThread() {
        // Lifecycle observers must be added on the main thread, so the call is posted rather than
        // run here.
        handler.post { addLifecycleObserver() }
    }

    /**
     * Function to process required headers, set the expiry status in the domain data accordingly in the store,
     * and restore cache with saved token in case
     *
     * @param contentType
     * @param contentHeader    Value of the [headers][V.get] `"x-kpsdk-r"`
     * @param contentMd5Base64 Value of the [headers][V.get] `"x-kpsdk-c"`
     * @param status           Response-code associated with [ResponseError]
     */
    private fun processResponseHeaders(contentType: String?, contentHeader: String?, contentMd5Base64: String?, status: Int) {
        // Parse the expiry time from the response headers and set it to expiryTime field of clientToken object
        store.currentDomainData?.clientToken?.expiryTime = KpsdkHeaders.parseExpiry(contentHeader, contentType)
        // Parses the server time from the content md5base64 header in response
        val serverTime = if (!contentMd5Base64.isNullOrEmpty() && !contentType.isNullOrEmpty()) {
            // Expected form is "<version>-<key>"; the contains check guarantees split yields at
            // least two parts, so it[1] is safe. Only version "1" is decoded, and the server time
            // is the part of the decoded text before the first ':' if it parses as a Long;
            // otherwise serverTime stays null.
            val parts = if (contentMd5Base64.contains("-")) contentMd5Base64.split("-") else null
            parts?.let {
                val version = it[0]
                val keyDate = it[1]
                if (version == "1") {
                    val decoded = TokenDecoder.decode(keyDate, contentType)
                    val serverTimeStr = decoded?.let { decodedStr ->
                        val decodedParts = if (decodedStr.contains(":")) decodedStr.split(":") else null
                        decodedParts?.firstOrNull()?.toLongOrNull()
                    }
                    serverTimeStr
                } else null
            }
        } else null

        // Local receive time and server time are stored together so computeDelta has both
        // timestamps of this response.
        if (serverTime != null) {
            store.currentDomainData?.clientToken?.apply {
                receivedTimeInMillis = System.currentTimeMillis()
                serverTimeInMillis = serverTime
                computeDelta()
            }
        }

        // A new token is needed when there is no previous token and the server answered 429, or
        // when a previous token exists but the expiry just parsed from this response is null or 0.
        var needsNewToken = KpsdkHeaders.lastToken == null && status == 429
        if (KpsdkHeaders.lastToken != null && store.currentDomainData?.clientToken?.let { clientToken ->
                clientToken.expiryTime == null || clientToken.expiryTime == 0L
            } == true) {
            needsNewToken = true
        }
        // Log a message for token expiry
        if (needsNewToken) EventLogger.log(8, 2013L, "")

        if (needsNewToken) {
            store.apply {
                currentDomainData?.let { domainData ->
                    if (scheduler.isActive && domainData.tokenReady) {
                        setDomainDataWithExpiry(domainData, cachedEntry.lastFreshData, TokenLifetime.defaultLifetime)
                        domainData.tokenReady = false

                        if (priority != InitPriority.LAZY) refreshDomainData()
                    }
                }
            }
        } else if ((KpsdkHeaders.lastToken != null || status != 429) && !contentType.isNullOrEmpty()) {
            EventLogger.log(8, 2014L, "")
            store.apply {
                if (currentDomainData?.clientToken == null) {
                    EventLogger.log(8, 2311L, "token empty")
                } else {
                    EventLogger.log(16, 2308L, contentType)
                    // set the token silently
                    currentDomainData?.apply {
                        clientToken?.setToken(contentType)
                        refreshExpiry()
                        setDomainDataWithExpiry(this, TokenLifetime.forDomainData(this), TokenLifetime.defaultLifetime)
                    }
                    // Runs only after the token and its expiry are updated, so the restored cache
                    // includes them.
                    domainDataRepository.restoreCache(context)
                }
            }
        }
    }

    /**
     * @return [Array] of [ServerConfig], an immutable class containing the configuration (only available at the handshake)
     * @throws UninitializedPropertyAccessException when not initialized before calling
     */
    fun getLocalConfigs(): Array<ServerConfig> {
        // Throws UninitializedPropertyAccessException until initialize has run.
        return localConfigs
    }

    /**
     * @param value [Array] of [ServerConfig]s, an immutable class containing the configuration (only available at the handshake)
     */
    private fun setLocalConfigs(value: Array<ServerConfig>) {
        // Index 0 is the main config; an empty array throws IndexOutOfBoundsException here, so
        // initialize needs at least one config.
        ProcNetEntry.serverConfig = value[0]
        // Created lazily; initialize may already have created the shared instance.
        if (MetricsReporter.instance == null) {
            MetricsReporter.instance = MetricsReporter(Dispatchers.IO, metricsBatchAnalyser = RetryPolicy())
        }
        // Initialize the reporter endpoint listed at first index
        MetricsReporter.instance!!.serverConfig = value[0]

        val mainServerConfig = value[0]
        val configs = mutableListOf<ServerConfig>()
        configs.addAll(value)

        // Include custom and common paths
        DefaultPaths.entries.forEach { entry ->
            val newServerConfig = ServerConfig.withPath(value[0], entry)
            configs.add(newServerConfig)
        }
        localConfigs = configs.toTypedArray()
        // Counted down only after the extended array is stored, so waiters see the full list.
        configReady.countDown()
    }

    /**
     * Function to check whether the URL should be treated with the SDK
     *
     * @param method
     * @param host
     * @param path
     * @return true or false based on whether the URL is found in the configuration
     */
    fun isMatchingRule(method: String?, host: String?, path: String?): Boolean {
        // Waits at most 1000 units of LatchTimeout.unit for initialize; if still unconfigured,
        // throws ConfigTimeoutException.
        if (!::localConfigs.isInitialized && !configReady.await(1000L, LatchTimeout.unit)) {
            throw ConfigTimeoutException()
        }
        getLocalConfigs().forEach {
            // Host and method compare case-insensitively; the first matching path returns true.
            if (it.host().equals(host, true) && it.method().name.equals(method, true)) {
                for (valuePath in it.paths()) {
                    if (it.matchesPath(path, valuePath!!)) return true
                }
            }
        }
        return false
    }

    /**
     * @param status
     * @param headers
     */
    fun processHeaders(status: Int, headers: Map<String, String>) {
        // Exact-key lookups: a header map with other letter case yields null values.
        val contentType = headers["x-kpsdk-ct"]
        val contentHeader = headers["x-kpsdk-r"]
        val contentMd5Base64 = headers["x-kpsdk-c"]
        processResponseHeaders(contentType, contentHeader, contentMd5Base64, status)
        val hashHeader = headers["x-kpsdk-h"]
        val formCountHeader = headers["x-kpsdk-fc"]
        store.setHashHeader(hashHeader, formCountHeader)
    }

    /**
     * Function used to dispose the store and the monitor for network connectivity (cancel all ongoing requests)
     */
    fun dispose() {
        EventLogger.log(8, 2016L, "Dispose internal SDK")
        EventLogger.log(8, 2328L, "Dispose store")
        // Connectivity callbacks are unregistered before requests are cancelled.
        store.networkMonitor.unregister(store.context)
        store.cancelRequests()
        // remove listener for pause and resume
        if (FeatureFlag.PerformanceMetricsFlag.enabled) {
            unregisterLifecycleOnMainThread()
        }
    }

    /**
     * Unregisters an [AppStateObserver] from the main thread
     */
    private fun unregisterLifecycleOnMainThread() {
        handler.post { removeLifecycleObserver() }
    }

    /**
     * Function to resume the [ConfigController] if its state is paused or sleeping
     */
    private fun refreshIfAwake() {
        // Only these three states trigger a resume; any other state leaves the store untouched.
        if (store.state.sdkState in arrayOf(SDKState.PAUSE, SDKState.SLEEP, SDKState.SLEEP_NETWORKDOWN)) {
            EventLogger.log(16, 2324L, "awake")
            // State is set to RESUME before domain data is reloaded, all under the store lock.
            synchronized(store) {
                store.setState(ClientFactory(SDKState.RESUME, 0))
                store.prepareResume()
                val configs = store.localConfig
                store.handleDomainData(
                    configs,
                    store.domainDataRepository.findDomainData(store.context, store.userAgent, configs)
                )
            }
        }
    }

    /**
     * Get headersCallback for requests. <br></br>
     *
     * @param method     request method used
     * @param url        URL to get headers for
     * @param headersCallback Callback to check if response headersCallback are ready
     */
    fun requestHeaders(method: String, url: String, headersCallback: HeadersCallback) {
        refreshIfAwake()
        // HttpMethod.valueOf rejects unknown or wrongly cased method names with
        // IllegalArgumentException; URL rejects malformed input. Either case becomes null.
        val isMatching: Boolean? = try {
            HttpMethod.valueOf(method)
            val verified = URL(url)
            isMatchingRule(method, verified.host!!, verified.path!!)
        } catch (malformedUrl: MalformedURLException) {
            EventLogger.log(2, 2017L, malformedUrl.message)
            null
        } catch (illegalMethod: IllegalArgumentException) {
            EventLogger.log(2, 2017L, illegalMethod.message)
            null
        }

        // null reports ShieldError(3); false succeeds with no headers, so non-matching requests
        // pass through unchanged.
        when (isMatching) {
            null -> headersCallback.onFailure(ShieldError(3))
            true -> {
                EventLogger.log(16, 7002L, "")
                requestFetcher.process(store, headersCallback)
            }
            false -> headersCallback.onSuccess(emptyMap())
        }
    }

    /**
     * Function to check whether the [ConfigController] is ready
     *
     * @return true if the store is ready
     */
    @get:Synchronized
    val isReady: Boolean
        get() = store.isReady()

    /**
     * Function to initialize the use of this library
     *
     * @param userAgent       the user agent used for requests
     * @param loggingListener optional listener for log messages
     * @param listConfigs     the associated server configurations
     * @see setLocalConfigs
     */
    fun initialize(
        userAgent: String,
        loggingListener: LoggingListener?,
        vararg listConfigs: ServerConfig
    ) {
        // The initialisation span starts before any other setup so it covers the whole call.
        if (FeatureFlag.PerformanceMetricsFlag.enabled) {
            // set up MetricsReporter to start collecting metrics
            if (MetricsReporter.instance == null) {
                MetricsReporter.instance =
                    MetricsReporter(Dispatchers.IO, metricsBatchAnalyser = RetryPolicy())
            }
            MetricsReporter.startSpan(MetricsReporter.instance!!, Phase.INITIALISATION)
        }

        // initialisation of the device info
        CoroutineScope(scope).launch {
            // Runs in the background and is not awaited; initialize returns before device info is
            // ready.
            KpsdkHeaders.getEncodedDeviceInfo(store.context)
        }

        EventLogger.log(8, 2009L, listConfigs.contentToString())

        if (loggingListener != null) {
            // Registered before setConfig so the listener sees the state changes it causes.
            store.addStateListener(SdkStateListener(loggingListener))
        }

        // set local configuration
        val configs = arrayOf(*listConfigs)
        // Local configs are set, and the latch released, before the store is configured.
        setLocalConfigs(configs)
        store.setConfig(userAgent, configs)
    }

    fun createRequest(timeout: Int?): Interceptor {
        EventLogger.log(8, 2007L, null)
        refreshIfAwake()

        // A null timeout falls back to 10000 ms.
        return timeout?.let {
            return MobileShieldInterceptor(
                mobileShield = this,
                priority = priority,
                timeoutMillis = timeout,
                context = store.context
            )
        } ?: MobileShieldInterceptor(
            mobileShield = this,
            priority = priority,
            timeoutMillis = 10000,
            context = store.context
        )
    }

    override val tokenProvider: ConfigController
        get() = store

    override fun shouldProtect(method: String, host: String, path: String): Boolean = isMatchingRule(method, host, path)

    override fun isInitialized(): Boolean = isReady

    companion object {
        private val appStateObserver = AppStateObserver()

        /**
         * Adds a new [AppStateObserver] to the process lifecycle
         */
        private fun addLifecycleObserver() {
            ProcessLifecycleOwner.get().lifecycle.addObserver(appStateObserver)
        }

        /**
         * Removes the [AppStateObserver] that addLifecycleObserver added
         */
        private fun removeLifecycleObserver() {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(appStateObserver)
        }
    }
}
